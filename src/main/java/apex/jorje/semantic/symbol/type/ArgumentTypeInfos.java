/*
 * Holds one shared parameter type each for T, U, K and V, all erasing to Object; BuiltInMethods
 * maps the names T, K and V to these instances.
 */
package apex.jorje.semantic.symbol.type;

public final class ArgumentTypeInfos {

    public static final ArgumentTypeInfo T = ArgumentTypeInfo.create("T");
    public static final ArgumentTypeInfo U = ArgumentTypeInfo.create("U");
    public static final ArgumentTypeInfo K = ArgumentTypeInfo.create("K");
    public static final ArgumentTypeInfo V = ArgumentTypeInfo.create("V");

    private ArgumentTypeInfos() {
    }
}
