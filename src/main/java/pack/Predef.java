/*
 * Builds the predefined symbols of the program and puts them into the symbol table. `entry` fills
 * a 12-slot global named "Predef" with constant lists (types, function declarations, integer and
 * string variables, reserved names), the integer type, and closures over this class's methods.
 * `insertPredefs_163` walks each list with its matching one-item inserter, which hands the item to
 * a `Symtab` method. `isReservedName_165` checks a name against the reserved-name list. Every
 * method reads the "Predef" global at call time, so `entry` must have run before any of them is
 * called.
 */
package pack;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;
import fr.x9c.cadmium.primitives.stdlib.Str;

import ocaml.stdlib.List;

public final class Predef {

    // Closure body: compares a reserved name with the name captured in the closure.
    public static Value fun_190(AbstractNativeRunner runner, Value reserved, Value closure) throws Fail.Exception, Fatal.Exception {
        // `reserved` is one element of the reserved-name list that `List.exists_169` passes in.
        // Slot 2 of the closure holds the name that `isReservedName_165` captured, so the result
        // is the string-equality boolean of the two.
        return Str.caml_string_equal(runner, reserved, closure.asBlock().get(2));
    }

    /**
     * Returns true when `name` equals any entry of the reserved-name list in slot 10 of the
     * "Predef" global, and false otherwise. It builds a fresh closure over `name` on every call,
     * so the list is read anew each time.
     */
    public static Value isReservedName_165(AbstractNativeRunner runner, Value name) throws Fail.Exception, Fatal.Exception {
        // Three slots: the code pointer set just below, slot 1, and slot 2, which receives the
        // captured name that `fun_190` reads.
        Block closure = Block.createClosure(3);
        closure.setCustom(closure);
        closure.setCode(runner.registerClosure(Predef.class, "fun_190"));
        closure.set(1, Value.ONE);
        // `exists` applies the closure to each reserved name in turn and stops at the first true.
        // For example, if `name` matches the second entry, `fun_190` runs twice and the result is
        // true. An empty list gives false without any call.
        return List.exists_169(runner,
            AbstractNativeRunner.returnClosure(closure,
                AbstractNativeRunner.foldClosure1(name, AbstractNativeRunner.createClosureVars(2, 1))),
            /* reserved names */
            runner.getGlobal("Predef").asBlock().get(10));
    }

    /**
     * The unit argument is ignored. This must run after `entry`, since it reads slots 0 and 2 to 8
     * of the "Predef" global, and after `Symtab`'s global exists. If an inserter raises, the
     * exception propagates out of `iter`, and the remaining lists are not inserted.
     */
    public static Value insertPredefs_163(AbstractNativeRunner runner, Value unit) throws Fail.Exception, Fatal.Exception {
        // Sets field 10 of the Symtab global's first entry to true for the duration of the
        // insertions, and the last set call puts it back to false. It is only reset when every
        // insertion returns normally.
        runner.getGlobal("Symtab").asBlock().get(0).asBlock().set(10, Value.ONE);
        // Function declarations are inserted first, each through `insertOneFunc_159` (slot 8).
        List.iter_102(runner, runner.getGlobal("Predef").asBlock().get(8),
            runner.getGlobal("Predef").asBlock().get(2));
        // Type declarations come next, through `insertOneType_152` (slot 5), and they are inserted
        // after the functions.
        List.iter_102(runner, runner.getGlobal("Predef").asBlock().get(5),
            runner.getGlobal("Predef").asBlock().get(0));
        // Each predefined integer variable goes through `insertOneIntVar_155` (slot 6).
        List.iter_102(runner, runner.getGlobal("Predef").asBlock().get(6),
            runner.getGlobal("Predef").asBlock().get(3));
        // Each predefined string variable goes through `insertOneStrVar_157` (slot 7), and this is
        // the last list inserted.
        List.iter_102(runner, runner.getGlobal("Predef").asBlock().get(7),
            runner.getGlobal("Predef").asBlock().get(4));
        runner.getGlobal("Symtab").asBlock().get(0).asBlock().set(10, Value.ZERO);
        // Unit is the only result; all effects are the symbol-table insertions.
        return Value.UNIT;
    }

    /**
     * Expects a block of at least three fields. Field 0 becomes the key, and fields 1 and 2 are
     * wrapped into a new two-field block with tag 7 before insertion. The last argument is always
     * zero.
     */
    public static Value insertOneFunc_159(AbstractNativeRunner runner, Value funcDecl) throws Fail.Exception, Fatal.Exception {
        return Symtab.symtabFuncInsert_308(runner, funcDecl.asBlock().get(0),
            AbstractNativeRunner.createBlock(
                funcDecl.asBlock().get(1),
                funcDecl.asBlock().get(2), 7),
            Value.ZERO);
    }

    /**
     * Declares a string variable with zero in all three remaining arguments. The integer version
     * below differs only in passing the shared integer type in the second argument.
     */
    public static Value insertOneStrVar_157(AbstractNativeRunner runner, Value name) throws Fail.Exception, Fatal.Exception {
        return Symtab.symtabVarDeclInit_270(runner, name, Value.ZERO, Value.ZERO, Value.ZERO);
    }

    /**
     * Passes slot 1 of the "Predef" global as the variable's type, so every predefined integer
     * variable shares that one value.
     */
    public static Value insertOneIntVar_155(AbstractNativeRunner runner, Value name) throws Fail.Exception, Fatal.Exception {
        return Symtab.symtabVarDeclInit_270(runner, name,
            runner.getGlobal("Predef").asBlock().get(1),
            Value.ZERO, Value.ZERO);
    }

    /**
     * Expects a block of at least two fields and forwards fields 0 and 1 unchanged to
     * `Symtab.symtabTypeDecl_313`.
     */
    public static Value insertOneType_152(AbstractNativeRunner runner, Value typeDecl) throws Fail.Exception, Fatal.Exception {
        return Symtab.symtabTypeDecl_313(runner, typeDecl.asBlock().get(0),
            typeDecl.asBlock().get(1));
    }

    /**
     * Creates and fills the "Predef" global, setting all 12 slots. The function list is assembled
     * from cons blocks with tag 0 that end in `Value.ZERO`, the empty list. It has 19 entries:
     * constants 2 to 20, some used directly and some wrapped in tuples that also contain the
     * integer type. Returns zero, which `moduleMain` stores as its latest result.
     */
    public static Value entry(AbstractNativeRunner runner) throws Fail.Exception,
    Fatal.Exception {
        // Twelve slots, indexed 0 to 11; every slot is assigned below before `entry` returns.
        runner.createGlobal("Predef", 12);
        // predefined types
        runner.getGlobal("Predef").asBlock().set(0, runner.getConstant(Predef.class, 0));
        // type given to the predefined integer variables
        runner.getGlobal("Predef").asBlock().set(1, runner.getConstant(Predef.class, 1));
        // predefined function declarations
        Value functions = AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 2),
            AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 3),
            AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 4),
            AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 5),
            AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 6),
            AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 7),
            AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 8),
                runner.getGlobal("Predef").asBlock().get(1),
                AbstractNativeRunner.createBlock(runner.getGlobal("Predef").asBlock().get(1), Value.ZERO, 0), 0),
            AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 9),
                runner.getGlobal("Predef").asBlock().get(1),
                AbstractNativeRunner.createBlock(runner.getGlobal("Predef").asBlock().get(1), Value.ZERO, 0), 0),
            AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 10),
                Value.ONE,
                AbstractNativeRunner.createBlock(Value.ZERO,
                    AbstractNativeRunner.createBlock(runner.getGlobal("Predef").asBlock().get(1),
                        AbstractNativeRunner.createBlock(runner.getGlobal("Predef").asBlock().get(1), Value.ZERO, 0), 0), 0), 0),
            AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 11),
                Value.ONE,
                AbstractNativeRunner.createBlock(runner.getGlobal("Predef").asBlock().get(1), Value.ZERO, 0), 0),
            AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 12),
            AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 13),
                runner.getGlobal("Predef").asBlock().get(1),
                AbstractNativeRunner.createBlock(runner.getGlobal("Predef").asBlock().get(1), Value.ZERO, 0), 0),
            AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 14),
                Value.ONE,
                AbstractNativeRunner.createBlock(Value.ZERO,
                    AbstractNativeRunner.createBlock(runner.getGlobal("Predef").asBlock().get(1),
                        AbstractNativeRunner.createBlock(runner.getGlobal("Predef").asBlock().get(1), Value.ZERO, 0), 0), 0), 0),
            AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 15),
                runner.getGlobal("Predef").asBlock().get(1),
                AbstractNativeRunner.createBlock(runner.getGlobal("Predef").asBlock().get(1), Value.ZERO, 0), 0),
            AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 16),
                runner.getGlobal("Predef").asBlock().get(1),
                AbstractNativeRunner.createBlock(runner.getGlobal("Predef").asBlock().get(1), Value.ZERO, 0), 0),
            AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 17),
                runner.getGlobal("Predef").asBlock().get(1), Value.ZERO, 0),
            AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 18),
                runner.getGlobal("Predef").asBlock().get(1),
                AbstractNativeRunner.createBlock(runner.getGlobal("Predef").asBlock().get(1), Value.ZERO, 0), 0),
            AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 19),
                runner.getGlobal("Predef").asBlock().get(1),
                AbstractNativeRunner.createBlock(runner.getGlobal("Predef").asBlock().get(1),
                    AbstractNativeRunner.createBlock(runner.getGlobal("Predef").asBlock().get(1), Value.ZERO, 0), 0), 0),
            AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(runner.getConstant(Predef.class, 20),
                runner.getGlobal("Predef").asBlock().get(1),
                AbstractNativeRunner.createBlock(runner.getGlobal("Predef").asBlock().get(1), Value.ZERO, 0), 0),
            Value.ZERO, 0), 0), 0), 0), 0), 0), 0), 0), 0), 0), 0), 0), 0), 0), 0), 0), 0), 0), 0);
        // Several function tuples embed slot 1 of this same global, so slot 1 must be set before
        // the list is built; reordering would capture whatever slot 1 held at creation.
        runner.getGlobal("Predef").asBlock().set(2, functions);
        // predefined integer variables
        runner.getGlobal("Predef").asBlock().set(3, runner.getConstant(Predef.class, 21));
        // predefined string variables
        runner.getGlobal("Predef").asBlock().set(4, runner.getConstant(Predef.class, 22));
        // Each inserter is registered as a one-argument closure, which matches what
        // `List.iter_102` in `insertPredefs_163` applies to each list element.
        runner.getGlobal("Predef").asBlock().set(5, runner.registerClosure1(Predef.class, "insertOneType_152"));
        runner.getGlobal("Predef").asBlock().set(6, runner.registerClosure1(Predef.class, "insertOneIntVar_155"));
        runner.getGlobal("Predef").asBlock().set(7, runner.registerClosure1(Predef.class, "insertOneStrVar_157"));
        runner.getGlobal("Predef").asBlock().set(8, runner.registerClosure1(Predef.class, "insertOneFunc_159"));
        // Slot 9 exposes `insertPredefs_163` as a closure so other modules can trigger the
        // insertions through the global.
        runner.getGlobal("Predef").asBlock().set(9, runner.registerClosure1(Predef.class, "insertPredefs_163"));
        // reserved names
        runner.getGlobal("Predef").asBlock().set(10, runner.getConstant(Predef.class, 23));
        // Slot 11 exposes the reserved-name test. It reads slot 10 at call time, so replacing slot
        // 10 later changes its answer.
        runner.getGlobal("Predef").asBlock().set(11, runner.registerClosure1(Predef.class, "isReservedName_165"));
        // The zero result carries no information.
        return Value.ZERO;
    }

}
