/*
 * Writes C-like probe scripts to temporary .prb files, compiles them and checks fragments of the
 * target text they produce. The tests cover declarations with their layouts and folded constants,
 * statements, expressions, probes with symbol lookup, bags and aggregations, typedef scoping and
 * lexical forms. They also cover the lexer's refusals and the place a syntax error names. compile
 * passes -l 100 so most terms print on one line, which lets each expected fragment be a single
 * string.
 */
package pack;

import static pack.CompilerRun.assertContains;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The script language: each group of constructs compiles, typedef names, lexical forms and the
 * syntax error message.
 */
public class ParserTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File script(String text) throws Exception {
    // The name counts the entries already in the folder, so later scripts in one test get distinct
    // names and newFile does not find the name taken.
    File f = tmp.newFile("script" + tmp.getRoot().list().length + ".prb");
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  // Compiles the script file with terms printed on one line; it must succeed.
  private CompilerRun compile(String text, String... options) throws Exception {
    String[] args = new String[options.length + 3];
    System.arraycopy(options, 0, args, 0, options.length);
    // The options go first, then -l 100, and the script path last as the positional argument.
    args[options.length] = "-l";
    args[options.length + 1] = "100";
    args[options.length + 2] = script(text).getPath();
    CompilerRun r = CompilerRun.run("", args);
    assertEquals(r.err, 0, r.status);
    return r;
  }

  @Test
  public void declarations() throws Exception {
    // Sizes and folded initializers show the layouts: bit-fields share a word, [24] places a
    // member at byte 24, the anonymous struct with its pointer typedef, the forward reference.
    CompilerRun r = compile("typedef unsigned char byte;\n"
        + "struct list;\n"
        + "struct node { int key : 4; int flags : 4; struct list *owner; [24] long stamp; };\n"
        + "struct list { struct node *head, *tail; };\n"
        + "union word { byte b[4]; short h; int w; };\n"
        + "enum level { LOW, MID = LOW + 5, HIGH };\n"
        + "typedef struct { int a; byte pad[3]; } pair, *pairp;\n"
        + "int sizes = sizeof(struct node) * 100 + sizeof(union word) * 10 + sizeof(pair);\n"
        + "int levels = HIGH * 10 + MID;\n"
        + "const volatile int c1 = -(1 << 3) + 0x10 + 010;\n"
        + "int truth = !0 * 10 + !7;\n"
        + "unsigned long *ul = 0;\n"
        + "int (*fp)(int, char *);\n"
        + "string greeting = \"hi\";\n");
    // sizes is 32*100 + 4*10 + 8: struct node packs both 4-bit fields into one int at 0, the
    // pointer at 8 and the long at 24, ending at 32. union word is 4 bytes, and pair is an int
    // plus 3 bytes, padded to 8. levels is HIGH 6 * 10 + MID 5; c1 is -8 + 16 + 8; truth is 1*10 +
    // 0.
    assertContains(r.out, "(var sizes 3248)\n", "(var levels 65)\n", "(var c1 16)\n",
        "(var truth 10)\n", "(var ul 0)\n", "(var fp)\n", "(string greeting \"hi\")\n");
  }

  @Test
  public void statements() throws Exception {
    CompilerRun r = compile("int clamp(int v) {\n"
        + "  int lo;\n"
        + "  lo = 0;\n"
        + "  ;\n"
        + "  { int hi; hi = 9; if (v < lo) v = lo; else if (v > hi) { v = hi; } }\n"
        + "  return v;\n"
        + "}\n"
        + "void touch(int v) { if (v) clamp(v); }\n");
    // Function locals become globals with the __f19_ prefix, including those of inner blocks. The
    // empty statement becomes 1, a block becomes seq and the else-if chain a single cond. An if
    // without else is a cond with one clause.
    assertContains(r.out, "(var __f19_lo)\n(var __f19_hi)\n",
        "(function clamp (v)\n  (seq (set __f19_lo 0) 1 (seq (set __f19_hi 9) (cond ((< v "
            + "__f19_lo) (set v __f19_lo)) ((> v __f19_hi) (set v __f19_hi)))) v)\n)\n",
        "(function touch (v)\n  (cond (v (clamp v)))\n)\n");
  }

  @Test
  public void expressions() throws Exception {
    CompilerRun r = compile("struct task { int pid; struct task *parent; char name[16]; };\n"
        + "int r;\n"
        + "int f(int a, int b) {\n"
        + "  r = (a, b, a < b ? a : b);\n"
        + "  r += -a + +b - ~a * !b / 3 % 5;\n"
        + "  r |= a << 2 | b >> 1 & 3 ^ 7;\n"
        + "  r = a <= b && a >= 0 || a != b || a == b || a > b;\n"
        + "  r = sizeof(struct task) + sizeof r + sizeof(char *[2]);\n"
        + "  return r -= 1, r *= 2, r /= 3, r %= 4, r <<= 1, r >>= 1, r &= 255, r ^= 4;\n"
        + "}\n"
        + "long g(struct task *t) {\n"
        + "  return f(t->pid, (*t).parent[0].pid) + (long) &t->name[1] + (short) t->name[2];\n"
        + "}\n");
    // The comma operator maps to seq and ?: to cond with 1 as the else guard, and a chain of one
    // operator flattens into one term. The sizeof sum folds to 52: struct task is 4 + 4 padding +
    // 8 + 16 = 32, r is 4 and char *[2] is 16. In g, int fields are read with getmem masked to 32
    // bits and the char with 0xff, and &t->name[1] adds t 16 1 into the outer sum.
    assertContains(r.out, "(set r (seq a b (cond ((< a b) a) (1 b))))",
        "(set r (+ r (- (+ (- a) b) (% (/ (* (~ a) (! b)) 3) 5))))",
        "(set r (| r (<< a 2) (^ (& (>> b 1) 3) 7)))",
        "(set r (|| (&& (<= a b) (>= a 0)) (!= a b) (= a b) (> a b)))",
        "(set r 52)",
        "(seq (set r (- r 1)) (set r (* r 2)) (set r (/ r 3)) (set r (% r 4)) (set r (<< r 1)) "
            + "(set r (>> r 1)) (set r (& r 255)) (set r (^ r 4)))",
        "(function g (t)\n  (+ (f (& 0xffffffff (getmem t)) (& 0xffffffff (getmem (getmem "
            + "(+ t 8))))) t 16 1 (& 0xff (getmem (+ t 16 2))))\n)\n");
  }

  @Test
  public void probes() throws Exception {
    // A guest probe name and &symbol take their addresses from the symbol file.
    File symbols = tmp.newFile("symbols");
    Files.write(symbols.toPath(),
        "ffffffff81000000 T do_fork\n0000000000001000 D jiffies\n".getBytes(StandardCharsets.UTF_8));
    CompilerRun r = compile("long *jp;\n"
        + "probe \"entry:do_fork\" (int flags, char *name) {\n"
        + "  int seen;\n"
        + "  seen = flags;\n"
        + "  jp = (long *) &jiffies;\n"
        + "  if (seen) print((string) name);\n"
        + "}\n"
        + "probe \"exit:do_fork\" { ; }\n", "-s", symbols.getPath());
    // do_fork in the probe names and &jiffies take their addresses from the symbol file, jiffies
    // as 0x1000 = 4096. Probe parameters become arg0 and arg1 in order, and locals get the __p0_
    // prefix. Casting char * to string reads up to 255 bytes into a temporary.
    assertContains(r.out, "(var __p0_seen)\n",
        "(probe \"entry:0xffffffff81000000\"\n  (seq (set __p0_seen arg0) (set jp 4096) (cond "
            + "(__p0_seen (print (seq (getmemstr __tmp1 255 arg1) __tmp1)))))\n)\n",
        "(probe \"exit:0xffffffff81000000\"\n  1\n)\n");
  }

  @Test
  public void bagsAndAggregations() throws Exception {
    // An undeclared name indexed on the left of <- becomes an aggregation.
    CompilerRun r = compile("bag sizes[64];\n"
        + "aggr calls;\n"
        + "aggr byproc[1][1];\n"
        + "probe \"entry:0x400\" (int pid, char *comm) {\n"
        + "  sizes[pid & 63] <- sizes[0] + 1;\n"
        + "  calls++;\n"
        + "  calls <- 2;\n"
        + "  byproc[pid, (string) comm]++;\n"
        + "  byproc[pid, \"all\"] <- pid;\n"
        + "  seen[pid] <- 1;\n"
        + "}\n");
    // The declaration list includes seen, given one int key and no string key from its use. ++ on
    // an aggregation is an update by 1, and each key goes to int-keys or string-keys by its type.
    assertContains(r.out, "(bag sizes 64)\n(aggr calls 0 0)\n(aggr byproc 1 1)\n(aggr seen 1 0)\n",
        "(bag-set sizes (& arg0 63) (+ (bag-get sizes 0) 1))",
        "(aggr-update calls (int-keys ) (string-keys ) 1) "
            + "(aggr-update calls (int-keys ) (string-keys ) 2)",
        "(aggr-update byproc (int-keys arg0) (string-keys (seq (getmemstr __tmp1 255 arg1) "
            + "__tmp1)) 1) (aggr-update byproc (int-keys arg0) (string-keys \"all\") arg0)",
        "(aggr-update seen (int-keys arg0) (string-keys ) 1)");
  }

  @Test
  public void typedefNames() throws Exception {
    // Each name is a type from the token after its declaration on, also as a struct tag and
    // inside a function body.
    CompilerRun r = compile("typedef struct S S;\n"
        + "struct S { int a; S *next; };\n"
        + "typedef int T;\n"
        + "T total;\n"
        + "T twice(T v) { typedef T U; U w; w = v * 2; return w; }\n"
        + "int sz = sizeof(S) + sizeof(T);\n");
    // sz is 16 + 4: struct S is an int padded to 8 plus a pointer, and T is int. The inner typedef
    // U yields no variable, while w becomes __f19_w.
    assertContains(r.out, "(var total)\n(var sz 20)\n(var __f19_w)\n",
        "(function twice (v)\n  (seq (set __f19_w (* v 2)) __f19_w)\n)\n");
  }

  @Test
  public void lexicalForms() throws Exception {
    // Comments are skipped with their newlines counted, quotes stay in strings, and the
    // unsupported forms are refused by the lexer.
    CompilerRun r = compile("// a line comment\n/* a block\n comment */ string s = \"a \\\"b\\\"\";\n"
        + "int n = 0x1F + 017 + 100;\nint least = -9223372036854775808;\n");
    // n is 0x1F 31 + 017 15 + 100 = 146; the smallest long literal is accepted and printed back
    // unchanged.
    assertContains(r.out, "(string s \"a \\\"b\\\"\")\n", "(var n 146)\n",
        "(var least -9223372036854775808)\n");
    // One above the largest long is refused at lexing, as are while and floating-point literals
    // below, each with status 1.
    r = CompilerRun.run("", "-e", "int x = 9223372036854775809;");
    assertEquals(1, r.status);
    assertContains(r.err, "Integer constant out of range: 9223372036854775809");
    r = CompilerRun.run("", "-e", "int x; while (x) ;");
    assertEquals(1, r.status);
    assertContains(r.err, "Unsupported keyword: while");
    r = CompilerRun.run("", "-e", "int x = 1.5e3;");
    assertEquals(1, r.status);
    assertContains(r.err, "Floating-point constants are not supported");
  }

  @Test
  public void syntaxErrorNamesInputLineColumnAndLexeme() throws Exception {
    File f = script("/* line 1\n line 2 */\nint x;\nint y = 3 +;\n");
    CompilerRun r = CompilerRun.run("", f.getPath());
    assertEquals(1, r.status);
    assertEquals("", r.out);
    // trim drops the trailing newline; the message begins with the script's path as given.
    assertEquals(f.getPath() + ": syntax error at line 4, column 12, near \";\"", r.err.trim());
  }
}
