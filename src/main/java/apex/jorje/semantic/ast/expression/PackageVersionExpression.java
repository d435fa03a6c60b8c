package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.VersionNum;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.Optional;

/**
 * Package.Version.x.y, or Package.Version.Request when no number is given; a System.Version.
 */
public class PackageVersionExpression extends Expression {

    private final Optional<VersionNum> version;

    public PackageVersionExpression(TypeInfo definingType, Expr.PackageVersionExpr x) {
        super(x.loc, definingType);
        this.version = x.version;
    }

    @Override
    public void validate(ValidationScope scope) {
        TypeInfo type = scope.getSymbols().lookupFullTypeName(getDefiningType(), "System.Version");
        setType(type != null ? type : TypeInfos.OBJECT);
    }
}
