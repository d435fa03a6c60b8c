/*
 * A double-dispatch contract with one visit overload for each of eight type-description classes,
 * each returning a caller-chosen R. The nested Default class routes all eight to a single hook, so
 * a subclass overrides only the kinds it treats differently.
 */
package apex.jorje.semantic.symbol.type.visitor;

import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfo;
import apex.jorje.semantic.symbol.type.JavaTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.VfComponentTypeInfo;

public interface TypeInfoVisitor<R> {

    /**
     * The overload is chosen by the argument's static type, so code holding only a TypeInfo cannot
     * call these directly and needs the type itself to pick the overload.
     */
    R visit(StandardTypeInfoImpl type);

    R visit(GenericTypeInfo type);

    R visit(ArgumentTypeInfo type);

    R visit(InternalTypeInfo type);

    R visit(JavaTypeInfo type);

    R visit(VfComponentTypeInfo type);

    R visit(SObjectTypeInfo type);

    R visit(ModifierTypeInfo type);

    /**
     * Sends every kind of type to _default unless its visit is overridden.
     */
    abstract class Default<R> implements TypeInfoVisitor<R> {

        /**
         * Default is abstract only through this method, so every subclass must supply this
         * fallback even if it overrides all eight visits.
         */
        protected abstract R _default(TypeInfo type);

        @Override
        public R visit(StandardTypeInfoImpl type) {
            return _default(type);
        }

        @Override
        public R visit(GenericTypeInfo type) {
            return _default(type);
        }

        @Override
        public R visit(ArgumentTypeInfo type) {
            return _default(type);
        }

        @Override
        public R visit(InternalTypeInfo type) {
            return _default(type);
        }

        @Override
        public R visit(JavaTypeInfo type) {
            return _default(type);
        }

        @Override
        public R visit(VfComponentTypeInfo type) {
            return _default(type);
        }

        @Override
        public R visit(SObjectTypeInfo type) {
            return _default(type);
        }

        @Override
        public R visit(ModifierTypeInfo type) {
            return _default(type);
        }
    }
}
