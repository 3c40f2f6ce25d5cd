/*
 * Native versions of some OCaml standard-library functions, run by the Cadmium kernel on its Value
 * and Block model. Exceptions are raised as blocks whose first field is an exception id read from
 * a runner global. Lists are walked as cons blocks ending in the immediate 0. Channels are wrapped
 * as custom objects, and entry puts the standard channels into the module's global block. entry
 * must run before any code reads those channel slots.
 */
package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Channel;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;
import fr.x9c.cadmium.primitives.stdlib.Compare;

public final class Pervasives {

  static public Value invalid_arg_40(AbstractNativeRunner runner, Value s) throws Fail.Exception, Fatal.Exception
  {
    // The message string itself goes into the bucket, so its bytes reach the handler unchanged.
    Fail.raise(AbstractNativeRunner.createBlock(runner.getGlobal("caml_exn_Invalid_argument"), s, 0));
    return Value.UNIT;
  }

  static public Value failwith_38(AbstractNativeRunner runner, Value s) throws Fail.Exception, Fatal.Exception
  {
    Fail.raise(AbstractNativeRunner.createBlock(runner.getGlobal("caml_exn_Failure"), s, 0));
    return Value.UNIT;
  }

  /**
   * When caml_compare reports equality (0), x is returned, so a tie keeps the first argument.
   */
  static public Value max_53(AbstractNativeRunner runner, Value x, Value y) throws Fail.Exception, Fatal.Exception
  {
    // Polymorphic comparison: callers pass boxed int64 values as well as ints.
    return Compare.caml_compare(runner, x, y).asLong() >= 0 ? x : y;
  }

  // ( ^ )
  static public Value __136(AbstractNativeRunner runner, Value s1, Value s2) throws Fail.Exception, Fatal.Exception
  {
    final byte[] b1 = s1.asBlock().getBytes();
    final byte[] b2 = s2.asBlock().getBytes();
    // The result is sized to hold both strings, and s2 is copied right after s1; for example, "ab"
    // ^ "cde" gives 5 bytes, with "cde" starting at offset 2.
    final byte[] r = new byte[b1.length + b2.length];
    System.arraycopy(b1, 0, r, 0, b1.length);
    System.arraycopy(b2, 0, r, b1.length, b2.length);
    return Value.createString(r);
  }

  static public Value string_of_int_154(AbstractNativeRunner runner, Value n) throws Fail.Exception, Fatal.Exception
  {
    return Value.createString(Integer.toString(n.asLong()));
  }

  // ( @ ): a fresh copy of l1 whose last cell points to l2.
  static public Value __167(AbstractNativeRunner runner, Value l1, Value l2) throws Fail.Exception, Fatal.Exception
  {
    // An empty l1 (the immediate 0) returns l2 itself, with no copying.
    if (l1.asLong() == 0) return l2;
    // Each new cell starts out pointing at l2 and is relinked when a later cell follows it, so a
    // one-element l1 needs no loop pass. For [1;2] @ l2 the result is (1, l2), then the loop makes
    // (2, l2) and sets the first cell's tail to it. l2 is shared, not copied.
    final Value res = AbstractNativeRunner.createBlock(l1.asBlock().get(0), l2, 0);
    Block last = res.asBlock();
    for (Value l = l1.asBlock().get(1); l.asLong() != 0; l = l.asBlock().get(1)) {
      final Value cell = AbstractNativeRunner.createBlock(l.asBlock().get(0), l2, 0);
      last.set(1, cell);
      last = cell.asBlock();
    }
    return res;
  }

  static public Value open_in_242(AbstractNativeRunner runner, Value name) throws Fail.Exception, Fatal.Exception
  {
    final java.lang.String file = name.asBlock().asString();
    try {
      return Value.createObject(new Channel(new java.io.FileInputStream(file)));
    } catch (java.io.FileNotFoundException e) {
      // Java words the reason as "<name> (<reason>)"; OCaml's message is "<name>: <reason>".
      final java.lang.String msg = e.getMessage();
      // lastIndexOf keeps a file name that itself contains " (" intact; for example, "a (b)
      // (Permission denied)" yields the reason "Permission denied".
      final int open = msg == null ? -1 : msg.lastIndexOf(" (");
      final java.lang.String reason = open >= 0 && msg.endsWith(")")
          ? msg.substring(open + 2, msg.length() - 1)
          : "No such file or directory";
      Fail.raiseSysError(file + ": " + reason);
      return Value.UNIT;
    }
  }

  static public Value input_line_265(AbstractNativeRunner runner, Value chan) throws Fail.Exception, Fatal.Exception
  {
    final Channel ch = (Channel) chan.asBlock().asCustom();
    final java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
    // This records whether any byte came before end of input, because an input ending right after
    // a '\n' must raise End_of_file on the next call rather than return "".
    boolean any = false;
    try {
      for (int c = ch.read(); c != '\n'; c = ch.read()) {
        if (c < 0) {
          // End_of_file only when nothing at all was left; a last line without '\n' is returned.
          if (!any) Fail.raiseEndOfFile();
          break;
        }
        any = true;
        line.write(c);
      }
    } catch (java.io.IOException e) {
      Fail.raiseSysError(e.getMessage());
    }
    // The terminating '\n' is read but never written into the line.
    return Value.createString(line.toByteArray());
  }

  static public Value exit_350(AbstractNativeRunner runner, Value retcode) throws Fail.Exception, Fatal.Exception
  {
    // The runner flushes the standard channels (the at_exit chain) and ends the run; never returns.
    runner.exit(retcode.asLong());
    return Value.UNIT;
  }

  static public Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception
  {
    // The global has 83 slots; slots 22, 23 and 24 hold the stdin, stdout and stderr channels as
    // objects.
    runner.createGlobal("Pervasives", 83);
    final Block glob = runner.getGlobal("Pervasives").asBlock();
    glob.set(22, Value.createObject(runner.getStdin()));
    glob.set(23, Value.createObject(runner.getStdout()));
    glob.set(24, Value.createObject(runner.getStderr()));
    return Value.ZERO;
  }
}
