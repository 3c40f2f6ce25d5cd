/*
 * Formats boxed 64-bit integers as signed decimal text and fills the constant slots of the Int64
 * global with boxed values.
 */
package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;

public final class Int64 {

  static public Value to_string_92(AbstractNativeRunner runner, Value n) throws Fail.Exception, Fatal.Exception
  {
    // format "%d" n: signed decimal.
    return Value.createString(Long.toString(n.asBlock().asInt64()));
  }

  static public Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception
  {
    runner.createGlobal("Int64", 11);
    final Block glob = runner.getGlobal("Int64").asBlock();
    // Slots 0, 1, 2 and 6 hold boxed 0, 1, -1 and the smallest long; the other slots are left as
    // created.
    glob.set(0, Value.createInt64(0L));
    glob.set(1, Value.createInt64(1L));
    glob.set(2, Value.createInt64(-1L));
    glob.set(6, Value.createInt64(Long.MIN_VALUE));
    return Value.ZERO;
  }
}
