/*
 * Compiles one script that uses every statement and expression form, with a one-line symbol file.
 * It checks the whole target text exactly and checks that its parentheses balance outside string
 * literals. A second run with -v checks that declarations and the probe body are dumped as C-like
 * text. compile writes the symbol file into the TemporaryFolder and places the options before -s
 * and the inline script.
 */
package pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The target text a script compiles to, and the C-like text of the verbose dump.
 */
public class TargetTextTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Every statement and expression form, a bag, aggregations, a function and two probes. */
  private static final String SCRIPT =
      "struct rec { int a; int b; };\n" +
      "struct rec *rp;\n" +
      "int *ip;\n" +
      "char *cp;\n" +
      "int count = 5;\n" +
      "string name = \"init\";\n" +
      "bag b[16];\n" +
      "aggr hits[1][1];\n" +
      "aggr total;\n" +
      "int seq;\n" +
      "int add(int x, int y) {\n" +
      "  int z;\n" +
      "  z = x * y - 1;\n" +
      "  return z;\n" +
      "}\n" +
      "probe \"entry:do_fork\" (int a0, int a1) {\n" +
      "  int t;\n" +
      "  string s;\n" +
      "  ;\n" +
      "  t = -a0 + ~a1 + !+a0;\n" +
      "  t = (a0 % 3) / 2 << 1 >> 1 & 7 | 8 ^ a1;\n" +
      "  t = a0 < a1 && a0 > 1 || a0 <= 2 && a1 >= 3 && a0 != 4 && a0 == 5;\n" +
      "  t = a0 ? 1 : 2;\n" +
      "  s = name + \"x\";\n" +
      "  if (s == name) seq = 1;\n" +
      "  t = (1, 2, t);\n" +
      "  count += add(t, sizeof(struct rec));\n" +
      "  b[2] <- t;\n" +
      "  t = b[2];\n" +
      "  hits[a0, name] <- count;\n" +
      "  hits[1, \"k\"]++;\n" +
      "  total <- t;\n" +
      "  ip = &rp->b;\n" +
      "  t = rp->a + *ip + ip[2];\n" +
      "  s = (string) cp;\n" +
      "  {\n" +
      "    if (t == 3) t = 4; else if (t == 5) t = 6; else { t = 7; }\n" +
      "  }\n" +
      "  printf(\"%d %s\\n\", t, s);\n" +
      "}\n" +
      "probe \"exit:do_fork\" (int ret) {\n" +
      "  count = ret;\n" +
      "}\n";

  private String compile(String... options) throws Exception {
    // The file name is fixed, and TemporaryFolder.newFile throws when the file already exists, so
    // compile can run once per test.
    File syms = tmp.newFile("syms.txt");
    Files.write(syms.toPath(), "ffffffff81000000 T do_fork\n".getBytes(StandardCharsets.UTF_8));
    String[] args = new String[options.length + 4];
    System.arraycopy(options, 0, args, 0, options.length);
    args[options.length] = "-s";
    args[options.length + 1] = syms.getPath();
    args[options.length + 2] = "-e";
    args[options.length + 3] = SCRIPT;
    CompilerRun r = CompilerRun.run("", args);
    assertEquals(r.err, 0, r.status);
    return r.out;
  }

  /** Parentheses outside string literals never close more than they opened and all close. */
  private static void assertBalanced(String text) {
    // depth counts open parentheses outside string literals, and a quote preceded by a backslash
    // does not toggle quoted. For ((")")) the quoted ) is skipped and depth goes 1, 2, 1, 0.
    int depth = 0;
    boolean quoted = false;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '"' && text.charAt(i - 1) != '\\') {
        quoted = !quoted;
      } else if (!quoted && c == '(') {
        depth++;
      } else if (!quoted && c == ')') {
        depth--;
        // Checked at every close, so a ) before its matching ( fails even if the totals end equal.
        assertTrue(text, depth >= 0);
      }
    }
    // Any parenthesis still open at the end fails here.
    assertEquals(text, 0, depth);
  }

  @Test
  public void everyFormCompilesToBalancedTargetText() throws Exception {
    // Without -l, terms that fit stay on one line and longer ones put each operand on its own line
    // with two-space indentation.
    String text = compile();
    assertBalanced(text);
    // After the fixed header line come the globals in source order, with the variable seq written
    // as seq_. Then come the temporaries __tmp1 and __tmp2 for the two string-producing
    // expressions, then the locals under __f19_ and __p0_. String + becomes sprintf "%s%s" and
    // string == becomes strcmp equal to 0. sizeof(struct rec) folds to 8, &rp->b is rp + 4, ip[2]
    // reads at ip + 8 and !+a0 loses the plus.
    assertEquals(
      ";; VP code, generator version 1.0\n" +
      "(var rp)\n" +
      "(var ip)\n" +
      "(var cp)\n" +
      "(var count 5)\n" +
      "(string name \"init\")\n" +
      "(bag b 16)\n" +
      "(aggr hits 1 1)\n" +
      "(aggr total 0 0)\n" +
      "(var seq_)\n" +
      "(string __tmp1)\n" +
      "(string __tmp2)\n" +
      "(var __f19_z)\n" +
      "(var __p0_t)\n" +
      "(string __p0_s)\n" +
      "(function add (x y)\n" +
      "  (seq \n" +
      "    (set \n" +
      "      __f19_z\n" +
      "      (- (* x y) 1)\n" +
      "    )\n" +
      "    __f19_z\n" +
      "  )\n" +
      ")\n" +
      "(probe \"entry:0xffffffff81000000\"\n" +
      "  (seq \n" +
      "    1\n" +
      "    (set \n" +
      "      __p0_t\n" +
      "      (+ (- arg0) (~ arg1) (! arg0))\n" +
      "    )\n" +
      "    (set \n" +
      "      __p0_t\n" +
      "      (| \n" +
      "        (& \n" +
      "          (>> \n" +
      "            (<< \n" +
      "              (/ (% arg0 3) 2)\n" +
      "              1\n" +
      "            )\n" +
      "            1\n" +
      "          )\n" +
      "          7\n" +
      "        )\n" +
      "        (^ 8 arg1)\n" +
      "      )\n" +
      "    )\n" +
      "    (set \n" +
      "      __p0_t\n" +
      "      (|| \n" +
      "        (&& (< arg0 arg1) (> arg0 1))\n" +
      "        (&& (<= arg0 2) (>= arg1 3) (!= arg0 4) (= arg0 5))\n" +
      "      )\n" +
      "    )\n" +
      "    (set \n" +
      "      __p0_t\n" +
      "      (cond (arg0 1) (1 2))\n" +
      "    )\n" +
      "    (string-set \n" +
      "      __p0_s\n" +
      "      (seq (sprintf __tmp1 \"%s%s\" name \"x\") __tmp1)\n" +
      "    )\n" +
      "    (cond \n" +
      "      (\n" +
      "        (= (strcmp __p0_s name) 0)\n" +
      "        (set seq_ 1)\n" +
      "      )\n" +
      "    )\n" +
      "    (set __p0_t (seq 1 2 __p0_t))\n" +
      "    (set \n" +
      "      count\n" +
      "      (+ count (add __p0_t 8))\n" +
      "    )\n" +
      "    (bag-set b 2 __p0_t)\n" +
      "    (set __p0_t (bag-get b 2))\n" +
      "    (aggr-update hits (int-keys arg0) (string-keys name) count)\n" +
      "    (aggr-update hits (int-keys 1) (string-keys \"k\") 1)\n" +
      "    (aggr-update total (int-keys ) (string-keys ) __p0_t)\n" +
      "    (set ip (+ rp 4))\n" +
      "    (set \n" +
      "      __p0_t\n" +
      "      (+ \n" +
      "        (& 0xffffffff (getmem rp))\n" +
      "        (& 0xffffffff (getmem ip))\n" +
      "        (& 0xffffffff \n" +
      "          (getmem (+ ip 8))\n" +
      "        )\n" +
      "      )\n" +
      "    )\n" +
      "    (string-set \n" +
      "      __p0_s\n" +
      "      (seq (getmemstr __tmp2 255 cp) __tmp2)\n" +
      "    )\n" +
      "    (cond \n" +
      "      ((= __p0_t 3) (set __p0_t 4))\n" +
      "      ((= __p0_t 5) (set __p0_t 6))\n" +
      "      (1 (set __p0_t 7))\n" +
      "    )\n" +
      "    (printf \"%d %s\\n\" __p0_t __p0_s)\n" +
      "  )\n" +
      ")\n" +
      "(probe \"exit:0xffffffff81000000\"\n" +
      "  (set count arg0)\n" +
      ")\n",
      text);
  }

  @Test
  public void verboseDumpPrintsDeclarationsAsCText() throws Exception {
    // With -v the output also holds the declarations with internal type names, int as int32 and
    // char * as int8*, and the parameters of add.
    String text = compile("-v");
    for (String type : new String[] {"rp: struct rec*\n", "cp: int8*\n", "count: int32 = 5\n",
                                     "b: bag[16]\n", "hits: aggr[1][1]\n", "x: int32, y: int32"}) {
      assertTrue(type + " in:\n" + text, text.contains(type));
    }
    // The dump wraps every binary operation and assignment in parentheses and drops the unary
    // plus. The comma list stays bare inside its assignment, hits[1, "k"]++ shows as <- 1, and
    // aggregation keys are separated by ;, leaving total with empty key lists. sizeof is already
    // folded to 8.
    String body =
      "    {\n" +
      "      ;\n" +
      "      (t = (((-a0) + (~a1)) + (!a0)));\n" +
      "      (t = ((((((a0 % 3) / 2) << 1) >> 1) & 7) | (8 ^ a1)));\n" +
      "      (t = (((a0 < a1) && (a0 > 1)) || ((((a0 <= 2) && (a1 >= 3)) && (a0 != 4)) && (a0 == 5))));\n" +
      "      (t = (a0 ? 1 : 2));\n" +
      "      (s = (name + \"x\"));\n" +
      "      if ((s == name))\n" +
      "        (seq = 1);\n" +
      "      (t = 1, 2, t);\n" +
      "      (count = (count + add(t, 8)));\n" +
      "      (b[2] <- t);\n" +
      "      (t = b[2]);\n" +
      "      (hits[a0; name] <- count);\n" +
      "      (hits[1; \"k\"] <- 1);\n" +
      "      (total[; ] <- t);\n" +
      "      (ip = &rp->b);\n" +
      "      (t = ((rp->a + *ip) + ip[2]));\n" +
      "      (s = (string)cp);\n" +
      "      {\n" +
      "        if ((t == 3))\n" +
      "          (t = 4);\n" +
      "        else\n" +
      "          if ((t == 5))\n" +
      "            (t = 6);\n" +
      "          else\n" +
      "            {\n" +
      "              (t = 7);\n" +
      "            }\n" +
      "      }\n" +
      "      printf(\"%d %s\\n\", t, s);\n" +
      "    }\n";
    assertTrue(text, text.contains(body));
  }
}
