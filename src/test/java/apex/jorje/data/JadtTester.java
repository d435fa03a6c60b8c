package apex.jorje.data;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.JavaRef;
import apex.jorje.data.ast.TypeRef;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public final class JadtTester {

    public static final Loc NO_LOC = Loc._SyntheticLoc();
    public static final Identifier FOO_ID = JadtFactory.identifier("foo");
    public static final Optional<JavaRef> NO_JAVA_REF = Optional.empty();
    public static final Optional<List<TypeRef>> NO_TYPES = Optional.empty();

    private JadtTester() {
    }

    public static Optional<List<TypeRef>> optionalTypes(TypeRef[] types) {
        return Optional.of(Arrays.asList(types));
    }

    /**
     * A location by offset and length; it has no line or column.
     */
    public static Loc loc(int offset, int length) {
        return Loc._RealLoc(offset, offset + length, 0, 0);
    }

    /**
     * A location by line and column; it has no offset.
     */
    public static Loc pos(int line, int column) {
        return Loc._RealLoc(0, 0, line, column);
    }

    /**
     * A plain type reference, with type arguments when any are given.
     */
    public static TypeRef type(String name, String... typeArgs) {
        return TypeRef._ClassTypeRef(NO_JAVA_REF, JadtFactory.identifiers(name), typeArgs.length == 0
                ? NO_TYPES
                : optionalTypes(Arrays.stream(typeArgs).map(arg -> type(arg)).toArray(TypeRef[]::new)));
    }
}
