/*
 * Builds AST compilation units from source text by recursive descent over the tokens that
 * Lexer.lex produces once, in the constructor. All methods share one cursor, p, into that token
 * list: cur, peek, next, accept and expect read and move it, and lookahead runs a trial parse and
 * then puts the cursor back. That trial is how declarations are told from expressions, casts from
 * parenthesized expressions and map literals from collection literals. Syntax errors travel as the
 * private unchecked ParseError wrapping a SemanticException, and they are caught only in parse and
 * lookahead. Locations come from token offsets, usually from a node's first token to the end of
 * the last token taken.
 */
package apex.jorje.semantic.compiler.parser;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.AnnotationParameter;
import apex.jorje.data.ast.AnnotationValue;
import apex.jorje.data.ast.AssignmentOp;
import apex.jorje.data.ast.BinaryOp;
import apex.jorje.data.ast.BlockMember;
import apex.jorje.data.ast.BooleanOp;
import apex.jorje.data.ast.CatchBlock;
import apex.jorje.data.ast.ClassDecl;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.Creator;
import apex.jorje.data.ast.EnumDecl;
import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.ForControl;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.InterfaceDecl;
import apex.jorje.data.ast.JavaRef;
import apex.jorje.data.ast.LiteralType;
import apex.jorje.data.ast.MapLiteralKeyValue;
import apex.jorje.data.ast.MethodDecl;
import apex.jorje.data.ast.Modifier;
import apex.jorje.data.ast.NameValueParameter;
import apex.jorje.data.ast.ParameterRef;
import apex.jorje.data.ast.PostfixOp;
import apex.jorje.data.ast.PrefixOp;
import apex.jorje.data.ast.PropertyAccessor;
import apex.jorje.data.ast.PropertyDecl;
import apex.jorje.data.ast.Query;
import apex.jorje.data.ast.SelectItem;
import apex.jorje.data.ast.Stmnt;
import apex.jorje.data.ast.TriggerUsage;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.data.ast.VariableDecl;
import apex.jorje.data.ast.VariableDecls;
import apex.jorje.data.ast.VersionNum;
import apex.jorje.semantic.compiler.parser.Lexer.Kind;
import apex.jorje.semantic.compiler.parser.Lexer.Token;
import apex.jorje.semantic.exception.SemanticException;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.exception.CompilationException;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Recursive-descent parser over the lexer's tokens. The first syntax error ends the parse; only a
 * reserved word used as a type parameter name is reported without stopping, so that the unit is
 * still returned.
 */
final class Parser {

    /**
     * Words that name() refuses as identifiers, compared against the token's lower-cased text.
     * Words outside the set, such as trigger, on, get, set, with, sharing and the DML words, stay
     * usable as names, and word() accepts even these reserved ones after a dot.
     */
    private static final Set<String> RESERVED = ImmutableSet.of("global", "class", "interface", "enum", "new",
            "if", "else", "for", "while", "do", "return", "break", "continue", "throw", "try", "catch", "finally",
            "this", "super", "null", "true", "false", "instanceof", "public", "private", "protected", "static",
            "final", "abstract", "virtual", "override", "transient", "testmethod", "webservice");
    /**
     * Statement keywords recognised by atDml. They are not reserved, so each can also be a
     * variable name when an operator follows it.
     */
    private static final Set<String> DML = ImmutableSet.of("insert", "update", "delete", "undelete", "upsert", "merge");
    /**
     * Display names for punctuation in the expect message; any other expected text is shown
     * upper-cased, so a missing 'on' reads as ON.
     */
    private static final Map<String, String> TOKEN_NAMES = ImmutableMap.<String, String>builder()
            .put("{", "LCURLY").put("}", "RCURLY").put("(", "LPAREN").put(")", "RPAREN").put("[", "LBRACK")
            .put("]", "RBRACK").put(";", "SEMICOLON").put(",", "COMMA").put(":", "COLON").put("=", "ASSIGN")
            .put(">", "GT").put("<", "LT").put("@", "AT").build();
    /**
     * Binding strength for binary(): a higher number binds tighter, and operators with equal
     * numbers group left. Operators absent from the map, such as '?', '=' or '+=', end a binary
     * chain and are left to ternary() and expr().
     */
    private static final Map<String, Integer> PRECEDENCE = ImmutableMap.<String, Integer>builder()
            .put("||", 1).put("&&", 2).put("|", 3).put("^", 4).put("&", 5)
            .put("==", 6).put("!=", 6).put("<>", 6).put("===", 6).put("!==", 6)
            .put("<", 7).put(">", 7).put("<=", 7).put(">=", 7).put("instanceof", 7)
            .put("<<", 8).put(">>", 8).put(">>>", 8).put("+", 9).put("-", 9).put("*", 10).put("/", 10).build();

    /**
     * Kept for the anonymous block's span and for cutting raw query text out by token offsets.
     */
    private final String src;
    private final List<Token> tokens;
    /**
     * Index of the current token. Only next() moves it forward and only lookahead() moves it back;
     * it is never reset, so one instance serves one parse.
     */
    private int p;
    /**
     * First reserved word seen as a type parameter name; later ones are not kept.
     */
    private SemanticException softError;

    Parser(String src) {
        this.src = src;
        // The whole source is lexed up front. Parse loops stop at an EOF token and next() never
        // steps past one, so the cursor stays inside the list.
        this.tokens = Lexer.lex(src);
    }

    /**
     * Parses named units (classes, interfaces, enums, triggers) or one anonymous block. Returns
     * the units that parsed; only the first syntax error is added to errors.
     */
    List<CompilationUnit> parse(boolean named, List<CompilationException> errors) {
        List<CompilationUnit> units = new ArrayList<>();
        try {
            if (named) {
                while (cur().kind != Kind.EOF) {
                    units.add(unit());
                }
            } else {
                ImmutableList.Builder<BlockMember> members = ImmutableList.builder();
                while (cur().kind != Kind.EOF) {
                    members.add(member(true));
                }
                units.add(CompilationUnit._AnonymousBlockUnit(Loc._RealLoc(0, src.length(), 1, 1), members.build()));
            }
        } catch (ParseError e) {
            // errors gets at most one entry. A recorded soft error takes the place of the thrown
            // one, because it was seen earlier in the source. Units finished before the failure
            // are still returned.
            if (softError == null) {
                errors.add(e.error);
            }
        }
        if (softError != null) {
            errors.add(softError);
        }
        return units;
    }

    private CompilationUnit unit() {
        // Taken before modifiers so that the unit's location includes its annotations and
        // modifiers.
        Token start = cur();
        List<Modifier> modifiers = modifiers();
        if (at("class")) {
            return CompilationUnit._ClassDeclUnit(classDecl(start, modifiers));
        } else if (at("interface")) {
            return CompilationUnit._InterfaceDeclUnit(interfaceDecl(start, modifiers));
        } else if (at("enum")) {
            return CompilationUnit._EnumDeclUnit(enumDecl(start, modifiers));
        } else if (!at("trigger") || !modifiers.isEmpty()) {
            throw unexpected(cur());
        }
        next();
        Identifier name = name();
        expect("on");
        Identifier target = name();
        expect("(");
        ImmutableList.Builder<TriggerUsage> usages = ImmutableList.builder();
        // Each usage pairs a timing word with an operation word, for example before insert. Usages
        // are comma separated, and at least one is required.
        do {
            Token usage = cur();
            Identifier timing = oneOf("before", "after");
            Identifier operation = oneOf("insert", "update", "delete", "undelete");
            usages.add(TriggerUsage._TriggerUsage(loc(usage), timing, operation));
        } while (accept(","));
        expect(")");
        return CompilationUnit._TriggerDeclUnit(loc(start), name, target, usages.build(), body(true));
    }

    /**
     * Consumes the current word if it is one of words, checked in the given order; otherwise it
     * fails at that token without consuming it.
     */
    private Identifier oneOf(String... words) {
        for (String word : words) {
            if (at(word)) {
                return identifier(next());
            }
        }
        throw unexpected(cur());
    }

    private ClassDecl classDecl(Token start, List<Modifier> modifiers) {
        // Expects the class keyword itself, so callers pass the token where modifiers began.
        // extends takes a single type, and implements takes a comma-separated list.
        expect("class");
        Identifier name = name();
        Optional<List<Identifier>> typeParameters = typeParameters();
        Optional<TypeRef> superClass = accept("extends") ? Optional.of(type()) : Optional.empty();
        List<TypeRef> interfaces = accept("implements") ? types() : ImmutableList.of();
        List<BlockMember> members = body(false);
        return ClassDecl._ClassDecl(loc(start), modifiers, name, typeParameters, superClass, interfaces, members);
    }

    private InterfaceDecl interfaceDecl(Token start, List<Modifier> modifiers) {
        expect("interface");
        Identifier name = name();
        Optional<List<Identifier>> typeParameters = typeParameters();
        List<TypeRef> superInterfaces = accept("extends") ? types() : ImmutableList.of();
        List<BlockMember> members = body(false);
        return InterfaceDecl._InterfaceDecl(loc(start), modifiers, name, typeParameters, superInterfaces, members);
    }

    private EnumDecl enumDecl(Token start, List<Modifier> modifiers) {
        expect("enum");
        Identifier name = name();
        expect("{");
        ImmutableList.Builder<Identifier> values = ImmutableList.builder();
        // Values are comma separated, and a comma right before '}' is accepted: after 'A,' the
        // loop sees '}' and stops. An empty body gives no values.
        while (!at("}")) {
            values.add(name());
            if (!accept(",")) {
                break;
            }
        }
        expect("}");
        return EnumDecl._EnumDecl(loc(start), modifiers, name, values.build());
    }

    /**
     * A reserved word as a type parameter is reported, but the declaration still parses.
     */
    private Optional<List<Identifier>> typeParameters() {
        if (!accept("<")) {
            return Optional.empty();
        }
        ImmutableList.Builder<Identifier> names = ImmutableList.builder();
        do {
            // Instead of failing, the reserved word is taken as the name, and only the first such
            // error is kept. The parse goes on, and parse() reports the error at the end.
            if (cur().kind == Kind.WORD && RESERVED.contains(cur().lower)) {
                if (softError == null) {
                    softError = unexpected(cur()).error;
                }
                names.add(identifier(next()));
            } else {
                names.add(name());
            }
        } while (accept(","));
        expect(">");
        return Optional.of(names.build());
    }

    /**
     * Reads members until the closing brace. code selects whether bare statements are allowed, as
     * in trigger bodies, or only declarations, as in type bodies.
     */
    private List<BlockMember> body(boolean code) {
        expect("{");
        ImmutableList.Builder<BlockMember> members = ImmutableList.builder();
        while (!accept("}")) {
            members.add(member(code));
        }
        return members.build();
    }

    /**
     * A member of a type body, or with code set, of an anonymous block or trigger body, where
     * statements may stand and declarations are fields.
     */
    private BlockMember member(boolean code) {
        Token start = cur();
        List<Modifier> modifiers = modifiers();
        // True when modifiers() consumed nothing; only then can the member be a statement. With a
        // modifier present, a brace instead begins a static or plain initializer block.
        boolean bare = cur() == start;
        if (at("class")) {
            return BlockMember._InnerClassMember(classDecl(start, modifiers));
        } else if (at("interface")) {
            return BlockMember._InnerInterfaceMember(interfaceDecl(start, modifiers));
        } else if (at("enum")) {
            return BlockMember._InnerEnumMember(enumDecl(start, modifiers));
        } else if (code && bare && (atDml() || !lookahead(() -> {
            type();
            name();
            return at("(") || at("{") || at("=") || at(",") || at(";");
        }))) {
            return BlockMember._StmntBlockMember(statement());
        } else if (at("{")) {
            Stmnt block = block();
            return modifiers.stream().anyMatch(m -> m instanceof Modifier.StaticModifier)
                    ? BlockMember._StaticStmntBlockMember(block)
                    : BlockMember._StmntBlockMember(block);
        } else if (!code && cur().kind == Kind.WORD && peek(1).is("(")) {
            Identifier name = name();
            return BlockMember._MethodMember(method(start, modifiers, Optional.empty(), name));
        }
        // Everything left starts with a type and a name; the token after the name picks method,
        // property or field.
        TypeRef type = type();
        Identifier name = name();
        if (at("(")) {
            return BlockMember._MethodMember(method(start, modifiers, Optional.of(type), name));
        } else if (at("{")) {
            return BlockMember._PropertyMember(property(start, modifiers, type, name));
        }
        VariableDecls decls = variableDecls(start, modifiers, type, name);
        expect(";");
        return BlockMember._FieldMember(decls);
    }

    private MethodDecl method(Token start, List<Modifier> modifiers, Optional<TypeRef> type, Identifier name) {
        expect("(");
        ImmutableList.Builder<ParameterRef> parameters = ImmutableList.builder();
        // Parameters are comma separated and may be absent; each one is modifiers, a type and a
        // name.
        if (!at(")")) {
            do {
                parameters.add(parameter());
            } while (accept(","));
        }
        expect(")");
        // A ';' in place of a body gives a method with no statement.
        Optional<Stmnt> stmnt = accept(";") ? Optional.empty() : Optional.of(block());
        return MethodDecl._MethodDecl(loc(start), modifiers, type, name, parameters.build(), stmnt);
    }

    private ParameterRef parameter() {
        Token start = cur();
        List<Modifier> modifiers = modifiers();
        TypeRef type = type();
        return ParameterRef._ParameterRef(loc(start), modifiers, type, name());
    }

    private PropertyDecl property(Token start, List<Modifier> modifiers, TypeRef type, Identifier name) {
        expect("{");
        Optional<PropertyAccessor> getter = Optional.empty();
        Optional<PropertyAccessor> setter = Optional.empty();
        while (!accept("}")) {
            Token accessorStart = cur();
            List<Modifier> accessorModifiers = modifiers();
            // Accessors may come in any order and may carry modifiers, and each has a block or
            // just ';'. An accessor of the same kind as an earlier one replaces it, and a word
            // other than get or set fails.
            boolean get = at("get");
            if (!get && !at("set")) {
                throw unexpected(cur());
            }
            next();
            Optional<Stmnt> stmnt = accept(";") ? Optional.empty() : Optional.of(block());
            Optional<PropertyAccessor> accessor =
                    Optional.of(PropertyAccessor._PropertyAccessor(loc(accessorStart), accessorModifiers, stmnt));
            if (get) {
                getter = accessor;
            } else {
                setter = accessor;
            }
        }
        return PropertyDecl._PropertyDecl(loc(start), modifiers, type, name, getter, setter);
    }

    private VariableDecls variableDecls(Token start, List<Modifier> modifiers, TypeRef type, Identifier first) {
        ImmutableList.Builder<VariableDecl> decls = ImmutableList.builder();
        Identifier name = first;
        while (true) {
            Optional<Expr> assignment = accept("=") ? Optional.of(expr()) : Optional.empty();
            Loc.RealLoc at = (Loc.RealLoc) name.loc;
            // Each declarator spans from its name to the last token taken, so its initializer is
            // included: in 'a = 1, b;' the first declarator spans 'a = 1' and the second just 'b'.
            // The cast holds because name() builds its location with Loc._RealLoc.
            decls.add(VariableDecl._VariableDecl(Loc._RealLoc(at.startIndex, prevEnd(), at.line, at.column), name,
                    assignment));
            if (!accept(",")) {
                return VariableDecls._VariableDecls(loc(start), modifiers, type, decls.build());
            }
            name = name();
        }
    }

    private List<Modifier> modifiers() {
        ImmutableList.Builder<Modifier> modifiers = ImmutableList.builder();
        while (true) {
            Token t = cur();
            if (t.is("@")) {
                modifiers.add(annotation());
                continue;
            } else if ((t.is("with") || t.is("without")) && peek(1).is("sharing")) {
                next();
                next();
                modifiers.add(t.is("with") ? Modifier._WithSharingModifier(loc(t)) : Modifier._WithoutSharingModifier(loc(t)));
                continue;
            } else if (t.kind != Kind.WORD) {
                return modifiers.build();
            }
            Loc l = loc(t, t);
            // Matching uses the lower-cased text, so these keywords are case-insensitive, and each
            // modifier's location covers just its own token.
            switch (t.lower) {
                case "public": modifiers.add(Modifier._PublicModifier(l)); break;
                case "private": modifiers.add(Modifier._PrivateModifier(l)); break;
                case "protected": modifiers.add(Modifier._ProtectedModifier(l)); break;
                case "global": modifiers.add(Modifier._GlobalModifier(l)); break;
                case "abstract": modifiers.add(Modifier._AbstractModifier(l)); break;
                case "final": modifiers.add(Modifier._FinalModifier(l)); break;
                case "override": modifiers.add(Modifier._OverrideModifier(l)); break;
                case "static": modifiers.add(Modifier._StaticModifier(l)); break;
                case "testmethod": modifiers.add(Modifier._TestMethodModifier(l)); break;
                case "transient": modifiers.add(Modifier._TransientModifier(l)); break;
                case "virtual": modifiers.add(Modifier._VirtualModifier(l)); break;
                case "webservice": modifiers.add(Modifier._WebServiceModifier(l)); break;
                default: return modifiers.build();
            }
            next();
        }
    }

    /**
     * {@code @Name}, {@code @Name(key=value key2=value ...)} with or without commas, or
     * {@code @Name(value)}, which is kept under the key "value".
     */
    private Modifier annotation() {
        Token start = next();
        Identifier name = name();
        ImmutableList.Builder<AnnotationParameter> parameters = ImmutableList.builder();
        if (accept("(")) {
            // A single bare value is recognised when the parentheses are not empty and the token
            // after the first one is not '='. For @Foo('x') the value is stored under the key
            // 'value'.
            if (!at(")") && !peek(1).is("=")) {
                Token value = cur();
                AnnotationValue v = annotationValue();
                parameters.add(AnnotationParameter._AnnotationKeyValue(loc(value),
                        Identifier._Identifier(loc(value), "value"), v));
            } else {
                // Key-value pairs are read until ')', with an optional comma after each, so
                // '(a=true b='x')' and '(a=true, b='x')' give the same parameters.
                while (!at(")")) {
                    Token key = cur();
                    Identifier k = name();
                    expect("=");
                    parameters.add(AnnotationParameter._AnnotationKeyValue(loc(key), k, annotationValue()));
                    accept(",");
                }
            }
            expect(")");
        }
        return Modifier._Annotation(loc(start), name, parameters.build());
    }

    private AnnotationValue annotationValue() {
        // Consumes one token before checking it, so a failure points at the bad value. Only true,
        // false and string literals are allowed, and strings are passed through Lexer.unquote.
        Token t = next();
        if (t.is("true")) {
            return AnnotationValue._TrueAnnotationValue(loc(t));
        } else if (t.is("false")) {
            return AnnotationValue._FalseAnnotationValue(loc(t));
        } else if (t.kind == Kind.STRING) {
            return AnnotationValue._StringAnnotationValue(loc(t), Lexer.unquote(t.text));
        }
        throw unexpected(t);
    }

    private List<TypeRef> types() {
        ImmutableList.Builder<TypeRef> types = ImmutableList.builder();
        do {
            types.add(type());
        } while (accept(","));
        return types.build();
    }

    private TypeRef type() {
        Token start = cur();
        TypeRef type = classType();
        // Each '[' directly followed by ']' wraps the type in one more array level that spans from
        // the type's start. A '[' followed by anything else is left alone, so 'a[0]' does not read
        // as a type.
        while (at("[") && peek(1).is("]")) {
            next();
            next();
            type = TypeRef._ArrayTypeRef(loc(start), type);
        }
        return type;
    }

    private TypeRef classType() {
        Optional<JavaRef> javaRef = Optional.empty();
        // An optional 'java:' prefix marks a Java type reference, and its location covers the word
        // java.
        if (at("java") && peek(1).is(":")) {
            Token java = next();
            next();
            javaRef = Optional.of(JavaRef._JavaRef(loc(java)));
        }
        ImmutableList.Builder<Identifier> names = ImmutableList.builder();
        names.add(name());
        while (accept(".")) {
            names.add(name());
        }
        Optional<List<TypeRef>> typeArguments = Optional.empty();
        // Type arguments are a comma-separated list closed by a single '>' token, so nested
        // arguments need each closing '>' as its own token.
        if (accept("<")) {
            typeArguments = Optional.of(types());
            expect(">");
        }
        return TypeRef._ClassTypeRef(javaRef, names.build(), typeArguments);
    }

    // Statements

    private Stmnt block() {
        // Everything inside a block is read through statement(), so declarations there go through
        // statement()'s own lookahead and never through member().
        Token start = expect("{");
        ImmutableList.Builder<Stmnt> stmnts = ImmutableList.builder();
        while (!accept("}")) {
            stmnts.add(statement());
        }
        return Stmnt._BlockStmnt(loc(start), stmnts.build());
    }

    /**
     * A statement; one that ends in ";" has a location that stops before it.
     */
    private Stmnt statement() {
        Token t = cur();
        if (at("{")) {
            return block();
        } else if (t.kind == Kind.WORD) {
            switch (t.lower) {
                case "if": {
                    next();
                    Expr condition = condition();
                    Stmnt ifStmnt = statement();
                    // The inner statement() takes any else first, so an else binds to the nearest
                    // if.
                    Optional<Stmnt> elseStmnt = accept("else") ? Optional.of(statement()) : Optional.empty();
                    return Stmnt._IfElseStmnt(loc(t), condition, ifStmnt, elseStmnt);
                }
                case "while": {
                    next();
                    Expr condition = condition();
                    return Stmnt._WhileLoop(loc(t), condition, loopBody());
                }
                case "do": {
                    next();
                    Stmnt body = statement();
                    expect("while");
                    Expr condition = condition();
                    // The do loop's ';' comes after the condition and is required.
                    return semi(Stmnt._DoLoop(loc(t), body, condition));
                }
                case "for": {
                    next();
                    expect("(");
                    ForControl control = forControl();
                    expect(")");
                    return Stmnt._ForLoop(loc(t), control, loopBody());
                }
                case "return": {
                    next();
                    // A bare 'return;' has no expression; anything else before ';' is parsed as
                    // one.
                    Optional<Expr> expr = at(";") ? Optional.empty() : Optional.of(expr());
                    return semi(Stmnt._ReturnStmnt(loc(t), expr));
                }
                case "break":
                    next();
                    return semi(Stmnt._BreakStmnt(loc(t)));
                case "continue":
                    next();
                    return semi(Stmnt._ContinueStmnt(loc(t)));
                case "throw": {
                    next();
                    Expr expr = expr();
                    return semi(Stmnt._ThrowStmnt(loc(t), expr));
                }
                case "try":
                    return tryStatement();
                case "system":
                    // Only the exact form System.runAs( starts a run-as block: the three next()
                    // calls take system, '.' and runAs, arguments() takes the parentheses, and a
                    // block must follow. Any other use of the word falls through to declaration or
                    // expression parsing.
                    if (peek(1).is(".") && peek(2).is("runas") && peek(3).is("(")) {
                        next();
                        next();
                        next();
                        List<Expr> args = arguments();
                        return Stmnt._RunAsBlock(loc(t), args, block());
                    }
                    break;
                default:
                    if (atDml()) {
                        return dml(t);
                    }
            }
        }
        // A statement is a local declaration if modifiers were consumed, as in 'final Integer x',
        // or if a type and a name both parse, as in 'Integer x'. For 'x = 1;' name() fails at '=',
        // so it is parsed as an expression. The trial rewinds, and the tokens are then read again
        // for real.
        if (lookahead(() -> {
            int before = p;
            modifiers();
            if (p > before) {
                return true;
            }
            type();
            name();
            return true;
        })) {
            List<Modifier> modifiers = modifiers();
            TypeRef type = type();
            return semi(Stmnt._VariableDeclStmnt(variableDecls(t, modifiers, type, name())));
        }
        Expr expr = expr();
        return semi(Stmnt._ExpressionStmnt(loc(t), expr));
    }

    /**
     * A DML keyword followed by an operand rather than an operator.
     */
    private boolean atDml() {
        // Recognises a DML word by its lower-cased text only when the next token is not an
        // operator, so 'insert = 5' stays an assignment to a variable named insert. A following
        // '[' still counts as an operand, which lets an inline query follow the keyword.
        return DML.contains(cur().lower) && cur().kind == Kind.WORD && (peek(1).kind != Kind.OP || peek(1).is("["));
    }

    private Stmnt dml(Token t) {
        next();
        Expr expr = expr();
        switch (t.lower) {
            case "insert": return semi(Stmnt._DmlInsertStmnt(loc(t), expr));
            case "update": return semi(Stmnt._DmlUpdateStmnt(loc(t), expr));
            case "delete": return semi(Stmnt._DmlDeleteStmnt(loc(t), expr));
            case "undelete": return semi(Stmnt._DmlUndeleteStmnt(loc(t), expr));
            case "merge": {
                // merge reads two expressions back to back, with no separator between them.
                Expr expr2 = expr();
                return semi(Stmnt._DmlMergeStmnt(loc(t), expr, expr2));
            }
            default: {
                // Only upsert reaches here, because atDml admits just the six DML words and the
                // other five have their own cases. An optional dotted field name may follow the
                // expression, as in 'upsert records keyField'.
                Optional<List<Identifier>> field = Optional.empty();
                if (cur().kind == Kind.WORD) {
                    ImmutableList.Builder<Identifier> names = ImmutableList.builder();
                    do {
                        names.add(name());
                    } while (accept("."));
                    field = Optional.of(names.build());
                }
                return semi(Stmnt._DmlUpsertStmnt(loc(t), expr, field));
            }
        }
    }

    private Stmnt tryStatement() {
        // Catch clauses are read while the next word is catch, each with one parameter in
        // parentheses, and a finally block is optional. The location spans from try to the last
        // block.
        Token t = next();
        Stmnt tryBlock = block();
        ImmutableList.Builder<CatchBlock> catches = ImmutableList.builder();
        while (at("catch")) {
            Token c = next();
            expect("(");
            ParameterRef parameter = parameter();
            expect(")");
            catches.add(CatchBlock._CatchBlock(loc(c), parameter, block()));
        }
        Optional<Stmnt> finallyBlock = accept("finally") ? Optional.of(block()) : Optional.empty();
        return Stmnt._TryCatchFinallyBlock(loc(t), tryBlock, catches.build(), finallyBlock);
    }

    private Expr condition() {
        expect("(");
        Expr condition = expr();
        expect(")");
        return condition;
    }

    private Optional<Stmnt> loopBody() {
        // A lone ';' gives a loop with no body.
        return accept(";") ? Optional.empty() : Optional.of(statement());
    }

    private Stmnt semi(Stmnt stmnt) {
        expect(";");
        return stmnt;
    }

    /**
     * A bare name is no for-loop initializer: it reports the token after it.
     */
    private ForControl forControl() {
        Token start = cur();
        // 'for (x : items)' is an enhanced loop with no declared type, decided by the ':' right
        // after a single word.
        if (cur().kind == Kind.WORD && peek(1).is(":")) {
            Identifier name = name();
            next();
            return ForControl._EnhancedForControl(loc(start), Optional.empty(), name, expr());
        }
        Optional<VariableDecls> decls = Optional.empty();
        ImmutableList.Builder<Expr> inits = ImmutableList.builder();
        // A trial of modifiers, type and name decides whether the initializer declares variables.
        // For 'Integer i = 0' it succeeds, while 'i = 0' fails at '=' and goes to the expression
        // branch.
        if (lookahead(() -> {
            modifiers();
            type();
            name();
            return true;
        })) {
            List<Modifier> modifiers = modifiers();
            TypeRef type = type();
            Identifier name = name();
            // A ':' after the declared name turns the loop into an enhanced loop with a type, such
            // as 'Account a : accs'.
            if (accept(":")) {
                return ForControl._EnhancedForControl(loc(start), Optional.of(type), name, expr());
            }
            decls = Optional.of(variableDecls(start, modifiers, type, name));
        } else if (!at(";")) {
            do {
                Expr init = expr();
                if (init instanceof Expr.VariableExpr) {
                    throw unexpected(cur());
                }
                inits.add(init);
            } while (accept(","));
        }
        // Both ';' separators are required, but the condition and the update list may be empty, so
        // 'for (;;)' parses with no parts.
        expect(";");
        Optional<Expr> condition = at(";") ? Optional.empty() : Optional.of(expr());
        expect(";");
        ImmutableList.Builder<Expr> updates = ImmutableList.builder();
        if (!at(")")) {
            do {
                updates.add(expr());
            } while (accept(","));
        }
        return ForControl._CStyleForControl(decls, inits.build(), condition, updates.build());
    }

    // Expressions

    private Expr expr() {
        Token start = cur();
        Expr left = ternary();
        String op = operator();
        // Assignment is right-associative through recursion, so 'a = b = c' becomes a = (b = c).
        // The operator is matched by the full text that operator() returns, so '>>=' is recognised
        // as one operator.
        for (AssignmentOp assignmentOp : AssignmentOp.values()) {
            if (assignmentOp.symbol.equals(op)) {
                skipOperator(op);
                Expr right = expr();
                return Expr._AssignmentExpr(loc(start), left, assignmentOp, right);
            }
        }
        return left;
    }

    /**
     * The true branch is a full expr(), so it may contain an assignment. The false branch is
     * another ternary(), so 'a ? b : c ? d : e' groups as a ? b : (c ? d : e).
     */
    private Expr ternary() {
        Token start = cur();
        Expr condition = binary(1);
        if (!accept("?")) {
            return condition;
        }
        Expr trueExpr = expr();
        expect(":");
        Expr falseExpr = ternary();
        return Expr._TernaryExpr(loc(start), condition, trueExpr, falseExpr);
    }

    private Expr binary(int minPrecedence) {
        Token start = cur();
        Expr left = unary();
        while (true) {
            String op = operator();
            Integer precedence = PRECEDENCE.get(op);
            // Precedence climbing: an operator below minPrecedence ends this call and is handled
            // by an outer one.
            if (precedence == null || precedence < minPrecedence) {
                return left;
            }
            skipOperator(op);
            // instanceof takes a type, not an expression, on its right, and the loop continues
            // after it.
            if (op.equals("instanceof")) {
                left = Expr._InstanceOfExpr(loc(start), left, type());
                continue;
            }
            // Parsing the right side at precedence + 1 makes equal operators group left. For '1 +
            // 2 * 3', '+' (9) calls binary(10), which takes 2 and then '*' (10) with 3, so the
            // result is 1 + (2 * 3). For 'a - b - c' the inner call stops at the second '-', and
            // the loop builds (a - b) - c.
            Expr right = binary(precedence + 1);
            BooleanOp booleanOp = null;
            // Boolean operators are checked first and produce a BooleanExpr; the rest are looked
            // up among the BinaryOp symbols.
            for (BooleanOp candidate : BooleanOp.values()) {
                if (candidate.symbol.equals(op)) {
                    booleanOp = candidate;
                }
            }
            if (booleanOp != null) {
                left = Expr._BooleanExpr(loc(start), left, booleanOp, right);
            } else {
                for (BinaryOp binaryOp : BinaryOp.values()) {
                    if (binaryOp.symbol.equals(op)) {
                        left = Expr._BinaryExpr(loc(start), left, binaryOp, right);
                    }
                }
            }
        }
    }

    /**
     * The operator at the current token, joining adjacent ">" and a following "=".
     */
    private String operator() {
        Token t = cur();
        if (t.is("instanceof")) {
            return "instanceof";
        } else if (t.kind != Kind.OP) {
            return "";
        } else if (!t.is(">")) {
            return t.text;
        }
        StringBuilder op = new StringBuilder(">");
        int i = 1;
        // Up to three '>' tokens are joined, and only when each one starts exactly where the
        // previous one ends. So '> >' with a space stays '>', while '>>>' becomes one shift
        // operator.
        while (op.length() < 3 && peek(i).is(">") && peek(i).start == peek(i - 1).end) {
            op.append('>');
            i++;
        }
        // A directly adjacent '=' completes '>=', '>>=' or '>>>='.
        if (peek(i).is("=") && peek(i).start == peek(i - 1).end) {
            op.append('=');
        }
        return op.toString();
    }

    private void skipOperator(String op) {
        // An operator starting with '>' was built one character per token, so its length is the
        // number of tokens to skip; for '>>=' that is three. Every other operator is one token.
        for (int i = op.startsWith(">") ? op.length() : 1; i > 0; i--) {
            next();
        }
    }

    private Expr unary() {
        Token t = cur();
        if (t.kind == Kind.OP) {
            // Prefix operators are matched by symbol and apply to another unary(), so '- -x'
            // nests.
            for (PrefixOp op : PrefixOp.values()) {
                if (t.is(op.symbol)) {
                    next();
                    Expr expr = unary();
                    return Expr._PrefixExpr(loc(t), op, expr);
                }
            }
        }
        // The cast trial needs '(' type ')' followed by something that can start an operand: a
        // number, a string, a word other than instanceof, '(', '!', '~' or '['. So '(Integer) x'
        // is a cast, while '(a) + b' and '(a) - b' fall through to a parenthesized expression,
        // with '+' and '-' read as binary operators.
        if (t.is("(") && lookahead(() -> {
            next();
            type();
            expect(")");
            Token after = cur();
            return after.kind == Kind.NUMBER || after.kind == Kind.STRING
                    || after.kind == Kind.WORD && !after.is("instanceof")
                    || after.is("(") || after.is("!") || after.is("~") || after.is("[");
        })) {
            next();
            TypeRef type = type();
            expect(")");
            Expr expr = unary();
            return Expr._CastExpr(loc(t), type, expr);
        }
        Expr expr = primary();
        // Member access and indexing repeat, but a postfix '++' or '--' ends the loop, so nothing
        // chains after it. Each node's location spans from the operand's first token.
        while (true) {
            if (accept(".")) {
                expr = chain(t, Optional.of(expr), ImmutableList.of(word()));
            } else if (accept("[")) {
                Expr index = expr();
                expect("]");
                expr = Expr._ArrayExpr(loc(t), expr, index);
            } else if (at("++") || at("--")) {
                Token op = next();
                return Expr._PostfixExpr(loc(t), expr, op.is("++") ? PostfixOp.INC : PostfixOp.DEC);
            } else {
                return expr;
            }
        }
    }

    /**
     * Collects the rest of a dotted name chain and the call that may end it.
     */
    private Expr chain(Token start, Optional<Expr> target, List<Identifier> first) {
        List<Identifier> names = new ArrayList<>(first);
        // Stops before '.class' and before a dot not followed by a word, leaving those for the
        // caller. A '(' after the names turns the chain into a method call on the last name.
        while (at(".") && peek(1).kind == Kind.WORD && !peek(1).is("class")) {
            next();
            names.add(word());
        }
        if (at("(")) {
            return Expr._MethodCallExpr(loc(start), target, ImmutableList.copyOf(names), arguments());
        }
        return Expr._VariableExpr(loc(start), target, ImmutableList.copyOf(names));
    }

    private Expr primary() {
        Token t = cur();
        switch (t.kind) {
            case NUMBER:
                return number(next());
            case STRING:
                next();
                return Expr._LiteralExpr(loc(t), LiteralType.STRING, Lexer.unquote(t.text));
            case WORD:
                break;
            default:
                if (accept("(")) {
                    Expr expr = expr();
                    expect(")");
                    return Expr._NestedExpr(loc(t), expr);
                } else if (at("[")) {
                    return query();
                }
                throw unexpected(t);
        }
        switch (t.lower) {
            case "true":
                next();
                return Expr._LiteralExpr(loc(t), LiteralType.TRUE, Boolean.TRUE);
            case "false":
                next();
                return Expr._LiteralExpr(loc(t), LiteralType.FALSE, Boolean.FALSE);
            case "null":
                next();
                return Expr._LiteralExpr(loc(t), LiteralType.NULL, null);
            case "new":
                return newExpr();
            case "this":
                next();
                // 'this(' and 'super(' are constructor calls; without the parenthesis they are
                // plain references.
                return at("(") ? Expr._ThisMethodCallExpr(loc(t), arguments()) : Expr._ThisExpr(loc(t));
            case "super":
                next();
                return at("(") ? Expr._SuperMethodCallExpr(loc(t), arguments()) : Expr._SuperExpr(loc(t));
            default:
                break;
        }
        // A 'java:' prefix gives Java method calls or variables over dotted words, which may be
        // keywords.
        if (t.is("java") && peek(1).is(":")) {
            next();
            next();
            ImmutableList.Builder<Identifier> names = ImmutableList.builder();
            do {
                names.add(word());
            } while (accept("."));
            return at("(") ? Expr._JavaMethodCallExpr(loc(t), names.build(), arguments())
                    : Expr._JavaVariableExpr(loc(t), names.build());
        }
        List<Identifier> names = new ArrayList<>();
        names.add(name());
        // Collects a dotted name, and at 'Type.class' returns a class reference built from the
        // names so far. The loop halts once the names are exactly Package.Version, so the dot
        // before the version is not read as a member access.
        while (at(".") && peek(1).kind == Kind.WORD) {
            if (isPackageVersion(names)) {
                break;
            }
            next();
            if (accept("class")) {
                return Expr._ClassRefExpr(loc(t), TypeRef._ClassTypeRef(Optional.empty(), ImmutableList.copyOf(names),
                        Optional.empty()));
            }
            names.add(word());
        }
        // After Package.Version, a number gives the version: '2.5' is major 2 and minor 5, and '3'
        // is 3 and 0. A number with an l or d suffix is refused. The word request gives a version
        // node with no number, and anything else fails at that token.
        if (isPackageVersion(names) && at(".")) {
            next();
            Token version = next();
            if (version.kind == Kind.NUMBER && !version.lower.matches(".*[ld]")) {
                String[] parts = version.text.split("\\.");
                return Expr._PackageVersionExpr(loc(t), Optional.of(VersionNum._VersionNum(loc(version),
                        Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0)));
            } else if (version.is("request")) {
                return Expr._PackageVersionExpr(loc(t), Optional.empty());
            }
            throw unexpected(version);
        }
        return chain(t, Optional.empty(), names);
    }

    private static boolean isPackageVersion(List<Identifier> names) {
        // Case-insensitive check that the name so far is exactly the two words package and
        // version.
        return names.size() == 2 && names.get(0).value.equalsIgnoreCase("package")
                && names.get(1).value.equalsIgnoreCase("version");
    }

    private Expr number(Token t) {
        // Picks the literal type from the lower-cased text, after removing any suffix: a trailing
        // l gives Long, a trailing d gives Double, a dot gives BigDecimal, and anything else gives
        // Integer. A value that does not fit becomes a syntax error at the token, so '3000000000'
        // overflows Integer and fails while '3000000000L' parses as a Long.
        String text = t.lower;
        char suffix = text.charAt(text.length() - 1);
        String digits = Character.isDigit(suffix) ? text : text.substring(0, text.length() - 1);
        try {
            if (suffix == 'l') {
                return Expr._LiteralExpr(loc(t), LiteralType.LONG, Long.valueOf(digits));
            } else if (suffix == 'd') {
                return Expr._LiteralExpr(loc(t), LiteralType.DOUBLE, Double.valueOf(digits));
            } else if (text.contains(".")) {
                return Expr._LiteralExpr(loc(t), LiteralType.DECIMAL, new BigDecimal(digits));
            }
            return Expr._LiteralExpr(loc(t), LiteralType.INTEGER, Integer.valueOf(digits));
        } catch (NumberFormatException e) {
            throw unexpected(t);
        }
    }

    private Expr newExpr() {
        Token start = next();
        Token typeStart = cur();
        TypeRef type = classType();
        Creator creator;
        // 'new T[]{...}' is an array literal, and 'new T[n]' is an array of a given size.
        if (accept("[")) {
            if (accept("]")) {
                expect("{");
                List<Expr> values = expressionsUntil("}");
                creator = Creator._ArrayLiteralCreator(loc(typeStart), type, values);
            } else {
                Expr size = expr();
                expect("]");
                creator = Creator._ArrayCreator(loc(typeStart), type, size);
            }
        } else if (accept("{")) {
            // Braces hold a map literal or a collection literal. Empty braces are a map only when
            // the last name of the type is map, case-insensitively, so 'new Map<String,
            // Integer>{}' is a map and 'new Set<String>{}' a collection. Otherwise a trial parses
            // one expression and checks for '=>' after it. The cast holds because classType()
            // always builds a class type reference.
            boolean map = at("}") ? Iterables.getLast(((TypeRef.ClassTypeRef) type).names).value.equalsIgnoreCase("map")
                    : lookahead(() -> {
                        expr();
                        return at("=>");
                    });
            if (map) {
                ImmutableList.Builder<MapLiteralKeyValue> pairs = ImmutableList.builder();
                // Pairs are comma separated, and a comma before '}' is accepted, unlike in
                // expressionsUntil, where a comma must be followed by an expression.
                while (!at("}")) {
                    Expr key = expr();
                    expect("=>");
                    pairs.add(MapLiteralKeyValue._MapLiteralKeyValue(key, expr()));
                    if (!accept(",")) {
                        break;
                    }
                }
                expect("}");
                creator = Creator._MapLiteralCreator(loc(typeStart), type, pairs.build());
            } else {
                creator = Creator._CollectionLiteralCreator(loc(typeStart), type, expressionsUntil("}"));
            }
        } else if (at("(") && peek(1).kind == Kind.WORD && peek(2).is("=")) {
            next();
            ImmutableList.Builder<NameValueParameter> args = ImmutableList.builder();
            do {
                Identifier name = name();
                expect("=");
                args.add(NameValueParameter._NameValueParameter(name, expr()));
            } while (accept(","));
            expect(")");
            creator = Creator._NameValueCreator(loc(typeStart), type, args.build());
        } else {
            creator = Creator._ClassCreator(loc(typeStart), type, arguments());
        }
        return Expr._NewExpr(loc(start), creator);
    }

    private List<Expr> arguments() {
        expect("(");
        return expressionsUntil(")");
    }

    /**
     * Reads a comma-separated list up to close, which may be empty. A trailing comma fails because
     * another expression is then required.
     */
    private List<Expr> expressionsUntil(String close) {
        ImmutableList.Builder<Expr> exprs = ImmutableList.builder();
        if (!at(close)) {
            do {
                exprs.add(expr());
            } while (accept(","));
        }
        expect(close);
        return exprs.build();
    }

    // Queries

    /**
     * A SOQL or SOSL query in brackets; the raw text is what stands between them.
     */
    private Expr query() {
        Token open = next();
        if (at("select")) {
            Query query = soql();
            Token close = expect("]");
            // The stored text is the source between the end of '[' and the start of ']', so
            // surrounding spaces are kept.
            return Expr._SoqlExpr(loc(open), src.substring(open.end, close.start), query);
        } else if (!at("find")) {
            throw unexpected(cur());
        }
        ImmutableList.Builder<Expr> binds = ImmutableList.builder();
        // SOSL is not parsed. Tokens are skipped up to ']', except that each ':' is followed by a
        // bind expression read with unary(). Reaching EOF first is an error.
        while (!at("]")) {
            if (cur().kind == Kind.EOF) {
                throw unexpected(cur());
            } else if (next().is(":")) {
                binds.add(unary());
            }
        }
        Token close = next();
        return Expr._SoslExpr(loc(open), src.substring(open.end, close.start), binds.build());
    }

    private Query soql() {
        // After the select list and the from clause, the rest is scanned token by token: ':'
        // starts a bind expression, '(select' starts a nested semi-join query, and group by or for
        // update only set flags.
        Token start = expect("select");
        ImmutableList.Builder<SelectItem> selects = ImmutableList.builder();
        do {
            selects.add(selectItem());
        } while (accept(","));
        expect("from");
        List<Identifier> from = dottedWords();
        ImmutableList.Builder<Expr> binds = ImmutableList.builder();
        ImmutableList.Builder<Query> semiJoins = ImmutableList.builder();
        boolean groupBy = false;
        boolean forUpdate = false;
        int depth = 0;
        // depth counts plain parentheses, so a ')' that closes a group inside the clause does not
        // end the query. A ')' at depth 0 ends it, which is how a subquery returns to a caller
        // that expects ')'.
        while (!at("]") && !(depth == 0 && at(")"))) {
            Token t = cur();
            if (t.kind == Kind.EOF) {
                throw unexpected(t);
            } else if (accept(":")) {
                binds.add(unary());
                continue;
            } else if (t.is("(") && peek(1).is("select")) {
                next();
                semiJoins.add(soql());
                expect(")");
                continue;
            }
            depth += t.is("(") ? 1 : t.is(")") ? -1 : 0;
            groupBy |= t.is("group") && peek(1).is("by");
            forUpdate |= t.is("for") && peek(1).is("update");
            next();
        }
        return Query._Query(loc(start), selects.build(), from, binds.build(), semiJoins.build(), groupBy, forUpdate);
    }

    private SelectItem selectItem() {
        Token start = cur();
        SelectItem item;
        // '(' starts a subquery, a word followed by '(' is a function call with COUNT() given its
        // own node, and anything else is a dotted field.
        if (accept("(")) {
            Query query = soql();
            expect(")");
            item = SelectItem._SelectSubquery(loc(start), query);
        } else if (peek(1).is("(")) {
            Identifier function = word();
            next();
            if (function.value.equalsIgnoreCase("count") && accept(")")) {
                item = SelectItem._SelectCount(loc(start));
            } else {
                List<Identifier> field = dottedWords();
                expect(")");
                item = SelectItem._SelectFunction(loc(start), function, field);
            }
        } else {
            item = SelectItem._SelectField(loc(start), dottedWords());
        }
        // A following word other than from is consumed as an alias and not recorded, so 'COUNT(Id)
        // total' keeps only the function.
        if (cur().kind == Kind.WORD && !at("from")) {
            next();
        }
        return item;
    }

    private List<Identifier> dottedWords() {
        ImmutableList.Builder<Identifier> names = ImmutableList.builder();
        do {
            names.add(word());
        } while (accept("."));
        return names.build();
    }

    // Tokens

    private Token cur() {
        return tokens.get(p);
    }

    private Token peek(int n) {
        // An index past the end returns the last token, so peeking near EOF never throws.
        return tokens.get(Math.min(p + n, tokens.size() - 1));
    }

    private boolean at(String s) {
        return cur().is(s);
    }

    private Token next() {
        Token t = cur();
        // At EOF the position stays put and the EOF token is returned again, so loops that call
        // next() cannot run off the list.
        if (t.kind != Kind.EOF) {
            p++;
        }
        return t;
    }

    private boolean accept(String s) {
        if (at(s)) {
            next();
            return true;
        }
        return false;
    }

    private Token expect(String s) {
        // Consumes and returns the expected token. Otherwise it throws a mismatched-input error at
        // the current token without consuming it, with fallback text such as "mismatched input 'x'
        // expecting SEMICOLON".
        if (!at(s)) {
            String name = TOKEN_NAMES.getOrDefault(s, s.toUpperCase(Locale.ROOT));
            throw new ParseError(new SemanticException(loc(cur(), cur()), I18nSupport.getLabel("unexpected.syntax",
                    "mismatched input '" + cur().text + "' expecting " + name)));
        }
        return next();
    }

    /**
     * A name: a word that is not reserved.
     */
    private Identifier name() {
        if (cur().kind != Kind.WORD || RESERVED.contains(cur().lower)) {
            throw unexpected(cur());
        }
        return identifier(next());
    }

    /**
     * Any word, as after a dot, where even keywords are member names.
     */
    private Identifier word() {
        if (cur().kind != Kind.WORD) {
            throw unexpected(cur());
        }
        return identifier(next());
    }

    private Identifier identifier(Token t) {
        // The identifier keeps the token's original text, not the lower-cased form, and its
        // location covers just that token.
        return Identifier._Identifier(loc(t, t), t.text);
    }

    /**
     * Runs a trial parse and rewinds; a syntax error in it means false.
     */
    private boolean lookahead(Supplier<Boolean> trial) {
        // The position is restored whether the trial returns or throws, so callers must parse the
        // same tokens again for real. Only ParseError turns into false; other exceptions pass
        // through.
        int saved = p;
        try {
            return trial.get();
        } catch (ParseError e) {
            return false;
        } finally {
            p = saved;
        }
    }

    private int prevEnd() {
        // End offset of the last consumed token, or 0 before any token is taken.
        return p == 0 ? 0 : tokens.get(p - 1).end;
    }

    /**
     * From the start of the given token to the end of the last one taken.
     */
    private Loc loc(Token start) {
        // Taking the larger end keeps the span at least one token long when start has not been
        // consumed yet, as when a location is built at the current token.
        return Loc._RealLoc(start.start, Math.max(start.end, prevEnd()), start.line, start.column);
    }

    private Loc loc(Token start, Token end) {
        return Loc._RealLoc(start.start, end.end, start.line, start.column);
    }

    private ParseError unexpected(Token t) {
        // The error points at just the given token and is returned rather than thrown. Callers
        // write 'throw unexpected(t)', and typeParameters() can keep the error as a soft error
        // instead.
        return new ParseError(new SemanticException(loc(t, t), I18nSupport.getLabel("unexpected.token", t.text)));
    }

    /**
     * Unchecked carrier for a syntax error, which unwinds the recursive descent to parse() or to
     * an enclosing lookahead().
     */
    private static final class ParseError extends RuntimeException {
        private final SemanticException error;

        ParseError(SemanticException error) {
            // No message, cause, suppression or stack trace is recorded, which keeps the throws
            // made during trial parses in lookahead() inexpensive.
            super(null, null, false, false);
            this.error = error;
        }
    }
}
