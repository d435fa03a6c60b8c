package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.variable.FieldTable;
import apex.jorje.semantic.symbol.type.parent.ParentTable;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import com.google.common.base.Equivalence;

import java.util.function.Function;

/**
 * A type as the compiler knows it. toString() is the full source name, as messages print it.
 */
public interface TypeInfo {

    Function<TypeInfo, String> TO_APEX_NAME = TypeInfo::getApexName;

    /**
     * The name as written in source, with the namespace and enclosing types joined by dots.
     */
    String getApexName();

    /**
     * The JVM internal name, such as "java/lang/Integer".
     */
    String getBytecodeName();

    /**
     * The JVM descriptor, such as "Ljava/lang/Integer;" or "V".
     */
    String getTypeSignature();

    Namespace getNamespace();

    ModifierGroup getModifiers();

    UnitType getUnitType();

    CodeUnitDetails getCodeUnitDetails();

    /**
     * The type this one is declared in, or null for a top-level type.
     */
    TypeInfo getEnclosingType();

    ParentTable parents();

    MethodTable methods();

    FieldTable fields();

    <R> R accept(TypeInfoVisitor<R> visitor);

    default Equivalence.Wrapper<TypeInfo> getEquivalenceWrapper() {
        return TypeInfoEquivalence.INSTANCE.wrap(this);
    }
}
