/*
 * Builds a standard TypeInfo for tests from a parsed compilation unit, with the empty test source
 * as its file base.
 */
package apex.jorje.semantic.tester;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;

public final class TestTypeInfos {
    private TestTypeInfos() {}
    
    public static TypeInfo create(CompilationUnit unit) {
        return StandardTypeInfoImpl.builder()
                .setFileBase(TestConstants.EMPTY_SOURCE, unit)
                .build();
    }
}
