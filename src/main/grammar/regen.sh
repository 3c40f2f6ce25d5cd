#!/bin/sh
# Regenerates the lexer and parser tables from lexer.mll and parser.mly in this folder:
#
#   apt-get install -y ocaml-nox      (ocamllex, ocamlyacc and the ocaml toplevel)
#   sh src/main/grammar/regen.sh
#
# It rewrites src/main/resources/pack/Parser.constants and replaces entry 10 of
# src/main/resources/pack/Lexer.constants (the lines from its "# 10:" comment to its closing
# "]"), leaving the other entries as they are. The build itself needs no OCaml.
set -e
here=$(cd "$(dirname "$0")" && pwd)
res=$here/../resources/pack
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
ocamllex -q -o "$tmp/lexer.ml" "$here/lexer.mll"
ocamlyacc -b"$tmp/parser" "$here/parser.mly"
dump() {
  printf '#use "%s";;\n#use "%s";;\n%s;;\n' "$tmp/$1.ml" "$here/dump.ml" "$2" > "$tmp/run.ml"
  ocaml "$tmp/run.ml" > "$tmp/$1.constants"
  grep -q "^$3 = " "$tmp/$1.constants" || { cat "$tmp/$1.constants"; exit 1; }
}
dump lexer "dump_lexer __ocaml_lex_tables" 10
dump parser "dump_parser yytables" 0
cp "$tmp/parser.constants" "$res/Parser.constants"
touch "$res/Lexer.constants"
awk '/^# 10: /{skip=1} !skip{print} skip&&/\]$/{skip=0}' "$res/Lexer.constants" > "$tmp/rest"
cat "$tmp/rest" "$tmp/lexer.constants" > "$res/Lexer.constants"
