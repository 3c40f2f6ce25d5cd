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

    // The block must be created before the getGlobal("ArrayLabels") calls below, and its size of
    // 20 matches the twenty fields copied into it.
    runner.createGlobal("ArrayLabels", 20);

    // Array must already be set up with at least 20 fields, because fields 0 through 19 are read
    // from it.
    Value tmp = runner.getGlobal("Array");

    Value sz = tmp.asBlock().get(0);
    // Field k of ArrayLabels takes field k of Array. The 0 + k offset keeps both layouts aligned,
    // so changing an index shifts values into the wrong slots.
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 0, sz);

    Value sz2 = tmp.asBlock().get(1);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 1, sz2);

    Value sz3 = tmp.asBlock().get(2);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 2, sz3);

    Value sz4 = tmp.asBlock().get(3);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 3, sz4);

    Value sz5 = tmp.asBlock().get(4);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 4, sz5);

    Value sz6 = tmp.asBlock().get(5);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 5, sz6);

    Value sz7 = tmp.asBlock().get(6);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 6, sz7);

    Value sz8 = tmp.asBlock().get(7);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 7, sz8);

    Value sz9 = tmp.asBlock().get(8);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 8, sz9);

    Value sz10 = tmp.asBlock().get(9);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 9, sz10);

    Value sz11 = tmp.asBlock().get(10);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 10, sz11);

    Value sz12 = tmp.asBlock().get(11);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 11, sz12);

    Value sz13 = tmp.asBlock().get(12);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 12, sz13);

    Value sz14 = tmp.asBlock().get(13);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 13, sz14);

    Value sz15 = tmp.asBlock().get(14);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 14, sz15);

    Value sz16 = tmp.asBlock().get(15);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 15, sz16);

    Value sz17 = tmp.asBlock().get(16);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 16, sz17);

    Value sz18 = tmp.asBlock().get(17);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 17, sz18);

    Value sz19 = tmp.asBlock().get(18);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 18, sz19);

    Value sz20 = tmp.asBlock().get(19);
    runner.getGlobal("ArrayLabels").asBlock().set(0 + 19, sz20);

    return Value.ZERO;
  }

}
