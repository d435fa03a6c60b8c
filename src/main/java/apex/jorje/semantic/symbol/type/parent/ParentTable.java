package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.semantic.symbol.type.TypeInfo;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.function.Function;

/**
 * A type's super type and interfaces. All interfaces list, for each immediate interface, its own
 * interfaces first and then itself.
 */
public final class ParentTable {

    /**
     * Resolved, with no super type and no interfaces.
     */
    public static final ParentTable EMPTY = new ParentTable(null, ImmutableList.of(), ImmutableList.of(), true);

    /**
     * Not resolved yet.
     */
    public static final ParentTable UNRESOLVED = new ParentTable(null, ImmutableList.of(), ImmutableList.of(), false);

    private final TypeInfo superType;
    private final List<TypeInfo> immediateInterfaces;
    private final List<TypeInfo> allInterfaces;
    private final boolean resolved;

    private ParentTable(TypeInfo superType, List<TypeInfo> immediateInterfaces, List<TypeInfo> allInterfaces,
            boolean resolved) {
        this.superType = superType;
        this.immediateInterfaces = ImmutableList.copyOf(immediateInterfaces);
        this.allInterfaces = ImmutableList.copyOf(allInterfaces);
        this.resolved = resolved;
    }

    /**
     * A resolved table.
     */
    public static ParentTable create(TypeInfo superType, List<TypeInfo> immediateInterfaces,
            List<TypeInfo> allInterfaces) {
        return new ParentTable(superType, immediateInterfaces, allInterfaces, true);
    }

    public boolean isResolved() {
        return resolved;
    }

    /**
     * The super type, or null when there is none.
     */
    public TypeInfo superType() {
        return superType;
    }

    public List<TypeInfo> immediateInterfaces() {
        return immediateInterfaces;
    }

    public List<TypeInfo> allInterfaces() {
        return allInterfaces;
    }

    /**
     * The same table with every type replaced by the function's result.
     */
    public ParentTable convert(Function<TypeInfo, TypeInfo> function) {
        return new ParentTable(superType == null ? null : function.apply(superType),
                immediateInterfaces.stream().map(function).collect(ImmutableList.toImmutableList()),
                allInterfaces.stream().map(function).collect(ImmutableList.toImmutableList()),
                resolved);
    }
}
