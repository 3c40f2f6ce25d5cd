/*
 * Answers size and accessor queries for a memory model. Field 0 of the Memmodel global holds an
 * association list, constant 6, that maps a model key to a record. Each getter runs List.assoc
 * over that list and reads one record field: field 0 for mmGetAccessor, and fields 1, 2 and 3 for
 * mmGetIntSize, mmGetLongSize and mmGetPtrSize. mmGetSize maps a type-name string onto one of
 * those fields or onto a fixed size. Looking up a model missing from the list raises Not_found,
 * while mmValidMemModel only reports whether the model is present.
 */
package pack;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;
import fr.x9c.cadmium.primitives.stdlib.Str;

import ocaml.stdlib.List;
import ocaml.stdlib.Pervasives;

public final class Memmodel {

  /**
   * Compares the name with constants 0 to 4 in turn. Constant 0 gives 1, constants 1, 2 and 3 give
   * record fields 1, 2 and 3, and constant 4 gives 2. Any other name fails with the string that
   * Pervasives.__136 builds from constant 5 and the name. For example, a name equal to constant 2
   * returns what mmGetLongSize returns for the same model. The model is looked up only on the
   * three record branches, so the fixed sizes never raise Not_found.
   */
  public static Value mmGetSize_79(AbstractNativeRunner runner, Value mm_model, Value mm_sname) throws Fail.Exception, Fatal.Exception {
    return (Str.caml_string_notequal((runner), (mm_sname), (runner.getConstant(Memmodel.class, 0))).asLong() != 0) ? (Str.caml_string_notequal((runner), (mm_sname), (runner.getConstant(Memmodel.class, 1))).asLong() != 0) ? (Str.caml_string_notequal((runner), (mm_sname), (runner.getConstant(Memmodel.class, 2))).asLong() != 0) ? (Str.caml_string_notequal((runner), (mm_sname), (runner.getConstant(Memmodel.class, 3))).asLong() != 0) ? (Str.caml_string_notequal((runner), (mm_sname), (runner.getConstant(Memmodel.class, 4))).asLong() != 0) ? Pervasives.failwith_38((runner), (Pervasives.__136((runner), (runner.getConstant(Memmodel.class, 5)), (mm_sname)))) : Value.TWO : List.assoc_197((runner), (mm_model), (runner.getGlobal("Memmodel").asBlock().get(0))).asBlock().get(3) : List.assoc_197((runner), (mm_model), (runner.getGlobal("Memmodel").asBlock().get(0))).asBlock().get(2) : List.assoc_197((runner), (mm_model), (runner.getGlobal("Memmodel").asBlock().get(0))).asBlock().get(1) : Value.ONE;
  }

  public static Value mmGetAccessor_77(AbstractNativeRunner runner, Value mm_model) throws Fail.Exception, Fatal.Exception {
    return List.assoc_197((runner), (mm_model), (runner.getGlobal("Memmodel").asBlock().get(0))).asBlock().get(0);
  }

  public static Value mmGetPtrSize_75(AbstractNativeRunner runner, Value mm_model) throws Fail.Exception, Fatal.Exception {
    return List.assoc_197((runner), (mm_model), (runner.getGlobal("Memmodel").asBlock().get(0))).asBlock().get(3);
    }

  public static Value mmGetLongSize_73(AbstractNativeRunner runner, Value mm_model) throws Fail.Exception, Fatal.Exception {
      return List.assoc_197((runner), (mm_model), (runner.getGlobal("Memmodel").asBlock().get(0))).asBlock().get(2);
  }

  public static Value mmGetIntSize_71(AbstractNativeRunner runner, Value mm_model) throws Fail.Exception, Fatal.Exception {
    return List.assoc_197((runner), (mm_model), (runner.getGlobal("Memmodel").asBlock().get(0))).asBlock().get(1);
  }

  /**
   * Returns an OCaml boolean from List.mem_assoc; unlike the getters, it does not raise for an
   * unknown model.
   */
  public static Value mmValidMemModel_69(AbstractNativeRunner runner, Value mm_model) throws Fail.Exception, Fatal.Exception {
    return List.mem_assoc_207((runner), (mm_model), (runner.getGlobal("Memmodel").asBlock().get(0)));
  }

  /**
   * Creates the seven-field Memmodel global. The model table goes in field 0, the one-argument
   * functions in fields 1 to 5, and mmGetSize in field 6 as a two-argument closure.
   */
  public static Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception {

    runner.createGlobal("Memmodel", 7);
    runner.getGlobal("Memmodel").asBlock().set(0, runner.getConstant(Memmodel.class, 6));

    runner.getGlobal("Memmodel").asBlock().set(1, runner.registerClosure1(Memmodel.class, "mmValidMemModel_69"));

    runner.getGlobal("Memmodel").asBlock().set(2, runner.registerClosure1(Memmodel.class, "mmGetIntSize_71"));
    runner.getGlobal("Memmodel").asBlock().set(3, runner.registerClosure1(Memmodel.class, "mmGetLongSize_73"));
    runner.getGlobal("Memmodel").asBlock().set(4, runner.registerClosure1(Memmodel.class, "mmGetPtrSize_75"));
    runner.getGlobal("Memmodel").asBlock().set(5, runner.registerClosure1(Memmodel.class, "mmGetAccessor_77"));

    runner.getGlobal("Memmodel").asBlock().set(6, runner.registerClosureN(Memmodel.class, "mmGetSize_79", 2));

    return Value.ZERO;

    }
}
