/*
 * Exercises the ArgumentType type-name lookup rule against the symbols and referencingType
 * fixtures inherited from ResolveRuleTest. The rule resolves a one-part name to a type argument
 * declared by the referencing type. In a static context, or when no type argument matches, it
 * returns null.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;

import com.google.common.collect.Lists;

import org.testng.annotations.Test;

public class ArgumentTypeTest extends ResolveRuleTest {

  /**
   * A two-part name is expected to end in an AssertionError rather than a null result, so the rule
   * takes single-part names only.
   */
  @Test(expectedExceptions = AssertionError.class)
  public void testInvalidTypeName() {
    TypeNameResolveRules.ArgumentType.INSTANCE
        .lookup(symbols, referencingType, Lists.newArrayList("foo", "bar"));
  }

  @Test
  public void testValidType() {
    // Replaces the inherited referencing type with a generic type that declares T, so that T's
    // Apex name has a type argument to match.
    referencingType =
        GenericTypeInfo.builder()
            .setApexBytecodeName("foo")
            .setTypeArguments(ArgumentTypeInfos.T)
            .setFileBase(source, CompilationUnitBuilder.emptyClass("foo"))
            .build();

    assertThat(
        TypeNameResolveRules.ArgumentType.INSTANCE
            .lookup(symbols, referencingType, Lists.newArrayList(ArgumentTypeInfos.T.getApexName())),
        isType(ArgumentTypeInfos.T));
  }

  @Test
  public void testStaticContext() {
    referencingType =
        GenericTypeInfo.builder()
            .setApexBytecodeName("foo")
            .setTypeArguments(ArgumentTypeInfos.T)
            .setFileBase(source, CompilationUnitBuilder.emptyClass("foo"))
            .build();

    // The setup matches testValidType; only this static-context flag differs, and it turns the
    // same successful lookup into null.
    symbols.staticContext().set(true);
    assertThat(
        TypeNameResolveRules.ArgumentType.INSTANCE
            .lookup(symbols, referencingType, Lists.newArrayList(ArgumentTypeInfos.T.getApexName())),
        nullValue());
  }

  @Test
  public void testNoType() {
    // With the inherited referencingType, the name bar matches no type argument, so the rule
    // returns null instead of throwing.
    assertThat(
        TypeNameResolveRules.ArgumentType.INSTANCE
            .lookup(symbols, referencingType, Lists.newArrayList("bar")),
        nullValue());
  }
}
