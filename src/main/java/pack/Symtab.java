/*
 * Keeps a compiler's symbol table as one mutable eleven-field block in slot 0 of the "Symtab"
 * global, built by entry, and exposes the operations as closures in slots 1 to 45 of that global.
 * Fields 0 to 5 hold association lists for typedefs, enum constants, structs, variables, probes
 * and functions, each grown by prepending. Field 6 is a hash table of addresses that
 * parseSymbolFile_459 fills from a file, field 7 the memory model, field 8 a context stack, field
 * 9 the next enum value, and field 10 an origin value copied into new entries. Declarations and
 * lookups read the top context: an immediate value means global scope, and blocks of tag 0, 1 or 2
 * name a function, a probe or a struct. compilerPass_450 pushes a function or probe context around
 * each handler call, and the print routines walk the lists in reverse so output follows
 * declaration order.
 */
package pack;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;
import fr.x9c.cadmium.primitives.stdlib.Compare;
import fr.x9c.cadmium.primitives.stdlib.Ints;
import fr.x9c.cadmium.primitives.stdlib.Io;
import fr.x9c.cadmium.primitives.stdlib.Str;

import ocaml.stdlib.Hashtbl;
import ocaml.stdlib.Int64;
import ocaml.stdlib.List;
import ocaml.stdlib.Pervasives;
import ocaml.stdlib.Printf;
import ocaml.stdlib.Scanf;

/**
 * All members are static and take the runner plus OCaml-encoded Values. Shared state is reached
 * only through runner.getGlobal, so the class has no Java fields.
 */
public final class Symtab {
    /**
     * Formats one probe local as constant 0 followed, via Pervasives.__136, by the text
     * symtabVarEntry_412 builds from the (name, entry) pair. printProbe_436 maps it over a probe's
     * locals; local_429 does the same for function locals with constant 2.
     */
    public static Value local_442(AbstractNativeRunner runner, Value local) throws Fail.Exception, Fatal.Exception {
        return Pervasives.__136(runner, runner.getConstant(Symtab.class, 0),
                symtabVarEntry_412(runner, local.asBlock().get(0), local.asBlock().get(1)));
    }

    /**
     * Formats a (name, type) parameter pair as the name, constant 1, then the type text from
     * Ast.typeToString_204. parm_426 differs only in using constant 3 and serves printFunc_423.
     */
    public static Value parm_439(AbstractNativeRunner runner, Value parm) throws Fail.Exception, Fatal.Exception {
        return Pervasives.__136(runner, parm.asBlock().get(0),
                Pervasives.__136(runner, runner.getConstant(Symtab.class, 1),
                Ast.typeToString_204(runner, parm.asBlock().get(1), runner.getGlobal("Ast").asBlock().get(2))));
    }

    public static Value local_429(AbstractNativeRunner runner, Value local) throws Fail.Exception, Fatal.Exception {
        return Pervasives.__136(runner, runner.getConstant(Symtab.class, 2),
                symtabVarEntry_412(runner, local.asBlock().get(0), local.asBlock().get(1)));
    }

    public static Value parm_426(AbstractNativeRunner runner, Value parm) throws Fail.Exception, Fatal.Exception {
        return Pervasives.__136(runner, parm.asBlock().get(0),
                Pervasives.__136(runner, runner.getConstant(Symtab.class, 3),
                Ast.typeToString_204(runner, parm.asBlock().get(1), runner.getGlobal("Ast").asBlock().get(2))));
    }

    /**
     * Handler for the third symbol-file format, which yields a number then a name. The number is
     * widened by of_uint32_460 before Hashtbl.add, which hides an earlier binding of the same name
     * rather than replacing it.
     */
    public static Value fun_798(AbstractNativeRunner runner, Value number, Value name) throws Fail.Exception,
            Fatal.Exception {
        return Hashtbl.add_102(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(6), name,
                of_uint32_460(runner, number));
    }

    /**
     * Handler for the second format: two 32-bit halves and a name, joined into one Int64 as (high
     * shifted left by 32) OR low. If the halves come out of of_uint32_460 as 1 and 2, the stored
     * value is 4294967298, that is 2^32 + 2.
     */
    public static Value fun_795(AbstractNativeRunner runner, Value high, Value low, Value name)
            throws Fail.Exception, Fatal.Exception {
        return Hashtbl.add_102(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(6), name,
                Ints.caml_int64_or(runner,
                Ints.caml_int64_shift_left(runner, of_uint32_460(runner, high), Value.createFromLong(32)),
                of_uint32_460(runner, low)));
    }

    /**
     * Handler for the first format: an address, a type text, then a name. The type text must be
     * exactly one character. Otherwise it raises the exception held in Scanf slot 1 with constant 4.
     * parseSymbolFile_459 catches that and tries the next format on the same line, so this check
     * is what stops other lines being taken as this format.
     */
    public static Value fun_792(AbstractNativeRunner runner, Value address, Value charText, Value name)
            throws Fail.Exception, Fatal.Exception {
        Value result;
        if (AbstractNativeRunner.notEqualValues(Str.caml_ml_string_length(runner, charText), Value.ONE)) {
            Fail.raise(AbstractNativeRunner.createBlock(runner.getGlobal("Scanf").asBlock().get(1),
                    runner.getConstant(Symtab.class, 4), 0));
            // Fail.raise throws, so this assignment only satisfies Java's definite-assignment
            // rule; the same pattern follows Fail.raise throughout the class.
            result = Value.UNIT;
        } else {
            // Unlike the other two formats, the address goes into the table exactly as scanned,
            // without passing through of_uint32_460.
            result = Hashtbl.add_102(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(6), name,
                    address);
        }
        return result;
    }

    /**
     * Sign-extends the input to Int64, then ANDs it with the Int64 parsed from constant 5, which
     * is parsed again on every call. Only the second and third symbol-file formats use it.
     */
    public static Value of_uint32_460(AbstractNativeRunner runner, Value number) throws Fail.Exception, Fatal.Exception {
        return Ints.caml_int64_and(runner, Ints.caml_int64_of_int32(runner, number),
                Ints.caml_int64_of_string(runner, runner.getConstant(Symtab.class, 5)));
    }

    /**
     * Runs the handler held in closure slot 2 on one probe while a tag 1 context naming the probe
     * sits on top of the stack. During the call, symtabVarDeclInit_270 and the lookups resolve
     * against this probe. The handler receives a fresh (name, info) block, and the context is
     * popped after it returns.
     */
    public static Value processProbe_456(AbstractNativeRunner runner, Value probe, Value closure) throws Fail.Exception,
            Fatal.Exception {
        try {
            Value name = probe.asBlock().get(0);
            symtabPushCtx_354(runner, AbstractNativeRunner.createBlock(name, 1));
            runner.apply1(AbstractNativeRunner.createBlock(name, probe.asBlock().get(1), 0), closure.asBlock().get(2));
            runner.checkSignals();
            return symtabPopCtx_356(runner, Value.ZERO);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Same as processProbe_456, but it pushes a tag 0 function context, so locals declared by the
     * handler go into this function's record.
     */
    public static Value processFunc_453(AbstractNativeRunner runner, Value func, Value closure) throws Fail.Exception,
            Fatal.Exception {
        try {
            Value name = func.asBlock().get(0);
            symtabPushCtx_354(runner, AbstractNativeRunner.createBlock(name, 0));
            runner.apply1(AbstractNativeRunner.createBlock(name, func.asBlock().get(1), 0), closure.asBlock().get(2));
            runner.checkSignals();
            return symtabPopCtx_356(runner, Value.ZERO);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Prints one (key, info) probe, where info fields 0, 1 and 2 are parameters, locals and body.
     * Parameters and locals are formatted and joined with constants 6 and 7, and the body goes
     * through Ast.statToString_203 with Value.TWO. Unlike functions, probes are printed with no
     * origin filter.
     */
    public static Value printProbe_436(AbstractNativeRunner runner, Value probe) throws Fail.Exception, Fatal.Exception {
        try {
            Value probeInfo = probe.asBlock().get(1);
            Value parmPrinter = runner.registerClosure1(Symtab.class, "parm_439");
            Value localPrinter = runner.registerClosure1(Symtab.class, "local_442");
            Value parmsText = ocaml.stdlib.String.concat_94(runner, runner.getConstant(Symtab.class, 6),
                    List.map_90(runner, parmPrinter, probeInfo.asBlock().get(0)));
            Value localsText = ocaml.stdlib.String.concat_94(runner, runner.getConstant(Symtab.class, 7),
                    List.map_90(runner, localPrinter, probeInfo.asBlock().get(1)));
            Value bodyText = Ast.statToString_203(runner, Value.TWO, probeInfo.asBlock().get(2),
                    runner.getGlobal("Ast").asBlock().get(1));
            // The first of the four texts is not the raw key but what symtabProbeName_305 scans
            // out of it; format constant 8 takes name, parameters, locals and body in that order.
            Value result = runner.apply4(symtabProbeName_305(runner, probe.asBlock().get(0)), parmsText, localsText,
                    bodyText, Printf.printf_425(runner, runner.getConstant(Symtab.class, 8)));
            runner.checkSignals();
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Prints one (name, info) function, where info fields 2, 3 and 4 supply parameters, locals and
     * body for format constant 11.
     */
    public static Value printFunc_423(AbstractNativeRunner runner, Value func, Value closure) throws Fail.Exception,
            Fatal.Exception {
        try {
            Value funcInfo = func.asBlock().get(1);
            Value result;
            // Only entries whose info field 1 structurally equals the origin captured in closure
            // slot 2 are printed; the rest return unit with no output.
            if (Compare.caml_equal(runner, closure.asBlock().get(2), funcInfo.asBlock().get(1)).asLong() != 0) {
                Value parmPrinter = runner.registerClosure1(Symtab.class, "parm_426");
                Value localPrinter = runner.registerClosure1(Symtab.class, "local_429");
                Value parmsText = ocaml.stdlib.String.concat_94(runner, runner.getConstant(Symtab.class, 9),
                        List.map_90(runner, parmPrinter, funcInfo.asBlock().get(2)));
                Value localsText = ocaml.stdlib.String.concat_94(runner, runner.getConstant(Symtab.class, 10),
                        List.map_90(runner, localPrinter, funcInfo.asBlock().get(3)));
                Value bodyText = Ast.statToString_203(runner, Value.TWO, funcInfo.asBlock().get(4),
                        runner.getGlobal("Ast").asBlock().get(1));
                result = runner.apply4(func.asBlock().get(0), parmsText, localsText, bodyText,
                        Printf.printf_425(runner, runner.getConstant(Symtab.class, 11)));
                runner.checkSignals();
            } else {
                result = Value.ZERO;
            }
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Prints a global variable through symtabVarEntry_412 and format constant 12. It is filtered
     * like printFunc_423, comparing entry field 1 with the captured origin.
     */
    public static Value printVar_418(AbstractNativeRunner runner, Value variable, Value closure) throws Fail.Exception,
            Fatal.Exception {
        try {
            Value entry = variable.asBlock().get(1);
            Value result;
            if (Compare.caml_equal(runner, closure.asBlock().get(2), entry.asBlock().get(1)).asLong() != 0) {
                result = runner.apply1(symtabVarEntry_412(runner, variable.asBlock().get(0), entry),
                        Printf.printf_425(runner, runner.getConstant(Symtab.class, 12)));
                runner.checkSignals();
            } else {
                result = Value.ZERO;
            }
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Prints a struct heading from its name and its kind text passed through String.map with the
     * function in Char slot 3 (format 13). For kinds other than 2 it then prints each field
     * between constants 14 and 15, using the field printer captured in closure slot 2. Kind 2 gets
     * only constant 16.
     */
    public static Value printStruct_409(AbstractNativeRunner runner, Value entry, Value closure) throws Fail.Exception,
            Fatal.Exception {
        try {
            Value structure = entry.asBlock().get(1);
            Value kindText = skindToString_242(runner, structure.asBlock().get(0));
            runner.apply2(ocaml.stdlib.String.map_118(runner, runner.getGlobal("Char").asBlock().get(3), kindText),
                    entry.asBlock().get(0), Printf.printf_425(runner, runner.getConstant(Symtab.class, 13)));
            runner.checkSignals();
            Value result;
            if (AbstractNativeRunner.notEqualValues(structure.asBlock().get(0), Value.TWO)) {
                Printf.printf_425(runner, runner.getConstant(Symtab.class, 14));
                // Fields are stored newest first, so rev_append prints them in reverse of the
                // stored list: a list stored as [c; b; a] prints a, b, c.
                List.iter_102(runner, closure.asBlock().get(2),
                        List.rev_append_79(runner, structure.asBlock().get(2), Value.ZERO));
                result = Printf.printf_425(runner, runner.getConstant(Symtab.class, 15));
            } else {
                result = Printf.printf_425(runner, runner.getConstant(Symtab.class, 16));
            }
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Prints a (name, type, width, offset) field with format constant 21, filling four texts.
     */
    public static Value printField_404(AbstractNativeRunner runner, Value field) throws Fail.Exception, Fatal.Exception {
        try {
            Value offset = field.asBlock().get(3);
            Value width = field.asBlock().get(2);
            Value name = field.asBlock().get(0);
            Value typeText = Ast.typeToString_204(runner, field.asBlock().get(1),
                    runner.getGlobal("Ast").asBlock().get(2));
            Value widthText;
            // A width of zero or more is formatted with constant 17; a negative width shows
            // constant 18 instead of a number.
            if (AbstractNativeRunner.greaterEqualValue(width, Value.ZERO)) {
                widthText = runner.apply1(width, Printf.sprintf_446(runner, runner.getConstant(Symtab.class, 17)));
                runner.checkSignals();
            } else {
                widthText = runner.getConstant(Symtab.class, 18);
            }
            // An offset equal to the value in Int64 slot 2 counts as absent and shows constant 20.
            // Any other offset shows as constant 19 followed by its decimal text.
            Value result = runner.apply4(name, typeText, widthText,
                    Compare.caml_notequal(runner, offset, runner.getGlobal("Int64").asBlock().get(2)).asLong() != 0
                    ? Pervasives.__136(runner, runner.getConstant(Symtab.class, 19), Int64.to_string_92(runner, offset))
                    : runner.getConstant(Symtab.class, 20),
                    Printf.printf_425(runner, runner.getConstant(Symtab.class, 21)));
            runner.checkSignals();
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Prints an enum constant's name and its Int64 value converted to decimal text, using format
     * constant 22.
     */
    public static Value printEconst_400(AbstractNativeRunner runner, Value econst) throws Fail.Exception,
            Fatal.Exception {
        try {
            Value result = runner.apply2(econst.asBlock().get(0), Int64.to_string_92(runner, econst.asBlock().get(1)),
                    Printf.printf_425(runner, runner.getConstant(Symtab.class, 22)));
            runner.checkSignals();
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Prints a typedef's name and type text. Like printFunc_423, it prints only when entry field 1
     * equals the captured origin.
     */
    public static Value printTypedef_396(AbstractNativeRunner runner, Value typedef, Value closure) throws Fail.Exception,
            Fatal.Exception {
        try {
            Value entry = typedef.asBlock().get(1);
            Value result;
            if (Compare.caml_equal(runner, closure.asBlock().get(2), entry.asBlock().get(1)).asLong() != 0) {
                result = runner.apply2(typedef.asBlock().get(0),
                        Ast.typeToString_204(runner, entry.asBlock().get(0), runner.getGlobal("Ast").asBlock().get(2)),
                        Printf.printf_425(runner, runner.getConstant(Symtab.class, 23)));
                runner.checkSignals();
            } else {
                result = Value.ZERO;
            }
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Returns the starting position plus the zero-based index of the first pair in list whose key
     * structurally equals key, or -1 when none matches; an empty list gives -1. Example: key b in
     * [(a,_);(b,_)] from 0 skips a, moves to position 1 and stops at b, returning 1. The loop
     * walks cons cells instead of recursing.
     */
    public static Value index_385(AbstractNativeRunner runner, Value position, Value key, Value list)
            throws Fail.Exception, Fatal.Exception {
        while (true) {
            if (list.asLong() == 0) {
                return Value.MINUS_ONE;
            }
            if (Compare.caml_equal(runner, key, list.asBlock().get(0).asBlock().get(0)).asLong() != 0) {
                break;
            }
            Value next = Value.createFromLong(position.asLong() + 1);
            list = list.asBlock().get(1);
            position = next;
        }
        return position;
    }

    /**
     * Predicate for List.find in symtabLookupField_372. It is true when a field's slot 0 name
     * string-equals the name captured in closure slot 2.
     */
    public static Value fun_723(AbstractNativeRunner runner, Value field, Value closure) throws Fail.Exception,
            Fatal.Exception {
        return Str.caml_string_equal(runner, closure.asBlock().get(2), field.asBlock().get(0));
    }

    /**
     * Step function that symtabSortFields_336 threads through the field list, starting from an
     * empty accumulator. The accumulator is a list of groups, each a list of fields with the most
     * recently added field first.
     */
    public static Value blockFunc_343(AbstractNativeRunner runner, Value groups, Value field) throws Fail.Exception,
            Fatal.Exception {
        Value result;
        if (groups.asLong() != 0) {
            Value current = groups.asBlock().get(0);
            if (current.asLong() != 0) {
                Value rest = groups.asBlock().get(1);
                // A field joins the current group when that group's latest field has the Int64
                // slot 2 offset; otherwise it starts a new group. Example: f1 with a real offset,
                // then f2 with the slot-2 offset, then f3 gives [[f1]], then [[f2];[f1]], then
                // [[f3;f2];[f1]].
                result = Compare.caml_equal(runner, current.asBlock().get(0).asBlock().get(3),
                        runner.getGlobal("Int64").asBlock().get(2)).asLong() != 0
                        ? AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(field, current, 0), rest,
                        0)
                        : AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(field, Value.ZERO, 0),
                        AbstractNativeRunner.createBlock(current, rest, 0), 0);
            } else {
                // Starting from the empty accumulator, both branches above only ever build
                // non-empty groups. Meeting an empty group fails with constant 24.
                result = Pervasives.failwith_38(runner, runner.getConstant(Symtab.class, 24));
            }
        } else {
            // The first field seen creates the single group [[field]].
            result = AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(field, Value.ZERO, 0),
                    Value.ZERO, 0);
        }
        return result;
    }

    /**
     * Orders groups by the offset of each group's head field, comparing right against left so
     * larger offsets sort first. Heads at offsets 8 and 4 compare as compare(4, 8) = -1, which
     * keeps the offset-8 group ahead. List.hd fails on an empty group.
     */
    public static Value sortFunc_340(AbstractNativeRunner runner, Value left, Value right) throws Fail.Exception,
            Fatal.Exception {
        Value leftOffset = List.hd_64(runner, left).asBlock().get(3);
        return Ints.caml_int64_compare(runner, List.hd_64(runner, right).asBlock().get(3), leftOffset);
    }

    public static Value offs_338(AbstractNativeRunner runner, Value field) throws Fail.Exception, Fatal.Exception {
        return field.asBlock().get(3);
    }

    /**
     * Same name test as fun_723. symtabFieldDecl_328 uses it with List.exists to reject a second
     * field of the same name.
     */
    public static Value fun_701(AbstractNativeRunner runner, Value field, Value closure) throws Fail.Exception,
            Fatal.Exception {
        return Str.caml_string_equal(runner, closure.asBlock().get(2), field.asBlock().get(0));
    }

    /**
     * Checks one function parameter name with symtabCheckIdentVFT_254, so a parameter may not
     * reuse the name of a visible variable, a function or a typedef.
     */
    public static Value fun_694(AbstractNativeRunner runner, Value parm) throws Fail.Exception, Fatal.Exception {
        return symtabCheckIdentVFT_254(runner, parm.asBlock().get(0));
    }

    /**
     * Identity handler, so the Scanf call in symtabProbeName_305 returns the single scanned value
     * unchanged; fun_686 does the same for symtabProbeId_302.
     */
    public static Value fun_690(AbstractNativeRunner runner, Value name) throws Fail.Exception, Fatal.Exception {
        return name;
    }

    public static Value fun_686(AbstractNativeRunner runner, Value id) throws Fail.Exception, Fatal.Exception {
        return id;
    }

    /**
     * Same parameter-name check as fun_694, applied by symtabProbeInsert_296 to probe parameters.
     */
    public static Value fun_682(AbstractNativeRunner runner, Value parm) throws Fail.Exception, Fatal.Exception {
        return symtabCheckIdentVFT_254(runner, parm.asBlock().get(0));
    }

    /**
     * Loads symbol addresses into the hash table in state field 6. Nothing happens when the path
     * string in Globals slot 5 equals constant 25. Reading stops at the first exception from
     * input_line; only End_of_file closes the channel and returns normally, and any other
     * exception is raised again.
     */
    public static Value parseSymbolFile_459(AbstractNativeRunner runner, Value unit) throws Fail.Exception,
            Fatal.Exception {
        try {
            Value result;
            if (Str.caml_string_notequal(runner, runner.getGlobal("Globals").asBlock().get(5).asBlock().get(0),
                    runner.getConstant(Symtab.class, 25)).asLong() != 0) {
                Value ofUint32 = runner.registerClosure1(Symtab.class, "of_uint32_460");
                Value channel;
                try {
                    // A Sys_error while opening becomes a Failure carrying the system message;
                    // every other exception passes through untouched.
                    channel = Pervasives.open_in_242(runner,
                            runner.getGlobal("Globals").asBlock().get(5).asBlock().get(0));
                } catch (Fail.Exception e) {
                    Value exn = e.asValue(runner);
                    if (AbstractNativeRunner.equalValues(exn.asBlock().get(0),
                            runner.getGlobal("caml_exn_Sys_error"))) {
                        channel = Pervasives.failwith_38(runner, exn.asBlock().get(1));
                    } else {
                        Fail.raise(exn);
                        channel = Value.UNIT;
                    }
                }
                // Globals slot 1 holds a flag. When it is set, the path is printed with format 26
                // before reading and a summary with format 30 afterwards.
                if (runner.getGlobal("Globals").asBlock().get(1).asBlock().get(0).asLong() != 0) {
                    runner.apply1(runner.getGlobal("Globals").asBlock().get(5).asBlock().get(0),
                            Printf.printf_425(runner, runner.getConstant(Symtab.class, 26)));
                    runner.checkSignals();
                }
                // Each line is tried against three formats in turn; lines matching none are skipped.
                Fail.Exception stop;
                while (true) {
                    Value line;
                    try {
                        runner.checkSignals();
                        line = Pervasives.input_line_265(runner, channel);
                    } catch (Fail.Exception e) {
                        stop = e;
                        break;
                    }
                    try {
                        // First format: the handler fun_792 requires its type text to be exactly
                        // one character, which keeps other lines from being taken as this format.
                        Value format = runner.getConstant(Symtab.class, 27);
                        Value handler = runner.registerClosureN(Symtab.class, "fun_792", 3);
                        // Each attempt builds a fresh Scanf input from the same line, so every
                        // format starts reading at the beginning of the line.
                        Value scanner = runner.apply2(Scanf.from_string_148(runner, line),
                                runner.getGlobal("Scanf").asBlock().get(86), runner.getGlobal("Scanf").asBlock().get(6));
                        runner.checkSignals();
                        runner.apply2(format, handler, scanner);
                        runner.checkSignals();
                    } catch (Fail.Exception charFailure) {
                        // The caught value is discarded. Any OCaml exception here, not only a scan
                        // mismatch, moves on to the next format.
                        charFailure.asValue(runner);
                        try {
                            Value format = runner.getConstant(Symtab.class, 28);
                            // Closure for fun_795 with arity 3 that captures of_uint32_460 as its
                            // environment. fun_795 itself calls of_uint32_460 directly.
                            Block closure = Block.createClosure(4);
                            closure.setCustom(closure);
                            closure.setCode(-4);
                            closure.set(1, Value.createFromLong(3));
                            closure.set(2, Value.createFromLong(runner.registerClosure(Symtab.class, "fun_795")));
                            Value handler = AbstractNativeRunner.returnClosure(closure,
                                    AbstractNativeRunner.foldClosure1(ofUint32,
                                    AbstractNativeRunner.createClosureVars(3, 1)));
                            Value scanner = runner.apply2(Scanf.from_string_148(runner, line),
                                    runner.getGlobal("Scanf").asBlock().get(86),
                                    runner.getGlobal("Scanf").asBlock().get(6));
                            runner.checkSignals();
                            runner.apply2(format, handler, scanner);
                            runner.checkSignals();
                        } catch (Fail.Exception pairFailure) {
                            pairFailure.asValue(runner);
                            try {
                                Value format = runner.getConstant(Symtab.class, 29);
                                // Closure for fun_798 with arity 2, built the same way as the
                                // second format's handler.
                                Block closure = Block.createClosure(4);
                                closure.setCustom(closure);
                                closure.setCode(-3);
                                closure.set(1, Value.TWO);
                                closure.set(2, Value.createFromLong(runner.registerClosure(Symtab.class, "fun_798")));
                                Value handler = AbstractNativeRunner.returnClosure(closure,
                                        AbstractNativeRunner.foldClosure1(ofUint32,
                                        AbstractNativeRunner.createClosureVars(3, 1)));
                                Value scanner = runner.apply2(Scanf.from_string_148(runner, line),
                                        runner.getGlobal("Scanf").asBlock().get(86),
                                        runner.getGlobal("Scanf").asBlock().get(6));
                                runner.checkSignals();
                                runner.apply2(format, handler, scanner);
                                runner.checkSignals();
                            } catch (Fail.Exception wordFailure) {
                                wordFailure.asValue(runner);
                            }
                        }
                    }
                }
                // stop holds whatever exception ended the reading loop; only End_of_file counts as
                // a normal end.
                Value exn = stop.asValue(runner);
                if (AbstractNativeRunner.equalValues(exn.asBlock().get(0), runner.getGlobal("caml_exn_End_of_file"))) {
                    Io.caml_ml_close_channel(runner, channel);
                    if (runner.getGlobal("Globals").asBlock().get(1).asBlock().get(0).asLong() != 0) {
                        // The value printed with format 30 is field 0 of the hash table block in
                        // state field 6.
                        result = runner.apply1(runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(6).asBlock()
                                .get(0), Printf.printf_425(runner, runner.getConstant(Symtab.class, 30)));
                        runner.checkSignals();
                        return result;
                    }
                    return Value.ZERO;
                }
                Fail.raise(exn);
                return Value.UNIT;
            }
            return Value.ZERO;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Runs funcHandler over every function and then probeHandler over every probe. Each list is
     * walked in reverse of its stored order, which is declaration order. Each call runs inside the
     * matching context through processFunc_453 or processProbe_456, so locals a handler declares
     * land in that function or probe.
     */
    public static Value compilerPass_450(AbstractNativeRunner runner, Value funcHandler, Value probeHandler)
            throws Fail.Exception, Fatal.Exception {
        // The closure's slot 2 receives the captured handler, which processFunc_453 reads as
        // closure.asBlock().get(2).
        Block funcClosure = Block.createClosure(3);
        funcClosure.setCustom(funcClosure);
        funcClosure.setCode(runner.registerClosure(Symtab.class, "processFunc_453"));
        funcClosure.set(1, Value.ONE);
        Value processFunc = AbstractNativeRunner.returnClosure(funcClosure,
                AbstractNativeRunner.foldClosure1(funcHandler, AbstractNativeRunner.createClosureVars(2, 1)));
        Block probeClosure = Block.createClosure(3);
        probeClosure.setCustom(probeClosure);
        probeClosure.setCode(runner.registerClosure(Symtab.class, "processProbe_456"));
        probeClosure.set(1, Value.ONE);
        Value processProbe = AbstractNativeRunner.returnClosure(probeClosure,
                AbstractNativeRunner.foldClosure1(probeHandler, AbstractNativeRunner.createClosureVars(2, 1)));
        // Functions are all handled before any probe, so a probe handler can see everything the
        // function pass added.
        List.iter_102(runner, processFunc,
                List.rev_append_79(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(5), Value.ZERO));
        return List.iter_102(runner, processProbe,
                List.rev_append_79(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(4), Value.ZERO));
    }

    /**
     * Dumps the table only when the Globals slot 1 flag is set, between constants 31 and 32. The
     * order is always typedefs, enum constants, structs, variables, functions, probes. Passing
     * Value.ZERO as origin limits typedefs, variables and functions to entries whose recorded
     * origin is zero; enum constants, structs and probes print unfiltered.
     */
    public static Value symtabPrintASTs_449(AbstractNativeRunner runner, Value unit) throws Fail.Exception,
            Fatal.Exception {
        Value result;
        if (runner.getGlobal("Globals").asBlock().get(1).asBlock().get(0).asLong() != 0) {
            Printf.printf_425(runner, runner.getConstant(Symtab.class, 31));
            symtabPrintTypedefs_394(runner, Value.ZERO);
            symtabPrintEconsts_399(runner, Value.ZERO);
            symtabPrintStructs_403(runner, Value.ZERO);
            symtabPrintVars_416(runner, Value.ZERO);
            symtabPrintFuncs_421(runner, Value.ZERO);
            symtabPrintProbes_435(runner, Value.ZERO);
            result = Printf.printf_425(runner, runner.getConstant(Symtab.class, 32));
        } else {
            result = Value.ZERO;
        }
        return result;
    }

    public static Value symtabPrintProbes_435(AbstractNativeRunner runner, Value unit) throws Fail.Exception,
            Fatal.Exception {
        return List.iter_102(runner, runner.registerClosure1(Symtab.class, "printProbe_436"),
                List.rev_append_79(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(4), Value.ZERO));
    }

    /**
     * Prints every function whose origin equals the argument, in declaration order, through a
     * closure that carries origin in slot 2 for printFunc_423.
     */
    public static Value symtabPrintFuncs_421(AbstractNativeRunner runner, Value origin) throws Fail.Exception,
            Fatal.Exception {
        Block closure = Block.createClosure(3);
        closure.setCustom(closure);
        closure.setCode(runner.registerClosure(Symtab.class, "printFunc_423"));
        closure.set(1, Value.ONE);
        return List.iter_102(runner,
                AbstractNativeRunner.returnClosure(closure,
                AbstractNativeRunner.foldClosure1(origin, AbstractNativeRunner.createClosureVars(2, 1))),
                List.rev_append_79(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(5), Value.ZERO));
    }

    /**
     * Prints the global variables whose origin equals the argument, in declaration order, via
     * printVar_418.
     */
    public static Value symtabPrintVars_416(AbstractNativeRunner runner, Value origin) throws Fail.Exception,
            Fatal.Exception {
        Block closure = Block.createClosure(3);
        closure.setCustom(closure);
        closure.setCode(runner.registerClosure(Symtab.class, "printVar_418"));
        closure.set(1, Value.ONE);
        return List.iter_102(runner,
                AbstractNativeRunner.returnClosure(closure,
                AbstractNativeRunner.foldClosure1(origin, AbstractNativeRunner.createClosureVars(2, 1))),
                List.rev_append_79(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(3), Value.ZERO));
    }

    /**
     * Formats a variable as a string without printing it; entry fields 0 and 2 give the type and
     * an optional initializer. A present initializer becomes constant 33 followed by
     * Ast.exprToString_202 of its expression, and an absent one becomes constant 34. Name, type
     * text and initializer text fill format constant 35 through sprintf.
     */
    public static Value symtabVarEntry_412(AbstractNativeRunner runner, Value name, Value entry) throws Fail.Exception,
            Fatal.Exception {
        try {
            Value typeText = Ast.typeToString_204(runner, entry.asBlock().get(0),
                    runner.getGlobal("Ast").asBlock().get(2));
            Value initializer = entry.asBlock().get(2);
            Value result = runner.apply3(name, typeText,
                    initializer.asLong() != 0
                    ? Pervasives.__136(runner, runner.getConstant(Symtab.class, 33),
                    Ast.exprToString_202(runner, initializer.asBlock().get(0), runner.getGlobal("Ast").asBlock().get(0)))
                    : runner.getConstant(Symtab.class, 34),
                    Printf.sprintf_446(runner, runner.getConstant(Symtab.class, 35)));
            runner.checkSignals();
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Prints all structs in declaration order. The field printer is captured in the struct
     * printer's closure slot 2, where printStruct_409 finds it.
     */
    public static Value symtabPrintStructs_403(AbstractNativeRunner runner, Value unit) throws Fail.Exception,
            Fatal.Exception {
        Value fieldPrinter = runner.registerClosure1(Symtab.class, "printField_404");
        Block closure = Block.createClosure(3);
        closure.setCustom(closure);
        closure.setCode(runner.registerClosure(Symtab.class, "printStruct_409"));
        closure.set(1, Value.ONE);
        return List.iter_102(runner,
                AbstractNativeRunner.returnClosure(closure,
                AbstractNativeRunner.foldClosure1(fieldPrinter, AbstractNativeRunner.createClosureVars(2, 1))),
                List.rev_append_79(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(2), Value.ZERO));
    }

    public static Value symtabPrintEconsts_399(AbstractNativeRunner runner, Value unit) throws Fail.Exception,
            Fatal.Exception {
        return List.iter_102(runner, runner.registerClosure1(Symtab.class, "printEconst_400"),
                List.rev_append_79(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(1), Value.ZERO));
    }

    /**
     * Prints typedefs whose origin equals the argument, in declaration order, via
     * printTypedef_396.
     */
    public static Value symtabPrintTypedefs_394(AbstractNativeRunner runner, Value origin) throws Fail.Exception,
            Fatal.Exception {
        Block closure = Block.createClosure(3);
        closure.setCustom(closure);
        closure.setCode(runner.registerClosure(Symtab.class, "printTypedef_396"));
        closure.set(1, Value.ONE);
        return List.iter_102(runner,
                AbstractNativeRunner.returnClosure(closure,
                AbstractNativeRunner.foldClosure1(origin, AbstractNativeRunner.createClosureVars(2, 1))),
                List.rev_append_79(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(0), Value.ZERO));
    }

    /**
     * Locates a name in the current function or probe and returns an option. It is none at global
     * scope or when the name is neither a local nor a parameter; otherwise it holds a block of two
     * constants and an index.
     */
    public static Value symtabLookupLocal_383(AbstractNativeRunner runner, Value name) throws Fail.Exception,
            Fatal.Exception {
        runner.registerClosureN(Symtab.class, "index_385", 3);
        // List.hd fails if the context stack is empty, and List.assoc below raises Not_found if
        // the context's name has no record.
        Value ctx = List.hd_64(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(8));
        Value result;
        if (ctx.isLong()) {
            result = Value.ZERO;
        } else {
            switch (ctx.asBlock().getTag()) {
                case 0:
                    {
                        Value funcName = ctx.asBlock().get(0);
                        Value func = List.assoc_197(runner, funcName,
                                runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(5));
                        // Locals are checked before parameters. For a local, the index is the
                        // function's own position in declaration order, from index_385 over the
                        // reversed function list. For a parameter, it is the parameter's position
                        // in the list as given: parameters [(x,_);(y,_)] and name y give 1.
                        result = List.mem_assoc_207(runner, name, func.asBlock().get(3)).asLong() != 0
                                ? AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(runner.getConstant(Symtab.class,
                                37), runner.getConstant(Symtab.class, 38),
                                index_385(runner, Value.ZERO, funcName,
                                List.rev_append_79(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(5),
                                Value.ZERO)), 0), 0)
                                : List.mem_assoc_207(runner, name, func.asBlock().get(2)).asLong() != 0
                                ? AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(runner.getConstant(Symtab.class,
                                39), runner.getConstant(Symtab.class, 40),
                                index_385(runner, Value.ZERO, name, func.asBlock().get(2)), 0), 0) : Value.ZERO;
                        break;
                    }
                case 1:
                    {
                        Value probeName = ctx.asBlock().get(0);
                        Value probe = List.assoc_197(runner, probeName,
                                runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(4));
                        // Same scheme for probes, where probe field 1 holds locals and field 0
                        // holds parameters; a local's index is the probe's position in declaration
                        // order.
                        result = List.mem_assoc_207(runner, name, probe.asBlock().get(1)).asLong() != 0
                                ? AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(runner.getConstant(Symtab.class,
                                41), runner.getConstant(Symtab.class, 42),
                                index_385(runner, Value.ZERO, probeName,
                                List.rev_append_79(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(4),
                                Value.ZERO)), 0), 0)
                                : List.mem_assoc_207(runner, name, probe.asBlock().get(0)).asLong() != 0
                                ? AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(runner.getConstant(Symtab.class,
                                43), runner.getConstant(Symtab.class, 44),
                                index_385(runner, Value.ZERO, name, probe.asBlock().get(0)), 0), 0) : Value.ZERO;
                        break;
                    }
                case 2:
                    // A struct context has no locals and fails with constant 36.
                    result = Pervasives.failwith_38(runner, runner.getConstant(Symtab.class, 36));
                    break;
                default:
                    result = Value.UNIT;
                    break;
            }
        }
        return result;
    }

    /**
     * Returns the declared type of a variable visible in the current context. At global scope only
     * globals are searched. Inside a function or probe, locals come first, then parameters, then
     * globals, with each miss signalled by Not_found. A name absent from all three lets the last
     * Not_found escape, and a struct context fails with constant 45.
     */
    public static Value symtabLookupVarType_377(AbstractNativeRunner runner, Value name) throws Fail.Exception,
            Fatal.Exception {
        Value ctx = List.hd_64(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(8));
        Value result;
        if (ctx.isLong()) {
            result = List.assoc_197(runner, name, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(3))
                    .asBlock().get(0);
        } else {
            switch (ctx.asBlock().getTag()) {
                case 0:
                    {
                        Value func = List.assoc_197(runner, ctx.asBlock().get(0),
                                runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(5));
                        try {
                            result = List.assoc_197(runner, name, func.asBlock().get(3)).asBlock().get(0);
                            break;
                        } catch (Fail.Exception e) {
                            Value exn = e.asValue(runner);
                            if (AbstractNativeRunner.equalValues(exn.asBlock().get(0),
                                    runner.getGlobal("caml_exn_Not_found"))) {
                                try {
                                    // A parameter is a (name, type) pair, so assoc already yields
                                    // the type, while local and global entries need their field 0.
                                    result = List.assoc_197(runner, name, func.asBlock().get(2));
                                    break;
                                } catch (Fail.Exception e1) {
                                    Value innerExn = e1.asValue(runner);
                                    if (AbstractNativeRunner.equalValues(innerExn.asBlock().get(0),
                                            runner.getGlobal("caml_exn_Not_found"))) {
                                        result = List.assoc_197(runner, name,
                                                runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(3)).asBlock()
                                                .get(0);
                                        break;
                                    }
                                    Fail.raise(innerExn);
                                    result = Value.UNIT;
                                    break;
                                }
                            }
                            Fail.raise(exn);
                            result = Value.UNIT;
                            break;
                        }
                    }
                case 1:
                    {
                        Value probe = List.assoc_197(runner, ctx.asBlock().get(0),
                                runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(4));
                        try {
                            result = List.assoc_197(runner, name, probe.asBlock().get(1)).asBlock().get(0);
                            break;
                        } catch (Fail.Exception e) {
                            Value exn = e.asValue(runner);
                            if (AbstractNativeRunner.equalValues(exn.asBlock().get(0),
                                    runner.getGlobal("caml_exn_Not_found"))) {
                                try {
                                    result = List.assoc_197(runner, name, probe.asBlock().get(0));
                                    break;
                                } catch (Fail.Exception e1) {
                                    Value innerExn = e1.asValue(runner);
                                    if (AbstractNativeRunner.equalValues(innerExn.asBlock().get(0),
                                            runner.getGlobal("caml_exn_Not_found"))) {
                                        result = List.assoc_197(runner, name,
                                                runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(3)).asBlock()
                                                .get(0);
                                        break;
                                    }
                                    Fail.raise(innerExn);
                                    result = Value.UNIT;
                                    break;
                                }
                            }
                            Fail.raise(exn);
                            result = Value.UNIT;
                            break;
                        }
                    }
                case 2:
                    result = Pervasives.failwith_38(runner, runner.getConstant(Symtab.class, 45));
                    break;
                default:
                    result = Value.UNIT;
                    break;
            }
        }
        return result;
    }

    /**
     * Returns the whole field tuple named fieldName in struct structName. An unknown struct or
     * field becomes a Failure whose message wraps the name between constants 46 and 47, or 48 and
     * 49, instead of Not_found; other exceptions pass through.
     */
    public static Value symtabLookupField_372(AbstractNativeRunner runner, Value structName, Value fieldName)
            throws Fail.Exception, Fatal.Exception {
        Value structure;
        try {
            structure = List.assoc_197(runner, structName, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(2));
        } catch (Fail.Exception e) {
            Value exn = e.asValue(runner);
            if (AbstractNativeRunner.equalValues(exn.asBlock().get(0), runner.getGlobal("caml_exn_Not_found"))) {
                structure = Pervasives.failwith_38(runner,
                        Pervasives.__136(runner, runner.getConstant(Symtab.class, 46),
                        Pervasives.__136(runner, structName, runner.getConstant(Symtab.class, 47))));
            } else {
                Fail.raise(exn);
                structure = Value.UNIT;
            }
        }
        Value field;
        try {
            Block closure = Block.createClosure(3);
            closure.setCustom(closure);
            closure.setCode(runner.registerClosure(Symtab.class, "fun_723"));
            closure.set(1, Value.ONE);
            field = List.find_229(runner,
                    AbstractNativeRunner.returnClosure(closure,
                    AbstractNativeRunner.foldClosure1(fieldName, AbstractNativeRunner.createClosureVars(2, 1))),
                    structure.asBlock().get(2));
        } catch (Fail.Exception e) {
            Value exn = e.asValue(runner);
            if (AbstractNativeRunner.equalValues(exn.asBlock().get(0), runner.getGlobal("caml_exn_Not_found"))) {
                field = Pervasives.failwith_38(runner,
                        Pervasives.__136(runner, runner.getConstant(Symtab.class, 48),
                        Pervasives.__136(runner, fieldName, runner.getConstant(Symtab.class, 49))));
            } else {
                Fail.raise(exn);
                field = Value.UNIT;
            }
        }
        return field;
    }

    /**
     * Returns a typedef's (type, origin) pair. Like every symtabGet function here, it lets
     * List.assoc raise Not_found for an unknown name.
     */
    public static Value symtabGetTypedef_370(AbstractNativeRunner runner, Value name) throws Fail.Exception,
            Fatal.Exception {
        return List.assoc_197(runner, name, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(0));
    }

    public static Value symtabGetStruct_368(AbstractNativeRunner runner, Value name) throws Fail.Exception,
            Fatal.Exception {
        return List.assoc_197(runner, name, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(2));
    }

    /**
     * Probe records are keyed by the text symtabProbeInsert_296 builds, so a bare probe name finds
     * nothing.
     */
    public static Value symtabGetProbe_366(AbstractNativeRunner runner, Value name) throws Fail.Exception,
            Fatal.Exception {
        return List.assoc_197(runner, name, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(4));
    }

    public static Value symtabGetFunc_364(AbstractNativeRunner runner, Value name) throws Fail.Exception,
            Fatal.Exception {
        return List.assoc_197(runner, name, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(5));
    }

    public static Value symtabGetVar_362(AbstractNativeRunner runner, Value name) throws Fail.Exception,
            Fatal.Exception {
        return List.assoc_197(runner, name, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(3));
    }

    public static Value symtabGetEnumConst_360(AbstractNativeRunner runner, Value name) throws Fail.Exception,
            Fatal.Exception {
        return List.assoc_197(runner, name, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(1));
    }

    public static Value symtabGetMemModel_359(AbstractNativeRunner runner, Value unit) throws Fail.Exception,
            Fatal.Exception {
        return runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(7);
    }

    /**
     * Stores model in state field 7 only if it is a key of the association list in Memmodel slot
     * 0. Otherwise it fails with constant 50 followed by the model.
     */
    public static Value symtabSetMemModel_357(AbstractNativeRunner runner, Value model) throws Fail.Exception,
            Fatal.Exception {
        Value result;
        if (List.mem_assoc_207(runner, model, runner.getGlobal("Memmodel").asBlock().get(0)).asLong() != 0) {
            runner.getGlobal("Symtab").asBlock().get(0).asBlock().set(7, model);
            result = Value.UNIT;
        } else {
            result = Pervasives.failwith_38(runner,
                    Pervasives.__136(runner, runner.getConstant(Symtab.class, 50), model));
        }
        return result;
    }

    /**
     * Drops the top context. List.tl fails on an empty stack, so a pop needs a matching push or an
     * otherwise non-empty stack.
     */
    public static Value symtabPopCtx_356(AbstractNativeRunner runner, Value unit) throws Fail.Exception,
            Fatal.Exception {
        Value state = runner.getGlobal("Symtab").asBlock().get(0);
        Value rest = List.tl_67(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(8));
        state.asBlock().set(8, rest);
        return Value.UNIT;
    }

    /**
     * Prepends ctx. symtabVarDeclInit_270, symtabIsVar_248, the lookups and the struct-field
     * functions read only this head, so the push must happen before the declarations it should
     * scope.
     */
    public static Value symtabPushCtx_354(AbstractNativeRunner runner, Value ctx) throws Fail.Exception,
            Fatal.Exception {
        Value state = runner.getGlobal("Symtab").asBlock().get(0);
        Value stack = AbstractNativeRunner.createBlock(ctx,
                runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(8), 0);
        state.asBlock().set(8, stack);
        return Value.UNIT;
    }

    /**
     * Reorders the fields of the struct named by the current context. Only a tag 2 context does
     * work; global, function and probe contexts all fall through to a failure with constant 51.
     * Fields are grouped by blockFunc_343, groups are ordered by sortFunc_340, each group is
     * passed through the List slot 4 step, then the result is flattened.
     */
    public static Value symtabSortFields_336(AbstractNativeRunner runner, Value unit) throws Fail.Exception,
            Fatal.Exception {
        try {
            Value ctx = List.hd_64(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(8));
            if (!ctx.isLong()) {
                switch (ctx.asBlock().getTag()) {
                    case 0:
                    case 1:
                        break;
                    case 2:
                        {
                            Value offs = runner.registerClosure1(Symtab.class, "offs_338");
                            Block closure = Block.createClosure(4);
                            closure.setCustom(closure);
                            closure.setCode(-3);
                            closure.set(1, Value.TWO);
                            closure.set(2, Value.createFromLong(runner.registerClosure(Symtab.class, "sortFunc_340")));
                            Value sortFunc = AbstractNativeRunner.returnClosure(closure,
                                    AbstractNativeRunner.foldClosure1(offs,
                                    AbstractNativeRunner.createClosureVars(3, 1)));
                            // These are partial applications. apply2(a, b, f) applies f to a and
                            // b, so this is List slot 12 given blockFunc_343 and an empty
                            // accumulator, waiting for the field list.
                            Value groupFields = runner.apply2(runner.registerClosureN(Symtab.class, "blockFunc_343", 2),
                                    Value.ZERO, runner.getGlobal("List").asBlock().get(12));
                            runner.checkSignals();
                            Value sortGroups = runner.apply1(sortFunc, runner.getGlobal("List").asBlock().get(37));
                            runner.checkSignals();
                            // Each group then passes through List slot 4, applied via List slot
                            // 10, before being flattened into the struct's new field list.
                            Value finishGroups = runner.apply1(runner.getGlobal("List").asBlock().get(4),
                                    runner.getGlobal("List").asBlock().get(10));
                            runner.checkSignals();
                            Value structure = List.assoc_197(runner, ctx.asBlock().get(0),
                                    runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(2));
                            // apply1(x, f) applies f to x, so this runs the grouping over the
                            // stored field list, newest field first.
                            Value grouped = runner.apply1(structure.asBlock().get(2), groupFields);
                            runner.checkSignals();
                            Value sorted = runner.apply1(grouped, sortGroups);
                            runner.checkSignals();
                            Value finished = runner.apply1(sorted, finishGroups);
                            runner.checkSignals();
                            Value fields = List.flatten_86(runner, finished);
                            // The struct record is the same block held in the struct list, so
                            // writing its field 2 updates the table in place.
                            structure.asBlock().set(2, fields);
                            return Value.UNIT;
                        }
                    default:
                        return Value.UNIT;
                }
            }
            return Pervasives.failwith_38(runner, runner.getConstant(Symtab.class, 51));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Adds a field to the struct named by the current context, newest first. Outside a tag 2
     * context it fails with constant 52.
     */
    public static Value symtabFieldDecl_328(AbstractNativeRunner runner, Value name, Value fieldType, Value width,
            Value offset) throws Fail.Exception, Fatal.Exception {
        Value ctx = List.hd_64(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(8));
        if (!ctx.isLong()) {
            switch (ctx.asBlock().getTag()) {
                case 0:
                case 1:
                    break;
                case 2:
                    {
                        Value structure = List.assoc_197(runner, ctx.asBlock().get(0),
                                runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(2));
                        Block closure = Block.createClosure(3);
                        closure.setCustom(closure);
                        closure.setCode(runner.registerClosure(Symtab.class, "fun_701"));
                        closure.set(1, Value.ONE);
                        // A name already among the struct's fields fails with constant 53, the
                        // name and constant 54, before anything is stored.
                        if (List.exists_169(runner,
                                AbstractNativeRunner.returnClosure(closure,
                                AbstractNativeRunner.foldClosure1(name, AbstractNativeRunner.createClosureVars(2, 1))),
                                structure.asBlock().get(2)).asLong() != 0) {
                            return Pervasives.failwith_38(runner,
                                    Pervasives.__136(runner, runner.getConstant(Symtab.class, 53),
                                    Pervasives.__136(runner, name, runner.getConstant(Symtab.class, 54))));
                        }
                        // Width and offset are stored as given. printField_404 treats a negative
                        // width specially, and printField_404 and blockFunc_343 treat the Int64
                        // slot 2 offset specially.
                        Value fields = AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(name, fieldType,
                                width, offset, 0), structure.asBlock().get(2), 0);
                        structure.asBlock().set(2, fields);
                        return Value.UNIT;
                    }
                default:
                    return Value.UNIT;
            }
        }
        return Pervasives.failwith_38(runner, runner.getConstant(Symtab.class, 52));
    }

    /**
     * Records a struct definition after checkStructDecl_316 is called with the definition flag
     * set. A nonzero answer means the name was unknown or only declared.
     */
    public static Value symtabStructDef_325(AbstractNativeRunner runner, Value name, Value kind)
            throws Fail.Exception, Fatal.Exception {
        Value result;
        if (checkStructDecl_316(runner, Value.ONE, name, kind).asLong() != 0) {
            Value state = runner.getGlobal("Symtab").asBlock().get(0);
            // remove_assoc drops the first binding, which is the declaration's record. The fresh
            // record (kind, 1, no fields) takes its place, with 1 as the defined flag.
            Value remaining = List.remove_assoc_217(runner, name,
                    runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(2));
            state.asBlock().set(2, remaining);
            Value currentState = runner.getGlobal("Symtab").asBlock().get(0);
            Value structs = AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(name,
                    AbstractNativeRunner.createBlock(kind, Value.ONE, Value.ZERO, 0), 0),
                    runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(2), 0);
            currentState.asBlock().set(2, structs);
            result = Value.UNIT;
        } else {
            result = Value.ZERO;
        }
        return result;
    }

    /**
     * Records a forward declaration (kind, 0, no fields) only for an unknown name. For a known
     * name of the same kind checkStructDecl_316 returns 0 and nothing changes.
     */
    public static Value symtabStructDecl_322(AbstractNativeRunner runner, Value name, Value kind)
            throws Fail.Exception, Fatal.Exception {
        Value result;
        if (checkStructDecl_316(runner, Value.ZERO, name, kind).asLong() != 0) {
            Value state = runner.getGlobal("Symtab").asBlock().get(0);
            Value structs = AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(name,
                    AbstractNativeRunner.createBlock(kind, Value.ZERO, Value.ZERO, 0), 0),
                    runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(2), 0);
            state.asBlock().set(2, structs);
            result = Value.UNIT;
        } else {
            result = Value.ZERO;
        }
        return result;
    }

    /**
     * Decides whether a struct declaration or definition should be stored. An unknown name gives
     * 1. A known name of another kind fails with format 55, filled with new kind, name, old kind,
     * name. For the same kind, the result is isDefinition, so a repeated declaration gives 0 and a
     * definition after a declaration gives 1.
     */
    public static Value checkStructDecl_316(AbstractNativeRunner runner, Value isDefinition, Value name, Value kind)
            throws Fail.Exception, Fatal.Exception {
        try {
            Value result;
            try {
                Value existing = List.assoc_197(runner, name,
                        runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(2));
                Value existingKind = existing.asBlock().get(0);
                if (Compare.caml_notequal(runner, kind, existingKind).asLong() != 0) {
                    Value message = runner.apply4(skindToString_242(runner, kind), name,
                            skindToString_242(runner, existingKind), name,
                            Printf.sprintf_446(runner, runner.getConstant(Symtab.class, 55)));
                    runner.checkSignals();
                    result = Pervasives.failwith_38(runner, message);
                } else {
                    // Field 1 of the stored record is the defined flag set by symtabStructDef_325.
                    // Defining an already defined struct fails with format 56.
                    if (isDefinition.asLong() != 0 && existing.asBlock().get(1).asLong() != 0) {
                        Value message = runner.apply2(skindToString_242(runner, kind), name,
                                Printf.sprintf_446(runner, runner.getConstant(Symtab.class, 56)));
                        runner.checkSignals();
                        return Pervasives.failwith_38(runner, message);
                    }
                    result = isDefinition;
                }
            } catch (Fail.Exception e) {
                Value exn = e.asValue(runner);
                // Only Not_found from the assoc lookup means an unknown name; the Failures raised
                // above are not Not_found and are raised again.
                if (AbstractNativeRunner.equalValues(exn.asBlock().get(0), runner.getGlobal("caml_exn_Not_found"))) {
                    result = Value.ONE;
                } else {
                    Fail.raise(exn);
                    result = Value.UNIT;
                }
            }
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Prepends a typedef (name, (type, origin)), with origin read from state field 10 at call
     * time. symtabCheckIdentVFT_254 first rejects a name used by a visible variable, a function or
     * a typedef.
     */
    public static Value symtabTypeDecl_313(AbstractNativeRunner runner, Value name, Value type) throws Fail.Exception,
            Fatal.Exception {
        symtabCheckIdentVFT_254(runner, name);
        Value state = runner.getGlobal("Symtab").asBlock().get(0);
        Value typedefs = AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(name,
                AbstractNativeRunner.createBlock(type, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(10),
                0), 0), runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(0), 0);
        state.asBlock().set(0, typedefs);
        return Value.UNIT;
    }

    /**
     * Adds a function after three checks: the name is unused, the parameter names are distinct,
     * and no parameter name is a visible variable, function or typedef. The five-field record
     * holds the return type, the field 10 origin and the parameters in fields 0 to 2. Fields 3 and
     * 4, the locals and body, start empty, and symtabVarDeclInit_270 extends the locals later.
     */
    public static Value symtabFuncInsert_308(AbstractNativeRunner runner, Value name, Value returnType, Value parms)
            throws Fail.Exception, Fatal.Exception {
        symtabCheckIdentVFT_254(runner, name);
        symtabCheckParms_292(runner, parms);
        List.iter_102(runner, runner.registerClosure1(Symtab.class, "fun_694"), parms);
        Value state = runner.getGlobal("Symtab").asBlock().get(0);
        Value funcs = AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(name,
                AbstractNativeRunner.returnValues(AbstractNativeRunner.foldValues1(returnType,
                AbstractNativeRunner.foldValues4(runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(10), parms,
                Value.ZERO, Value.ZERO, AbstractNativeRunner.createValues(0, 5)))), 0),
                runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(5), 0);
        state.asBlock().set(5, funcs);
        return Value.UNIT;
    }

    /**
     * Scans text with format constant 57 and returns the single value read. printProbe_436 applies
     * it to stored probe keys, and a text that does not match raises the Scanf exception to the
     * caller.
     */
    public static Value symtabProbeName_305(AbstractNativeRunner runner, Value text) throws Fail.Exception,
            Fatal.Exception {
        try {
            Value format = runner.getConstant(Symtab.class, 57);
            Value handler = runner.registerClosure1(Symtab.class, "fun_690");
            Value scanner = runner.apply2(Scanf.from_string_148(runner, text),
                    runner.getGlobal("Scanf").asBlock().get(86), runner.getGlobal("Scanf").asBlock().get(6));
            runner.checkSignals();
            Value result = runner.apply2(format, handler, scanner);
            runner.checkSignals();
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Same as symtabProbeName_305, but with format constant 58.
     */
    public static Value symtabProbeId_302(AbstractNativeRunner runner, Value text) throws Fail.Exception,
            Fatal.Exception {
        try {
            Value format = runner.getConstant(Symtab.class, 58);
            Value handler = runner.registerClosure1(Symtab.class, "fun_686");
            Value scanner = runner.apply2(Scanf.from_string_148(runner, text),
                    runner.getGlobal("Scanf").asBlock().get(86), runner.getGlobal("Scanf").asBlock().get(6));
            runner.checkSignals();
            Value result = runner.apply2(format, handler, scanner);
            runner.checkSignals();
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Adds a probe under a generated key and returns that key. The parameters must be distinct and
     * their names unused. The record holds the parameters, empty locals and the body, in that
     * order.
     */
    public static Value symtabProbeInsert_296(AbstractNativeRunner runner, Value name, Value parms, Value body)
            throws Fail.Exception, Fatal.Exception {
        try {
            symtabCheckParms_292(runner, parms);
            List.iter_102(runner, runner.registerClosure1(Symtab.class, "fun_682"), parms);
            Value probes = runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(4);
            // The key is sprintf of format 59 with the number of probes already stored and the
            // name. The third probe inserted, named p, is built from 2 and p.
            Value key = runner.apply2(List.length_aux_58(runner, Value.ZERO, probes), name,
                    Printf.sprintf_446(runner, runner.getConstant(Symtab.class, 59)));
            runner.checkSignals();
            Value state = runner.getGlobal("Symtab").asBlock().get(0);
            Value entries = AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(key,
                    AbstractNativeRunner.createBlock(parms, Value.ZERO, body, 0), 0),
                    runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(4), 0);
            state.asBlock().set(4, entries);
            return key;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Fails with constant 60 followed by the first parameter name that appears again later in the
     * list. A list with distinct names, or an empty one, returns 0. Example: [(a,_);(b,_);(a,_)]
     * fails on a at the first step. Each step runs List.mem_assoc over the rest, so the cost is
     * quadratic in the parameter count.
     */
    public static Value symtabCheckParms_292(AbstractNativeRunner runner, Value parms) throws Fail.Exception,
            Fatal.Exception {
        Value duplicate;
        while (true) {
            if (parms.asLong() == 0) {
                return Value.ZERO;
            }
            Value rest = parms.asBlock().get(1);
            duplicate = parms.asBlock().get(0).asBlock().get(0);
            if (List.mem_assoc_207(runner, duplicate, rest).asLong() != 0) {
                break;
            }
            parms = rest;
        }
        return Pervasives.failwith_38(runner, Pervasives.__136(runner, runner.getConstant(Symtab.class, 60), duplicate));
    }

    /**
     * Records an enum constant and advances the counter in state field 9. The name is checked by
     * symtabCheckIdentVFT_254, which does not consult earlier enum constants.
     */
    public static Value symtabEnumConstDecl_286(AbstractNativeRunner runner, Value name, Value init)
            throws Fail.Exception, Fatal.Exception {
        symtabCheckIdentVFT_254(runner, name);
        Value constValue;
        // An explicit initializer must be an expression of tag 1, whose field 0 supplies the Int64
        // value; any other expression fails with constant 61 and its text.
        if (init.asLong() != 0) {
            Value expr = init.asBlock().get(0);
            switch (expr.asBlock().getTag()) {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                    constValue = Pervasives.failwith_38(runner,
                            Pervasives.__136(runner, runner.getConstant(Symtab.class, 61),
                            Ast.exprToString_202(runner, expr, runner.getGlobal("Ast").asBlock().get(0))));
                    break;
                case 1:
                    constValue = expr.asBlock().get(0);
                    break;
                default:
                    constValue = Value.UNIT;
                    break;
            }
        } else {
            // Without an initializer the current counter is used, so constants without
            // initializers continue from the last one recorded.
            constValue = runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(9);
        }
        Value state = runner.getGlobal("Symtab").asBlock().get(0);
        Value econsts = AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(name, constValue, 0),
                runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(1), 0);
        state.asBlock().set(1, econsts);
        Value currentState = runner.getGlobal("Symtab").asBlock().get(0);
        // Whatever value was chosen, the counter becomes that value plus constant 62. After A = 5,
        // a following B with no initializer gets 5 plus constant 62.
        Value nextValue = Ints.caml_int64_add(runner, constValue, runner.getConstant(Symtab.class, 62));
        currentState.asBlock().set(9, nextValue);
        return Value.UNIT;
    }

    /**
     * Declares a variable with no initializer, passing Value.ZERO as the absent option.
     */
    public static Value symtabVarDecl_282(AbstractNativeRunner runner, Value name, Value type, Value isGlobal)
            throws Fail.Exception, Fatal.Exception {
        return symtabVarDeclInit_270(runner, name, type, Value.ZERO, isGlobal);
    }

    /**
     * Declares a variable. It checks the name, reduces the type with typeDowngrade_256, then
     * checks the initializer against the reduced type. The stored entry is (reduced type, field 10
     * origin, initializer), so later type lookups see the reduced form, not the declared one.
     */
    public static Value symtabVarDeclInit_270(AbstractNativeRunner runner, Value name, Value type, Value initializer,
            Value isGlobal) throws Fail.Exception, Fatal.Exception {
        symtabCheckIdentVFT_254(runner, name);
        Value downgraded;
        try {
            downgraded = typeDowngrade_256(runner, type);
        } catch (Fail.Exception e) {
            e.asValue(runner);
            Value message;
            if (!type.isLong()) {
                switch (type.asBlock().getTag()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                        message = Pervasives.__136(runner, runner.getConstant(Symtab.class, 63), name);
                        break;
                    case 7:
                        message = Pervasives.__136(runner, runner.getConstant(Symtab.class, 64), name);
                        break;
                    default:
                        message = Value.UNIT;
                        break;
                }
            } else {
                message = Pervasives.__136(runner, runner.getConstant(Symtab.class, 63), name);
            }
            downgraded = Pervasives.failwith_38(runner, message);
        }
        Value checkedInit = symtabProcessInitializer_264(runner, initializer, downgraded);
        Value entry = AbstractNativeRunner.createBlock(downgraded,
                runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(10), checkedInit, 0);
        Value result;
        // The head is compared with the immediate 0 that marks global scope. isGlobal forces the
        // global list even inside a function or probe.
        if (AbstractNativeRunner.equalValues(List.hd_64(runner,
                runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(8)), Value.ZERO) || isGlobal.asLong() != 0) {
            Value state = runner.getGlobal("Symtab").asBlock().get(0);
            Value vars = AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(name, entry, 0),
                    runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(3), 0);
            state.asBlock().set(3, vars);
            result = Value.UNIT;
        } else {
            // Inside a function or probe the entry is prepended to that record's locals. A struct
            // context, or any other immediate head, fails with constant 65.
            Value ctx = List.hd_64(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(8));
            if (!ctx.isLong()) {
                switch (ctx.asBlock().getTag()) {
                    case 0:
                        {
                            Value func = List.assoc_197(runner, ctx.asBlock().get(0),
                                    runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(5));
                            Value locals = AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(name,
                                    entry, 0), func.asBlock().get(3), 0);
                            func.asBlock().set(3, locals);
                            return Value.UNIT;
                        }
                    case 1:
                        {
                            Value probe = List.assoc_197(runner, ctx.asBlock().get(0),
                                    runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(4));
                            Value locals = AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(name,
                                    entry, 0), probe.asBlock().get(1), 0);
                            probe.asBlock().set(1, locals);
                            return Value.UNIT;
                        }
                    case 2:
                        break;
                    default:
                        return Value.UNIT;
                }
            }
            result = Pervasives.failwith_38(runner, runner.getConstant(Symtab.class, 65));
        }
        return result;
    }

    /**
     * Checks an optional initializer against a reduced type and returns it unchanged when
     * accepted; none stays none. Every pairing not accepted below fails with constant 66.
     */
    public static Value symtabProcessInitializer_264(AbstractNativeRunner runner, Value init, Value type)
            throws Fail.Exception, Fatal.Exception {
        Value result;
        if (init.asLong() != 0) {
            switch (init.asBlock().get(0).asBlock().getTag()) {
                case 0:
                    // An expression of tag 0 is accepted only for the immediate type 0.
                    if (type.isLong() && !AbstractNativeRunner.notEqualValues(type, Value.ZERO)) {
                        return init;
                    }
                    break;
                case 1:
                    {
                        // An expression of tag 1, the same tag symtabEnumConstDecl_286 reads an
                        // Int64 from, is accepted only for types that are blocks of tag 2 or 3.
                        if (type.isLong()) {
                            break;
                        }
                        switch (type.asBlock().getTag()) {
                            case 0:
                            case 1:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                break;
                            case 2:
                            case 3:
                                return init;
                            default:
                                return Value.UNIT;
                        }
                        break;
                    }
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                    break;
                default:
                    return Value.UNIT;
            }
            result = Pervasives.failwith_38(runner, runner.getConstant(Symtab.class, 66));
        } else {
            result = Value.ZERO;
        }
        return result;
    }

    /**
     * Reduces a type to a simpler form or fails with constant 67 and the type's text. Immediate 0
     * and block tags 0 to 3 come back unchanged; immediates 1 and 2 and tags 5 to 8 fail.
     */
    public static Value typeDowngrade_256(AbstractNativeRunner runner, Value type) throws Fail.Exception,
            Fatal.Exception {
        if (type.isLong()) {
            switch (type.asLong()) {
                case 0:
                    return type;
                case 1:
                case 2:
                    break;
                default:
                    return Value.UNIT;
            }
        } else {
            tagSwitch: switch (type.asBlock().getTag()) {
                case 0:
                case 1:
                case 2:
                case 3:
                    return type;
                case 4:
                    {
                        Value elementType = type.asBlock().get(0);
                        if (elementType.isLong()) {
                            break;
                        }
                        switch (elementType.asBlock().getTag()) {
                            case 0:
                                {
                                    Value size = type.asBlock().get(1);
                                    if (AbstractNativeRunner.greaterThanValue(size, Value.ZERO)) {
                                        return AbstractNativeRunner.createBlock(size, 0);
                                    }
                                    break;
                                }
                            case 1:
                                return AbstractNativeRunner.createBlock(type.asBlock().get(1), Value.ZERO, 1);
                            case 2:
                            case 3:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                break;
                            case 4:
                                {
                                    Value innerType = elementType.asBlock().get(0);
                                    if (innerType.isLong()) {
                                        break;
                                    }
                                    switch (innerType.asBlock().getTag()) {
                                        case 0:
                                        case 2:
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 9:
                                            // Leaving the outer switch reaches the failure with
                                            // constant 67.
                                            break tagSwitch;
                                        case 1:
                                            return AbstractNativeRunner.createBlock(type.asBlock().get(1),
                                                    elementType.asBlock().get(1), 1);
                                        default:
                                            return Value.UNIT;
                                    }
                                }
                            default:
                                return Value.UNIT;
                        }
                        break;
                    }
                case 5:
                case 6:
                case 7:
                case 8:
                    break;
                case 9:
                    // Tag 9 names a typedef. Its stored type is looked up in state field 0 and
                    // reduced recursively, so a chain of typedefs resolves to its end, and an
                    // unknown name raises Not_found.
                    return typeDowngrade_256(runner,
                            List.assoc_197(runner, type.asBlock().get(0),
                            runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(0)).asBlock().get(0));
                default:
                    return Value.UNIT;
            }
        }
        return Pervasives.failwith_38(runner,
                Pervasives.__136(runner, runner.getConstant(Symtab.class, 67),
                Ast.typeToString_204(runner, type, runner.getGlobal("Ast").asBlock().get(2))));
    }

    /**
     * Fails with constant 68 and the name when the name is a variable visible in the current
     * context, a function or a typedef; otherwise it returns 0. Enum constants and struct names
     * are not consulted. Because symtabIsVar_248 fails in a struct context, this check fails there
     * too.
     */
    public static Value symtabCheckIdentVFT_254(AbstractNativeRunner runner, Value name) throws Fail.Exception,
            Fatal.Exception {
        return symtabIsVar_248(runner, name).asLong() != 0 || List.mem_assoc_207(runner, name,
                runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(5)).asLong() != 0
                || List.mem_assoc_207(runner, name, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(0))
                .asLong() != 0
                ? Pervasives.failwith_38(runner, Pervasives.__136(runner, runner.getConstant(Symtab.class, 68), name))
                : Value.ZERO;
    }

    /**
     * Tells whether a name is a visible variable and returns an OCaml boolean, 0 or 1.
     */
    public static Value symtabIsVar_248(AbstractNativeRunner runner, Value name) throws Fail.Exception,
            Fatal.Exception {
        Value ctx = List.hd_64(runner, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(8));
        Value result;
        // At global scope only globals count. In a function or probe, locals, then parameters,
        // then globals are searched. A struct context fails with constant 69.
        if (ctx.isLong()) {
            result = List.mem_assoc_207(runner, name, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(3));
        } else {
            switch (ctx.asBlock().getTag()) {
                case 0:
                    {
                        Value func = List.assoc_197(runner, ctx.asBlock().get(0),
                                runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(5));
                        result = Value.createFromLong(List.mem_assoc_207(runner, name, func.asBlock().get(3))
                                .asLong() == 0
                                ? List.mem_assoc_207(runner, name, func.asBlock().get(2)).asLong() == 0
                                ? List.mem_assoc_207(runner, name,
                                runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(3)).asLong() : 1 : 1);
                        break;
                    }
                case 1:
                    {
                        Value probe = List.assoc_197(runner, ctx.asBlock().get(0),
                                runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(4));
                        result = Value.createFromLong(List.mem_assoc_207(runner, name, probe.asBlock().get(1))
                                .asLong() == 0
                                ? List.mem_assoc_207(runner, name, probe.asBlock().get(0)).asLong() == 0
                                ? List.mem_assoc_207(runner, name,
                                runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(3)).asLong() : 1 : 1);
                        break;
                    }
                case 2:
                    result = Pervasives.failwith_38(runner, runner.getConstant(Symtab.class, 69));
                    break;
                default:
                    result = Value.UNIT;
                    break;
            }
        }
        return result;
    }

    public static Value symtabIsFunc_246(AbstractNativeRunner runner, Value name) throws Fail.Exception,
            Fatal.Exception {
        return List.mem_assoc_207(runner, name, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(5));
    }

    public static Value symtabIsTypedef_244(AbstractNativeRunner runner, Value name) throws Fail.Exception,
            Fatal.Exception {
        return List.mem_assoc_207(runner, name, runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(0));
    }

    /**
     * Maps struct kind 0, 1 or 2 to constants 70, 71 or 72. Kind 2 is the one printStruct_409
     * prints without a field list.
     */
    public static Value skindToString_242(AbstractNativeRunner runner, Value kind) throws Fail.Exception,
            Fatal.Exception {
        Value text;
        switch (kind.asLong()) {
            case 0:
                text = runner.getConstant(Symtab.class, 70);
                break;
            case 1:
                text = runner.getConstant(Symtab.class, 71);
                break;
            case 2:
                text = runner.getConstant(Symtab.class, 72);
                break;
            default:
                text = Value.UNIT;
                break;
        }
        return text;
    }

    /**
     * Same check as symtabSetMemModel_357, but with message constant 73. The failwith raises, so
     * the store below is reached only for a listed model.
     */
    public static Value symtabInitMemModel_240(AbstractNativeRunner runner, Value model) throws Fail.Exception,
            Fatal.Exception {
        if (List.mem_assoc_207(runner, model, runner.getGlobal("Memmodel").asBlock().get(0)).asLong() == 0) {
            Pervasives.failwith_38(runner, Pervasives.__136(runner, runner.getConstant(Symtab.class, 73), model));
        }
        runner.getGlobal("Symtab").asBlock().get(0).asBlock().set(7, model);
        return Value.UNIT;
    }

    /**
     * Creates the 46-slot Symtab global. It must run before any other method here, since they all
     * read state through slot 0.
     */
    public static Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception {
        runner.createGlobal("Symtab", 46);
        // State fields 0 to 5 start as empty lists. Field 6 is a hash table created with initial
        // size 1021, field 7 is constant 74, field 8 is constant 75, field 9 is the value in Int64
        // slot 0, and field 10 is 0.
        Value state = AbstractNativeRunner.returnValues(AbstractNativeRunner.foldValues3(Value.ZERO, Value.ZERO,
                Value.ZERO,
                AbstractNativeRunner.foldValues4(Value.ZERO, Value.ZERO, Value.ZERO,
                Hashtbl.create_79(runner, Value.createFromLong(1021)),
                AbstractNativeRunner.foldValues4(runner.getConstant(Symtab.class, 74),
                runner.getConstant(Symtab.class, 75), runner.getGlobal("Int64").asBlock().get(0), Value.ZERO,
                AbstractNativeRunner.createValues(0, 11)))));
        runner.getGlobal("Symtab").asBlock().set(0, state);
        // Slots 1 to 45 hold closures over the methods of this class. Methods taking several
        // arguments are registered with registerClosureN and their arity. Code reading these slots
        // by index depends on this exact layout.
        runner.getGlobal("Symtab").asBlock().set(1, runner.registerClosure1(Symtab.class, "symtabInitMemModel_240"));
        runner.getGlobal("Symtab").asBlock().set(2, runner.registerClosure1(Symtab.class, "skindToString_242"));
        runner.getGlobal("Symtab").asBlock().set(3, runner.registerClosure1(Symtab.class, "symtabIsTypedef_244"));
        runner.getGlobal("Symtab").asBlock().set(4, runner.registerClosure1(Symtab.class, "symtabIsFunc_246"));
        runner.getGlobal("Symtab").asBlock().set(5, runner.registerClosure1(Symtab.class, "symtabIsVar_248"));
        runner.getGlobal("Symtab").asBlock().set(6, runner.registerClosure1(Symtab.class, "symtabCheckIdentVFT_254"));
        runner.getGlobal("Symtab").asBlock().set(7, runner.registerClosure1(Symtab.class, "typeDowngrade_256"));
        runner.getGlobal("Symtab").asBlock().set(8, runner.registerClosureN(Symtab.class, "symtabProcessInitializer_264", 2));
        runner.getGlobal("Symtab").asBlock().set(9, runner.registerClosureN(Symtab.class, "symtabVarDeclInit_270", 4));
        runner.getGlobal("Symtab").asBlock().set(10, runner.registerClosureN(Symtab.class, "symtabVarDecl_282", 3));
        runner.getGlobal("Symtab").asBlock().set(11, runner.registerClosureN(Symtab.class, "symtabEnumConstDecl_286", 2));
        runner.getGlobal("Symtab").asBlock().set(12, runner.registerClosure1(Symtab.class, "symtabCheckParms_292"));
        runner.getGlobal("Symtab").asBlock().set(13, runner.registerClosureN(Symtab.class, "symtabProbeInsert_296", 3));
        runner.getGlobal("Symtab").asBlock().set(14, runner.registerClosure1(Symtab.class, "symtabProbeId_302"));
        runner.getGlobal("Symtab").asBlock().set(15, runner.registerClosure1(Symtab.class, "symtabProbeName_305"));
        runner.getGlobal("Symtab").asBlock().set(16, runner.registerClosureN(Symtab.class, "symtabFuncInsert_308", 3));
        runner.getGlobal("Symtab").asBlock().set(17, runner.registerClosureN(Symtab.class, "symtabTypeDecl_313", 2));
        runner.getGlobal("Symtab").asBlock().set(18, runner.registerClosureN(Symtab.class, "checkStructDecl_316", 3));
        runner.getGlobal("Symtab").asBlock().set(19, runner.registerClosureN(Symtab.class, "symtabStructDecl_322", 2));
        runner.getGlobal("Symtab").asBlock().set(20, runner.registerClosureN(Symtab.class, "symtabStructDef_325", 2));
        runner.getGlobal("Symtab").asBlock().set(21, runner.registerClosureN(Symtab.class, "symtabFieldDecl_328", 4));
        runner.getGlobal("Symtab").asBlock().set(22, runner.registerClosure1(Symtab.class, "symtabSortFields_336"));
        runner.getGlobal("Symtab").asBlock().set(23, runner.registerClosure1(Symtab.class, "symtabPushCtx_354"));
        runner.getGlobal("Symtab").asBlock().set(24, runner.registerClosure1(Symtab.class, "symtabPopCtx_356"));
        runner.getGlobal("Symtab").asBlock().set(25, runner.registerClosure1(Symtab.class, "symtabSetMemModel_357"));
        runner.getGlobal("Symtab").asBlock().set(26, runner.registerClosure1(Symtab.class, "symtabGetMemModel_359"));
        runner.getGlobal("Symtab").asBlock().set(27, runner.registerClosure1(Symtab.class, "symtabGetEnumConst_360"));
        runner.getGlobal("Symtab").asBlock().set(28, runner.registerClosure1(Symtab.class, "symtabGetVar_362"));
        runner.getGlobal("Symtab").asBlock().set(29, runner.registerClosure1(Symtab.class, "symtabGetFunc_364"));
        runner.getGlobal("Symtab").asBlock().set(30, runner.registerClosure1(Symtab.class, "symtabGetProbe_366"));
        runner.getGlobal("Symtab").asBlock().set(31, runner.registerClosure1(Symtab.class, "symtabGetStruct_368"));
        runner.getGlobal("Symtab").asBlock().set(32, runner.registerClosure1(Symtab.class, "symtabGetTypedef_370"));
        runner.getGlobal("Symtab").asBlock().set(33, runner.registerClosureN(Symtab.class, "symtabLookupField_372", 2));
        runner.getGlobal("Symtab").asBlock().set(34, runner.registerClosure1(Symtab.class, "symtabLookupVarType_377"));
        runner.getGlobal("Symtab").asBlock().set(35, runner.registerClosure1(Symtab.class, "symtabLookupLocal_383"));
        runner.getGlobal("Symtab").asBlock().set(36, runner.registerClosure1(Symtab.class, "symtabPrintTypedefs_394"));
        runner.getGlobal("Symtab").asBlock().set(37, runner.registerClosure1(Symtab.class, "symtabPrintEconsts_399"));
        runner.getGlobal("Symtab").asBlock().set(38, runner.registerClosure1(Symtab.class, "symtabPrintStructs_403"));
        runner.getGlobal("Symtab").asBlock().set(39, runner.registerClosureN(Symtab.class, "symtabVarEntry_412", 2));
        runner.getGlobal("Symtab").asBlock().set(40, runner.registerClosure1(Symtab.class, "symtabPrintVars_416"));
        runner.getGlobal("Symtab").asBlock().set(41, runner.registerClosure1(Symtab.class, "symtabPrintFuncs_421"));
        runner.getGlobal("Symtab").asBlock().set(42, runner.registerClosure1(Symtab.class, "symtabPrintProbes_435"));
        runner.getGlobal("Symtab").asBlock().set(43, runner.registerClosure1(Symtab.class, "symtabPrintASTs_449"));
        runner.getGlobal("Symtab").asBlock().set(44, runner.registerClosureN(Symtab.class, "compilerPass_450", 2));
        runner.getGlobal("Symtab").asBlock().set(45, runner.registerClosure1(Symtab.class, "parseSymbolFile_459"));
        return Value.ZERO;
    }

    /**
     * Throws thrown unchanged. The unchecked cast to T lets checked exceptions leave methods that
     * declare only Fail.Exception and Fatal.Exception, without wrapping. The return type exists
     * only so callers can write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
