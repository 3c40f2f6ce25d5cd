/*
 * Tests whether one OCaml string ends with another by comparing raw bytes, and publishes that test
 * in slot 6 of the Filename global.
 */
package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;

public final class Filename {

  // The Unix check_suffix: name ends with suff, compared byte for byte.
  static public Value check_suffix_79(AbstractNativeRunner runner, Value name, Value suff) throws Fail.Exception, Fatal.Exception
  {
    final byte[] n = name.asBlock().getBytes();
    final byte[] s = suff.asBlock().getBytes();
    // A suffix longer than the name can never match; an empty suffix skips the loop and always
    // matches.
    if (n.length < s.length) return Value.FALSE;
    // off is where the suffix would start in the name, so byte i of suff is compared with byte off
    // + i.
    for (int i = 0, off = n.length - s.length; i < s.length; i++) {
      if (n[off + i] != s[i]) return Value.FALSE;
    }
    return Value.TRUE;
  }

  static public Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception
  {
    runner.createGlobal("Filename", 25);
    runner.getGlobal("Filename").asBlock().set(6, runner.registerClosureN(Filename.class, "check_suffix_79", 2));
    return Value.ZERO;
  }
}
