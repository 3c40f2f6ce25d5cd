/*
 * Tests the translated basic modules through their static methods and through the closures stored
 * in module globals, each test on a fresh runner from start. Values are built by hand in the
 * runtime's layout: lists are tag-0 cons cells ending in Value.ZERO, and pairs are tag-0 blocks.
 * Exceptions are checked by comparing the bucket's first field with the global of the predefined
 * exception.
 */
package ocaml.stdlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;

import org.junit.Test;

/** The basic modules as the compiler uses them: List, Hashtbl, Pervasives I/O, exit and the read slots. */
public class BasicsTest {

  private static Value str(java.lang.String s) {
    return Value.createString(s);
  }

  private static Value list(Value... xs) {
    Value l = Value.ZERO;
    // Consing from the last element keeps the order of the arguments: list(x, y) is x :: (y ::
    // []).
    for (int i = xs.length - 1; i >= 0; i--) {
      l = AbstractNativeRunner.createBlock(xs[i], l, 0);
    }
    return l;
  }

  private static Value pair(int a, int b) {
    return AbstractNativeRunner.createBlock(Value.createFromLong(a), Value.createFromLong(b), 0);
  }

  // Runs body, which must raise the predefined exception name; returns the bucket.
  private interface Body { void run() throws Exception; }

  private static Value raises(AbstractNativeRunner r, java.lang.String name, Body body) throws Exception {
    try {
      body.run();
    } catch (Fail.Exception e) {
      Value bucket = e.asValue(r);
      // The exception must be the very block of the predefined exception, not merely one equal to
      // it.
      assertSame(r.getGlobal("caml_exn_" + name).asBlock(), bucket.asBlock().get(0).asBlock());
      return bucket;
    }
    // Reached only when body returned normally.
    fail("no " + name);
    return null;
  }

  // The comparison closure: compares the first components of two pairs.
  public static Value compareKeys(AbstractNativeRunner runner, Value a, Value b) {
    // Only keys are compared, so pairs with equal keys tie, and their order shows whether the sort
    // is stable.
    return Value.createFromLong(Integer.compare(a.asBlock().get(0).asLong(), b.asBlock().get(0).asLong()));
  }

  @Test
  public void sortSlotIsAStableAscendingMergeSort() throws Exception {
    StdlibTestRunner r = start();
    int[] keys = { 3, 1, 2, 1, 3, 0, 2, 1, 0, 3, 2 };
    Value[] items = new Value[keys.length];
    for (int i = 0; i < keys.length; i++) {
      // Each pair keeps its position in the input as its second field.
      items[i] = pair(keys[i], i);
    }
    // List.sort cmp, partially applied first, as Symtab does.
    Value sortByKey = r.apply1(r.registerClosureN(BasicsTest.class, "compareKeys", 2),
        r.getGlobal("List").asBlock().get(37));
    // The list is applied to the partial application, which yields the sorted list.
    Value sorted = r.apply1(list(items), sortByKey);
    StringBuilder got = new StringBuilder();
    // A list ends at the immediate 0; field 0 of a cell is the head and field 1 is the tail.
    for (Value l = sorted; l.asLong() != 0; l = l.asBlock().get(1)) {
      Block p = l.asBlock().get(0).asBlock();
      got.append(p.get(0).asLong()).append(':').append(p.get(1).asLong()).append(' ');
    }
    // Equal keys keep their input order: key 1 sits at positions 1, 3 and 7, hence 1:1 1:3 1:7.
    assertEquals("0:5 0:8 1:1 1:3 1:7 2:2 2:6 2:10 3:0 3:4 3:9 ", got.toString());
  }

  @Test
  public void assocFindsFirstBindingByContentElseNotFound() throws Exception {
    StdlibTestRunner r = start();
    Value l = list(AbstractNativeRunner.createBlock(str("a"), Value.ONE, 0),
        AbstractNativeRunner.createBlock(str("b"), Value.TWO, 0),
        AbstractNativeRunner.createBlock(str("a"), Value.createFromLong(3), 0));
    // The two "a" keys are separate string objects, so assoc matches by content and returns the
    // first binding, 1.
    assertEquals(1, List.assoc_197(r, str("a"), l).asLong());
    assertEquals(1, List.mem_assoc_207(r, str("b"), l).asLong());
    // remove_assoc drops the first "a" only.
    assertEquals(3, List.assoc_197(r, str("a"), List.remove_assoc_217(r, str("a"), l)).asLong());
    raises(r, "Not_found", () -> List.assoc_197(r, str("c"), l));
  }

  @Test
  public void hdOfEmptyListFailsWithHd() throws Exception {
    StdlibTestRunner r = start();
    Value bucket = raises(r, "Failure", () -> List.hd_64(r, Value.ZERO));
    // Field 1 of the Failure bucket is the message.
    assertEquals("hd", bucket.asBlock().get(1).asBlock().asString());
  }

  @Test
  public void hashtblAddFindWithStringKeysAndCount() throws Exception {
    StdlibTestRunner r = start();
    // One bucket at first, so the adds go through several resizes.
    Value h = Hashtbl.create_79(r, Value.ONE);
    for (int i = 0; i < 20; i++) {
      Hashtbl.add_102(r, h, str("k" + i), Value.createInt64(i));
    }
    // add keeps the earlier k7 binding hidden under the new one.
    Hashtbl.add_102(r, h, str("k7"), Value.createInt64(70));
    // Keys are other string objects with the same content; the latest binding of k7 wins.
    assertEquals(70L, Hashtbl.find_121(r, h, str("k7")).asBlock().asInt64());
    assertEquals(19L, Hashtbl.find_121(r, h, str("k19")).asBlock().asInt64());
    // Field 0 counts every binding, including the hidden k7: 20 + 1 = 21.
    assertEquals(21, h.asBlock().get(0).asLong());
    raises(r, "Not_found", () -> Hashtbl.find_121(r, h, str("k20")));
  }

  @Test
  public void inputLineReadsLinesThenEndOfFile() throws Exception {
    StdlibTestRunner r = start();
    java.io.File f = java.io.File.createTempFile("basics", ".txt");
    f.deleteOnExit();
    // The middle line is empty, and the last line has no newline.
    java.nio.file.Files.write(f.toPath(), "one\n\nlast".getBytes("UTF-8"));
    Value ch = Pervasives.open_in_242(r, str(f.getPath()));
    assertEquals("one", Pervasives.input_line_265(r, ch).asBlock().asString());
    assertEquals("", Pervasives.input_line_265(r, ch).asBlock().asString());
    assertEquals("last", Pervasives.input_line_265(r, ch).asBlock().asString());
    // Once the last line is read, input_line raises End_of_file rather than returning an empty
    // string.
    raises(r, "End_of_file", () -> Pervasives.input_line_265(r, ch));
  }

  @Test
  public void openInOfMissingFileRaisesSysError() throws Exception {
    StdlibTestRunner r = start();
    java.lang.String name = new java.io.File(System.getProperty("java.io.tmpdir"), "no-such-basics-file").getPath();
    Value bucket = raises(r, "Sys_error", () -> Pervasives.open_in_242(r, str(name)));
    // The message is the path followed by the system's error text.
    assertEquals(name + ": No such file or directory", bucket.asBlock().get(1).asBlock().asString());
  }

  @Test
  public void exitEndsTheRunAndIsNoOCamlException() throws Exception {
    StdlibTestRunner r = start();
    try {
      // exit comes out as a Fatal.Exception carrying the status, not as an OCaml exception bucket.
      Pervasives.exit_350(r, Value.ONE);
      fail("exit returned");
    } catch (Fatal.Exception e) {
      assertEquals(1, e.getExitStatus());
    }
  }

  @Test
  public void maxComparesInt64ByValue() throws Exception {
    StdlibTestRunner r = start();
    Value big = Value.createInt64(1L << 40);
    // The boxed int64 2^40 is returned as the same object whichever side it is on, so the values
    // are compared, not the boxes.
    assertSame(big, Pervasives.max_53(r, big, Value.createInt64(7)));
    assertSame(big, Pervasives.max_53(r, Value.createInt64(-1), big));
  }

  @Test
  public void globalSlotsTheProgramReads() throws Exception {
    StdlibTestRunner r = start("-v", "file.c");
    // Sys slot 0 is argv: "test" followed by the two given arguments, which makes three entries.
    Block argv = r.getGlobal("Sys").asBlock().get(0).asBlock();
    assertEquals(3, argv.getWoSize());
    assertEquals("file.c", argv.get(2).asBlock().asString());
    Value checkSuffix = r.getGlobal("Filename").asBlock().get(6);
    assertEquals(1, r.apply2(str("a.c"), str(".c"), checkSuffix).asLong());
    // "c" is shorter than the suffix ".c", so the answer is 0.
    assertEquals(0, r.apply2(str("c"), str(".c"), checkSuffix).asLong());
    Block int64 = r.getGlobal("Int64").asBlock();
    assertEquals("-1", Int64.to_string_92(r, int64.get(2)).asBlock().asString());
    // Char slot 3 through String.uppercase, Latin-1 included (\233 -> \201).
    Value up = ocaml.stdlib.String.uppercase_124(r, Value.createString(new byte[] { 'a', 'Z', (byte) 233, '1' }));
    assertTrue(java.util.Arrays.equals(new byte[] { 'A', 'Z', (byte) 201, '1' }, up.asBlock().getBytes()));
  }

  /** A runner of the basic modules (Pervasives to Filename); args follow "test" in Sys.argv. */
  private static StdlibTestRunner start(java.lang.String... args) throws Exception {
    return StdlibTestRunner.start(args, System.out, System.err, Pervasives.class, Array.class, List.class,
        Char.class, String.class, Sys.class, Hashtbl.class, Int64.class, Filename.class);
  }
}
