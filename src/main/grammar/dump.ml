(* Prints the generated tables in the constants format; regen.sh loads the generated lexer.ml or
   parser.ml into the toplevel, then this file, then calls dump_lexer or dump_parser. *)
let escape s =
  let b = Buffer.create (4 * String.length s) in
  String.iteri (fun i c ->
      if i > 0 && i mod 32 = 0 then Buffer.add_string b "\\\n    ";
      match c with
      | ' ' when i > 0 && i mod 32 = 0 -> Buffer.add_string b "\\032"
      | '"' | '\\' -> Buffer.add_string b (Printf.sprintf "\\%03d" (Char.code c))
      | ' ' .. '~' -> Buffer.add_char b c
      | _ -> Buffer.add_string b (Printf.sprintf "\\%03d" (Char.code c)))
    s;
  "\"" ^ Buffer.contents b ^ "\""

let ints a =
  "[0: " ^ String.concat "; " (Array.to_list (Array.map string_of_int a)) ^ "]"

let dump_lexer t =
    print_string "# 10: ocamllex tables of src/main/grammar/lexer.mll (rules token, comment), \
                  written by src/main/grammar/regen.sh\n";
    Printf.printf "10 = [0:\n  %s]\n"
      (String.concat ";\n  "
         (List.map escape
            [ t.Lexing.lex_base; t.Lexing.lex_backtrk; t.Lexing.lex_default;
              t.Lexing.lex_trans; t.Lexing.lex_check; t.Lexing.lex_base_code;
              t.Lexing.lex_backtrk_code; t.Lexing.lex_default_code;
              t.Lexing.lex_trans_code; t.Lexing.lex_check_code; t.Lexing.lex_code ]))

let dump_parser t =
  let open Parsing in
    print_string "# Parser constants: 0-13 the ocamlyacc tables of src/main/grammar/parser.mly, \
                  written by src/main/grammar/regen.sh (do not edit by hand);\n\
                  # 14 the message of the unused rule 0; 15-40 the operator and type words the actions pass on.\n";
    Printf.printf "0 = %s\n1 = %s\n" (ints t.transl_const) (ints t.transl_block);
    List.iteri (fun i s -> Printf.printf "%d = %s\n" (i + 2) (escape s))
      [ t.lhs; t.len; t.defred; t.dgoto; t.sindex; t.rindex; t.gindex ];
    Printf.printf "9 = %d\n10 = %s\n11 = %s\n12 = %s\n13 = %s\n" t.tablesize
      (escape t.table) (escape t.check) (escape t.names_const) (escape t.names_block);
    print_string "14 = \"parser\"\n";
    List.iteri (fun i s -> Printf.printf "%d = %s\n" (i + 15) (escape s))
      [ "="; "+"; "-"; "*"; "/"; "%"; "<<"; ">>"; "&"; "^"; "|";
        "<"; ">"; "<="; ">="; "=="; "!="; "&&"; "||"; "!"; "~";
        "unsigned"; "char"; "short"; "int"; "long" ]
