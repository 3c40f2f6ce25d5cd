/* Grammar of the script language. Only the tables that ocamlyacc builds from this file are used
   (Parser constants 0-13, see regen.sh); the semantic actions are written by hand in
   pack/Parser.java, one static method per rule, named after the rule's number in the generated
   tables. The actions below are placeholders. Constant tokens are numbered in declaration order
   and the lexer (pack/Lexer.java) returns these numbers, so the order must not change. */
%token EOF
%token IF ELSE RETURN SIZEOF TYPEDEF
%token EXTERN STATIC AUTO REGISTER       /* declared, never lexed */
%token VOID CHAR SHORT INTKW LONG CONST VOLATILE STRUCT UNION ENUM
%token SIGNED                            /* declared, never lexed */
%token UNSIGNED
%token LPAREN RPAREN LBRACKET RBRACKET LBRACE RBRACE SEMI COMMA DOT ARROW QUESTION COLON
%token PLUS MINUS STAR SLASH PERCENT LT GT LE GE EQEQ NE ANDAND OROR BANG AMP BAR CARET TILDE
%token SHL SHR ANDEQ OREQ XOREQ INCR ELLIPSIS ASSIGN PLUSEQ MINUSEQ STAREQ SLASHEQ PERCENTEQ
%token SHLEQ SHREQ
%token STRINGKW BAG AGGR
%token LARROW                            /* "<-": bag and aggregation update */
%token PROBE
%token <int64> INT
%token <string> STRING
%token <string> IDENT
%token <string> TYPENAME
%nonassoc RPAREN                         /* dangling else: the else binds to the nearest if */
%nonassoc ELSE
%start main
%type <unit> main
%%
main:
  | external_declarations EOF                                    { () }
external_declarations:
  |                                                              { () }
  | external_declarations external_declaration                   { () }
external_declaration:
  | declaration                                                  { () }
  | function_head compound_statement                             { () }
  | probe_head compound_statement                                { () }
function_head:
  | declaration_specifiers declarator                            { () }
probe_head:
  | PROBE STRING                                                 { () }
  | PROBE STRING LPAREN RPAREN                                   { () }
  | PROBE STRING LPAREN parameter_list RPAREN                    { () }

/* declarations */
declaration:
  | declaration_specifiers SEMI                                  { () }
  | declaration_specifiers init_declarator_list SEMI             { () }
declaration_specifiers:
  | TYPEDEF                                                      { () }
  | TYPEDEF declaration_specifiers                               { () }
  | type_specifier                                               { () }
  | type_specifier declaration_specifiers                        { () }
  | type_qualifier                                               { () }
  | type_qualifier declaration_specifiers                        { () }
specifier_qualifier_list:
  | type_specifier                                               { () }
  | type_specifier specifier_qualifier_list                      { () }
  | type_qualifier                                               { () }
  | type_qualifier specifier_qualifier_list                      { () }
type_qualifier:
  | CONST                                                        { () }
  | VOLATILE                                                     { () }
type_specifier:
  | BAG                                                          { () }
  | AGGR                                                         { () }
  | STRINGKW                                                     { () }
  | VOID                                                         { () }
  | UNSIGNED                                                     { () }
  | CHAR                                                         { () }
  | SHORT                                                        { () }
  | INTKW                                                        { () }
  | LONG                                                         { () }
  | TYPENAME                                                     { () }
  | struct_head struct_declarations RBRACE                       { () }
  | struct_or_union tag                                          { () }
  | ENUM tag LBRACE enumerators RBRACE                           { () }
  | ENUM LBRACE enumerators RBRACE                               { () }
  | ENUM tag                                                     { () }
struct_head:
  | struct_or_union tag LBRACE                                   { () }
  | struct_or_union LBRACE                                       { () }
struct_or_union:
  | STRUCT                                                       { () }
  | UNION                                                        { () }
tag:
  | IDENT                                                        { () }
  | TYPENAME                                                     { () }
struct_declarations:
  | struct_declaration                                           { () }
  | struct_declarations struct_declaration                       { () }
struct_declaration:
  | declaration_specifiers struct_declarators SEMI               { () }
  | LBRACKET constant_expression RBRACKET declaration_specifiers struct_declarator SEMI
                                                                 { () }
struct_declarators:
  | struct_declarator                                            { () }
  | struct_declarators COMMA struct_declarator                   { () }
struct_declarator:
  | declarator                                                   { () }
  | declarator COLON constant_expression                         { () }
  | COLON constant_expression                                    { () }
enumerators:
  | enumerator                                                   { () }
  | enumerators COMMA enumerator                                 { () }
enumerator:
  | IDENT                                                        { () }
  | IDENT ASSIGN constant_expression                             { () }
init_declarator_list:
  | init_declarator                                              { () }
  | init_declarator_list COMMA init_declarator                   { () }
init_declarator:
  | declarator                                                   { () }
  | declarator ASSIGN assignment_expression                      { () }
declarator:
  | pointer direct_declarator                                    { () }
  | direct_declarator                                            { () }
direct_declarator:
  | IDENT                                                        { () }
  | LPAREN declarator RPAREN                                     { () }
  | direct_declarator LBRACKET constant_expression RBRACKET      { () }
  | direct_declarator LBRACKET RBRACKET                          { () }
  | direct_declarator LPAREN parameter_type_list RPAREN          { () }
  | direct_declarator LPAREN RPAREN                              { () }
pointer:
  | STAR                                                         { () }
  | STAR type_qualifiers                                         { () }
  | STAR pointer                                                 { () }
  | STAR type_qualifiers pointer                                 { () }
type_qualifiers:
  | type_qualifier                                               { () }
  | type_qualifiers type_qualifier                               { () }
parameter_type_list:
  | parameter_list                                               { () }
  | parameter_list COMMA ELLIPSIS                                { () }
parameter_list:
  | parameter_declaration                                        { () }
  | parameter_list COMMA parameter_declaration                   { () }
parameter_declaration:
  | declaration_specifiers declarator                            { () }
  | declaration_specifiers abstract_declarator                   { () }
  | declaration_specifiers                                       { () }
type_name:
  | specifier_qualifier_list                                     { () }
  | specifier_qualifier_list abstract_declarator                 { () }
abstract_declarator:
  | pointer                                                      { () }
  | direct_abstract_declarator                                   { () }
  | pointer direct_abstract_declarator                           { () }
direct_abstract_declarator:
  | LPAREN abstract_declarator RPAREN                            { () }
  | LBRACKET RBRACKET                                            { () }
  | LBRACKET constant_expression RBRACKET                        { () }
  | direct_abstract_declarator LBRACKET RBRACKET                 { () }
  | direct_abstract_declarator LBRACKET constant_expression RBRACKET { () }
  | LPAREN RPAREN                                                { () }
  | LPAREN parameter_type_list RPAREN                            { () }
  | direct_abstract_declarator LPAREN RPAREN                     { () }
  | direct_abstract_declarator LPAREN parameter_type_list RPAREN { () }

/* statements */
compound_statement:
  | LBRACE RBRACE                                                { () }
  | LBRACE block_items RBRACE                                    { () }
block_items:
  | block_item                                                   { () }
  | block_items block_item                                       { () }
block_item:
  | declaration                                                  { () }
  | statement                                                    { () }
statement:
  | compound_statement                                           { () }
  | SEMI                                                         { () }
  | expression SEMI                                              { () }
  | RETURN expression SEMI                                       { () }
  | IF LPAREN expression RPAREN statement                        { () }
  | IF LPAREN expression RPAREN statement ELSE statement         { () }

/* expressions */
primary_expression:
  | IDENT                                                        { () }
  | INT                                                          { () }
  | STRING                                                       { () }
  | LPAREN expression RPAREN                                     { () }
postfix_expression:
  | primary_expression                                           { () }
  | IDENT LPAREN RPAREN                                          { () }
  | IDENT LPAREN argument_expressions RPAREN                     { () }
  | postfix_expression LBRACKET argument_expressions RBRACKET    { () }
  | postfix_expression DOT IDENT                                 { () }
  | postfix_expression ARROW IDENT                               { () }
  | postfix_expression INCR                                      { () }
argument_expressions:
  | assignment_expression                                        { () }
  | argument_expressions COMMA assignment_expression             { () }
unary_expression:
  | postfix_expression                                           { () }
  | AMP cast_expression                                          { () }
  | STAR cast_expression                                         { () }
  | PLUS cast_expression                                         { () }
  | MINUS cast_expression                                        { () }
  | TILDE cast_expression                                        { () }
  | BANG cast_expression                                         { () }
  | SIZEOF unary_expression                                      { () }
  | SIZEOF LPAREN type_name RPAREN                               { () }
cast_expression:
  | unary_expression                                             { () }
  | LPAREN type_name RPAREN cast_expression                      { () }
multiplicative_expression:
  | cast_expression                                              { () }
  | multiplicative_expression STAR cast_expression               { () }
  | multiplicative_expression SLASH cast_expression              { () }
  | multiplicative_expression PERCENT cast_expression            { () }
additive_expression:
  | multiplicative_expression                                    { () }
  | additive_expression PLUS multiplicative_expression           { () }
  | additive_expression MINUS multiplicative_expression          { () }
shift_expression:
  | additive_expression                                          { () }
  | shift_expression SHL additive_expression                     { () }
  | shift_expression SHR additive_expression                     { () }
relational_expression:
  | shift_expression                                             { () }
  | relational_expression LT shift_expression                    { () }
  | relational_expression GT shift_expression                    { () }
  | relational_expression LE shift_expression                    { () }
  | relational_expression GE shift_expression                    { () }
equality_expression:
  | relational_expression                                        { () }
  | equality_expression EQEQ relational_expression               { () }
  | equality_expression NE relational_expression                 { () }
and_expression:
  | equality_expression                                          { () }
  | and_expression AMP equality_expression                       { () }
exclusive_or_expression:
  | and_expression                                               { () }
  | exclusive_or_expression CARET and_expression                 { () }
inclusive_or_expression:
  | exclusive_or_expression                                      { () }
  | inclusive_or_expression BAR exclusive_or_expression          { () }
logical_and_expression:
  | inclusive_or_expression                                      { () }
  | logical_and_expression ANDAND inclusive_or_expression        { () }
logical_or_expression:
  | logical_and_expression                                       { () }
  | logical_or_expression OROR logical_and_expression            { () }
conditional_expression:
  | logical_or_expression                                        { () }
  | logical_or_expression QUESTION expression COLON conditional_expression { () }
assignment_expression:
  | conditional_expression                                       { () }
  | IDENT assignment_operator assignment_expression              { () }
  | postfix_expression LARROW assignment_expression              { () }
assignment_operator:
  | ASSIGN                                                       { () }
  | PLUSEQ                                                       { () }
  | MINUSEQ                                                      { () }
  | STAREQ                                                       { () }
  | SLASHEQ                                                      { () }
  | PERCENTEQ                                                    { () }
  | SHLEQ                                                        { () }
  | SHREQ                                                        { () }
  | ANDEQ                                                        { () }
  | OREQ                                                         { () }
  | XOREQ                                                        { () }
expression:
  | expression_list                                              { () }
expression_list:
  | assignment_expression                                        { () }
  | expression_list COMMA assignment_expression                  { () }
constant_expression:
  | conditional_expression                                       { () }
