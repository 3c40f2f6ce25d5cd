package pack;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;

/**
 * Names used by the automatic aggregate probe (Vp.autoAggregate_293). Slot 0 is the predefined
 * variable whose test against 0 guards the probe's body, slot 1 the probe point it runs at.
 */
public final class Defaults {

  public static Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception {
    runner.createGlobal("Defaults", 2);
    // Also a predefined integer variable (Predef constant 21), so scripts can read it.
    runner.getGlobal("Defaults").asBlock().set(0, Value.createString("CPU"));
    // The key is scanned back with Symtab constant 57, so the name holds no blank.
    runner.getGlobal("Defaults").asBlock().set(1, Value.createString("tick:1s"));
    return Value.ZERO;
  }
}
