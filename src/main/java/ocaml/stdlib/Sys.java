/*
 * Creates the 32-slot Sys global and fills slot 0 with an argv array built from the runner's
 * argument strings; every other slot is left as created.
 */
package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;

public final class Sys {

  static public Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception
  {
    runner.createGlobal("Sys", 32);
    // Slot 0 argv: a string array, the program name first, then the arguments.
    final java.lang.String[] args = runner.getArgv();
    // The array has tag 0 and one string field for each argument.
    final Block argv = Block.createBlock(0, args.length);
    for (int i = 0; i < args.length; i++) argv.set(i, Value.createString(args[i]));
    runner.getGlobal("Sys").asBlock().set(0, Value.createFromBlock(argv));
    return Value.ZERO;
  }
}
