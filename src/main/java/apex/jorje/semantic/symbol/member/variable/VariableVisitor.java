package apex.jorje.semantic.symbol.member.variable;

/**
 * One visit for each kind of variable.
 */
public interface VariableVisitor<T> {

    T visit(LocalInfo variable, Context context);

    T visit(StandardFieldInfo variable, Context context);

    T visit(DynamicFieldInfo variable, Context context);
}
