/*
 * Supplies the semantic actions and parse tables for a C-like language of declarations, functions
 * and probes, driven by Parsing.yyparse on the Cadmium runtime. Each action reads the symbols of
 * the rule being reduced through peek and returns that rule's value. That value is either an
 * OCaml-shaped block (cons cells for lists, one-field blocks for options, tagged blocks for
 * variants) or the result of a call into Actions, Ast or Symtab. List rules collect newest first,
 * and the rule that consumes a list reverses it once. entry must run after the Parsing global
 * exists and before main_183, because main_183 passes the parse_tables record that entry stores in
 * slot 15.
 */
package pack;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;
import fr.x9c.cadmium.primitives.stdlib.Str;

import ocaml.stdlib.Parsing;
import ocaml.stdlib.Pervasives;

/**
 * Parser generated from an ocamlyacc grammar (src/main/grammar/parser.mly), running on the Cadmium
 * runtime. The tables are constants 0-13; the semantic actions are the static methods below, one
 * per grammar rule, each suffixed with the rule's number. The parse builds nothing for the caller:
 * declarations, functions and probes reach the symbol table through Actions and Symtab as their
 * rules are reduced.
 */
public final class Parser {

  // Semantic action names, indexed by rule number (slot 14 of the global).
  private static final java.lang.String[] ACTIONS = {
    "fail_0", "main_1", "externalDeclarations_2", "externalDeclarations_3",
    "externalDeclaration_4", "externalDeclaration_5", "externalDeclaration_6", "functionHead_7",
    "probeHead_8", "probeHead_9", "probeHead_10", "declaration_11", "declaration_12",
    "declarationSpecifiers_13", "declarationSpecifiers_14", "declarationSpecifiers_15",
    "declarationSpecifiers_16", "declarationSpecifiers_17", "declarationSpecifiers_18",
    // specifier_qualifier_list builds what declaration_specifiers' type and qualifier rules build
    "declarationSpecifiers_15", "declarationSpecifiers_16", "declarationSpecifiers_17",
    "declarationSpecifiers_18", "typeQualifier_23", "typeQualifier_24", "typeSpecifier_25",
    "typeSpecifier_26", "typeSpecifier_27", "typeSpecifier_28", "typeSpecifier_29",
    "typeSpecifier_30", "typeSpecifier_31", "typeSpecifier_32", "typeSpecifier_33",
    "typeSpecifier_34", "typeSpecifier_35", "typeSpecifier_36", "typeSpecifier_37",
    "typeSpecifier_38", "typeSpecifier_39", "structHead_40", "structHead_41",
    "structOrUnion_42", "structOrUnion_43", "tag_44", "tag_45", "structDeclarations_46",
    "structDeclarations_47", "structDeclaration_48", "structDeclaration_49",
    "structDeclarators_50", "structDeclarators_51", "structDeclarator_52",
    "structDeclarator_53", "structDeclarator_54", "enumerators_55", "enumerators_56",
    "enumerator_57", "enumerator_58", "initDeclaratorList_59", "initDeclaratorList_60",
    "initDeclarator_61", "initDeclarator_62", "declarator_63", "declarator_64",
    "directDeclarator_65", "directDeclarator_66", "directDeclarator_67", "directDeclarator_68",
    "directDeclarator_69", "directDeclarator_70", "pointer_71", "pointer_72", "pointer_73",
    "pointer_74", "typeQualifiers_75", "typeQualifiers_76", "parameterTypeList_77",
    "parameterTypeList_78", "parameterList_79", "parameterList_80", "parameterDeclaration_81",
    "parameterDeclaration_82", "parameterDeclaration_83", "typeName_84", "typeName_85",
    "abstractDeclarator_86", "abstractDeclarator_87", "abstractDeclarator_88",
    "directAbstractDeclarator_89", "directAbstractDeclarator_90", "directAbstractDeclarator_91",
    "directAbstractDeclarator_92", "directAbstractDeclarator_93", "directAbstractDeclarator_94",
    "directAbstractDeclarator_95", "directAbstractDeclarator_96", "directAbstractDeclarator_97",
    "compoundStatement_98", "compoundStatement_99", "blockItems_100", "blockItems_101",
    "blockItem_102", "blockItem_103", "statement_104", "statement_105", "statement_106",
    "statement_107", "statement_108", "statement_109", "primaryExpression_110",
    "primaryExpression_111", "primaryExpression_112", "primaryExpression_113",
    "postfixExpression_114", "postfixExpression_115", "postfixExpression_116",
    "postfixExpression_117", "postfixExpression_118", "postfixExpression_119",
    "postfixExpression_120", "argumentExpressions_121", "argumentExpressions_122",
    "unaryExpression_123", "unaryExpression_124", "unaryExpression_125", "unaryExpression_126",
    "unaryExpression_127", "unaryExpression_128", "unaryExpression_129", "unaryExpression_130",
    "unaryExpression_131", "castExpression_132", "castExpression_133",
    "multiplicativeExpression_134", "multiplicativeExpression_135",
    "multiplicativeExpression_136", "multiplicativeExpression_137", "additiveExpression_138",
    "additiveExpression_139", "additiveExpression_140", "shiftExpression_141",
    "shiftExpression_142", "shiftExpression_143", "relationalExpression_144",
    "relationalExpression_145", "relationalExpression_146", "relationalExpression_147",
    "relationalExpression_148", "equalityExpression_149", "equalityExpression_150",
    "equalityExpression_151", "andExpression_152", "andExpression_153",
    "exclusiveOrExpression_154", "exclusiveOrExpression_155", "inclusiveOrExpression_156",
    "inclusiveOrExpression_157", "logicalAndExpression_158", "logicalAndExpression_159",
    "logicalOrExpression_160", "logicalOrExpression_161", "conditionalExpression_162",
    "conditionalExpression_163", "assignmentExpression_164", "assignmentExpression_165",
    "assignmentExpression_166", "assignmentOperator_167", "assignmentOperator_168",
    "assignmentOperator_169", "assignmentOperator_170", "assignmentOperator_171",
    "assignmentOperator_172", "assignmentOperator_173", "assignmentOperator_174",
    "assignmentOperator_175", "assignmentOperator_176", "assignmentOperator_177",
    "expression_178", "expressionList_179", "expressionList_180", "constantExpression_181",
    "accept_182"
  };

  /** The value of the symbol n places from the right end of the rule being reduced (0 = last). */
  private static Value peek(AbstractNativeRunner runner, Value env, int n) throws Fail.Exception, Fatal.Exception {
    // Offsets count back from the right end, so in a rule of k symbols the leftmost is at k-1.
    // Every action below picks its operands this way: in "a + b" the left operand is at 2, the
    // PLUS token at 1 and the right operand at 0.
    return Parsing.peek_val_213(runner, env, Value.createFromLong(n)); }

  /**
   * An OCaml cons cell is a tag-0 block of head and tail; Value.ZERO stands for the empty list
   * throughout this class.
   */
  private static Value cons(Value head, Value tail) {
    return AbstractNativeRunner.createBlock(head, tail, 0); }

  /**
   * An OCaml Some is a tag-0 block of one field, and None is Value.ZERO, which the actions pass
   * for a missing initializer, array size or enumerator value.
   */
  private static Value some(Value v) {
    return AbstractNativeRunner.createBlock(v, 0); }

  // List.rev: the list rules accumulate newest first; consumers want source order.
  private static Value rev(Value l) {
    // Starts from the empty list; an empty input skips the loop and comes back as Value.ZERO.
    Value r = Value.ZERO;
    // Follows field 1 (the tail) until an immediate ends the list, prepending each head to r, so
    // [c; b; a] turns into [a; b; c].
    for (; l.isBlock(); l = l.asBlock().get(1)) {
      r = cons(l.asBlock().get(0), r);
    }
    return r; }

  // The spec ([], [], []) that Actions.actionsMerge* prepend to.
  private static Value emptySpec() {
    // A tag-0 block of three empty lists. The declaration_specifiers rules recurse on the right,
    // so this is where the rightmost specifier of a sequence starts.
    return AbstractNativeRunner.createBlock(Value.ZERO, Value.ZERO, Value.ZERO, 0); }

  // Ast.exprBinary_287 on (constant op, left, right): folds constants at parse time.
  private static Value binary(AbstractNativeRunner runner, Value env, int op) throws Fail.Exception, Fatal.Exception {
    // The tuple is (operator, left, right), skipping the operator token at offset 1. For "10 - 4"
    // left is 10 and right is 4; swapping the two peeks would reverse every non-commutative
    // operator.
    return Ast.exprBinary_287(runner, AbstractNativeRunner.createBlock(runner.getConstant(Parser.class, op),
        peek(runner, env, 2), peek(runner, env, 0), 0)); }

  // Ast.exprUnary_319 on (constant op, operand).
  private static Value unary(AbstractNativeRunner runner, Value env, int op) throws Fail.Exception, Fatal.Exception {
    // The operand of every unary rule is the last symbol, offset 0. PLUS and MINUS pass the same
    // constants 16 and 17 as their binary forms, and the node kind tells them apart.
    return Ast.exprUnary_319(runner, AbstractNativeRunner.createBlock(runner.getConstant(Parser.class, op),
        peek(runner, env, 0), 0)); }

  public static Value fail_0(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Rule 0 fails with the message held in constant 14, which entry does not copy into the
    // global.
    return Pervasives.failwith_38(runner, runner.getConstant(Parser.class, 14)); }

  // main: external_declarations EOF
  public static Value main_1(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // The value of main is unit: declarations reached the symbol table as their own rules reduced,
    // so nothing is carried up to yyparse's result.
    return Value.UNIT; }

  // external_declarations: (empty)
  public static Value externalDeclarations_2(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Unit, like every list rule whose items act on the symbol table during their own reduction.
    return Value.UNIT; }

  // external_declarations: external_declarations external_declaration
  public static Value externalDeclarations_3(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return Value.UNIT; }

  // external_declaration: declaration
  public static Value externalDeclaration_4(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // A top-level declaration was registered by declaration_12 or needed nothing in
    // declaration_11, so its value is dropped here.
    return Value.UNIT; }

  // external_declaration: function_head compound_statement
  public static Value externalDeclaration_5(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 1 is what functionHead_7 returned from actionsFuncDefBegin_234 and offset 0 is the
    // body, so Finish receives the begun definition together with its statements.
    return Actions.actionsFuncDefFinish_248(runner, peek(runner, env, 1), peek(runner, env, 0)); }

  // external_declaration: probe_head compound_statement
  public static Value externalDeclaration_6(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Pairs the value of probeHead_8, 9 or 10 with the body, the same way the function case does.
    return Actions.actionsProbeDefFinish_300(runner, peek(runner, env, 1), peek(runner, env, 0)); }

  // function_head: declaration_specifiers declarator (reduced on the body's '{', so the function
  // and its parameters are in the symbol table before the body's declarations)
  public static Value functionHead_7(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 1 holds the specifiers and offset 0 the declarator that names the function and
    // carries its parameter list.
    return Actions.actionsFuncDefBegin_234(runner, peek(runner, env, 1), peek(runner, env, 0)); }

  // The probe name: the STRING token without its quotes.
  private static Value probeName(AbstractNativeRunner runner, Value literal) throws Fail.Exception, Fatal.Exception {
    // Drops the first and last characters. A lexeme "\"tick:1s\"" of length 9 gives the substring
    // starting at 1 with length 7, which is tick:1s.
    return ocaml.stdlib.String.sub_74(runner, literal, Value.ONE,
        Value.createFromLong(Str.caml_ml_string_length(runner, literal).asLong() - 2)); }

  // probe_head: PROBE STRING
  public static Value probeHead_8(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // A probe written without parentheses has no parameters, so the empty list goes in their
    // place.
    return Actions.actionsProbeDefBegin_294(runner, probeName(runner, peek(runner, env, 0)), Value.ZERO); }

  // probe_head: PROBE STRING LPAREN RPAREN
  public static Value probeHead_9(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Here the STRING sits two places before RPAREN, and the empty parentheses also give an empty
    // parameter list.
    return Actions.actionsProbeDefBegin_294(runner, probeName(runner, peek(runner, env, 2)), Value.ZERO); }

  // probe_head: PROBE STRING LPAREN parameter_list RPAREN
  public static Value probeHead_10(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // parameter_list arrives newest first and is reversed here, because this rule does not go
    // through parameter_type_list, which does that reversal for declarators.
    return Actions.actionsProbeDefBegin_294(runner, probeName(runner, peek(runner, env, 3)),
        rev(peek(runner, env, 1))); }

  // declaration: declaration_specifiers SEMI (a struct, union or enum already declared itself)
  public static Value declaration_11(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return Value.UNIT; }

  // declaration: declaration_specifiers init_declarator_list SEMI (the state after SEMI reduces
  // without reading ahead, so a new typedef name is known when the next token is lexed)
  public static Value declaration_12(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 2 holds the merged specifiers and offset 1 the init declarators, reversed so they are
    // declared left to right. An initializer reaches Actions as the Some in the pair built by
    // initDeclarator_62.
    return Actions.actionsDecls_215(runner, peek(runner, env, 2), rev(peek(runner, env, 1))); }

  // declaration_specifiers: TYPEDEF
  public static Value declarationSpecifiers_13(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // TYPEDEF contributes Value.ZERO as its word; when it stands alone it merges into an empty
    // spec.
    return Actions.actionsMergeS_312(runner, Value.ZERO, emptySpec()); }

  // declaration_specifiers: TYPEDEF declaration_specifiers
  public static Value declarationSpecifiers_14(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Because of the right recursion, the specifiers after TYPEDEF were merged first. For "typedef
    // int t" the int goes into the empty spec, and the typedef is added to that spec afterwards.
    return Actions.actionsMergeS_312(runner, Value.ZERO, peek(runner, env, 0)); }

  // declaration_specifiers: type_specifier
  public static Value declarationSpecifiers_15(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // A lone type word starts the spec, as the rightmost specifier of any sequence does. Rules 19
    // to 22 run this method and the next three too, so a specifier_qualifier_list gives type_name
    // the same spec shape.
    return Actions.actionsMergeT_317(runner, peek(runner, env, 0), emptySpec()); }

  // declaration_specifiers: type_specifier declaration_specifiers
  public static Value declarationSpecifiers_16(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 1 is this type word and offset 0 the spec of everything to its right.
    return Actions.actionsMergeT_317(runner, peek(runner, env, 1), peek(runner, env, 0)); }

  // declaration_specifiers: type_qualifier
  public static Value declarationSpecifiers_17(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Qualifiers merge through actionsMergeQ_307 with the immediate returned by typeQualifier_23
    // or 24.
    return Actions.actionsMergeQ_307(runner, peek(runner, env, 0), emptySpec()); }

  // declaration_specifiers: type_qualifier declaration_specifiers
  public static Value declarationSpecifiers_18(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return Actions.actionsMergeQ_307(runner, peek(runner, env, 1), peek(runner, env, 0)); }

  // type_qualifier: CONST
  public static Value typeQualifier_23(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Qualifiers are immediates: CONST is 0 and VOLATILE is 1. These are the values
    // type_qualifiers collects and pointer_72 and pointer_74 attach to a pointer layer.
    return Value.ZERO; }

  // type_qualifier: VOLATILE
  public static Value typeQualifier_24(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return Value.ONE; }

  // type_specifier: BAG
  public static Value typeSpecifier_25(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // BAG, AGGR, STRINGKW and VOID are the immediates 0 to 3, while the other type words below are
    // tagged blocks. A consumer therefore tells the two apart by isBlock before it looks at a tag.
    return Value.ZERO; }

  // type_specifier: AGGR
  public static Value typeSpecifier_26(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return Value.ONE; }

  // type_specifier: STRINGKW
  public static Value typeSpecifier_27(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return Value.TWO; }

  // type_specifier: VOID
  public static Value typeSpecifier_28(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return Value.createFromLong(3); }

  // type_specifier: UNSIGNED (the sign word, tag 0)
  public static Value typeSpecifier_29(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // The block holds the word from constant 36, not the token's value; the four base words below
    // do the same with constants 37 to 40.
    return AbstractNativeRunner.createBlock(runner.getConstant(Parser.class, 36), 0); }

  // type_specifier: CHAR (a base word, tag 1; likewise the next three)
  public static Value typeSpecifier_30(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return AbstractNativeRunner.createBlock(runner.getConstant(Parser.class, 37), 1); }

  // type_specifier: SHORT
  public static Value typeSpecifier_31(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return AbstractNativeRunner.createBlock(runner.getConstant(Parser.class, 38), 1); }

  // type_specifier: INTKW
  public static Value typeSpecifier_32(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return AbstractNativeRunner.createBlock(runner.getConstant(Parser.class, 39), 1); }

  // type_specifier: LONG
  public static Value typeSpecifier_33(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return AbstractNativeRunner.createBlock(runner.getConstant(Parser.class, 40), 1); }

  // type_specifier: TYPENAME
  public static Value typeSpecifier_34(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // A typedef name is stored as the lexeme from offset 0 in a tag-5 block, with no lookup at
    // this point.
    return AbstractNativeRunner.createBlock(peek(runner, env, 0), 5); }

  // type_specifier: struct_head struct_declarations RBRACE
  public static Value typeSpecifier_35(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 2 is what structHead_40 or 41 returned when the brace opened. Popping after the
    // members were declared closes the context that push opened.
    return Actions.actionsStructPop_330(runner, peek(runner, env, 2)); }

  // type_specifier: struct_or_union tag (a reference or a forward declaration)
  public static Value typeSpecifier_36(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 0 is the tag and offset 1 the kind 0 or 1 from structOrUnion_42 or 43, passed name
    // first and kind second.
    return Actions.actionsStructDecl_324(runner, peek(runner, env, 0), peek(runner, env, 1)); }

  // type_specifier: ENUM tag LBRACE enumerators RBRACE
  public static Value typeSpecifier_37(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 3 is the tag. The enumerators already entered Symtab one by one in enumerator_57 and
    // 58, so only the name reaches actionsEnum_332.
    return Actions.actionsEnum_332(runner, peek(runner, env, 3)); }

  // type_specifier: ENUM LBRACE enumerators RBRACE
  public static Value typeSpecifier_38(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // An untagged enum gets a fresh name from Ast.freshStructName_328, the same source that
    // structHead_41 uses for an untagged struct.
    return Actions.actionsEnum_332(runner, Ast.freshStructName_328(runner, Value.UNIT)); }

  // type_specifier: ENUM tag
  public static Value typeSpecifier_39(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Kind 2 marks an enum, in the argument where struct_or_union passes 0 or 1.
    return Actions.actionsStructDecl_324(runner, peek(runner, env, 0), Value.TWO); }

  // struct_head: struct_or_union tag LBRACE (pushes the struct's context for its members)
  public static Value structHead_40(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Reduced once LBRACE is read and before any member. Offset 1 is the tag and offset 2 the
    // kind, passed name first as in actionsStructDecl_324.
    return Actions.actionsStructPush_327(runner, peek(runner, env, 1), peek(runner, env, 2)); }

  // struct_head: struct_or_union LBRACE
  public static Value structHead_41(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // With no tag, a fresh name is passed and the kind is at offset 1.
    return Actions.actionsStructPush_327(runner, Ast.freshStructName_328(runner, Value.UNIT),
        peek(runner, env, 1)); }

  // struct_or_union: STRUCT (kind 0)
  public static Value structOrUnion_42(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return Value.ZERO; }

  // struct_or_union: UNION (kind 1)
  public static Value structOrUnion_43(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return Value.ONE; }

  // tag: IDENT
  public static Value tag_44(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // IDENT and TYPENAME both give their lexeme, so a tag may reuse a typedef name.
    return peek(runner, env, 0); }

  // tag: TYPENAME
  public static Value tag_45(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 0); }

  // struct_declarations: struct_declaration
  public static Value structDeclarations_46(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // The members went into the pushed struct context as each struct_declaration reduced, so this
    // list carries nothing.
    return Value.UNIT; }

  // struct_declarations: struct_declarations struct_declaration
  public static Value structDeclarations_47(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return Value.UNIT; }

  // struct_declaration: declaration_specifiers struct_declarators SEMI
  public static Value structDeclaration_48(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 2 is the spec shared by all the declarators, which are reversed so the members are
    // declared in source order.
    return Actions.actionsDeclFields_228(runner, peek(runner, env, 2), rev(peek(runner, env, 1))); }

  // struct_declaration: LBRACKET constant_expression RBRACKET declaration_specifiers
  // struct_declarator SEMI (a member at an explicit byte offset)
  public static Value structDeclaration_49(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // The offsets are 4 for constant_expression, 2 for the specifiers and 1 for the declarator.
    // The offset goes through actionsPositiveInt64_385 before the single member is declared with
    // it.
    return Actions.actionsDeclField_218(runner, Actions.actionsPositiveInt64_385(runner, peek(runner, env, 4)),
        peek(runner, env, 2), peek(runner, env, 1)); }

  // struct_declarators: struct_declarator
  public static Value structDeclarators_50(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // A one-element list. structDeclarators_51 prepends later declarators, so the list is newest
    // first until structDeclaration_48 reverses it.
    return cons(peek(runner, env, 0), Value.ZERO); }

  // struct_declarators: struct_declarators COMMA struct_declarator
  public static Value structDeclarators_51(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 0 is the new declarator and offset 2 the list so far; the COMMA at offset 1 is
    // skipped.
    return cons(peek(runner, env, 0), peek(runner, env, 2)); }

  // struct_declarator: declarator (width -1: not a bit-field)
  public static Value structDeclarator_52(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Each struct_declarator is a tag-0 pair (declarator, width), the shape that
    // actionsDeclFields_228 receives in its list.
    return AbstractNativeRunner.createBlock(peek(runner, env, 0), Value.MINUS_ONE, 0); }

  // struct_declarator: declarator COLON constant_expression
  public static Value structDeclarator_53(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 2 is the declarator and offset 0 the width expression, which goes through
    // actionsPositiveInt31_381 when this rule reduces.
    return AbstractNativeRunner.createBlock(peek(runner, env, 2),
        Actions.actionsPositiveInt31_381(runner, peek(runner, env, 0)), 0); }

  // struct_declarator: COLON constant_expression (Actions rejects the missing name)
  public static Value structDeclarator_54(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Value.ZERO fills the declarator slot, so the pair keeps its usual shape with no declarator
    // in it.
    return AbstractNativeRunner.createBlock(Value.ZERO,
        Actions.actionsPositiveInt31_381(runner, peek(runner, env, 0)), 0); }

  // enumerators: enumerator
  public static Value enumerators_55(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Unit: each enumerator registered itself, and no list is built.
    return Value.UNIT; }

  // enumerators: enumerators COMMA enumerator
  public static Value enumerators_56(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return Value.UNIT; }

  // enumerator: IDENT
  public static Value enumerator_57(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Value.ZERO is None: no explicit value was written for this constant.
    return Symtab.symtabEnumConstDecl_286(runner, peek(runner, env, 0), Value.ZERO); }

  // enumerator: IDENT ASSIGN constant_expression
  public static Value enumerator_58(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 2 is the name and offset 0 the value expression, wrapped as Some.
    return Symtab.symtabEnumConstDecl_286(runner, peek(runner, env, 2), some(peek(runner, env, 0))); }

  // init_declarator_list: init_declarator
  public static Value initDeclaratorList_59(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Init declarators collect newest first, like every list in this class.
    return cons(peek(runner, env, 0), Value.ZERO); }

  // init_declarator_list: init_declarator_list COMMA init_declarator
  public static Value initDeclaratorList_60(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return cons(peek(runner, env, 0), peek(runner, env, 2)); }

  // init_declarator: declarator
  public static Value initDeclarator_61(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // A pair (declarator, None); actionsDecls_215 receives a list of these pairs.
    return AbstractNativeRunner.createBlock(peek(runner, env, 0), Value.ZERO, 0); }

  // init_declarator: declarator ASSIGN assignment_expression
  public static Value initDeclarator_62(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 2 is the declarator and offset 0 the initializer, held as Some.
    return AbstractNativeRunner.createBlock(peek(runner, env, 2), some(peek(runner, env, 0)), 0); }

  // declarator: pointer direct_declarator
  public static Value declarator_63(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // The direct declarator (offset 0) is passed first and the pointer (offset 1) second, the
    // reverse of source order. The pointer's 0 hole marks where the direct declarator goes.
    return Actions.actionsDeclPtrMerge_303(runner, peek(runner, env, 0), peek(runner, env, 1)); }

  // declarator: direct_declarator
  public static Value declarator_64(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // A declarator without stars is its direct declarator, passed on unchanged.
    return peek(runner, env, 0); }

  // direct_declarator: IDENT
  public static Value directDeclarator_65(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Tag 0 holds the name, and the array (tag 2) and function (tag 3) forms wrap it as their
    // first field, so the name sits innermost. For example "a[4]()" becomes tag 3 of (tag 2 of
    // (tag 0 a, Some size), empty list).
    return AbstractNativeRunner.createBlock(peek(runner, env, 0), 0); }

  // direct_declarator: LPAREN declarator RPAREN
  public static Value directDeclarator_66(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Parentheses only group, so the inner declarator passes through.
    return peek(runner, env, 1); }

  // direct_declarator: direct_declarator LBRACKET constant_expression RBRACKET
  public static Value directDeclarator_67(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 3 is the declarator being extended and offset 1 the size, which is checked and
    // wrapped as Some.
    return AbstractNativeRunner.createBlock(peek(runner, env, 3),
        some(Actions.actionsPositiveInt31_381(runner, peek(runner, env, 1))), 2); }

  // direct_declarator: direct_declarator LBRACKET RBRACKET
  public static Value directDeclarator_68(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Here Value.ZERO is None: an array with no size.
    return AbstractNativeRunner.createBlock(peek(runner, env, 2), Value.ZERO, 2); }

  // direct_declarator: direct_declarator LPAREN parameter_type_list RPAREN
  public static Value directDeclarator_69(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // The parameter list is already in source order, reversed by parameterTypeList_77 or 78.
    return AbstractNativeRunner.createBlock(peek(runner, env, 3), peek(runner, env, 1), 3); }

  // direct_declarator: direct_declarator LPAREN RPAREN
  public static Value directDeclarator_70(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Here Value.ZERO is the empty parameter list, the same value that means None in
    // directDeclarator_68; the tag tells the two apart.
    return AbstractNativeRunner.createBlock(peek(runner, env, 2), Value.ZERO, 3); }

  // pointer: STAR (the first star is the outermost layer; 0 marks where the declarator goes)
  public static Value pointer_71(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // A pointer layer is a tag-1 block (inner, qualifiers); Value.ZERO in both fields means no
    // further layer and no qualifiers.
    return AbstractNativeRunner.createBlock(Value.ZERO, Value.ZERO, 1); }

  // pointer: STAR type_qualifiers
  public static Value pointer_72(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // type_qualifiers collects newest first, so the list is reversed: "* const volatile" stores
    // [0; 1].
    return AbstractNativeRunner.createBlock(Value.ZERO, rev(peek(runner, env, 0)), 1); }

  // pointer: STAR pointer
  public static Value pointer_73(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // The stars that follow become the inner field, so the hole ends up in the innermost layer:
    // "**" gives tag 1 of (tag 1 of (0, []), []).
    return AbstractNativeRunner.createBlock(peek(runner, env, 0), Value.ZERO, 1); }

  // pointer: STAR type_qualifiers pointer
  public static Value pointer_74(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 0 is the inner pointer and offset 1 this layer's qualifiers.
    return AbstractNativeRunner.createBlock(peek(runner, env, 0), rev(peek(runner, env, 1)), 1); }

  // type_qualifiers: type_qualifier
  public static Value typeQualifiers_75(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return cons(peek(runner, env, 0), Value.ZERO); }

  // type_qualifiers: type_qualifiers type_qualifier
  public static Value typeQualifiers_76(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 0 is the new qualifier and offset 1 the list so far.
    return cons(peek(runner, env, 0), peek(runner, env, 1)); }

  // parameter_type_list: parameter_list (in source order from here on)
  public static Value parameterTypeList_77(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // The parameters are reversed exactly once, here, so declarators and abstract declarators
    // receive them in source order.
    return rev(peek(runner, env, 0)); }

  // parameter_type_list: parameter_list COMMA ELLIPSIS (an unnamed parameter of type 2, varargs)
  public static Value parameterTypeList_78(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 2 is the list. The marker is prepended while the list is still newest first, so after
    // the reversal it comes last: for "(int a, int b, ...)" the list [b; a] becomes [...; b; a]
    // and then [a; b; ...].
    return rev(cons(AbstractNativeRunner.createBlock(Value.ZERO, Value.TWO, 0), peek(runner, env, 2))); }

  // parameter_list: parameter_declaration
  public static Value parameterList_79(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // A one-element list; parameterList_80 prepends each later parameter, taking the list so far
    // from offset 2.
    return cons(peek(runner, env, 0), Value.ZERO); }

  // parameter_list: parameter_list COMMA parameter_declaration
  public static Value parameterList_80(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return cons(peek(runner, env, 0), peek(runner, env, 2)); }

  // parameter_declaration: declaration_specifiers declarator
  public static Value parameterDeclaration_81(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // specDeclToPair_201 combines the spec at offset 1 with the declarator at offset 0 into one
    // parameter entry.
    return Actions.specDeclToPair_201(runner, peek(runner, env, 1), peek(runner, env, 0)); }

  // parameter_declaration: declaration_specifiers abstract_declarator
  public static Value parameterDeclaration_82(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // An abstract declarator has Value.ZERO where a name would be, so this parameter is unnamed.
    return Actions.specDeclToPair_201(runner, peek(runner, env, 1), peek(runner, env, 0)); }

  // parameter_declaration: declaration_specifiers
  public static Value parameterDeclaration_83(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // With no declarator at all, Value.ZERO is passed in its place.
    return Actions.specDeclToPair_201(runner, peek(runner, env, 0), Value.ZERO); }

  // type_name: specifier_qualifier_list
  public static Value typeName_84(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // A type_name yields a type through specDeclToType_204, with Value.ZERO when no declarator
    // follows.
    return Actions.specDeclToType_204(runner, peek(runner, env, 0), Value.ZERO); }

  // type_name: specifier_qualifier_list abstract_declarator
  public static Value typeName_85(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return Actions.specDeclToType_204(runner, peek(runner, env, 1), peek(runner, env, 0)); }

  // abstract_declarator: pointer
  public static Value abstractDeclarator_86(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // A bare pointer keeps its 0 hole, which here stands for the missing name.
    return peek(runner, env, 0); }

  // abstract_declarator: direct_abstract_declarator
  public static Value abstractDeclarator_87(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 0); }

  // abstract_declarator: pointer direct_abstract_declarator
  public static Value abstractDeclarator_88(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // The argument order is the same as in declarator_63: the direct part first, the pointer
    // second.
    return Actions.actionsDeclPtrMerge_303(runner, peek(runner, env, 0), peek(runner, env, 1)); }

  // direct_abstract_declarator: LPAREN abstract_declarator RPAREN
  public static Value directAbstractDeclarator_89(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 1); }

  // direct_abstract_declarator: LBRACKET RBRACKET
  public static Value directAbstractDeclarator_90(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // The abstract forms mirror directDeclarator_67 to 70, with Value.ZERO in the first field
    // where a named declarator keeps its tag-0 name.
    return AbstractNativeRunner.createBlock(Value.ZERO, Value.ZERO, 2); }

  // direct_abstract_declarator: LBRACKET constant_expression RBRACKET
  public static Value directAbstractDeclarator_91(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return AbstractNativeRunner.createBlock(Value.ZERO,
        some(Actions.actionsPositiveInt31_381(runner, peek(runner, env, 1))), 2); }

  // direct_abstract_declarator: direct_abstract_declarator LBRACKET RBRACKET
  public static Value directAbstractDeclarator_92(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 2 is the abstract declarator being extended; Value.ZERO is None for the missing size.
    return AbstractNativeRunner.createBlock(peek(runner, env, 2), Value.ZERO, 2); }

  // direct_abstract_declarator: direct_abstract_declarator LBRACKET constant_expression RBRACKET
  public static Value directAbstractDeclarator_93(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return AbstractNativeRunner.createBlock(peek(runner, env, 3),
        some(Actions.actionsPositiveInt31_381(runner, peek(runner, env, 1))), 2); }

  // direct_abstract_declarator: LPAREN RPAREN
  public static Value directAbstractDeclarator_94(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // A function form with no parameters: the first Value.ZERO stands for the missing name and the
    // second for the empty parameter list.
    return AbstractNativeRunner.createBlock(Value.ZERO, Value.ZERO, 3); }

  // direct_abstract_declarator: LPAREN parameter_type_list RPAREN
  public static Value directAbstractDeclarator_95(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return AbstractNativeRunner.createBlock(Value.ZERO, peek(runner, env, 1), 3); }

  // direct_abstract_declarator: direct_abstract_declarator LPAREN RPAREN
  public static Value directAbstractDeclarator_96(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return AbstractNativeRunner.createBlock(peek(runner, env, 2), Value.ZERO, 3); }

  // direct_abstract_declarator: direct_abstract_declarator LPAREN parameter_type_list RPAREN
  public static Value directAbstractDeclarator_97(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return AbstractNativeRunner.createBlock(peek(runner, env, 3), peek(runner, env, 1), 3); }

  // compound_statement: LBRACE RBRACE
  public static Value compoundStatement_98(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // A compound statement is a tag-2 block holding its statement list; an empty body holds the
    // empty list.
    return AbstractNativeRunner.createBlock(Value.ZERO, 2); }

  // compound_statement: LBRACE block_items RBRACE
  public static Value compoundStatement_99(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 1 is the item list, newest first, which is reversed into execution order.
    return AbstractNativeRunner.createBlock(rev(peek(runner, env, 1)), 2); }

  // block_items: block_item (the statements, newest first; a block_item is a list of 0 or 1)
  public static Value blockItems_100(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // A block_item is already a list of zero or one statements, so it can serve as the starting
    // list.
    return peek(runner, env, 0); }

  // block_items: block_items block_item
  public static Value blockItems_101(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 0 is the newest item and offset 1 the statements so far.
    Value item = peek(runner, env, 0);
    Value items = peek(runner, env, 1);
    // A declaration item (the empty list) adds nothing, and a statement item's single element is
    // prepended. For "{ f(); int x; g(); }" the list goes [f], [f], [g; f], and
    // compoundStatement_99 then yields [f; g].
    return item.isBlock() ? cons(item.asBlock().get(0), items) : items; }

  // block_item: declaration (a local: it went into the symbol table, no statement)
  public static Value blockItem_102(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // The empty list, so blockItems_101 adds nothing for it.
    return Value.ZERO; }

  // block_item: statement
  public static Value blockItem_103(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return cons(peek(runner, env, 0), Value.ZERO); }

  // statement: compound_statement
  public static Value statement_104(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // A nested block is a statement as it is, and tag 2 stays among the statement tags.
    return peek(runner, env, 0); }

  // statement: SEMI
  public static Value statement_105(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // The empty statement is the immediate 0, told apart from the tagged statements by not being a
    // block.
    return Value.ZERO; }

  // statement: expression SEMI
  public static Value statement_106(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Tag 0: the expression is at offset 1, before SEMI.
    return AbstractNativeRunner.createBlock(peek(runner, env, 1), 0); }

  // statement: RETURN expression SEMI
  public static Value statement_107(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Tag 1 holds the returned expression, found at offset 1 between RETURN and SEMI.
    return AbstractNativeRunner.createBlock(peek(runner, env, 1), 1); }

  // statement: IF LPAREN expression RPAREN statement
  public static Value statement_108(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Tag 3 is (condition, then): offset 2 is the condition and offset 0 the statement.
    return AbstractNativeRunner.createBlock(peek(runner, env, 2), peek(runner, env, 0), 3); }

  // statement: IF LPAREN expression RPAREN statement ELSE statement
  public static Value statement_109(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Tag 4 is (condition, then, else), taken from offsets 4, 2 and 0, which skips RPAREN and
    // ELSE.
    return AbstractNativeRunner.createBlock(peek(runner, env, 4), peek(runner, env, 2), peek(runner, env, 0), 4); }

  // primary_expression: IDENT (an enum constant becomes its value)
  public static Value primaryExpression_110(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // The identifier at offset 0 is resolved by actionsExprIdent_334 while the parse is running.
    return Actions.actionsExprIdent_334(runner, peek(runner, env, 0)); }

  // primary_expression: INT
  public static Value primaryExpression_111(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Tag 1 wraps the INT token's value.
    return AbstractNativeRunner.createBlock(peek(runner, env, 0), 1); }

  // primary_expression: STRING (the lexeme with its quotes)
  public static Value primaryExpression_112(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Tag 0 wraps the lexeme. Probe names lose their quotes through probeName, but string
    // expressions keep them.
    return AbstractNativeRunner.createBlock(peek(runner, env, 0), 0); }

  // primary_expression: LPAREN expression RPAREN
  public static Value primaryExpression_113(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Grouping only: offset 1 is the inner expression.
    return peek(runner, env, 1); }

  // postfix_expression: primary_expression
  public static Value postfixExpression_114(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 0); }

  // postfix_expression: IDENT LPAREN RPAREN
  public static Value postfixExpression_115(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 2 is the callee name, and Value.ZERO is the empty argument list.
    return Actions.actionsExprCall_336(runner, peek(runner, env, 2), Value.ZERO); }

  // postfix_expression: IDENT LPAREN argument_expressions RPAREN
  public static Value postfixExpression_116(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 3 is the callee, and the arguments are reversed into source order.
    return Actions.actionsExprCall_336(runner, peek(runner, env, 3), rev(peek(runner, env, 1))); }

  // postfix_expression: postfix_expression LBRACKET argument_expressions RBRACKET
  public static Value postfixExpression_117(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Indexing takes a list of expressions, so "a[i, j]" passes [i; j]; offset 3 is the indexed
    // expression.
    return Actions.actionsExprIndexed_342(runner, peek(runner, env, 3), rev(peek(runner, env, 1))); }

  // postfix_expression: postfix_expression DOT IDENT
  public static Value postfixExpression_118(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // One tag-9 node (flag, base, field) serves both member accesses, with the flag FALSE for DOT
    // and TRUE for ARROW.
    return AbstractNativeRunner.createBlock(Value.FALSE, peek(runner, env, 2), peek(runner, env, 0), 9); }

  // postfix_expression: postfix_expression ARROW IDENT
  public static Value postfixExpression_119(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return AbstractNativeRunner.createBlock(Value.TRUE, peek(runner, env, 2), peek(runner, env, 0), 9); }

  // postfix_expression: postfix_expression INCR (adds 1 to an aggregation)
  public static Value postfixExpression_120(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 1 is the operand before INCR.
    return Actions.actionsAggrInc_367(runner, peek(runner, env, 1)); }

  // argument_expressions: assignment_expression
  public static Value argumentExpressions_121(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return cons(peek(runner, env, 0), Value.ZERO); }

  // argument_expressions: argument_expressions COMMA assignment_expression
  public static Value argumentExpressions_122(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 0 is the new argument and offset 2 the list so far.
    return cons(peek(runner, env, 0), peek(runner, env, 2)); }

  // unary_expression: postfix_expression
  public static Value unaryExpression_123(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 0); }

  // unary_expression: AMP cast_expression
  public static Value unaryExpression_124(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Address-of goes through actionsExprAddr_270 instead of unary, so it builds no unary node
    // here.
    return Actions.actionsExprAddr_270(runner, peek(runner, env, 0)); }

  // unary_expression: STAR cast_expression
  public static Value unaryExpression_125(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Dereference is a tag-8 block holding the operand.
    return AbstractNativeRunner.createBlock(peek(runner, env, 0), 8); }

  // unary_expression: PLUS cast_expression
  public static Value unaryExpression_126(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return unary(runner, env, 16); }

  // unary_expression: MINUS cast_expression
  public static Value unaryExpression_127(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return unary(runner, env, 17); }

  // unary_expression: TILDE cast_expression
  public static Value unaryExpression_128(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return unary(runner, env, 35); }

  // unary_expression: BANG cast_expression
  public static Value unaryExpression_129(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return unary(runner, env, 34); }

  // unary_expression: SIZEOF unary_expression
  public static Value unaryExpression_130(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // sizeof on an expression goes to actionsSizeOfE_377. The type form below goes to
    // actionsSizeOfT_379, with the type_name at offset 1 inside the parentheses.
    return Actions.actionsSizeOfE_377(runner, peek(runner, env, 0)); }

  // unary_expression: SIZEOF LPAREN type_name RPAREN
  public static Value unaryExpression_131(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return Actions.actionsSizeOfT_379(runner, peek(runner, env, 1)); }

  // cast_expression: unary_expression
  public static Value castExpression_132(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 0); }

  // cast_expression: LPAREN type_name RPAREN cast_expression
  public static Value castExpression_133(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Tag 18 is (type, operand): offset 2 is the type_name and offset 0 the operand.
    return AbstractNativeRunner.createBlock(peek(runner, env, 2), peek(runner, env, 0), 18); }

  // multiplicative_expression: cast_expression
  public static Value multiplicativeExpression_134(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 0); }

  // multiplicative_expression: multiplicative_expression STAR cast_expression
  public static Value multiplicativeExpression_135(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Each binary rule passes one operator constant, the same one its compound assignment gives:
    // STAR 18, SLASH 19, PERCENT 20, PLUS 16, MINUS 17.
    return binary(runner, env, 18); }

  // multiplicative_expression: multiplicative_expression SLASH cast_expression
  public static Value multiplicativeExpression_136(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return binary(runner, env, 19); }

  // multiplicative_expression: multiplicative_expression PERCENT cast_expression
  public static Value multiplicativeExpression_137(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return binary(runner, env, 20); }

  // additive_expression: multiplicative_expression
  public static Value additiveExpression_138(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 0); }

  // additive_expression: additive_expression PLUS multiplicative_expression
  public static Value additiveExpression_139(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return binary(runner, env, 16); }

  // additive_expression: additive_expression MINUS multiplicative_expression
  public static Value additiveExpression_140(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return binary(runner, env, 17); }

  // shift_expression: additive_expression
  public static Value shiftExpression_141(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 0); }

  // shift_expression: shift_expression SHL additive_expression
  public static Value shiftExpression_142(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Shifts use constants 21 and 22, the same values that SHLEQ and SHREQ give.
    return binary(runner, env, 21); }

  // shift_expression: shift_expression SHR additive_expression
  public static Value shiftExpression_143(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return binary(runner, env, 22); }

  // relational_expression: shift_expression
  public static Value relationalExpression_144(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 0); }

  // relational_expression: relational_expression LT shift_expression
  public static Value relationalExpression_145(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Comparisons use constants 26 to 31, which no assignment operator gives.
    return binary(runner, env, 26); }

  // relational_expression: relational_expression GT shift_expression
  public static Value relationalExpression_146(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return binary(runner, env, 27); }

  // relational_expression: relational_expression LE shift_expression
  public static Value relationalExpression_147(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return binary(runner, env, 28); }

  // relational_expression: relational_expression GE shift_expression
  public static Value relationalExpression_148(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return binary(runner, env, 29); }

  // equality_expression: relational_expression
  public static Value equalityExpression_149(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 0); }

  // equality_expression: equality_expression EQEQ relational_expression
  public static Value equalityExpression_150(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return binary(runner, env, 30); }

  // equality_expression: equality_expression NE relational_expression
  public static Value equalityExpression_151(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return binary(runner, env, 31); }

  // and_expression: equality_expression
  public static Value andExpression_152(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 0); }

  // and_expression: and_expression AMP equality_expression
  public static Value andExpression_153(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // AMP 23, CARET 24 and BAR 25 are the same constants that ANDEQ, XOREQ and OREQ give.
    return binary(runner, env, 23); }

  // exclusive_or_expression: and_expression
  public static Value exclusiveOrExpression_154(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 0); }

  // exclusive_or_expression: exclusive_or_expression CARET and_expression
  public static Value exclusiveOrExpression_155(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return binary(runner, env, 24); }

  // inclusive_or_expression: exclusive_or_expression
  public static Value inclusiveOrExpression_156(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 0); }

  // inclusive_or_expression: inclusive_or_expression BAR exclusive_or_expression
  public static Value inclusiveOrExpression_157(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return binary(runner, env, 25); }

  // logical_and_expression: inclusive_or_expression
  public static Value logicalAndExpression_158(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 0); }

  // logical_and_expression: logical_and_expression ANDAND inclusive_or_expression
  public static Value logicalAndExpression_159(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // ANDAND 32 and OROR 33 also go through binary, so they build the same node kind as
    // arithmetic.
    return binary(runner, env, 32); }

  // logical_or_expression: logical_and_expression
  public static Value logicalOrExpression_160(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 0); }

  // logical_or_expression: logical_or_expression OROR logical_and_expression
  public static Value logicalOrExpression_161(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return binary(runner, env, 33); }

  // conditional_expression: logical_or_expression
  public static Value conditionalExpression_162(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 0); }

  // conditional_expression: logical_or_expression QUESTION expression COLON conditional_expression
  public static Value conditionalExpression_163(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Tag 6 is (condition, then, else), taken from offsets 4, 2 and 0, which skips QUESTION and
    // COLON.
    return AbstractNativeRunner.createBlock(peek(runner, env, 4), peek(runner, env, 2), peek(runner, env, 0), 6); }

  // assignment_expression: conditional_expression
  public static Value assignmentExpression_164(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return peek(runner, env, 0); }

  // assignment_expression: IDENT assignment_operator assignment_expression
  public static Value assignmentExpression_165(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // The arguments are the operator (offset 1), the name (offset 2) and the value (offset 0). A
    // plain "=" gives constant 15, which no binary rule uses, while "x -= 1" gives 17, the
    // constant of additiveExpression_140.
    return Actions.actionsAssign_373(runner, peek(runner, env, 1), peek(runner, env, 2), peek(runner, env, 0)); }

  // assignment_expression: postfix_expression LARROW assignment_expression (bag or aggregation
  // update)
  public static Value assignmentExpression_166(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 2 is the target and offset 0 the value; the LARROW at offset 1 is skipped.
    return Actions.actionsAssignBagOrAggr_358(runner, peek(runner, env, 2), peek(runner, env, 0)); }

  // assignment_operator: ASSIGN ("="); the compound ones give their binary operator
  public static Value assignmentOperator_167(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return runner.getConstant(Parser.class, 15); }

  // assignment_operator: PLUSEQ
  public static Value assignmentOperator_168(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return runner.getConstant(Parser.class, 16); }

  // assignment_operator: MINUSEQ
  public static Value assignmentOperator_169(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return runner.getConstant(Parser.class, 17); }

  // assignment_operator: STAREQ
  public static Value assignmentOperator_170(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return runner.getConstant(Parser.class, 18); }

  // assignment_operator: SLASHEQ
  public static Value assignmentOperator_171(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return runner.getConstant(Parser.class, 19); }

  // assignment_operator: PERCENTEQ
  public static Value assignmentOperator_172(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return runner.getConstant(Parser.class, 20); }

  // assignment_operator: SHLEQ
  public static Value assignmentOperator_173(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return runner.getConstant(Parser.class, 21); }

  // assignment_operator: SHREQ
  public static Value assignmentOperator_174(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return runner.getConstant(Parser.class, 22); }

  // assignment_operator: ANDEQ
  public static Value assignmentOperator_175(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return runner.getConstant(Parser.class, 23); }

  // assignment_operator: OREQ
  public static Value assignmentOperator_176(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // OREQ gives 25 and XOREQ 24, matching BAR in inclusiveOrExpression_157 and CARET in
    // exclusiveOrExpression_155 rather than the order of these rules.
    return runner.getConstant(Parser.class, 25); }

  // assignment_operator: XOREQ
  public static Value assignmentOperator_177(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return runner.getConstant(Parser.class, 24); }

  // expression: expression_list (one expression, or a comma sequence)
  public static Value expression_178(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // The list is reversed into source order before actionsExprComma_339 turns it into a single
    // expression.
    return Actions.actionsExprComma_339(runner, rev(peek(runner, env, 0))); }

  // expression_list: assignment_expression
  public static Value expressionList_179(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    return cons(peek(runner, env, 0), Value.ZERO); }

  // expression_list: expression_list COMMA assignment_expression
  public static Value expressionList_180(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Offset 0 is the new expression and offset 2 the list so far.
    return cons(peek(runner, env, 0), peek(runner, env, 2)); }

  // constant_expression: conditional_expression
  public static Value constantExpression_181(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // Passed through unchanged; the rules that take a constant_expression run it through
    // actionsPositiveInt31_381, actionsPositiveInt64_385 or Symtab.
    return peek(runner, env, 0); }

  // The start symbol is accepted: raise Parsing.YYexit with its value, which yyparse returns.
  public static Value accept_182(AbstractNativeRunner runner, Value env) throws Fail.Exception, Fatal.Exception {
    // The exception value is a tag-0 block holding the exception from slot 11 of the Parsing
    // global and the accepted value from offset 0.
    Fail.raise(AbstractNativeRunner.createBlock(runner.getGlobal("Parsing").asBlock().get(11),
        peek(runner, env, 0), 0));
    return Value.UNIT; }

  // Parser.main lexfun lexbuf: parses one input from its first %start symbol.
  public static Value main_183(AbstractNativeRunner runner, Value lexfun, Value lexbuf) throws Fail.Exception, Fatal.Exception {
    // Slot 15 must already hold the tables record built by entry, and Value.ONE is passed as
    // yyparse's start argument.
    return Parsing.yyparse_192(runner, runner.getGlobal("Parser").asBlock().get(15), Value.ONE, lexfun, lexbuf); }

  /**
   * Fills the 17-slot Parser global: 0-13 the tables (constants 0-13), 14 the semantic actions,
   * 15 the Parsing.parse_tables record that yyparse takes, 16 main.
   */
  public static Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception {
    runner.createGlobal("Parser", 17);
    Block global = runner.getGlobal("Parser").asBlock();
    // Constants 0 to 13 are copied in order; constant 14, the message used by fail_0, stays out of
    // the global.
    for (int i = 0; i < 14; i++) {
      global.set(i, runner.getConstant(Parser.class, i));
    }
    // There is one slot per rule number, so rule i of the tables runs the closure made from
    // ACTIONS[i]; rules 19 to 22 reuse the methods of rules 15 to 18.
    Block actions = Block.createBlock(0, ACTIONS.length);
    for (int i = 0; i < ACTIONS.length; i++) {
      // Each action method takes the runner plus one argument, the parser env, hence a
      // one-argument closure.
      actions.set(i, runner.registerClosure1(Parser.class, ACTIONS[i]));
    }
    // This must come before the tables record is built, because that record reads slot 14 back.
    global.set(14, Value.createFromBlock(actions));
    // parse_tables: actions, transl_const, transl_block, lhs, len, defred, dgoto, sindex, rindex,
    // gindex, tablesize, table, check, error_function, names_const, names_block
    Block tables = Block.createBlock(0, 16);
    // Field 0 of parse_tables is the actions array.
    tables.set(0, global.get(14));
    // Fields 1 to 12 are global slots 0 to 11, in the order the record lists them, from
    // transl_const to check.
    for (int i = 0; i < 12; i++) {
      tables.set(i + 1, global.get(i));
    }
    // error_function is taken from slot 15 of the Parsing global, so Parsing must be initialized
    // before this entry runs.
    tables.set(13, runner.getGlobal("Parsing").asBlock().get(15));
    // The two name tables come from global slots 12 and 13 and go into the two fields after
    // error_function.
    tables.set(14, global.get(12));
    tables.set(15, global.get(13));
    global.set(15, Value.createFromBlock(tables));
    // main takes lexfun and lexbuf, hence arity 2.
    global.set(16, runner.registerClosureN(Parser.class, "main_183", 2));
    return Value.UNIT;
  }
}
