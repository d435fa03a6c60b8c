/*
 * Turns data-AST expressions into semantic expression nodes, passing the defining type into each
 * so nested children are built the same way. create tests each Expr kind in turn; new expressions
 * go to creator, which picks a List, Set or Map node only when the written type is that built-in
 * collection, by name with an optional System qualifier, and a plain object node otherwise. Array
 * creators are rewritten as list creators with an array type reference.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Creator;
import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.symbol.type.TypeInfo;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Builds the node of each kind of data AST expression; "new" gives the node of its creator, by the
 * collection the creator names.
 */
public final class Expressions {

    private Expressions() {
    }

    public static List<Expression> create(TypeInfo definingType, List<Expr> exprs) {
        // The result is an ImmutableList, so node constructors that keep it as their children
        // cannot grow it later.
        return exprs.stream().map(expr -> create(definingType, expr)).collect(ImmutableList.toImmutableList());
    }

    public static Expression create(TypeInfo t, Expr expr) {
        if (expr instanceof Expr.LiteralExpr x) {
            return new LiteralExpression(t, x);
        } else if (expr instanceof Expr.VariableExpr x) {
            // The optional qualifier before the names is built first, recursively, when present.
            return new VariableExpression(t, x.loc, x.target.map(target -> create(t, target)), x.names, false);
        } else if (expr instanceof Expr.MethodCallExpr x) {
            return new MethodCallExpression(t, x);
        } else if (expr instanceof Expr.JavaVariableExpr x) {
            return new JavaVariableExpression(t, x);
        } else if (expr instanceof Expr.JavaMethodCallExpr x) {
            return new JavaMethodCallExpression(t, x);
        } else if (expr instanceof Expr.ThisExpr x) {
            return new ThisVariableExpression(t, x);
        } else if (expr instanceof Expr.SuperExpr x) {
            return new SuperVariableExpression(t, x);
        } else if (expr instanceof Expr.ThisMethodCallExpr x) {
            return new ThisMethodCallExpression(t, x);
        } else if (expr instanceof Expr.SuperMethodCallExpr x) {
            return new SuperMethodCallExpression(t, x);
        } else if (expr instanceof Expr.ArrayExpr x) {
            return new ArrayLoadExpression(t, x);
        } else if (expr instanceof Expr.AssignmentExpr x) {
            return new AssignmentExpression(t, x);
        } else if (expr instanceof Expr.BinaryExpr x) {
            return new BinaryExpression(t, x);
        } else if (expr instanceof Expr.BooleanExpr x) {
            return new BooleanExpression(t, x);
        } else if (expr instanceof Expr.InstanceOfExpr x) {
            return new InstanceOfExpression(t, x);
        } else if (expr instanceof Expr.ClassRefExpr x) {
            return new ClassRefExpression(t, x);
        } else if (expr instanceof Expr.CastExpr x) {
            return new CastExpression(t, x);
        } else if (expr instanceof Expr.NestedExpr x) {
            return new NestedExpression(t, x);
        } else if (expr instanceof Expr.PrefixExpr x) {
            return new PrefixExpression(t, x);
        } else if (expr instanceof Expr.PostfixExpr x) {
            return new PostfixExpression(t, x);
        } else if (expr instanceof Expr.TernaryExpr x) {
            return new TernaryExpression(t, x);
        } else if (expr instanceof Expr.NewExpr x) {
            return creator(t, x.loc, x.creator);
        } else if (expr instanceof Expr.PackageVersionExpr x) {
            return new PackageVersionExpression(t, x);
        } else if (expr instanceof Expr.SoqlExpr x) {
            return new SoqlExpression(t, x);
        }
        // Every other kind is taken to be SOSL; for a non-null Expr of any kind not matched above
        // the cast throws ClassCastException.
        return new SoslExpression(t, (Expr.SoslExpr) expr);
    }

    private static Expression creator(TypeInfo t, Loc loc, Creator creator) {
        if (creator instanceof Creator.ClassCreator x) {
            // Example: new List<Integer>(5) gives a NewListInitExpression with arguments built
            // here, while new Foo.List() is a plain object because its qualifier is not System.
            return collection(x.type, "List") ? new NewListInitExpression(t, loc, x.type, create(t, x.args))
                    : collection(x.type, "Set") ? new NewSetInitExpression(t, loc, x)
                    : collection(x.type, "Map") ? new NewMapInitExpression(t, loc, x)
                    : new NewObjectExpression(t, loc, x);
        } else if (creator instanceof Creator.NameValueCreator x) {
            return new NewNameValueObjectExpression(t, loc, x);
        } else if (creator instanceof Creator.ArrayCreator x) {
            // new Integer[n] becomes a list whose one argument is the size expression; the array
            // type reference takes the creator's location, the node the new expression's.
            return new NewListInitExpression(t, loc, TypeRef._ArrayTypeRef(x.loc, x.elementType),
                    List.of(create(t, x.size)));
        } else if (creator instanceof Creator.ArrayLiteralCreator x) {
            return new NewListLiteralExpression(t, loc, TypeRef._ArrayTypeRef(x.loc, x.elementType), x.values);
        } else if (creator instanceof Creator.CollectionLiteralCreator x) {
            // Collection literals give a Set node only when written as Set; any other written type
            // gives a list literal node.
            return collection(x.type, "Set") ? new NewSetLiteralExpression(t, loc, x)
                    : new NewListLiteralExpression(t, loc, x.type, x.values);
        }
        // Any remaining creator is taken as a map literal through the cast.
        return new NewMapLiteralExpression(t, loc, (Creator.MapLiteralCreator) creator);
    }

    /**
     * Whether the type is written as the built-in collection of this name.
     */
    private static boolean collection(TypeRef type, String name) {
        // A non-class reference, such as an array type, is never a built-in collection.
        if (!(type instanceof TypeRef.ClassTypeRef ref)) {
            return false;
        }
        int size = ref.names.size();
        // Names compare ignoring case, so list and SYSTEM.LIST match; three or more names never
        // do.
        return ref.names.get(size - 1).value.equalsIgnoreCase(name)
                && (size == 1 || size == 2 && ref.names.get(0).value.equalsIgnoreCase("System"));
    }
}
