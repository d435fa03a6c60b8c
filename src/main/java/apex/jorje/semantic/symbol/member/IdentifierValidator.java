package apex.jorje.semantic.symbol.member;

import apex.jorje.semantic.common.iterable.CaseInsensitiveSet;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoTables;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Checks the names that declarations give. Methods may take reserved words and type names;
 * other declarations may not.
 */
public final class IdentifierValidator {

    public enum Type {
        CLASS,
        INTERFACE,
        ENUM,
        EXCEPTION,
        METHOD,
        VARIABLE
    }

    public enum Check {
        VALID,
        RESERVED_NAME,
        RESERVED_TYPE,
        TOO_LONG,
        INVALID_CHARACTER
    }

    public static final Collection<String> RESERVED = ImmutableList.of("abstract", "array", "break", "catch", "class",
            "continue", "delete", "do", "else", "enum", "extends", "false", "final", "finally", "for", "global", "if",
            "implements", "insert", "instanceof", "interface", "merge", "new", "null", "override", "private",
            "protected", "public", "return", "static", "super", "testmethod", "this", "throw", "transient",
            "trigger", "true", "try", "undelete", "update", "upsert", "virtual", "webservice", "while");

    /**
     * Names that declare no class, interface or exception, since they name platform classes.
     */
    public static final Collection<String> RESERVED_TYPE = ImmutableList.of("apexpages", "approval", "database",
            "messaging", "schema", "system", "userinfo");

    /**
     * Built-in types whose names may name anything.
     */
    public static final Collection<TypeInfo> VALID_SCALAR_AS_IDENTIFIERS = ImmutableList.of(TypeInfos.ID);

    /**
     * Time became a type name at this version; before it, "time" may name anything.
     */
    private static final Version TIME_RESERVED = Version.V154;

    private static final List<Type> TYPE_DECLARATIONS = List.of(Type.CLASS, Type.INTERFACE, Type.EXCEPTION);
    private static final int MAX_LENGTH = 255;
    private static final int MAX_UNTRUSTED_TYPE_NAME_LENGTH = 40;
    private static final Pattern VALID_CHARACTERS = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final IdentifierValidator INSTANCE = new IdentifierValidator();

    private final Set<String> reserved = CaseInsensitiveSet.builder().addAll(RESERVED).build();
    private final Set<String> reservedTypes = CaseInsensitiveSet.builder().addAll(RESERVED_TYPE).build();
    private final Set<String> validScalars = CaseInsensitiveSet.builder()
            .addAll(VALID_SCALAR_AS_IDENTIFIERS.stream().map(TypeInfo.TO_APEX_NAME).toList())
            .build();

    private IdentifierValidator() {
    }

    public static IdentifierValidator get() {
        return INSTANCE;
    }

    /**
     * Checks a name declared in the defining type; lengths only when asked, since names that
     * already exist are not held to them.
     */
    public Check check(TypeInfo definingType, String name, Type type, boolean checkLength) {
        if (!hasValidCharacters(name)) {
            return Check.INVALID_CHARACTER;
        }
        if (type != Type.METHOD && (reserved.contains(name) || isReservedScalar(definingType, name))) {
            return Check.RESERVED_NAME;
        }
        if (TYPE_DECLARATIONS.contains(type) && reservedTypes.contains(name)) {
            return Check.RESERVED_TYPE;
        }
        if (checkLength && (name.length() > MAX_LENGTH || TYPE_DECLARATIONS.contains(type)
                && !definingType.getCodeUnitDetails().isTrusted() && name.length() > MAX_UNTRUSTED_TYPE_NAME_LENGTH)) {
            return Check.TOO_LONG;
        }
        return Check.VALID;
    }

    /**
     * Letters, digits and single underscores, not starting with a digit.
     */
    public boolean hasValidCharacters(String name) {
        return VALID_CHARACTERS.matcher(name).matches() && !name.contains("__");
    }

    private boolean isReservedScalar(TypeInfo definingType, String name) {
        if (!TypeInfoTables.TYPES_BY_APEX_NAME.containsKey(name) || validScalars.contains(name)) {
            return false;
        }
        return !name.equalsIgnoreCase(TypeInfos.TIME.getApexName())
                || definingType.getCodeUnitDetails().getVersion().isGreaterThanOrEqual(TIME_RESERVED);
    }
}
