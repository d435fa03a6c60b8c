/*
 * Marks a variable that is also a member of a type, joining both interfaces.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.symbol.member.Member;

public interface FieldInfo extends Variable, Member {
}
