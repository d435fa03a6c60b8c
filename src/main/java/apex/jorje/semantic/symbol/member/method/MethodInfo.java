package apex.jorje.semantic.symbol.member.method;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.bcl.AsmMethod;
import apex.jorje.semantic.symbol.member.Member;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * A method or constructor. A constructor is named "<init>" and returns void.
 */
public interface MethodInfo extends Member {

    /**
     * Where the method is named.
     */
    Loc getLoc();

    TypeInfo getReturnType();

    List<Parameter> getParameters();

    List<TypeInfo> getParameterTypes();

    Generated getGenerated();

    boolean isConstructor();

    Signature getSignature();

    /**
     * The signature as emitted, with every type parameter erased to Object.
     */
    Signature getEmitSignature();

    default AsmMethod getAsmMethod() {
        return AsmMethod.create(this);
    }
}
