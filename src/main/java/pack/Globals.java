package pack;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;

/**
 * The header text printed first by Vp (slot 0) and the refs written by the command-line options
 * (slots 1 to 5). A ref is a tag-0 block of one field; Main hands the blocks themselves to Arg.
 */
public final class Globals {

  public static Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception {
    runner.createGlobal("Globals", 6);
    runner.getGlobal("Globals").asBlock().set(0, Value.createString("VP code, generator version 1.0"));
    // verbose
    runner.getGlobal("Globals").asBlock().set(1, AbstractNativeRunner.createBlock(Value.FALSE, 0));
    // terms no higher than this print on one line
    runner.getGlobal("Globals").asBlock().set(2, AbstractNativeRunner.createBlock(Value.TWO, 0));
    // automatic aggregate probe
    runner.getGlobal("Globals").asBlock().set(3, AbstractNativeRunner.createBlock(Value.FALSE, 0));
    // memory model: a key of the Memmodel table, checked by Main on every run
    runner.getGlobal("Globals").asBlock().set(4, AbstractNativeRunner.createBlock(Value.createString("lp64"), 0));
    // symbol file: the empty name (Symtab constant 25) means none
    runner.getGlobal("Globals").asBlock().set(5, AbstractNativeRunner.createBlock(Value.createString(""), 0));
    return Value.ZERO;
  }
}
