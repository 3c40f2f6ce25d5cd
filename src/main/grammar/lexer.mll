(* Lexer rules of the script language. Only the tables that ocamllex builds from these rules are
   used (Lexer constant 10, see regen.sh); the actions are written by hand in pack/Lexer.java,
   which numbers them in rule order, so the order of the rules below must not change. Keyword and
   operator actions here give the token number they stand for; the others give 0 and say in a
   comment what Lexer.java does. pack/Lexer.java starts the comment rule in state 208, which is
   where ocamllex puts it for these rules (the token rule has 208 states): a change that moves it
   must mend that number too. *)
{ }
rule token = parse
  | [' ' '\t' '\r' '\012']+        { 0 }   (* 0: white space *)
  | '\n'                           { 0 }   (* 1: newline *)
  | "if"                           { 1 }
  | "else"                         { 2 }
  | "return"                       { 3 }
  | "sizeof"                       { 4 }
  | "typedef"                      { 5 }
  | "void"                         { 10 }
  | "char"                         { 11 }
  | "short"                        { 12 }
  | "int"                          { 13 }
  | "long"                         { 14 }
  | "const"                        { 15 }
  | "volatile"                     { 16 }
  | "struct"                       { 17 }
  | "union"                        { 18 }
  | "enum"                         { 19 }
  | "unsigned"                     { 21 }
  | "string"                       { 67 }
  | "bag"                          { 68 }
  | "aggr"                         { 69 }
  | "probe"                        { 71 }
  | "extern" | "static" | "auto" | "register" | "signed" | "float" | "double"
  | "while" | "for" | "do" | "switch" | "case" | "default" | "break" | "continue"
  | "goto"                         { 0 }   (* 22: unsupported keywords *)
  | '('                            { 22 }
  | ')'                            { 23 }
  | '['                            { 24 }
  | ']'                            { 25 }
  | '{'                            { 26 }
  | '}'                            { 27 }
  | ';'                            { 28 }
  | ','                            { 29 }
  | '.'                            { 30 }
  | "->"                           { 31 }
  | '?'                            { 32 }
  | ':'                            { 33 }
  | '+'                            { 34 }
  | '-'                            { 35 }
  | '*'                            { 36 }
  | '/'                            { 37 }
  | '%'                            { 38 }
  | "<="                           { 41 }
  | ">="                           { 42 }
  | "=="                           { 43 }
  | "!="                           { 44 }
  | '<'                            { 39 }
  | '>'                            { 40 }
  | "&&"                           { 45 }
  | "||"                           { 46 }
  | '!'                            { 47 }
  | '&'                            { 48 }
  | '|'                            { 49 }
  | '^'                            { 50 }
  | '~'                            { 51 }
  | "<<"                           { 52 }
  | ">>"                           { 53 }
  | "&="                           { 54 }
  | "|="                           { 55 }
  | "^="                           { 56 }
  | "++"                           { 57 }
  | "..."                          { 58 }
  | "+="                           { 60 }
  | "-="                           { 61 }
  | "*="                           { 62 }
  | "/="                           { 63 }
  | "%="                           { 64 }
  | "<<="                          { 65 }
  | ">>="                          { 66 }
  | '='                            { 59 }
  | "<-"                           { 70 }
  | ['a'-'z' 'A'-'Z' '_'] ['a'-'z' 'A'-'Z' '0'-'9' '_']*
                                   { 0 }   (* 69: IDENT, or TYPENAME for a typedef name *)
  | '"' ([^ '"' '\\' '\n'] | '\\' _)* '"'
                                   { 0 }   (* 70: STRING, quotes kept *)
  | '0' ['0'-'7']+                 { 0 }   (* 71: octal INT *)
  | '0' ['x' 'X'] ['0'-'9' 'a'-'f' 'A'-'F']+
                                   { 0 }   (* 72: hexadecimal INT *)
  | ['0'-'9']+                     { 0 }   (* 73: decimal INT *)
  | ['0'-'9']+ '.' ['0'-'9']* (['e' 'E'] ['+' '-']? ['0'-'9']+)?
                                   { 0 }   (* 74: floating-point constants are rejected *)
  | "//" [^ '\n']*                 { 0 }   (* 75: line comment, skipped *)
  | "/*"                           { 0 }   (* 76: block comment, see comment *)
  | eof                            { 0 }   (* 77: end of input *)
  | _                              { 0 }   (* 78: any other character *)

and comment = parse
  | "*/"                           { 0 }   (* 0: end of the comment *)
  | '\n'                           { 0 }   (* 1: newline *)
  | [^ '*' '\n']+ | '*'             { 0 }   (* 2: the rest, a run at a time *)
