/*
 * Parses Apex source through ParserWrapper and checks both the compilation units returned and the
 * syntax errors collected. The shared errors list is cleared by each parse call, so messages()
 * reflects only the latest parse. Errors are compared by their bare text, mostly built from the
 * same labels through I18nSupport.
 */
package apex.jorje.semantic.compiler.parser;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.instanceOf;
import static org.testng.Assert.assertEquals;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.BlockMember;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.exception.CompilationException;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.testng.annotations.Test;

public class ParserWrapperTest {

    /**
     * Filled by ParserWrapper.parse and reused across the parses of one test method.
     */
    private final List<CompilationException> errors = new ArrayList<>();

    private List<CompilationUnit> parse(ParserWrapper.Type type, String source) {
        errors.clear();
        // A source file with only a body. NAMED yields type and trigger declaration units, and
        // ANONYMOUS yields one anonymous-block unit.
        return ParserWrapper.parse(type, SourceFile.builder().setBody(source).build(), errors);
    }

    private List<String> messages() {
        return errors.stream().map(CompilationException::getError).collect(Collectors.toList());
    }

    @Test
    public void testMissingTokenIsMismatchedInput() {
        // An inner class missing its body gives no units at all and one error: ';' came where a
        // left brace was expected.
        assertThat(parse(ParserWrapper.Type.NAMED, "public class foo { class t; }"), empty());
        assertThat(messages(), contains(
                I18nSupport.getLabel("unexpected.syntax", "mismatched input ';' expecting LCURLY")));
    }

    @Test
    public void testNoAlternativeIsUnexpectedToken() {
        assertThat(parse(ParserWrapper.Type.NAMED, "trigger Foo on Account (before foo) { }"), empty());
        // A bad trigger usage gives the plain text 'unexpected token'.
        assertThat(messages(), contains("unexpected token: 'foo'"));
        // In an anonymous block, the ';' right after the for-loop initializer foo is reported
        // through the unexpected.token label.
        parse(ParserWrapper.Type.ANONYMOUS, "for (foo;;) { }");
        assertThat(messages(), contains(I18nSupport.getLabel("unexpected.token", ";")));
    }

    @Test
    public void testReservedTypeParameterKeepsUnit() {
        // A reserved word used as a type parameter is reported, yet the class unit is still
        // returned with the parameter kept under its written name.
        List<CompilationUnit> units = parse(ParserWrapper.Type.NAMED, "public class foo<global> {}");
        assertThat(messages(), contains(I18nSupport.getLabel("unexpected.token", "global")));
        CompilationUnit.ClassDeclUnit unit = (CompilationUnit.ClassDeclUnit) units.get(0);
        assertEquals(unit.body.typeParameters.get().get(0).value, "global");
    }

    @Test
    public void testDeclarationLocStopsBeforeSemicolon() {
        // Member 0 is the method, and statement 1 of its body is 'Integer i;'.
        List<CompilationUnit> units =
                parse(ParserWrapper.Type.ANONYMOUS, "Integer foo() { return 1; Integer i; Integer j; }");
        BlockMember.MethodMember method =
                (BlockMember.MethodMember) ((CompilationUnit.AnonymousBlockUnit) units.get(0)).members.get(0);
        Stmnt.VariableDeclStmnt decl =
                (Stmnt.VariableDeclStmnt) ((Stmnt.BlockStmnt) method.methodDecl.stmnt.get()).stmnts.get(1);
        Loc.RealLoc loc = (Loc.RealLoc) decl.variableDecls.loc;
        // 'Integer' starts at offset 26, and the semicolon sits at 35. So the end index 35 covers
        // 'Integer i' without the semicolon, and column 27 is one more than the offset.
        assertThat(List.of(loc.startIndex, loc.endIndex, loc.line, loc.column), contains(26, 35, 1, 27));
    }

    @Test
    public void testUnitKinds() {
        // One NAMED source with four declarations gives one unit each, in source order.
        assertThat(parse(ParserWrapper.Type.NAMED, "public class A {} interface B {} enum C { X } "
                        + "trigger T on Account (before insert) { return; }"),
                contains(instanceOf(CompilationUnit.ClassDeclUnit.class),
                        instanceOf(CompilationUnit.InterfaceDeclUnit.class),
                        instanceOf(CompilationUnit.EnumDeclUnit.class),
                        instanceOf(CompilationUnit.TriggerDeclUnit.class)));
        // An anonymous block keeps field, method, statement and inner-class members in source
        // order within its single unit.
        CompilationUnit.AnonymousBlockUnit anonymous = (CompilationUnit.AnonymousBlockUnit) parse(
                ParserWrapper.Type.ANONYMOUS, "Integer i; void m() { i = 1; } i = 2; class C {}").get(0);
        assertThat(anonymous.members, contains(instanceOf(BlockMember.FieldMember.class),
                instanceOf(BlockMember.MethodMember.class), instanceOf(BlockMember.StmntBlockMember.class),
                instanceOf(BlockMember.InnerClassMember.class)));
        // Only the second parse's errors are checked, since each parse clears the list.
        assertThat(messages(), empty());
    }
}
