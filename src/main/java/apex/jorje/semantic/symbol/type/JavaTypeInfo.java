/*
 * Wraps a Java class as a type. The builder takes the class and a mapping helper, derives the Apex
 * name, bytecode name and global modifiers from the class, and leaves the methods to a memoized
 * initializer that builds them on first use.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

/**
 * A Java class that trusted code names with "java:". Its public methods and constructors are
 * its methods, as JavaTypeInfoUtil maps them.
 */
public class JavaTypeInfo extends AbstractTypeInfo {

    private JavaTypeInfo(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public <R> R accept(TypeInfoVisitor<R> visitor) {
        return visitor.visit(this);
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, JavaTypeInfo> {
        private Class<?> javaClass;
        private JavaTypeInfoUtil util = new JavaTypeInfoUtil();

        public Builder setClass(Class<?> javaClass) {
            this.javaClass = javaClass;
            return this;
        }

        public Builder setUtil(JavaTypeInfoUtil util) {
            this.util = util;
            return this;
        }

        @Override
        protected JavaTypeInfo create() {
            // Copied into locals so the memoized lambda captures these values, not the builder,
            // whose fields could be set again later.
            JavaTypeInfoUtil methodUtil = util;
            Class<?> methodClass = javaClass;
            setApexName(javaClass.getName());
            // The bytecode name is the class name with dots turned into slashes, so
            // java.util.ArrayList becomes java/util/ArrayList. A class must be set before
            // building.
            setBytecodeName(javaClass.getName().replace('.', '/'));
            setModifiers(ModifierGroups.GLOBAL);
            setMethods(Initializers.memoize(type -> methodUtil.createMethods(type, methodClass)));
            return new JavaTypeInfo(this);
        }
    }
}
