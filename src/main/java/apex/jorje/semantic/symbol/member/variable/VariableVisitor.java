/*
 * Double dispatch over variable kinds: each Variable's accept calls the overload for its own
 * class, passing the chain Context through.
 */
package apex.jorje.semantic.symbol.member.variable;

/**
 * One visit for each kind of variable.
 */
public interface VariableVisitor<T> {

    T visit(LocalInfo variable, Context context);

    T visit(StandardFieldInfo variable, Context context);

    T visit(StandardPropertyInfo variable, Context context);

    T visit(TriggerFieldInfo variable, Context context);

    T visit(TriggerPropertyInfo variable, Context context);

    T visit(SObjectFieldInfo variable, Context context);

    /**
     * Peeled list elements get their own visit rather than the wrapped variable's.
     */
    T visit(SObjectListPeelInfo variable, Context context);

    T visit(DynamicFieldInfo variable, Context context);
}
