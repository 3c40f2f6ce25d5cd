/*
 * Maps Latin-1 character codes between upper and lower case and publishes the two converters in
 * the Char global. Characters outside the listed ranges come back unchanged, as the same value.
 */
package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;

public final class Char {

  // Latin-1 aware, as OCaml 3.11.2: A-Z, \192-\214 and \216-\222 go up by 32.
  static public Value lowercase_65(AbstractNativeRunner runner, Value c) throws Fail.Exception, Fatal.Exception
  {
    final int x = c.asLong();
    // The gaps in the ranges leave codes 215 and 247 unchanged; for example 'A' (65) becomes 97.
    if ((x >= 'A' && x <= 'Z') || (x >= 192 && x <= 214) || (x >= 216 && x <= 222)) return Value.createFromLong(x + 32);
    return c;
  }

  // a-z, \224-\246 and \248-\254 go down by 32.
  static public Value uppercase_67(AbstractNativeRunner runner, Value c) throws Fail.Exception, Fatal.Exception
  {
    final int x = c.asLong();
    if ((x >= 'a' && x <= 'z') || (x >= 224 && x <= 246) || (x >= 248 && x <= 254)) return Value.createFromLong(x - 32);
    return c;
  }

  static public Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception
  {
    runner.createGlobal("Char", 5);
    final Block glob = runner.getGlobal("Char").asBlock();
    // Only slots 2 and 3 of the five-slot global are set; the other slots keep whatever
    // createGlobal puts there.
    glob.set(2, runner.registerClosure1(Char.class, "lowercase_65"));
    glob.set(3, runner.registerClosure1(Char.class, "uppercase_67"));
    return Value.ZERO;
  }
}
