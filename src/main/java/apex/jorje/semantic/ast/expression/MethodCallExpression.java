package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.modifier.rule.ModifierRules;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodLookupMode;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;

/**
 * A call: name(args), qualified by a target expression, a variable or a type. An unqualified name
 * is looked up in the defining type, then in the types enclosing it.
 */
public class MethodCallExpression extends Expression {

    private final Expression qualifier;
    private final Identifier name;
    private final List<Expression> arguments;

    public MethodCallExpression(TypeInfo definingType, Expr.MethodCallExpr x) {
        super(x.loc, definingType);
        List<Identifier> qualifierNames = x.names.subList(0, x.names.size() - 1);
        Optional<Expression> target = x.target.map(expr -> Expressions.create(definingType, expr));
        this.qualifier = qualifierNames.isEmpty() ? target.orElse(null)
                : new VariableExpression(definingType, x.loc, target, qualifierNames, !target.isPresent());
        this.name = x.names.get(x.names.size() - 1);
        this.arguments = Expressions.create(definingType, x.args);
    }

    @Override
    public List<Expression> getChildren() {
        return qualifier == null ? arguments
                : ImmutableList.<Expression>builder().add(qualifier).addAll(arguments).build();
    }

    @Override
    public void validate(ValidationScope scope) {
        if (!validateAll(scope, getChildren())) {
            return;
        }
        List<TypeInfo> types = arguments.stream().map(Expression::getType).collect(ImmutableList.toImmutableList());
        TypeInfo type = qualifier == null ? getDefiningType() : qualifier.getType();
        boolean isStatic = qualifier == null ? scope.isStatic()
                : qualifier instanceof VariableExpression && ((VariableExpression) qualifier).getTypeReference() != null;
        MethodLookupMode mode = isStatic ? MethodLookupMode.STATIC : MethodLookupMode.INSTANCE;
        Result<MethodInfo> result = Methods.find(scope, type, name.value, types, mode);
        for (TypeInfo t = type.getEnclosingType(); qualifier == null && result.absent() && t != null;
                t = t.getEnclosingType()) {
            result = Methods.find(scope, t, name.value, types, mode);
        }
        if (result.hasError()) {
            scope.getErrors().markInvalid(this, result.getError());
        } else if (result.absent()) {
            scope.error(this, "invalid.method.not.found", Methods.describeCall(name.value, types), type);
        } else if (qualifier == null && getOptions().isConstructorCallArgument
                && !result.get().getModifiers().has(ModifierTypeInfos.STATIC)) {
            scope.error(this, "illegal.instance.method.reference.in.constructor", Methods.describe(result.get()));
        } else if (ModifierRules.checkApiVersion(scope, this, result.get())) {
            setType(result.get().getReturnType());
        }
    }
}
