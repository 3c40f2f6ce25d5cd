/*
 * Calls the translated entry points of Printf, Scanf and Arg and applies the resulting closures
 * through the runner, with stdout and stderr captured in byte buffers. Scanf receivers are Java
 * methods registered as closures. Arg gets a hand-built option list whose actions write into refs
 * or into the calls list.
 */
package ocaml.stdlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Value;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Printf, Scanf and Arg as the compiler's code applies them.
 */
public class FormatsTest {

  /**
   * These capture the runner's standard output and error; JUnit makes a new instance for each
   * test, so the buffers start empty each time.
   */
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private final ByteArrayOutputStream err = new ByteArrayOutputStream();

  private static Value str(java.lang.String s) {
    return Value.createString(s);
  }

  private static Value pair(Value a, Value b) {
    return AbstractNativeRunner.createBlock(a, b, 0);
  }

  private static Value int32(int v) {
    // A 4-byte custom block with the int32 operations, the boxed form that %lx reads.
    fr.x9c.cadmium.kernel.Block b = fr.x9c.cadmium.kernel.Block.createCustom(4, fr.x9c.cadmium.kernel.Custom.INT_32_OPS);
    b.setInt32(v);
    return Value.createFromBlock(b);
  }

  // The exception's bucket, for a call expected to raise.
  private interface Call {
    Value run() throws Exception;
  }

  private static Value raised(StdlibTestRunner r, Call c) throws Exception {
    try {
      c.run();
    } catch (Fail.Exception e) {
      return e.asValue(r);
    }
    fail("no exception");
    return null;
  }

  // ---- Printf ----

  @Test
  public void sprintfFormatsEveryConversionWithFlags() throws Exception {
    StdlibTestRunner r = StdlibTestRunner.start(new java.lang.String[0], out, err, Printf.class, Scanf.class, Arg.class);
    // Eleven conversions take arguments; %% takes none.
    Value f = Printf.sprintf_446(r, str("%s|%5d|%-4s|%08x|%c|%Ld|%lx|%X|%u|%i%%|%+d"));
    Value s = r.apply(f, str("ab"), Value.createFromLong(42), str("x"), Value.createFromLong(255),
        Value.createFromLong('z'), Value.createInt64(-5L), int32(-1), Value.createFromLong(255),
        Value.createFromLong(-1), Value.createFromLong(7), Value.createFromLong(3));
    // Worked conversions: %5d pads 42 to "   42", %08x gives 255 as 000000ff, %lx prints int32 -1
    // as ffffffff, and %u prints -1 as 4294967295.
    assertEquals("ab|   42|x   |000000ff|z|-5|ffffffff|FF|4294967295|7%|+3", s.asBlock().asString());
  }

  @Test
  public void printfWritesWhenTheLastArgumentArrivesAndPartialApplicationsAreReusable() throws Exception {
    StdlibTestRunner r = StdlibTestRunner.start(new java.lang.String[0], out, err, Printf.class, Scanf.class, Arg.class);
    // printf returns a closure; after 3 is applied one argument is still missing, so nothing is
    // written yet.
    Value partial = r.apply1(Value.createFromLong(3), Printf.printf_425(r, str("%d:%s\n")));
    r.getStdout().flush();
    assertEquals("", out.toString("UTF-8"));
    r.apply1(str("a"), partial);
    // The same partial application is used twice, and each use prints its own full line.
    r.apply1(str("b"), partial);
    // A format without conversions prints at once.
    assertEquals(Value.UNIT, Printf.eprintf_427(r, str("oops\n")));
    r.getStdout().flush();
    r.getStderr().flush();
    assertEquals("3:a\n3:b\n", out.toString("UTF-8"));
    assertEquals("oops\n", err.toString("UTF-8"));
  }

  @Test
  public void badConversionRaisesInvalidArgumentBeforeAnyArgument() throws Exception {
    StdlibTestRunner r = StdlibTestRunner.start(new java.lang.String[0], out, err, Printf.class, Scanf.class, Arg.class);
    // %y is not a conversion, and the error comes from sprintf_446 alone, before any argument is
    // applied.
    Value exn = raised(r, () -> Printf.sprintf_446(r, str("%d %y")));
    assertTrue(AbstractNativeRunner.equalValues(exn.asBlock().get(0), r.getGlobal("caml_exn_Invalid_argument")));
  }

  // ---- Scanf, applied as Symtab does: kscanf (from_string line) scanf_bad_input fmt handler ----

  public static Value tuple3(AbstractNativeRunner runner, Value a, Value b, Value c) {
    // Receives the three scanned values and returns them as a tag-0 block.
    return AbstractNativeRunner.createBlock(a, b, c, 0);
  }

  public static Value tuple2(AbstractNativeRunner runner, Value a, Value b) {
    return pair(a, b);
  }

  public static Value identity(AbstractNativeRunner runner, Value a) {
    return a;
  }

  public static Value failing(AbstractNativeRunner runner, Value a) throws Fail.Exception {
    // Raises Failure from inside the receiver, to check that it is not turned into a scan failure.
    Fail.raiseFailure("from handler");
    return a;
  }

  private static Value sscanf(StdlibTestRunner r, java.lang.String line, java.lang.String fmt, Value handler)
      throws Exception {
    // r.apply2(a, b, f) applies f to a and b. The first call fixes the input and the error
    // function; the second supplies the format and the receiver, whose result sscanf returns.
    Value scanner = r.apply2(Scanf.from_string_148(r, str(line)), r.getGlobal("Scanf").asBlock().get(86),
        r.getGlobal("Scanf").asBlock().get(6));
    return r.apply2(str(fmt), handler, scanner);
  }

  private static void assertScanFailure(StdlibTestRunner r, Value exn, java.lang.String message) {
    // A scan failure is the exception in Scanf slot 1, with the message in field 1.
    assertTrue(AbstractNativeRunner.equalValues(exn.asBlock().get(0), r.getGlobal("Scanf").asBlock().get(1)));
    assertEquals(message, exn.asBlock().get(1).asBlock().asString());
  }

  @Test
  public void symbolFileFormatsTakeTheirLinesAndRefuseOthers() throws Exception {
    StdlibTestRunner r = StdlibTestRunner.start(new java.lang.String[0], out, err, Printf.class, Scanf.class, Arg.class);
    Value three = r.registerClosureN(FormatsTest.class, "tuple3", 3);
    Value two = r.registerClosureN(FormatsTest.class, "tuple2", 2);

    Value t = sscanf(r, "ffffffff81000000 T _text", "%Lx %s %s", three);
    // %Lx reads 16 hex digits into an int64; the top bit is set, so the Java long is negative.
    assertEquals(0xffffffff81000000L, t.asBlock().get(0).asBlock().asInt64());
    assertEquals("T", t.asBlock().get(1).asBlock().asString());
    assertEquals("_text", t.asBlock().get(2).asBlock().asString());
    assertScanFailure(r, raised(r, () -> sscanf(r, "zz T x", "%Lx %s %s", three)),
        "scanf: bad input at char number 0: character 'z' is not an hexadecimal digit");

    t = sscanf(r, "fffff800`02e5b2d0  nt!Start", "%lx`%lx %s", three);
    // %lx values wrap into an int32, so 0xfffff800 is negative as a Java int too.
    assertEquals(0xfffff800, t.asBlock().get(0).asBlock().asInt32());
    assertEquals(0x02e5b2d0, t.asBlock().get(1).asBlock().asInt32());
    assertEquals("nt!Start", t.asBlock().get(2).asBlock().asString());
    assertScanFailure(r, raised(r, () -> sscanf(r, "c0100000 _text", "%lx`%lx %s", three)),
        "scanf: bad input at char number 8: looking for '`', found ' '");

    // The space in the format also matches the tab.
    t = sscanf(r, "c0100000\t_text", "%lx %s", two);
    assertEquals(0xc0100000, t.asBlock().get(0).asBlock().asInt32());
    assertEquals("_text", t.asBlock().get(1).asBlock().asString());
    // Too wide for an int32: int_of_string fails, and scanf_bad_input reports it.
    assertScanFailure(r, raised(r, () -> sscanf(r, "ffffffff81000000 T _text", "%lx %s", two)),
        "scanf: bad input at char number 16: int_of_string");
  }

  @Test
  public void probeKeyFormatsReadBackTheNameAndTheNumber() throws Exception {
    StdlibTestRunner r = StdlibTestRunner.start(new java.lang.String[0], out, err, Printf.class, Scanf.class, Arg.class);
    Value id = r.registerClosure1(FormatsTest.class, "identity");
    // %_d reads the number and drops it, so the receiver gets only the string.
    assertEquals("TICK1S", sscanf(r, "3:TICK1S", "%_d:%s", id).asBlock().asString());
    // Scanning may stop before the end of the input: %d takes 3 and ignores the rest.
    assertEquals(3, sscanf(r, "3:TICK1S", "%d", id).asLong());
  }

  @Test
  public void endOfInputStaysEndOfFileAndHandlerExceptionsPassUnchanged() throws Exception {
    StdlibTestRunner r = StdlibTestRunner.start(new java.lang.String[0], out, err, Printf.class, Scanf.class, Arg.class);
    Value two = r.registerClosureN(FormatsTest.class, "tuple2", 2);
    // Empty input raises End_of_file itself, not a scan failure.
    Value exn = raised(r, () -> sscanf(r, "", "%lx %s", two));
    assertTrue(AbstractNativeRunner.equalValues(exn.asBlock().get(0), r.getGlobal("caml_exn_End_of_file")));
    Value failing = r.registerClosure1(FormatsTest.class, "failing");
    // The receiver's Failure comes out unchanged, message included.
    exn = raised(r, () -> sscanf(r, "12", "%d", failing));
    assertTrue(AbstractNativeRunner.equalValues(exn.asBlock().get(0), r.getGlobal("caml_exn_Failure")));
    assertEquals("from handler", exn.asBlock().get(1).asBlock().asString());
  }

  // ---- Arg.parse_argv with the spec kinds of the option table ----

  private static final java.util.List<java.lang.String> calls = new java.util.ArrayList<java.lang.String>();

  public static Value record(AbstractNativeRunner runner, Value s) {
    // An immediate argument is unit and is recorded as "()"; any other argument is recorded as its
    // string.
    calls.add(s.isLong() ? "()" : s.asBlock().asString());
    return Value.UNIT;
  }

  private static Value argv(java.lang.String... args) {
    fr.x9c.cadmium.kernel.Block b = fr.x9c.cadmium.kernel.Block.createBlock(0, args.length);
    for (int i = 0; i < args.length; i++) {
      b.set(i, str(args[i]));
    }
    return Value.createFromBlock(b);
  }

  // Some (ref 0), a current position of the test's own.
  private static Value someRef() {
    return AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(Value.ZERO, 0), 0);
  }

  private static Value spec(java.lang.String key, Value spec, Value rest) {
    // Each entry is a (key, spec, doc) triple consed onto rest; the doc " doc-a" shows in the
    // usage as "  -a  doc-a".
    return pair(AbstractNativeRunner.createBlock(str(key), spec, str(" doc" + key), 0), rest);
  }

  @Test
  public void parseArgvRunsEachSpecKindAndRefusesBadOptions() throws Exception {
    StdlibTestRunner r = StdlibTestRunner.start(new java.lang.String[0], out, err, Printf.class, Scanf.class, Arg.class);
    // calls is static, so it is emptied first.
    calls.clear();
    Value record = r.registerClosure1(FormatsTest.class, "record");
    Value flag = AbstractNativeRunner.createBlock(Value.FALSE, 0);
    Value limit = AbstractNativeRunner.createBlock(Value.ZERO, 0);
    Value model = AbstractNativeRunner.createBlock(str(""), 0);
    // What each spec does, as the assertions show: -a sets flag to true, -e passes its argument to
    // record, and -l stores an integer in limit. -m stores a string in model, and -h calls record
    // with unit.
    Value specs = spec("-a", AbstractNativeRunner.createBlock(flag, 2),
        spec("-e", AbstractNativeRunner.createBlock(record, 4),
        spec("-l", AbstractNativeRunner.createBlock(limit, 7),
        spec("-m", AbstractNativeRunner.createBlock(model, 5),
        spec("-h", AbstractNativeRunner.createBlock(record, 0), Value.ZERO)))));
    // With None as the position, parsing uses Arg's own counter; "file" is an anonymous argument
    // and goes to record.
    Arg.parse_argv_157(r, Value.ZERO, argv("prog", "-a", "-e", "code", "-l", "0x1f", "-m", "lp64", "file", "-h"),
        specs, record, str("usage"));
    assertEquals(Value.TRUE, flag.asBlock().get(0));
    // "0x1f" is read as 31.
    assertEquals(31, limit.asBlock().get(0).asLong());
    assertEquals("lp64", model.asBlock().get(0).asBlock().asString());
    // The calls come in argv order: -e's argument, the anonymous file, then -h's unit.
    assertEquals(java.util.Arrays.asList("code", "file", "()"), calls);
    // Arg slot 6 holds the counter, which stops at the argv length, 10.
    assertEquals(10, r.getGlobal("Arg").asBlock().get(6).asBlock().get(0).asLong());

    // The usage ends with the -help and --help entries, which come after the given specs.
    java.lang.String usage = "usage\n  -a  doc-a\n  -e  doc-e\n  -l  doc-l\n  -m  doc-m\n  -h  doc-h\n"
        + "  -help  Display this list of options\n  --help  Display this list of options\n";
    // Each failing parse gets its own fresh position ref.
    Value bad = raised(r, () -> Arg.parse_argv_157(r, someRef(),
        argv("prog", "-a", "-z"), specs, record, str("usage")));
    // An unknown option raises Arg slot 3 with the error line followed by the usage.
    assertTrue(AbstractNativeRunner.equalValues(bad.asBlock().get(0), r.getGlobal("Arg").asBlock().get(3)));
    assertEquals("prog: unknown option `-z'.\n" + usage, bad.asBlock().get(1).asBlock().asString());

    bad = raised(r, () -> Arg.parse_argv_157(r, someRef(),
        argv("prog", "-l", "x1"), specs, record, str("usage")));
    assertEquals("prog: wrong argument `x1'; option `-l' expects an integer.\n" + usage,
        bad.asBlock().get(1).asBlock().asString());

    bad = raised(r, () -> Arg.parse_argv_157(r, someRef(),
        argv("prog", "-m"), specs, record, str("usage")));
    // -m is the last argument, so its own argument is missing.
    assertEquals("prog: option `-m' needs an argument.\n" + usage, bad.asBlock().get(1).asBlock().asString());

    Value help = raised(r, () -> Arg.parse_argv_157(r, someRef(),
        argv("prog", "--help"), specs, record, str("usage")));
    // --help raises Arg slot 2 with the bare usage.
    assertTrue(AbstractNativeRunner.equalValues(help.asBlock().get(0), r.getGlobal("Arg").asBlock().get(2)));
    assertEquals(usage, help.asBlock().get(1).asBlock().asString());
  }
}
