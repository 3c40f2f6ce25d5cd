package pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.x9c.cadmium.kernel.Value;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command line: options, symbol files, memory models and the messages a user meets.
 */
public class OptionsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static final class Run {
    int status;
    String out;
    String err;
  }

  private static Run run(String stdin, String... args) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    Value result = cafesterolMain.mainScripting(args, new HashMap<Object, Object>(),
        new ByteArrayInputStream(stdin.getBytes(StandardCharsets.UTF_8)),
        new PrintStream(out, true, "UTF-8"), new PrintStream(err, true, "UTF-8"));
    Run r = new Run();
    r.status = (int) result.asLong();
    r.out = out.toString("UTF-8");
    r.err = err.toString("UTF-8");
    return r;
  }

  private static void assertContains(String text, String part) {
    assertTrue("expected <" + part + "> in:\n" + text, text.contains(part));
  }

  private static void assertUsage(Run r) {
    assertEquals(0, r.status);
    assertEquals("", r.out);
    for (String option : new String[] {"Usage:", "-a ", "-e <code>", "-l <n>", "-m <model>",
                                       "-s <file>", "-v ", "-h, -help, --help"}) {
      assertContains(r.err, option);
    }
  }

  @Test
  public void helpPrintsEveryOptionAndExitsZero() throws Exception {
    assertUsage(run("", "--help"));
  }

  @Test
  public void badOptionOrValuePrintsUsage() throws Exception {
    assertUsage(run("", "-x"));
    assertUsage(run("", "-l", "high"));
  }

  @Test
  public void verboseTracesStandardInput() throws Exception {
    Run r = run("int x = 3;", "-v");
    assertEquals(r.err, 0, r.status);
    assertContains(r.out, "Parsing <stdin>\n");
    assertContains(r.out, "---- symbol table ----\nvar x: int32 = 3\n---- end of symbol table ----\n");
    assertContains(r.out, "Lowering\n");
  }

  private static String sizes(String... options) throws Exception {
    String[] args = java.util.Arrays.copyOf(options, options.length + 2);
    args[options.length] = "-e";
    args[options.length + 1] = "int i = sizeof(int); int l = sizeof(long); int p = sizeof(char *);";
    Run r = run("", args);
    assertEquals(r.err, 0, r.status);
    return r.out;
  }

  @Test
  public void memoryModelSetsSizes() throws Exception {
    assertContains(sizes(), "(var i 4)\n(var l 8)\n(var p 8)\n");
    assertContains(sizes("-m", "ilp32"), "(var i 4)\n(var l 4)\n(var p 4)\n");
    assertContains(sizes("-m", "llp64"), "(var i 4)\n(var l 4)\n(var p 8)\n");
  }

  @Test
  public void symbolFileInEachLineFormat() throws Exception {
    File syms = tmp.newFile("syms.txt");
    Files.write(syms.toPath(), ("ffffffff81000000 T text_start\n"
                                + "fffff800`02e5b2d0 nt_base\n"
                                + "c0100000 old_sym\n"
                                + "this line fits no format\n").getBytes(StandardCharsets.UTF_8));
    Run r = run("", "-v", "-s", syms.getPath(), "-e",
                "int a = &text_start; int b = &nt_base; int c = &old_sym;");
    assertEquals(r.err, 0, r.status);
    assertContains(r.out, "Reading symbols from " + syms.getPath() + "\n3 symbols read\n");
    assertContains(r.out, "(var a " + 0xffffffff81000000L + ")");
    assertContains(r.out, "(var b " + 0xfffff80002e5b2d0L + ")");
    assertContains(r.out, "(var c " + 0xc0100000L + ")");
  }

  @Test
  public void aggregateProbeAndSingleLineLimit() throws Exception {
    Run flat = run("", "-a", "-l", "5", "-e", "int x;");
    assertEquals(flat.err, 0, flat.status);
    assertContains(flat.out, "(probe \"tick:1s\"\n  (cond ((= CPU 0) 1))\n)\n");
    Run tall = run("", "-a", "-l", "0", "-e", "int x;");
    assertEquals(tall.err, 0, tall.status);
    assertTrue(tall.out, !tall.out.contains("(= CPU 0)"));
    assertTrue(tall.out, tall.out.split("\n").length > flat.out.split("\n").length + 4);
    assertTrue(run("", "-e", "int x;").out.indexOf("probe") < 0);
  }

  @Test
  public void unknownModelAndMissingSymbolFileAreRefused() throws Exception {
    Run model = run("", "-m", "lp128", "-e", "int x;");
    assertEquals(1, model.status);
    assertEquals("Error: Unknown memory model: lp128\n", model.err);
    String missing = new File(tmp.getRoot(), "none.map").getPath();
    Run syms = run("", "-s", missing, "-e", "int x;");
    assertEquals(1, syms.status);
    assertContains(syms.err, "Error: " + missing);
  }

  @Test
  public void inputErrorsNameTheirPlace() throws Exception {
    Run parse = run("", "-e", "int x = ;");
    assertEquals(1, parse.status);
    assertEquals("<command line>: syntax error at line 1, column 9, near \";\"\n", parse.err);
    Run character = run("int x;\nint y = $;");
    assertEquals(1, character.status);
    assertEquals("Line 2: illegal character '$'\n", character.err);
    String missing = new File(tmp.getRoot(), "absent.prb").getPath();
    Run file = run("", missing);
    assertEquals(1, file.status);
    assertContains(file.err, "Cannot open " + missing);
    Run code = run("", "int x;");
    assertEquals(1, code.status);
    assertContains(code.err, "looks like code (use -e");
    Run name = run("", "-e", "script.prb");
    assertEquals(1, name.status);
    assertContains(name.err, "looks like a file name");
  }
}
