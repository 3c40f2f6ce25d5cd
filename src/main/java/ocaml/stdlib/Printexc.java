package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;

public final class Printexc {

  static public Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception
  {
    // Nothing in the program reads this module; its global has OCaml 3.11.2's size.
    runner.createGlobal("Printexc", 14);
    return Value.ZERO;
  }
}
