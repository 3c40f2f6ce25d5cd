/*
 * Drives the compiler's command line through CompilerRun and checks its status, standard output
 * and standard error. It covers the usage text for help and bad input, verbose tracing, the sizes
 * each memory model gives, the symbol file line formats, the aggregate probe with its line limit,
 * and the messages for refused models, files and inputs. Each test gets a fresh TemporaryFolder
 * for the files it writes.
 */
package pack;

import static pack.CompilerRun.assertContains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command line: options, symbol files, memory models and the messages a user meets.
 */
public class OptionsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Usage goes to standard error with status 0 and nothing on standard output; the trailing spaces
   * after -a and -v make those entries match only the option itself followed by a space.
   */
  private static void assertUsage(CompilerRun r) {
    assertEquals(0, r.status);
    assertEquals("", r.out);
    for (String option : new String[] {"Usage:", "-a ", "-e <code>", "-l <n>", "-m <model>",
                                       "-s <file>", "-v ", "-h, -help, --help"}) {
      assertContains(r.err, option);
    }
  }

  @Test
  public void helpPrintsEveryOptionAndExitsZero() throws Exception {
    assertUsage(CompilerRun.run("", "--help"));
  }

  @Test
  public void badOptionOrValuePrintsUsage() throws Exception {
    assertUsage(CompilerRun.run("", "-x"));
    // A known option given a value it cannot take, such as a word for -l, gets the same usage text
    // as an unknown option.
    assertUsage(CompilerRun.run("", "-l", "high"));
  }

  @Test
  public void verboseTracesStandardInput() throws Exception {
    CompilerRun r = CompilerRun.run("int x = 3;", "-v");
    assertEquals(r.err, 0, r.status);
    assertContains(r.out, "Parsing <stdin>\n");
    // The verbose symbol table shows int as int32 together with the initializer's value.
    assertContains(r.out, "---- symbol table ----\nvar x: int32 = 3\n---- end of symbol table ----\n");
    assertContains(r.out, "Lowering\n");
  }

  /**
   * The options come first, then -e with a fixed script whose three variables hold the sizes of
   * int, long and char *.
   */
  private static String sizes(String... options) throws Exception {
    String[] args = java.util.Arrays.copyOf(options, options.length + 2);
    args[options.length] = "-e";
    args[options.length + 1] = "int i = sizeof(int); int l = sizeof(long); int p = sizeof(char *);";
    CompilerRun r = CompilerRun.run("", args);
    assertEquals(r.err, 0, r.status);
    return r.out;
  }

  @Test
  public void memoryModelSetsSizes() throws Exception {
    // With no -m the sizes are 4, 8, 8; ilp32 gives 4, 4, 4 and llp64 gives 4, 4, 8.
    assertContains(sizes(), "(var i 4)\n(var l 8)\n(var p 8)\n");
    assertContains(sizes("-m", "ilp32"), "(var i 4)\n(var l 4)\n(var p 4)\n");
    assertContains(sizes("-m", "llp64"), "(var i 4)\n(var l 4)\n(var p 8)\n");
  }

  @Test
  public void symbolFileInEachLineFormat() throws Exception {
    File syms = tmp.newFile("syms.txt");
    // The first three lines use the address-type-name form, an address with a backquote inside
    // followed by a name, and a bare address with a name; the fourth fits none and is skipped, so
    // 3 symbols are counted.
    Files.write(syms.toPath(), ("ffffffff81000000 T text_start\n"
                                + "fffff800`02e5b2d0 nt_base\n"
                                + "c0100000 old_sym\n"
                                + "this line fits no format\n").getBytes(StandardCharsets.UTF_8));
    CompilerRun r = CompilerRun.run("", "-v", "-s", syms.getPath(), "-e",
                "int a = &text_start; int b = &nt_base; int c = &old_sym;");
    assertEquals(r.err, 0, r.status);
    assertContains(r.out, "Reading symbols from " + syms.getPath() + "\n3 symbols read\n");
    // Concatenating a long literal prints it in signed decimal, and 0xffffffff81000000L has its
    // top bit set, so the expected text is a negative number; the backquote is gone from nt_base's
    // address.
    assertContains(r.out, "(var a " + 0xffffffff81000000L + ")");
    assertContains(r.out, "(var b " + 0xfffff80002e5b2d0L + ")");
    assertContains(r.out, "(var c " + 0xc0100000L + ")");
  }

  @Test
  public void aggregateProbeAndSingleLineLimit() throws Exception {
    CompilerRun flat = CompilerRun.run("", "-a", "-l", "5", "-e", "int x;");
    assertEquals(flat.err, 0, flat.status);
    // With -l 5 the aggregate probe's condition term stays on one line; with -l 0 it is broken up,
    // so that form is absent and the output has more than four extra lines.
    assertContains(flat.out, "(probe \"tick:1s\"\n  (cond ((= CPU 0) 1))\n)\n");
    CompilerRun tall = CompilerRun.run("", "-a", "-l", "0", "-e", "int x;");
    assertEquals(tall.err, 0, tall.status);
    assertTrue(tall.out, !tall.out.contains("(= CPU 0)"));
    assertTrue(tall.out, tall.out.split("\n").length > flat.out.split("\n").length + 4);
    // Without -a no probe is emitted for a plain declaration.
    assertTrue(CompilerRun.run("", "-e", "int x;").out.indexOf("probe") < 0);
  }

  @Test
  public void unknownModelAndMissingSymbolFileAreRefused() throws Exception {
    CompilerRun model = CompilerRun.run("", "-m", "lp128", "-e", "int x;");
    assertEquals(1, model.status);
    // Refusals exit with status 1 and a message that starts with "Error: ".
    assertEquals("Error: Unknown memory model: lp128\n", model.err);
    String missing = new File(tmp.getRoot(), "none.map").getPath();
    CompilerRun syms = CompilerRun.run("", "-s", missing, "-e", "int x;");
    assertEquals(1, syms.status);
    assertContains(syms.err, "Error: " + missing);
  }

  @Test
  public void inputErrorsNameTheirPlace() throws Exception {
    CompilerRun parse = CompilerRun.run("", "-e", "int x = ;");
    assertEquals(1, parse.status);
    // Column 9 is the semicolon in "int x = ;", and inline code is named <command line>.
    assertEquals("<command line>: syntax error at line 1, column 9, near \";\"\n", parse.err);
    CompilerRun character = CompilerRun.run("int x;\nint y = $;");
    assertEquals(1, character.status);
    assertEquals("Line 2: illegal character '$'\n", character.err);
    String missing = new File(tmp.getRoot(), "absent.prb").getPath();
    CompilerRun file = CompilerRun.run("", missing);
    assertEquals(1, file.status);
    assertContains(file.err, "Cannot open " + missing);
    // A positional argument that looks like code, or -e text that looks like a file name, is
    // refused with a hint toward the other form.
    CompilerRun code = CompilerRun.run("", "int x;");
    assertEquals(1, code.status);
    assertContains(code.err, "looks like code (use -e");
    CompilerRun name = CompilerRun.run("", "-e", "script.prb");
    assertEquals(1, name.status);
    assertContains(name.err, "looks like a file name");
  }
}
