/*
 * Checks a name = value constructor. The constructor keeps the values as children and the names in
 * a parallel list, so names.get(i) pairs with getChildren().get(i). validate first lets the
 * superclass resolve the type, then looks up each name as an instance field of that type. It
 * reports an unknown field, a name given twice, or, for an SObject only, a value the field cannot
 * take.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Creator;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * new Type(field = value, ...) of an SObject or a page component. Each field must exist and be set
 * once; an SObject field must also accept its value.
 */
public class NewNameValueObjectExpression extends CreatorExpression {

    /**
     * Field names in source order; entry i names the field that child i is assigned to.
     */
    private final List<Identifier> names;

    public NewNameValueObjectExpression(TypeInfo definingType, Loc loc, Creator.NameValueCreator x) {
        super(definingType, loc, x.type, x.args.stream()
                .map(parameter -> Expressions.create(definingType, parameter.value)).collect(Collectors.toList()));
        this.names = x.args.stream().map(parameter -> parameter.name).collect(Collectors.toList());
    }

    @Override
    public void validate(ValidationScope scope) {
        super.validate(scope);
        TypeInfo type = getType();
        // Names are compared ignoring case, so Name and name count as the same field and the
        // second is reported as a duplicate.
        Set<String> seen = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        // isValid is tested before each name, so nothing is checked when the superclass validation
        // left the expression invalid.
        for (int i = 0; isValid() && i < names.size(); i++) {
            Identifier name = names.get(i);
            Variable field = scope.getSymbols().lookupVariableInfo(getDefiningType(), IdentifierContext.OBJECT, type,
                    name);
            TypeInfo valueType = getChildren().get(i).getType();
            if (field == null) {
                scope.error(this, "field.does.not.exist", name.value, type);
            } else if (!seen.add(name.value)) {
                scope.error(this, "duplicate.field.init", name.value);
            } else if (type instanceof SObjectTypeInfo && !ConversionUtil.isAssignable(valueType, field.getType())) {
                scope.error(this, "illegal.assignment", valueType, field.getType());
            }
        }
    }
}
