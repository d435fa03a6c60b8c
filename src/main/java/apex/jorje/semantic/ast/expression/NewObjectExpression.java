/*
 * Checks new Type(args) once the superclass validation has set the type. SObject and page
 * component types are handled separately: AggregateResult cannot be constructed at all, and
 * positional arguments are rejected for the others. Any other type must not be abstract and must
 * have at least one constructor, and then Methods.bindConstructor binds the arguments to one of
 * them.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Creator;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.JavaTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.VfComponentTypeInfo;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;

/**
 * new Type(args). SObjects and page components take no positional arguments; other types bind the
 * arguments to a visible constructor.
 */
public class NewObjectExpression extends CreatorExpression {

    public NewObjectExpression(TypeInfo definingType, Loc loc, Creator.ClassCreator x) {
        super(definingType, loc, x.type, Expressions.create(definingType, x.args));
    }

    @Override
    public void validate(ValidationScope scope) {
        super.validate(scope);
        TypeInfo type = getType();
        if (type == null) {
            return;
        }
        if (type instanceof SObjectTypeInfo || type instanceof VfComponentTypeInfo) {
            // AggregateResult is matched by Apex name, ignoring case.
            if (type.getApexName().equalsIgnoreCase(InternalTypeInfos.SOBJECT_AGGREGATE_RESULT.getApexName())) {
                scope.error(this, "sobject.not.constructable", type);
            } else if (!getChildren().isEmpty()) {
                scope.error(this, "invalid.normal.constructor", type);
            }
            return;
        }
        // When the type reference carries a Java reference and the type is not already a Java
        // type, the constructors are searched on a Java type built from it; otherwise the type
        // itself is used.
        TypeInfo constructed = ((TypeRef.ClassTypeRef) typeRef).javaRef.isPresent() && !(type instanceof JavaTypeInfo)
                ? JavaTypeInfo.builder().setClass(new JavaTypeInfoUtil().fromApexType(type)).build() : type;
        // The abstract check uses the resolved type, not the Java wrapper.
        if (type.getModifiers().has(ModifierTypeInfos.ABSTRACT)) {
            scope.error(this, "invalid.new.abstract", type);
        } else if (constructed.methods().all().stream().noneMatch(MethodInfo::isConstructor)) {
            scope.error(this, "type.not.constructable", type);
        } else {
            Methods.bindConstructor(scope, this, constructed, getChildren());
        }
    }
}
