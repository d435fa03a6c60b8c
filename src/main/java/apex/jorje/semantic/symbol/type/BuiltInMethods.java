/*
 * Turns built-in method signature strings into a method table. table builds one method per
 * signature, and method splits each signature into the static prefix, return type, name and
 * parameter list. An instance of this class parses one type or parameter fragment, with a position
 * cursor that type and skip advance. The cursor belongs to the instance, so each fragment gets its
 * own parser.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the methods of built-in types from signatures such as "static Integer valueOf(String)",
 * "List<T> deepClone(Boolean, Boolean)" or "<init>(Integer)". Type names are core built-ins, the
 * parameters T, K and V, or ListIterator.
 */
final class BuiltInMethods {

    private final String text;
    private int position;

    private BuiltInMethods(String text) {
        // Spaces are dropped, so "Map<Id, SObject>" is read as "Map<Id,SObject>" and the parser
        // only meets letters, angle brackets and commas.
        this.text = text.replace(" ", "");
    }

    static MethodTable table(TypeInfo definingType, String... signatures) {
        List<MethodInfo> methods = new ArrayList<>();
        for (String signature : signatures) {
            methods.add(method(definingType, signature));
        }
        return MethodTableFactory.create(methods);
    }

    private static MethodInfo method(TypeInfo definingType, String signature) {
        // A leading "static " selects global static modifiers; the rest of the signature is then
        // parsed the same way as an instance method.
        boolean isStatic = signature.startsWith("static ");
        String rest = isStatic ? signature.substring("static ".length()) : signature;
        StandardMethodInfo.Builder builder = StandardMethodInfo.builder()
                .setDefiningType(definingType)
                .setGenerated(Generated.BUILT_IN)
                .setModifiers(isStatic ? ModifierGroups.GLOBAL_STATIC : ModifierGroups.GLOBAL);
        int open = rest.indexOf('(');
        // The last space before '(' separates the return type from the name, so "Map<Id, SObject>
        // newMap()" splits at the space before newMap, not at the one inside the brackets. With no
        // space, as in "<init>(Integer)", space is -1: the method becomes a constructor and its
        // name runs from index 0, giving "<init>".
        int space = rest.lastIndexOf(' ', open);
        if (space < 0) {
            builder.setConstructor();
        } else {
            builder.setReturnType(new BuiltInMethods(rest.substring(0, space)).type());
        }
        builder.setName(rest.substring(space + 1, open));
        // Drops '(' and the final ')', so the signature must end with ')'. "valueOf(String)" gives
        // "String", and "next()" gives empty text, so the loop adds no parameters.
        BuiltInMethods parameters = new BuiltInMethods(rest.substring(open + 1, rest.length() - 1));
        List<Parameter> parameterList = new ArrayList<>();
        while (parameters.position < parameters.text.length()) {
            // Consumes the comma before every parameter except the first. Each parameter is named
            // by its index before it is added: p0, p1 and so on.
            parameters.skip(',');
            parameterList.add(Parameter.builder()
                    .setDefiningType(definingType)
                    .setName("p" + parameterList.size())
                    .setType(parameters.type())
                    .build());
        }
        return builder.setParameters(parameterList).build();
    }

    /**
     * Reads a run of letters as the base name. If '<' follows, it reads comma-separated arguments
     * by recursion and reifies the base with them, so "List<T>" yields List reified with T.
     */
    private TypeInfo type() {
        int start = position;
        while (position < text.length() && Character.isLetter(text.charAt(position))) {
            position++;
        }
        TypeInfo base = lookup(text.substring(start, position));
        if (!skip('<')) {
            return base;
        }
        List<TypeInfo> arguments = new ArrayList<>();
        do {
            arguments.add(type());
        } while (skip(','));
        // The closing '>' is consumed here, so nested arguments such as "Map<Id,List<T>>" close
        // from the innermost outward.
        skip('>');
        return GenericTypeInfoFactory.create(base, arguments.toArray(new TypeInfo[0]));
    }

    /**
     * Advances past c only when c is the next character, and returns whether it did; at the end of
     * the text it returns false.
     */
    private boolean skip(char c) {
        if (position < text.length() && text.charAt(position) == c) {
            position++;
            return true;
        }
        return false;
    }

    private static TypeInfo lookup(String name) {
        switch (name) {
            case "T":
                return ArgumentTypeInfos.T;
            case "K":
                return ArgumentTypeInfos.K;
            case "V":
                return ArgumentTypeInfos.V;
            case "ListIterator":
                return InternalTypeInfos.LIST_ITERATOR;
            default:
                // Any other name is looked up among the core types by its Apex name.
                return TypeInfoTables.TYPES_BY_APEX_NAME.get(name);
        }
    }
}
