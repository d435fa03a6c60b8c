/*
 * Types a package version reference. The defining type must belong to a non-empty namespace. A
 * given x.y must be a version that the access evaluator accepts for that namespace. Only then is
 * the type set to System.Version.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.VersionNum;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.StructuredVersion;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.Optional;

/**
 * Package.Version.x.y, or Package.Version.Request when no number is given; a System.Version. Only
 * code of a namespace has a package, and x.y must be one of its versions.
 */
public class PackageVersionExpression extends Expression {

    private final Optional<VersionNum> version;

    public PackageVersionExpression(TypeInfo definingType, Expr.PackageVersionExpr x) {
        super(x.loc, definingType);
        this.version = x.version;
    }

    @Override
    public void validate(ValidationScope scope) {
        Namespace namespace = getDefiningType().getNamespace();
        // With no number there is nothing to check against the namespace, which is the Request
        // form.
        StructuredVersion number = version.map(v -> new StructuredVersion(v.major, v.minor)).orElse(null);
        if (namespace == null || namespace.isEmpty()) {
            scope.error(this, "package.version.requires.namespace");
        } else if (number != null && !scope.getAccessEvaluator().isValidPackageVersion(namespace, number)) {
            scope.error(this, "package.version.invalid", number.toString());
        } else {
            TypeInfo type = scope.getSymbols().lookupFullTypeName(getDefiningType(), "System.Version");
            // Falls back to Object when System.Version cannot be found, so the expression still
            // gets a type.
            setType(type != null ? type : TypeInfos.OBJECT);
        }
    }
}
