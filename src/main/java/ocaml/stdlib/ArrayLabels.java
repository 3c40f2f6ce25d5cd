/*
 * Builds the global ArrayLabels by copying the first twenty fields of the global Array, slot for
 * slot, into a new twenty-slot block, so both globals hold the same values at matching indices.
 * The single entry method does all of this and needs Array to be set up first with at least twenty
 * fields.
 */
package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;

// module ArrayLabels

public final class ArrayLabels {

  // [20] fields, each taken from module Array

  public static Value entry(AbstractNativeRunner runner)
      throws Fail.Exception, Fatal.Exception {

    // This must run before any getGlobal("ArrayLabels") call below, and its size of 20 makes 19
    // the last writable slot.
    runner.createGlobal("ArrayLabels", 20);

    // This is read once, and every copy below takes from this same block.
    Value array = runner.getGlobal("Array");

    // Each pair reads index i from Array and writes it to slot 0 + i of ArrayLabels, so Array
    // field 0 lands in slot 0. The target is looked up again by name each time.
    Value field = array.asBlock().get(0);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 0, field);

    Value field2 = array.asBlock().get(1);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 1, field2);

    Value field3 = array.asBlock().get(2);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 2, field3);

    Value field4 = array.asBlock().get(3);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 3, field4);

    Value field5 = array.asBlock().get(4);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 4, field5);

    Value field6 = array.asBlock().get(5);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 5, field6);

    Value field7 = array.asBlock().get(6);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 6, field7);

    Value field8 = array.asBlock().get(7);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 7, field8);

    Value field9 = array.asBlock().get(8);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 8, field9);

    Value field10 = array.asBlock().get(9);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 9, field10);

    Value field11 = array.asBlock().get(10);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 10, field11);

    Value field12 = array.asBlock().get(11);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 11, field12);

    Value field13 = array.asBlock().get(12);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 12, field13);

    Value field14 = array.asBlock().get(13);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 13, field14);

    Value field15 = array.asBlock().get(14);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 14, field15);

    Value field16 = array.asBlock().get(15);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 15, field16);

    Value field17 = array.asBlock().get(16);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 16, field17);

    Value field18 = array.asBlock().get(17);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 17, field18);

    Value field19 = array.asBlock().get(18);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 18, field19);

    Value field20 = array.asBlock().get(19);
    // The last copy takes Array index 19 into slot 19, filling the twentieth slot.
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 19, field20);

    // The result goes back to the runner, while the module's content stays in the global.
    return Value.ZERO;
  }

}
