/*
 * Turns statement and expression trees into a small term language, simplifies the terms, and
 * prints them as text for global variables, for function and probe locals, and for function and
 * probe bodies. Terms have five forms, chosen by tag: 0 is a text leaf, 1 an Int64 number, 2 an
 * identifier, 3 an operator applied to an argument list, and 4 a list of (condition, value)
 * branches. entry fills the 24-slot "Vp" global with shared values and closures, and the other
 * methods fetch these by index, so entry must run before any of them. A body goes through statToVP
 * and exprToVP, then simplifyVP, then vpToString, and renameId supplies the printed identifier
 * names. The printer, indent and sep all share the multiline flag held in slot 1.
 */
package pack;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;
import fr.x9c.cadmium.primitives.stdlib.Compare;
import fr.x9c.cadmium.primitives.stdlib.Ints;
import fr.x9c.cadmium.primitives.stdlib.Str;

import ocaml.stdlib.Int64;
import ocaml.stdlib.List;
import ocaml.stdlib.Pervasives;
import ocaml.stdlib.Printf;

public final class Vp {
    /**
     * Takes field 0 of a parameter record, its name, and returns the name that renameId gives for
     * it. vpEmitFunc maps this over a function's parameter list.
     */
    public static Value func_320(AbstractNativeRunner runner, Value param) throws Fail.Exception, Fatal.Exception {
        var name = param.asBlock().get(0);
        return renameId_244(runner, name);
    }

    /**
     * Fold step that autoAggregate runs over the global variables. Only a variable whose type is a
     * block with tag 1 adds statements; an immediate type or any other listed tag returns the
     * accumulator unchanged. For such a variable v it prepends two expression statements (tag 0).
     * Each one wraps a call (tag 15) of constant 0 or constant 1 with the one-element argument
     * list [identifier v]. Because fold_left goes from left to right, the statements of later
     * variables end up ahead of those of earlier ones.
     */
    public static Value foldFunc_295(AbstractNativeRunner runner, Value acc, Value variable) throws Fail.Exception, Fatal.Exception {
        var name = variable.asBlock().get(0);
        // The type is field 0 of the variable's second field, the same field that vpEmitVar reads
        // as info slot 0.
        var type = variable.asBlock().get(1).asBlock().get(0);
        if (type.isLong()) {
            return acc;
        } else {
            switch (type.asBlock().getTag()) {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    return acc;
                case 1: {
                    var firstConstant = runner.getConstant(Vp.class, 0);
                    // Identifier expression (tag 2) holding the raw name; it is not passed through
                    // renameId here, because exprToVP renames it later during conversion.
                    var firstId = AbstractNativeRunner.createBlock(name, 2);
                    var firstArgs = AbstractNativeRunner.createBlock(firstId, Value.ZERO, 0);
                    var firstCall = AbstractNativeRunner.createBlock(firstConstant, firstArgs, 15);
                    var firstItem = AbstractNativeRunner.createBlock(firstCall, 0);
                    var secondConstant = runner.getConstant(Vp.class, 1);
                    var secondId = AbstractNativeRunner.createBlock(name, 2);
                    var secondArgs = AbstractNativeRunner.createBlock(secondId, Value.ZERO, 0);
                    var secondCall = AbstractNativeRunner.createBlock(secondConstant, secondArgs, 15);
                    var secondItem = AbstractNativeRunner.createBlock(secondCall, 0);
                    // The result is call0(v) :: call1(v) :: acc, so the call with constant 0 comes
                    // first for each variable.
                    var tail = AbstractNativeRunner.createBlock(secondItem, acc, 0);
                    return AbstractNativeRunner.createBlock(firstItem, tail, 0);
                }
                default:
                    return Value.UNIT;
            }
        }
    }

    /**
     * Simplifies both halves of a (condition, value) branch with the simplifier stored in slot 2
     * of the closure that simplifyVP builds, then rebuilds the pair. The condition stays first.
     */
    public static Value simplifyVPpair_225(AbstractNativeRunner runner, Value pair, Value closure) throws Fail.Exception, Fatal.Exception {
        var left = pair.asBlock().get(0);
        var simplify = closure.asBlock().get(2);
        var simplifiedLeft = simplifyVP_220(runner, left, simplify);
        var right = pair.asBlock().get(1);
        var simplifyAgain = closure.asBlock().get(2);
        var simplifiedRight = simplifyVP_220(runner, right, simplifyAgain);
        return AbstractNativeRunner.createBlock(simplifiedLeft, simplifiedRight, 0);
    }

    /**
     * Returns true only when name equals the operator captured in closure slot 2 and also appears
     * in the associative-operator list in Vp slot 3. simplifyVP uses this to regroup a
     * right-nested application of the same operator.
     */
    public static Value isAssoc_235(AbstractNativeRunner runner, Value name, Value closure) throws Fail.Exception, Fatal.Exception {
        var operator = closure.asBlock().get(2);
        var sameOperator = Str.caml_string_equal(runner, name, operator);
        // caml_string_equal returns an OCaml boolean, where a nonzero long means the strings are
        // equal. The list lookup runs only in that case.
        if (sameOperator.asLong() != 0) {
            var assocOperators = runner.getGlobal("Vp").asBlock().get(3);
            return List.mem_189(runner, name, assocOperators);
        } else {
            return Value.FALSE;
        }
    }

    /**
     * Same test as isAssoc_235, but checked against the folding-operator list in Vp slot 2.
     * simplifyVP uses it to flatten a nested application in first position.
     */
    public static Value isFolding_233(AbstractNativeRunner runner, Value name, Value closure) throws Fail.Exception, Fatal.Exception {
        var operator = closure.asBlock().get(2);
        var sameOperator = Str.caml_string_equal(runner, name, operator);
        if (sameOperator.asLong() != 0) {
            var foldingOperators = runner.getGlobal("Vp").asBlock().get(2);
            return List.mem_189(runner, name, foldingOperators);
        } else {
            return Value.FALSE;
        }
    }

    /**
     * Turns one conditional branch into an application of constant 2 to the two-element list
     * [condition; value]. This lets vpToString print a branch list with the same layout it uses
     * for any application.
     */
    public static Value pair_212(AbstractNativeRunner runner, Value pair) throws Fail.Exception, Fatal.Exception {
        var pairConstant = runner.getConstant(Vp.class, 2);
        var first = pair.asBlock().get(0);
        var second = pair.asBlock().get(1);
        var secondList = AbstractNativeRunner.createBlock(second, Value.ZERO, 0);
        var args = AbstractNativeRunner.createBlock(first, secondList, 0);
        return AbstractNativeRunner.createBlock(pairConstant, args, 3);
    }

    /**
     * Fold step of heightList2. The accumulator becomes the greatest height seen so far, taken
     * over both the condition and the value of each branch. Closure slot 3 holds the height
     * closure that heightList2 captured. Example: acc 1 with branch heights 0 and 2 gives max(1,
     * max(0, 2)) = 2.
     */
    public static Value func_191(AbstractNativeRunner runner, Value acc, Value pair, Value closure) throws Fail.Exception, Fatal.Exception {
        var heightClosure = closure.asBlock().get(3);
        var firstHeight = height_181(runner, pair.asBlock().get(0), heightClosure);
        var secondHeight = height_181(runner, pair.asBlock().get(1), closure.asBlock().get(3));
        var pairHeight = Pervasives.max_53(runner, firstHeight, secondHeight);
        return Pervasives.max_53(runner, acc, pairHeight);
    }

    /**
     * Fold step of heightList. It keeps the greatest argument height, starting from the 0 that
     * heightList passes in, so an empty argument list yields 0.
     */
    public static Value func_187(AbstractNativeRunner runner, Value acc, Value item, Value closure) throws Fail.Exception, Fatal.Exception {
        var heightClosure = closure.asBlock().get(3);
        var itemHeight = height_181(runner, item, heightClosure);
        return Pervasives.max_53(runner, acc, itemHeight);
    }

    /**
     * Order of output: an optional constant 3, then constant 4 applied to Globals slot 0, then all
     * global variables. After that come the locals of functions and probes, then the optional
     * aggregate probe, then function and probe bodies.
     */
    public static Value vpEmitPass_330(AbstractNativeRunner runner, Value unit) throws Fail.Exception, Fatal.Exception {
        // Every throwable goes through rethrow, so OCaml failures and checked exceptions leave
        // this method unchanged.
        try {
            var globals = runner.getGlobal("Globals");
            // Globals slot 1 is a ref cell. A nonzero content turns on the optional leading output
            // from constant 3.
            if (globals.asBlock().get(1).asBlock().get(0).asLong() != 0) {
                Printf.printf_425(runner, runner.getConstant(Vp.class, 3));
            }
            // The argument comes first and the printer second, the same apply1(argument, closure)
            // order used throughout. So the value in Globals slot 0 is fed to the printer built
            // from constant 4.
            runner.apply1(runner.getGlobal("Globals").asBlock().get(0),
                    Printf.printf_425(runner, runner.getConstant(Vp.class, 4)));
            runner.checkSignals();
            // Field 3 of Symtab slot 0 holds the global variables. rev_append onto an empty list
            // reverses that list, so the variables are printed by vpEmitVar (Vp slot 18) in
            // reverse of their stored order.
            List.iter_102(
                runner,
                runner.getGlobal("Vp").asBlock().get(18),
                List.rev_append_79(
                    runner,
                    runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(3),
                    Value.ZERO
                )
            );
            // Locals pass: the emitters for function locals (slot 19) and probe locals (slot 20)
            // are handed to Symtab.compilerPass.
            Symtab.compilerPass_450(
                runner,
                runner.getGlobal("Vp").asBlock().get(19),
                runner.getGlobal("Vp").asBlock().get(20)
            );
            var currentGlobals = runner.getGlobal("Globals");
            var aggregateFlag = currentGlobals.asBlock().get(3);
            // Globals slot 3 is a ref cell. When it is set, autoAggregate inserts its generated
            // probe after the locals pass and before the body pass.
            if (aggregateFlag.asBlock().get(0).asLong() != 0) {
                autoAggregate_293(runner, Value.ZERO);
            }
            // Body pass: the function and probe body emitters in slots 21 and 22 are handed to
            // compilerPass, and its result becomes this method's result.
            return Symtab.compilerPass_450(
                runner,
                runner.getGlobal("Vp").asBlock().get(21),
                runner.getGlobal("Vp").asBlock().get(22)
            );
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Prints one probe. Its body, field 2 of the probe's second field, is converted by statToVP,
     * simplified, and rendered at depth 1. The format in constant 5 then receives the probe's
     * display name from Symtab and the rendered text, in that order.
     */
    public static Value vpEmitProbe_325(AbstractNativeRunner runner, Value probe) throws Fail.Exception, Fatal.Exception {
        try {
            var probeInfo = probe.asBlock().get(1);
            var body = probeInfo.asBlock().get(2);
            var statClosure = runner.getGlobal("Vp").asBlock().get(16);
            var vp = statToVP_283(runner, body, statClosure);
            var simplifyClosure = runner.getGlobal("Vp").asBlock().get(11);
            var simplified = simplifyVP_220(runner, vp, simplifyClosure);
            var printClosure = runner.getGlobal("Vp").asBlock().get(7);
            // Depth 1 gives the body's outermost lines one indentation step while multiline mode
            // is on. In compact mode the depth has no effect.
            var text = vpToString_195(runner, Value.ONE, simplified, printClosure);
            var probeName = Symtab.symtabProbeName_305(runner, probe.asBlock().get(0));
            var format = runner.getConstant(Vp.class, 5);
            var printer = Printf.printf_425(runner, format);
            var result = runner.apply2(probeName, text, printer);
            // Signals are checked after each formatted write, as in the other emitters.
            runner.checkSignals();
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static Value vpEmitFunc_317(AbstractNativeRunner runner, Value function) throws Fail.Exception, Fatal.Exception {
        try {
            var info = function.asBlock().get(1);
            var skipped = info.asBlock().get(1);
            // A nonzero info slot 1 marks a function to skip, and then nothing is printed.
            // vpEmitLocalsFunc tests the same flag, so a skipped function prints neither its
            // locals nor its body.
            if (skipped.asLong() != 0) {
                return Value.ZERO;
            } else {
                // Each parameter is renamed through func_320, so parameters follow the same
                // renaming rules as identifiers used in the body.
                var renameParam = runner.registerClosure1(Vp.class, "func_320");
                var params = info.asBlock().get(2);
                var renamedParams = List.map_90(runner, renameParam, params);
                var separator = runner.getConstant(Vp.class, 6);
                // The renamed names are joined with constant 6 as separator. An empty parameter
                // list gives the empty string.
                var paramList = ocaml.stdlib.String.concat_94(runner, separator, renamedParams);
                // The function body is info slot 4. It takes the same path as a probe body:
                // statToVP, simplifyVP, then vpToString at depth 1.
                var body = info.asBlock().get(4);
                var statClosure = runner.getGlobal("Vp").asBlock().get(16);
                var vp = statToVP_283(runner, body, statClosure);
                var simplifyClosure = runner.getGlobal("Vp").asBlock().get(11);
                var simplified = simplifyVP_220(runner, vp, simplifyClosure);
                var printClosure = runner.getGlobal("Vp").asBlock().get(7);
                var text = vpToString_195(runner, Value.ONE, simplified, printClosure);
                var name = function.asBlock().get(0);
                var renamed = renameId_244(runner, name);
                var format = runner.getConstant(Vp.class, 7);
                var printer = Printf.printf_425(runner, format);
                // Format constant 7 receives the renamed function name, the parameter text and the
                // body text, in that order.
                var result = runner.apply3(renamed, paramList, text, printer);
                runner.checkSignals();
                return result;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Prints a probe's locals, field 1 of the probe's second field, one by one with vpEmitVar.
     * rev_append reverses the list first, so locals print in reverse of their stored order, as
     * globals do.
     */
    public static Value vpEmitLocalsProbe_314(AbstractNativeRunner runner, Value probe) throws Fail.Exception, Fatal.Exception {
        var probeInfo = probe.asBlock().get(1);
        var locals = probeInfo.asBlock().get(1);
        return List.iter_102(runner, runner.getGlobal("Vp").asBlock().get(18), List.rev_append_79(runner, locals, Value.ZERO));
    }

    /**
     * Prints a function's locals from info slot 3 with vpEmitVar, reversed like the globals. A
     * function marked as skipped in info slot 1 prints none.
     */
    public static Value vpEmitLocalsFunc_311(AbstractNativeRunner runner, Value function) throws Fail.Exception, Fatal.Exception {
        var info = function.asBlock().get(1);
        var skipped = info.asBlock().get(1);
        if (skipped.asLong() != 0) {
            return Value.ZERO;
        } else {
            var locals = info.asBlock().get(3);
            return List.iter_102(runner, runner.getGlobal("Vp").asBlock().get(18), List.rev_append_79(runner, locals, Value.ZERO));
        }
    }

    /**
     * Prints the declaration of one variable from its type (info slot 0) and optional initializer
     * (info slot 2). Each supported combination picks one format constant from 8, 9, 11, 12, 13 or
     * 14. Each unsupported combination breaks out of the switches and reaches failwith with
     * constant 10.
     */
    public static Value vpEmitVar_301(AbstractNativeRunner runner, Value variable) throws Fail.Exception, Fatal.Exception {
        try {
            var info = variable.asBlock().get(1);
            var name = variable.asBlock().get(0);
            // The name is renamed before the skip test, so renameId's symbol lookup runs even for
            // a skipped variable.
            var renamed = renameId_244(runner, name);
            var skipped = info.asBlock().get(1);
            if (skipped.asLong() != 0) {
                return Value.ZERO;
            }
            var type = info.asBlock().get(0);
            var init = info.asBlock().get(2);
            // Immediate type 0 is the only immediate type that can print; immediate types 1 and 2
            // break out to the failure.
            if (type.isLong()) {
                switch (type.asLong()) {
                    case 0:
                        // A nonzero init is an option holding an expression. Only a leaf
                        // expression with tag 0 is accepted, and its field goes straight to format
                        // 11 together with the name.
                        if (init.asLong() != 0) {
                            var initExpr = init.asBlock().get(0);
                            switch (initExpr.asBlock().getTag()) {
                                case 0: {
                                    var value = initExpr.asBlock().get(0);
                                    var format = runner.getConstant(Vp.class, 11);
                                    var printer = Printf.printf_425(runner, format);
                                    var result = runner.apply2(renamed, value, printer);
                                    runner.checkSignals();
                                    return result;
                                }
                                case 1:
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
                            break;
                        } else {
                            // Without an initializer, format 12 receives only the renamed name.
                            var format = runner.getConstant(Vp.class, 12);
                            var printer = Printf.printf_425(runner, format);
                            var result = runner.apply1(renamed, printer);
                            runner.checkSignals();
                            return result;
                        }
                    case 1:
                    case 2:
                        break;
                    default:
                        return Value.UNIT;
                }
            } else {
                // Block types are handled by their tag, and the type's own fields feed the
                // formats.
                switch (type.asBlock().getTag()) {
                    case 0:
                        // Types with tag 0 print only when there is no initializer, passing field
                        // 0 of the type to format 13.
                        if (init.asLong() != 0) {
                            break;
                        } else {
                            var format = runner.getConstant(Vp.class, 13);
                            var printer = Printf.printf_425(runner, format);
                            var result = runner.apply2(renamed, type.asBlock().get(0), printer);
                            runner.checkSignals();
                            return result;
                        }
                    // Types with tag 1 also print only without an initializer, passing type fields
                    // 0 and 1 to format 14 after the name.
                    case 1:
                        if (init.asLong() != 0) {
                            break;
                        } else {
                            var format = runner.getConstant(Vp.class, 14);
                            var printer = Printf.printf_425(runner, format);
                            var result = runner.apply3(renamed, type.asBlock().get(0), type.asBlock().get(1), printer);
                            runner.checkSignals();
                            return result;
                        }
                    // Tags 2 and 3 follow one rule. An initializer must be a numeric expression
                    // (tag 1), whose Int64 goes through Int64.to_string into format 8. Without an
                    // initializer, format 9 receives only the name.
                    case 2:
                        if (init.asLong() != 0) {
                            var initExpr = init.asBlock().get(0);
                            switch (initExpr.asBlock().getTag()) {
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
                                    break;
                                case 1: {
                                    var number = initExpr.asBlock().get(0);
                                    var numberText = Int64.to_string_92(runner, number);
                                    var format = runner.getConstant(Vp.class, 8);
                                    var printer = Printf.printf_425(runner, format);
                                    var result = runner.apply2(renamed, numberText, printer);
                                    runner.checkSignals();
                                    return result;
                                }
                                default:
                                    return Value.UNIT;
                            }
                            break;
                        } else {
                            var format = runner.getConstant(Vp.class, 9);
                            var printer = Printf.printf_425(runner, format);
                            var result = runner.apply1(renamed, printer);
                            runner.checkSignals();
                            return result;
                        }
                    // Handled exactly as tag 2, including the same format constants 8 and 9.
                    case 3:
                        if (init.asLong() != 0) {
                            var initExpr = init.asBlock().get(0);
                            switch (initExpr.asBlock().getTag()) {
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
                                    break;
                                case 1: {
                                    var number = initExpr.asBlock().get(0);
                                    var numberText = Int64.to_string_92(runner, number);
                                    var format = runner.getConstant(Vp.class, 8);
                                    var printer = Printf.printf_425(runner, format);
                                    var result = runner.apply2(renamed, numberText, printer);
                                    runner.checkSignals();
                                    return result;
                                }
                                default:
                                    return Value.UNIT;
                            }
                            break;
                        } else {
                            var format = runner.getConstant(Vp.class, 9);
                            var printer = Printf.printf_425(runner, format);
                            var result = runner.apply1(renamed, printer);
                            runner.checkSignals();
                            return result;
                        }
                    // Tags 4 to 9 print nothing and go to the failure below.
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        break;
                    default:
                        return Value.UNIT;
                }
            }
            // Every combination that broke out of the switches ends here and raises Failure with
            // constant 10 as message.
            var message = runner.getConstant(Vp.class, 10);
            return Pervasives.failwith_38(runner, message);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a probe whose head is a binary expression (tag 5): constant 15 over the identifier
     * named by Defaults slot 0 and the Int64 number 0. Its body is a statement list (tag 2) that
     * foldFunc_295 produces from the global variables. The probe block (tag 3) is registered in
     * Symtab under the name in Defaults slot 1, with Value.ZERO as the middle argument.
     */
    public static Value autoAggregate_293(AbstractNativeRunner runner, Value unit) throws Fail.Exception, Fatal.Exception {
        var headConstant = runner.getConstant(Vp.class, 15);
        var defaultName = runner.getGlobal("Defaults").asBlock().get(0);
        var defaultId = AbstractNativeRunner.createBlock(defaultName, 2);
        // caml_int64_of_int turns the immediate 0 into a boxed Int64, which is then wrapped as a
        // number expression (tag 1).
        var zero = Ints.caml_int64_of_int(runner, Value.ZERO);
        var zeroConstant = AbstractNativeRunner.createBlock(zero, 1);
        var head = AbstractNativeRunner.createBlock(headConstant, defaultId, zeroConstant, 5);
        var folder = runner.registerClosureN(Vp.class, "foldFunc_295", 2);
        var symbols = runner.getGlobal("Symtab").asBlock().get(0);
        var variables = symbols.asBlock().get(3);
        // The fold starts from the empty list. If no variable has a tag-1 type, the body is an
        // empty statement list, and statToVP later turns it into the Vp slot 0 term.
        var statements = List.fold_left_106(runner, folder, Value.ZERO, variables);
        var body = AbstractNativeRunner.createBlock(statements, 2);
        var probe = AbstractNativeRunner.createBlock(head, body, 3);
        var probeName = runner.getGlobal("Defaults").asBlock().get(1);
        Symtab.symtabProbeInsert_296(runner, probeName, Value.ZERO, probe);
        return Value.UNIT;
    }

    /**
     * Converts a statement into a term. self is the statToVP closure (Vp slot 16) and is reused to
     * map over statement lists. Expressions go through exprToVP using the closure in Vp slot 13.
     */
    public static Value statToVP_283(AbstractNativeRunner runner, Value stat, Value self) throws Fail.Exception, Fatal.Exception {
        // A statement given as an immediate becomes the shared number term in Vp slot 0.
        if (stat.isLong()) {
            return runner.getGlobal("Vp").asBlock().get(0);
        } else {
            switch (stat.asBlock().getTag()) {
                // Tags 0 and 1 each wrap one expression, and the result is that expression's term
                // with no wrapper.
                case 0:
                case 1: {
                    var expr = stat.asBlock().get(0);
                    var exprClosure = runner.getGlobal("Vp").asBlock().get(13);
                    return exprToVP_249(runner, expr, exprClosure);
                }
                case 2: {
                    var statements = stat.asBlock().get(0);
                    // An empty list gives the Vp slot 0 term. One statement is converted directly,
                    // with no wrapper. Two or more become an application of constant 16 over their
                    // terms; for example, [s1; s2] gives const16(t1, t2).
                    if (statements.asLong() != 0) {
                        var rest = statements.asBlock().get(1);
                        if (rest.asLong() != 0) {
                            var seqConstant = runner.getConstant(Vp.class, 16);
                            var converted = List.map_90(runner, self, statements);
                            return AbstractNativeRunner.createBlock(seqConstant, converted, 3);
                        } else {
                            var single = statements.asBlock().get(0);
                            return statToVP_283(runner, single, self);
                        }
                    } else {
                        return runner.getGlobal("Vp").asBlock().get(0);
                    }
                }
                // An if without else becomes a conditional with one branch, (condition,
                // then-term).
                case 3: {
                    var condition = stat.asBlock().get(0);
                    var exprClosure = runner.getGlobal("Vp").asBlock().get(13);
                    var conditionVP = exprToVP_249(runner, condition, exprClosure);
                    var thenStat = stat.asBlock().get(1);
                    var thenVP = statToVP_283(runner, thenStat, self);
                    var branch = AbstractNativeRunner.createBlock(conditionVP, thenVP, 0);
                    var branches = AbstractNativeRunner.createBlock(branch, Value.ZERO, 0);
                    return AbstractNativeRunner.createBlock(branches, 4);
                }
                // An if with else becomes two branches, the second guarded by the Vp slot 0 term.
                // simplifyVP checks for this same guard before it merges a nested conditional.
                case 4: {
                    var condition = stat.asBlock().get(0);
                    var exprClosure = runner.getGlobal("Vp").asBlock().get(13);
                    var conditionVP = exprToVP_249(runner, condition, exprClosure);
                    var thenStat = stat.asBlock().get(1);
                    var thenVP = statToVP_283(runner, thenStat, self);
                    var otherwise = runner.getGlobal("Vp").asBlock().get(0);
                    var elseStat = stat.asBlock().get(2);
                    var elseVP = statToVP_283(runner, elseStat, self);
                    var thenBranch = AbstractNativeRunner.createBlock(conditionVP, thenVP, 0);
                    var elseBranch = AbstractNativeRunner.createBlock(otherwise, elseVP, 0);
                    var elseBranches = AbstractNativeRunner.createBlock(elseBranch, Value.ZERO, 0);
                    var branches = AbstractNativeRunner.createBlock(thenBranch, elseBranches, 0);
                    return AbstractNativeRunner.createBlock(branches, 4);
                }
                default:
                    return Value.UNIT;
            }
        }
    }

    /**
     * Picks the operator name for an assignment from the target's type. Immediate type 0 gives
     * constant 19, and block tags 2 and 3 give constant 17. Every other listed type fails with
     * constant 18 followed by the type's text from Ast.typeToString. self is not read.
     */
    public static Value getAssignName_251(AbstractNativeRunner runner, Value type, Value self) throws Fail.Exception, Fatal.Exception {
        if (type.isLong()) {
            switch (type.asLong()) {
                case 0:
                    return runner.getConstant(Vp.class, 19);
                case 1:
                case 2: {
                    var prefix = runner.getConstant(Vp.class, 18);
                    var ast = runner.getGlobal("Ast");
                    var typePrinter = ast.asBlock().get(2);
                    var typeText = Ast.typeToString_204(runner, type, typePrinter);
                    // The message is the prefix followed by the type text, joined with the string
                    // concatenation from Pervasives.
                    var message = Pervasives.__136(runner, prefix, typeText);
                    return Pervasives.failwith_38(runner, message);
                }
                default:
                    return Value.UNIT;
            }
        } else {
            switch (type.asBlock().getTag()) {
                case 0:
                case 1:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9: {
                    var prefix = runner.getConstant(Vp.class, 18);
                    var ast = runner.getGlobal("Ast");
                    var typePrinter = ast.asBlock().get(2);
                    var typeText = Ast.typeToString_204(runner, type, typePrinter);
                    var message = Pervasives.__136(runner, prefix, typeText);
                    return Pervasives.failwith_38(runner, message);
                }
                case 2:
                case 3:
                    return runner.getConstant(Vp.class, 17);
                default:
                    return Value.UNIT;
            }
        }
    }

    /**
     * Splits a list with Type.typePartitionAggrList and converts both parts with exprToVP,
     * returning the pair of term lists in the same order. self is this function's entry inside the
     * exprToVP closure. Stepping back by offset -3 reaches the start of that closure, which is
     * exprToVP itself.
     */
    public static Value splitAggrList_250(AbstractNativeRunner runner, Value list, Value self) throws Fail.Exception, Fatal.Exception {
        var parts = Type.typePartitionAggrList_319(runner, list);
        var exprClosure = self.asBlock().offset(-3);
        var firstPart = parts.asBlock().get(0);
        var firstConverted = List.map_90(runner, exprClosure, firstPart);
        var exprClosureAgain = self.asBlock().offset(-3);
        var secondPart = parts.asBlock().get(1);
        var secondConverted = List.map_90(runner, exprClosureAgain, secondPart);
        return AbstractNativeRunner.createBlock(firstConverted, secondConverted, 0);
    }

    /**
     * Converts an expression into a term according to its tag. Leaves become term tags 0, 1 and 2,
     * with identifiers renamed. Operators, indexing, assignments, calls and lists become
     * applications (tag 3), and conditional expressions become two-branch conditionals.
     * Unsupported tags fail with constant 20 followed by the expression's text. self is passed on
     * in every recursive call and map.
     */
    public static Value exprToVP_249(AbstractNativeRunner runner, Value expr, Value self) throws Fail.Exception, Fatal.Exception {
        switch (expr.asBlock().getTag()) {
            case 0: {
                var value = expr.asBlock().get(0);
                return AbstractNativeRunner.createBlock(value, 0);
            }
            case 1: {
                var value = expr.asBlock().get(0);
                return AbstractNativeRunner.createBlock(value, 1);
            }
            case 2: {
                var name = expr.asBlock().get(0);
                var renamed = renameId_244(runner, name);
                return AbstractNativeRunner.createBlock(renamed, 2);
            }
            case 3:
            case 7:
            case 8:
            case 9:
            case 11:
            case 17:
            case 18: {
                // For the tags grouped here, conversion stops with a Failure built from constant
                // 20 and the text that Ast.exprToString gives for the whole expression.
                var prefix = runner.getConstant(Vp.class, 20);
                var ast = runner.getGlobal("Ast");
                var exprPrinter = ast.asBlock().get(0);
                var exprText = Ast.exprToString_202(runner, expr, exprPrinter);
                var message = Pervasives.__136(runner, prefix, exprText);
                return Pervasives.failwith_38(runner, message);
            }
            // Unary operator: the operator field becomes the term's operator as it stands, with a
            // one-element argument list holding the operand's term.
            case 4: {
                var operator = expr.asBlock().get(0);
                var operand = expr.asBlock().get(1);
                var operandVP = exprToVP_249(runner, operand, self);
                var args = AbstractNativeRunner.createBlock(operandVP, Value.ZERO, 0);
                return AbstractNativeRunner.createBlock(operator, args, 3);
            }
            // Binary operator: the left term is converted before the right term, giving
            // operator(left, right) as a two-element list.
            case 5: {
                var operator = expr.asBlock().get(0);
                var left = expr.asBlock().get(1);
                var leftVP = exprToVP_249(runner, left, self);
                var right = expr.asBlock().get(2);
                var rightVP = exprToVP_249(runner, right, self);
                var rightList = AbstractNativeRunner.createBlock(rightVP, Value.ZERO, 0);
                var args = AbstractNativeRunner.createBlock(leftVP, rightList, 0);
                return AbstractNativeRunner.createBlock(operator, args, 3);
            }
            // Conditional expression: it takes the same two-branch shape as an if-else statement,
            // so the else branch is guarded by the Vp slot 0 term.
            case 6: {
                var condition = expr.asBlock().get(0);
                var conditionVP = exprToVP_249(runner, condition, self);
                var thenExpr = expr.asBlock().get(1);
                var thenVP = exprToVP_249(runner, thenExpr, self);
                var thenBranch = AbstractNativeRunner.createBlock(conditionVP, thenVP, 0);
                var otherwise = runner.getGlobal("Vp").asBlock().get(0);
                var elseExpr = expr.asBlock().get(2);
                var elseVP = exprToVP_249(runner, elseExpr, self);
                var elseBranch = AbstractNativeRunner.createBlock(otherwise, elseVP, 0);
                var elseBranches = AbstractNativeRunner.createBlock(elseBranch, Value.ZERO, 0);
                var branches = AbstractNativeRunner.createBlock(thenBranch, elseBranches, 0);
                return AbstractNativeRunner.createBlock(branches, 4);
            }
            // Indexed access: constant 21 is applied to [identifier, index term], and the name is
            // renamed like any other identifier.
            case 10: {
                var operator = runner.getConstant(Vp.class, 21);
                var name = expr.asBlock().get(0);
                var renamed = renameId_244(runner, name);
                var id = AbstractNativeRunner.createBlock(renamed, 2);
                var index = expr.asBlock().get(1);
                var indexVP = exprToVP_249(runner, index, self);
                var indexList = AbstractNativeRunner.createBlock(indexVP, Value.ZERO, 0);
                var args = AbstractNativeRunner.createBlock(id, indexList, 0);
                return AbstractNativeRunner.createBlock(operator, args, 3);
            }
            // Assignment: the operator depends on the target's declared type from Type.getIdType,
            // and self offset 6 is getAssignName's entry in this closure. A type with no
            // assignment operator fails there, before the value is converted.
            case 12: {
                var name = expr.asBlock().get(0);
                var idType = Type.getIdType_211(runner, name);
                var operator = getAssignName_251(runner, idType, self.asBlock().offset(6));
                var renamed = renameId_244(runner, name);
                var id = AbstractNativeRunner.createBlock(renamed, 2);
                var value = expr.asBlock().get(1);
                var valueVP = exprToVP_249(runner, value, self);
                var valueList = AbstractNativeRunner.createBlock(valueVP, Value.ZERO, 0);
                var args = AbstractNativeRunner.createBlock(id, valueList, 0);
                return AbstractNativeRunner.createBlock(operator, args, 3);
            }
            // Form with two values: constant 22 is applied to [identifier, first term, second
            // term].
            case 13: {
                var operator = runner.getConstant(Vp.class, 22);
                var name = expr.asBlock().get(0);
                var renamed = renameId_244(runner, name);
                var id = AbstractNativeRunner.createBlock(renamed, 2);
                var first = expr.asBlock().get(1);
                var firstVP = exprToVP_249(runner, first, self);
                var second = expr.asBlock().get(2);
                var secondVP = exprToVP_249(runner, second, self);
                var secondList = AbstractNativeRunner.createBlock(secondVP, Value.ZERO, 0);
                var valueList = AbstractNativeRunner.createBlock(firstVP, secondList, 0);
                var args = AbstractNativeRunner.createBlock(id, valueList, 0);
                return AbstractNativeRunner.createBlock(operator, args, 3);
            }
            // Constant 23 is applied to four arguments: the identifier, constant 24 over the start
            // terms, constant 25 over the end terms, and the value term. Example with starts [s]
            // and ends [e]: const23(id, const24(s'), const25(e'), v').
            case 14: {
                var operator = runner.getConstant(Vp.class, 23);
                var name = expr.asBlock().get(0);
                var renamed = renameId_244(runner, name);
                var id = AbstractNativeRunner.createBlock(renamed, 2);
                var startConstant = runner.getConstant(Vp.class, 24);
                var starts = expr.asBlock().get(1);
                var startsVP = List.map_90(runner, self, starts);
                var startCall = AbstractNativeRunner.createBlock(startConstant, startsVP, 3);
                var endConstant = runner.getConstant(Vp.class, 25);
                var ends = expr.asBlock().get(2);
                var endsVP = List.map_90(runner, self, ends);
                var endCall = AbstractNativeRunner.createBlock(endConstant, endsVP, 3);
                var value = expr.asBlock().get(3);
                var valueVP = exprToVP_249(runner, value, self);
                var valueList = AbstractNativeRunner.createBlock(valueVP, Value.ZERO, 0);
                var endList = AbstractNativeRunner.createBlock(endCall, valueList, 0);
                var startList = AbstractNativeRunner.createBlock(startCall, endList, 0);
                var args = AbstractNativeRunner.createBlock(id, startList, 0);
                return AbstractNativeRunner.createBlock(operator, args, 3);
            }
            // Call: the renamed function name becomes the operator, and each argument expression
            // is converted with self.
            case 15: {
                var name = expr.asBlock().get(0);
                var renamed = renameId_244(runner, name);
                var args = expr.asBlock().get(1);
                var argsVP = List.map_90(runner, self, args);
                return AbstractNativeRunner.createBlock(renamed, argsVP, 3);
            }
            // Constant 26 is applied to the converted items. An empty item list gives an
            // application with no arguments.
            case 16: {
                var operator = runner.getConstant(Vp.class, 26);
                var items = expr.asBlock().get(0);
                var itemsVP = List.map_90(runner, self, items);
                return AbstractNativeRunner.createBlock(operator, itemsVP, 3);
            }
            default:
                return Value.UNIT;
        }
    }

    /**
     * Returns the name to print for an identifier. A local symbol found by
     * Symtab.symtabLookupLocal has a kind (field 0), a storage string (field 1) and a field 2 that
     * goes to the formatter. Three kind and storage combinations build the name with sprintf
     * formats 33, 32 or 35. Any other symbol, or a name with no local symbol, falls through to the
     * reserved-name check.
     */
    public static Value renameId_244(AbstractNativeRunner runner, Value id) throws Fail.Exception, Fatal.Exception {
        try {
            var found = Symtab.symtabLookupLocal_383(runner, id);
            if (found.asLong() != 0) {
                var symbol = found.asBlock().get(0);
                var kind = symbol.asBlock().get(0);
                var firstKind = runner.getConstant(Vp.class, 28);
                // caml_string_notequal returns nonzero when the strings differ. On this branch the
                // kind is not constant 28, and only a kind equal to constant 29 is handled
                // further.
                if (Str.caml_string_notequal(runner, kind, firstKind).asLong() != 0) {
                    var secondKind = runner.getConstant(Vp.class, 29);
                    if (Str.caml_string_notequal(runner, kind, secondKind).asLong() == 0) {
                        var storage = symbol.asBlock().get(1);
                        // Storage equal to constant 30: format 33 receives field 2 of the symbol,
                        // then the identifier.
                        if (Str.caml_string_notequal(runner, storage, runner.getConstant(Vp.class, 30)).asLong() == 0) {
                            var format = runner.getConstant(Vp.class, 33);
                            var renamed = runner.apply2(symbol.asBlock().get(2), id, Printf.sprintf_446(runner, format));
                            runner.checkSignals();
                            return renamed;
                        }
                        // Storage equal to constant 31: format 32 receives only field 2 of the
                        // symbol, so the identifier is not among the arguments.
                        if (Str.caml_string_notequal(runner, storage, runner.getConstant(Vp.class, 31)).asLong() == 0) {
                            var format = runner.getConstant(Vp.class, 32);
                            var renamed = runner.apply1(symbol.asBlock().get(2), Printf.sprintf_446(runner, format));
                            runner.checkSignals();
                            return renamed;
                        }
                    }
                } else if (Str.caml_string_notequal(runner, symbol.asBlock().get(1), runner.getConstant(Vp.class, 34))
                        .asLong() == 0) {
                    // Kind equal to constant 28 with storage equal to constant 34: format 35
                    // receives field 2 of the symbol, then the identifier.
                    var format = runner.getConstant(Vp.class, 35);
                    var renamed = runner.apply2(symbol.asBlock().get(2), id, Printf.sprintf_446(runner, format));
                    runner.checkSignals();
                    return renamed;
                }
            }
            // Reached when no symbol rule matched. A reserved name is rewritten through format 27,
            // and any other name comes back as the same value.
            var reserved = Predef.isReservedName_165(runner, id);
            if (reserved.asLong() != 0) {
                var format = runner.getConstant(Vp.class, 27);
                var renamed = runner.apply1(id, Printf.sprintf_446(runner, format));
                runner.checkSignals();
                return renamed;
            } else {
                return id;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Simplifies a term from the bottom up. Arguments and branches are simplified first through
     * self (Vp slot 11), and then at most one rewrite is applied at the current node. Leaves come
     * back as the same object, and any node that matches no rule is rebuilt from its simplified
     * parts.
     */
    public static Value simplifyVP_220(AbstractNativeRunner runner, Value vp, Value self) throws Fail.Exception, Fatal.Exception {
        switch (vp.asBlock().getTag()) {
            case 0:
            case 1:
            case 2:
                return vp;
            case 3: {
                var operator = vp.asBlock().get(0);
                // isFolding and isAssoc need the current operator. Each therefore gets a fresh
                // closure with arity 1 in slot 1 and the operator in slot 2, and is then called
                // directly with that closure.
                Block foldingBlock = Block.createClosure(3);
                foldingBlock.setCustom(foldingBlock);
                foldingBlock.setCode(runner.registerClosure(Vp.class, "isFolding_233"));
                foldingBlock.set(1, Value.ONE);
                var isFolding = AbstractNativeRunner.returnClosure(foldingBlock,
                        AbstractNativeRunner.foldClosure1(operator, AbstractNativeRunner.createClosureVars(2, 1)));
                Block assocBlock = Block.createClosure(3);
                assocBlock.setCustom(assocBlock);
                assocBlock.setCode(runner.registerClosure(Vp.class, "isAssoc_235"));
                assocBlock.set(1, Value.ONE);
                var isAssoc = AbstractNativeRunner.returnClosure(assocBlock,
                        AbstractNativeRunner.foldClosure1(operator, AbstractNativeRunner.createClosureVars(2, 1)));
                // The arguments are simplified first, so any nested application here has already
                // been flattened or regrouped.
                var args = List.map_90(runner, self, vp.asBlock().get(1));
                // With an empty argument list neither rule applies, and the node is rebuilt
                // unchanged.
                if (args.asLong() != 0) {
                    var first = args.asBlock().get(0);
                    switch (first.asBlock().getTag()) {
                        case 0:
                        case 1:
                        case 2:
                        case 4:
                            break;
                        case 3:
                            // A nested application of the same folding operator is flattened into this one.
                            if (isFolding_233(runner, first.asBlock().get(0), isFolding).asLong() != 0) {
                                // Example: op(op(a, b), c) with op a folding operator becomes
                                // op(a, b, c). Only the first argument is checked, and once this
                                // rule fires the second-argument rule is not tried.
                                var merged = Pervasives.__167(runner, first.asBlock().get(1), args.asBlock().get(1));
                                return AbstractNativeRunner.createBlock(operator, merged, 3);
                            }
                            break;
                        default:
                            return Value.UNIT;
                    }
                    // Right regrouping applies only with exactly two arguments, where the second
                    // applies the same associative operator: op(a, op(b, c)) becomes op(a, b, c).
                    // With three or more arguments nothing changes.
                    var rest = args.asBlock().get(1);
                    if (rest.asLong() != 0) {
                        var second = rest.asBlock().get(0);
                        switch (second.asBlock().getTag()) {
                            case 0:
                            case 1:
                            case 2:
                            case 4:
                                break;
                            case 3:
                                if (rest.asBlock().get(1).asLong() != 0
                                        || isAssoc_235(runner, second.asBlock().get(0), isAssoc).asLong() == 0) {
                                    break;
                                }
                                var regrouped = AbstractNativeRunner.createBlock(first, second.asBlock().get(1), 0);
                                return AbstractNativeRunner.createBlock(operator, regrouped, 3);
                            default:
                                return Value.UNIT;
                        }
                    }
                }
                return AbstractNativeRunner.createBlock(operator, args, 3);
            }
            case 4: {
                Block pairBlock = Block.createClosure(3);
                pairBlock.setCustom(pairBlock);
                pairBlock.setCode(runner.registerClosure(Vp.class, "simplifyVPpair_225"));
                pairBlock.set(1, Value.ONE);
                // The pair simplifier captures self so that it can reach simplifyVP through its
                // closure slot 2.
                var pairClosure = AbstractNativeRunner.returnClosure(pairBlock,
                        AbstractNativeRunner.foldClosure1(self, AbstractNativeRunner.createClosureVars(2, 1)));
                var branches = List.map_90(runner, pairClosure, vp.asBlock().get(0));
                // With exactly two branches, where the second is guarded by the Vp slot 0 term and
                // its value is itself a conditional, the inner branches are spliced in. [(c, a);
                // (slot0, cond[(d, b); (slot0, e)])] becomes [(c, a); (d, b); (slot0, e)].
                // caml_equal compares the guard by structure.
                if (branches.asLong() != 0) {
                    var rest = branches.asBlock().get(1);
                    if (rest.asLong() != 0) {
                        var second = rest.asBlock().get(0);
                        var secondValue = second.asBlock().get(1);
                        switch (secondValue.asBlock().getTag()) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                break;
                            case 4: {
                                if (rest.asBlock().get(1).asLong() != 0 || Compare.caml_equal(runner,
                                        second.asBlock().get(0), runner.getGlobal("Vp").asBlock().get(0))
                                        .asLong() == 0) {
                                    break;
                                }
                                var first = branches.asBlock().get(0);
                                // The first branch is rebuilt as a new pair with the same
                                // condition and value.
                                var firstBranch = AbstractNativeRunner.createBlock(first.asBlock().get(0), first.asBlock().get(1), 0);
                                var merged = AbstractNativeRunner.createBlock(firstBranch, secondValue.asBlock().get(0), 0);
                                return AbstractNativeRunner.createBlock(merged, 4);
                            }
                            default:
                                return Value.UNIT;
                        }
                    }
                }
                return AbstractNativeRunner.createBlock(branches, 4);
            }
            default:
                return Value.UNIT;
        }
    }

    /**
     * Separator placed between the children of an application: constant 36 while the multiline
     * flag in Vp slot 1 is on, constant 37 otherwise.
     */
    public static Value sep_198(AbstractNativeRunner runner, Value unit, Value self) throws Fail.Exception, Fatal.Exception {
        var vp = runner.getGlobal("Vp");
        var multilineRef = vp.asBlock().get(1);
        var multiline = multilineRef.asBlock().get(0);
        if (multiline.asLong() != 0) {
            return runner.getConstant(Vp.class, 36);
        } else {
            return runner.getConstant(Vp.class, 37);
        }
    }

    /**
     * In multiline mode this prefixes depth copies of constant 38 and appends constant 39 once, at
     * the bottom of the recursion. In compact mode the text comes back unchanged. Example at depth
     * 2: c38 ^ c38 ^ text ^ c39.
     */
    public static Value indent_197(AbstractNativeRunner runner, Value depth, Value text, Value self) throws Fail.Exception, Fatal.Exception {
        var vp = runner.getGlobal("Vp");
        var multilineRef = vp.asBlock().get(1);
        var multiline = multilineRef.asBlock().get(0);
        if (AbstractNativeRunner.notEqualValues(multiline, Value.ZERO)) {
            if (AbstractNativeRunner.notEqualValues(depth, Value.ZERO)) {
                var step = runner.getConstant(Vp.class, 38);
                var inner = indent_197(runner, Value.createFromLong(depth.asLong() - 1), text, self);
                return Pervasives.__136(runner, step, inner);
            } else {
                var lineEnd = runner.getConstant(Vp.class, 39);
                return Pervasives.__136(runner, text, lineEnd);
            }
        } else {
            return text;
        }
    }

    /**
     * Builds text by recursion on an Int64. A value equal to Int64 slot 0, the zero compared here,
     * gives constant 40. Any other value subtracts constant 41 and appends constant 42 to the text
     * for the smaller value. Each subtraction step therefore adds one constant 42 after the
     * constant 40 base.
     */
    public static Value mask_196(AbstractNativeRunner runner, Value bits, Value self) throws Fail.Exception, Fatal.Exception {
        var int64 = runner.getGlobal("Int64");
        var zero = int64.asBlock().get(0);
        var isZero = Compare.caml_equal(runner, bits, zero);
        if (isZero.asLong() != 0) {
            return runner.getConstant(Vp.class, 40);
        } else {
            var step = runner.getConstant(Vp.class, 41);
            var remaining = Ints.caml_int64_sub(runner, bits, step);
            var inner = mask_196(runner, remaining, self);
            var suffix = runner.getConstant(Vp.class, 42);
            return Pervasives.__136(runner, inner, suffix);
        }
    }

    /**
     * Renders a term at an indentation depth. self is the printer closure, and offsets 4, 7 and 11
     * reach mask, indent and sep. An application prints an opening line of constant 46 plus a
     * header, its children at depth + 1 joined by sep, and a closing line of constant 47. A
     * conditional is rewritten into an application of constant 51 over pair_212 terms and printed
     * that way.
     */
    public static Value vpToString_195(AbstractNativeRunner runner, Value depth, Value vp, Value self) throws Fail.Exception, Fatal.Exception {
        try {
            // The flag is saved before this node may clear it. The check at the end compares
            // against it to decide which node restores the flag.
            var wasMultiline = runner.getGlobal("Vp").asBlock().get(1).asBlock().get(0);
            // The height comes from the closure in Vp slot 4. The limit it is compared against is
            // read from the ref cell in Globals slot 2.
            var vpHeight = height_181(runner, vp, runner.getGlobal("Vp").asBlock().get(4));
            // Terms no higher than the configured limit are printed on a single line.
            if (AbstractNativeRunner.lowerEqualValue(vpHeight,
                    runner.getGlobal("Globals").asBlock().get(2).asBlock().get(0))) {
                var multilineRef = runner.getGlobal("Vp").asBlock().get(1);
                multilineRef.asBlock().set(0, Value.ZERO);
            }
            Value text;
            render: switch (vp.asBlock().getTag()) {
                case 0:
                case 2:
                    text = indent_197(runner, depth, vp.asBlock().get(0), self.asBlock().offset(7));
                    break;
                case 1:
                    text = indent_197(runner, depth, Int64.to_string_92(runner, vp.asBlock().get(0)),
                            self.asBlock().offset(7));
                    break;
                case 3: {
                    var operator = vp.asBlock().get(0);
                    // An operator other than constant 48 that equals constant 49 is printed as if
                    // its operator were constant 50, with the same arguments.
                    if (Str.caml_string_notequal(runner, operator, runner.getConstant(Vp.class, 48)).asLong() != 0) {
                        if (Str.caml_string_notequal(runner, operator, runner.getConstant(Vp.class, 49)).asLong() == 0) {
                            var replaced = AbstractNativeRunner.createBlock(runner.getConstant(Vp.class, 50),
                                    vp.asBlock().get(1), 3);
                            text = vpToString_195(runner, depth, replaced, self);
                            break;
                        }
                    } else {
                        // Operator equal to constant 48 with exactly two arguments, the first of
                        // them numeric: the number goes through mask, and that text becomes the
                        // operator of a one-argument application of the second argument. Any other
                        // shape falls through to the generic layout.
                        var args = vp.asBlock().get(1);
                        if (args.asLong() != 0) {
                            var first = args.asBlock().get(0);
                            switch (first.asBlock().getTag()) {
                                case 0:
                                case 2:
                                case 3:
                                case 4:
                                    break;
                                case 1: {
                                    var rest = args.asBlock().get(1);
                                    if (rest.asLong() != 0 && rest.asBlock().get(1).asLong() == 0) {
                                        var maskText = mask_196(runner, first.asBlock().get(0), self.asBlock().offset(4));
                                        var maskArgs = AbstractNativeRunner.createBlock(rest.asBlock().get(0), Value.ZERO, 0);
                                        var masked = AbstractNativeRunner.createBlock(maskText, maskArgs, 3);
                                        text = vpToString_195(runner, depth, masked, self);
                                        break render;
                                    }
                                    break;
                                }
                                default:
                                    text = Value.UNIT;
                                    break render;
                            }
                        }
                    }
                    // The header is the operator followed by constant 44. The one exception is
                    // operator constant 43, which uses constant 45 alone.
                    var header = Str.caml_string_notequal(runner, operator, runner.getConstant(Vp.class, 43))
                            .asLong() != 0 ? Pervasives.__136(runner, operator, runner.getConstant(Vp.class, 44))
                            : runner.getConstant(Vp.class, 45);
                    // The printer partially applied to the next depth.
                    var childPrinter = runner.apply1(Value.createFromLong(depth.asLong() + 1), self);
                    runner.checkSignals();
                    // Children are rendered before sep is read. Any child that cleared the flag
                    // has restored it by then, so the separator follows this node's own mode.
                    var children = List.map_90(runner, childPrinter, vp.asBlock().get(1));
                    var opening = indent_197(runner, depth,
                            Pervasives.__136(runner, runner.getConstant(Vp.class, 46), header),
                            self.asBlock().offset(7));
                    var joined = ocaml.stdlib.String.concat_94(runner,
                            sep_198(runner, Value.ZERO, self.asBlock().offset(11)), children);
                    var closing = indent_197(runner, depth, runner.getConstant(Vp.class, 47), self.asBlock().offset(7));
                    // The result is opening, then the joined children, then closing, concatenated
                    // in that order.
                    text = Pervasives.__136(runner, opening, Pervasives.__136(runner, joined, closing));
                    break;
                }
                case 4: {
                    // Each branch pair becomes a two-argument application through pair_212, and
                    // the whole list is printed as constant 51 applied to those pairs.
                    var pairClosure = runner.registerClosure1(Vp.class, "pair_212");
                    var pairs = List.map_90(runner, pairClosure, vp.asBlock().get(0));
                    var call = AbstractNativeRunner.createBlock(runner.getConstant(Vp.class, 51), pairs, 3);
                    text = vpToString_195(runner, depth, call, self);
                    break;
                }
                default:
                    text = Value.UNIT;
                    break;
            }
            // Only the outermost node that turned multiline mode off turns it back on. Nested
            // calls find the flag already off, so their wasMultiline is false and they leave it
            // alone. The compact text is then given one indent at this depth, which puts the whole
            // low subtree on a line of its own.
            if (wasMultiline.asLong() != 0 && runner.getGlobal("Vp").asBlock().get(1).asBlock().get(0).asLong() == 0) {
                var multilineRef = runner.getGlobal("Vp").asBlock().get(1);
                multilineRef.asBlock().set(0, Value.ONE);
                return indent_197(runner, depth, text, self.asBlock().offset(7));
            } else {
                return text;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Folds func_191 over the branch pairs, starting from 0. The fold closure holds arity 2 in
     * slot 1 and func_191 in slot 2. Slot 3 holds the height closure, reached by stepping back 6
     * from heightList2's entry inside it.
     */
    public static Value heightList2_183(AbstractNativeRunner runner, Value pairs, Value self) throws Fail.Exception, Fatal.Exception {
        Block folderBlock = Block.createClosure(4);
        folderBlock.setCustom(folderBlock);
        folderBlock.setCode(-3);
        folderBlock.set(1, Value.TWO);
        folderBlock.set(2, Value.createFromLong(runner.registerClosure(Vp.class, "func_191")));
        var folder = AbstractNativeRunner.returnClosure(folderBlock,
                AbstractNativeRunner.foldClosure1(self.asBlock().offset(-6),
                AbstractNativeRunner.createClosureVars(3, 1)));
        return List.fold_left_106(runner, folder, Value.ZERO, pairs);
    }

    /**
     * Folds func_187 over the arguments, starting from 0. Slot 3 of the fold closure holds the
     * height closure, reached by stepping back 3 from heightList's entry inside it.
     */
    public static Value heightList_182(AbstractNativeRunner runner, Value items, Value self) throws Fail.Exception, Fatal.Exception {
        Block folderBlock = Block.createClosure(4);
        folderBlock.setCustom(folderBlock);
        folderBlock.setCode(-3);
        folderBlock.set(1, Value.TWO);
        folderBlock.set(2, Value.createFromLong(runner.registerClosure(Vp.class, "func_187")));
        var folder = AbstractNativeRunner.returnClosure(folderBlock,
                AbstractNativeRunner.foldClosure1(self.asBlock().offset(-3),
                AbstractNativeRunner.createClosureVars(3, 1)));
        return List.fold_left_106(runner, folder, Value.ZERO, items);
    }

    /**
     * Height of a term. Leaves have height 0. An application has 1 plus its tallest argument, so 1
     * with no arguments. A conditional has 2 plus its tallest condition or value. Example: op(a,
     * cond[(c, b)]) gives 1 + max(0, 2 + 0) = 3. Offsets 3 and 6 of self are the heightList and
     * heightList2 entries.
     */
    public static Value height_181(AbstractNativeRunner runner, Value vp, Value self) throws Fail.Exception, Fatal.Exception {
        switch (vp.asBlock().getTag()) {
            case 0:
            case 1:
            case 2:
                return Value.ZERO;
            case 3: {
                var args = vp.asBlock().get(1);
                var argsHeight = heightList_182(runner, args, self.asBlock().offset(3));
                return Value.createFromLong(1 + argsHeight.asLong());
            }
            case 4: {
                var branches = vp.asBlock().get(0);
                var branchesHeight = heightList2_183(runner, branches, self.asBlock().offset(6));
                return Value.createFromLong(2 + branchesHeight.asLong());
            }
            default:
                return Value.UNIT;
        }
    }

    /**
     * Creates the 24-slot "Vp" global and fills it. The other methods index these slots directly,
     * so positions must not move. Slot 0 is a number term built from Int64 slot 1 and serves as
     * the default branch guard and the term for empty statements. Slot 1 is the multiline ref,
     * starting on. Slots 2 and 3 hold the folding and associative operator lists.
     */
    public static Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception {
        runner.createGlobal("Vp", 24);
        var int64 = runner.getGlobal("Int64");
        var one = AbstractNativeRunner.createBlock(int64.asBlock().get(1), 1);
        runner.getGlobal("Vp").asBlock().set(0, one);
        var multilineRef = AbstractNativeRunner.createBlock(Value.ONE, 0);
        runner.getGlobal("Vp").asBlock().set(1, multilineRef);
        var foldingOperators = runner.getConstant(Vp.class, 52);
        runner.getGlobal("Vp").asBlock().set(2, foldingOperators);
        var assocOperators = runner.getConstant(Vp.class, 53);
        runner.getGlobal("Vp").asBlock().set(3, assocOperators);

        // height, heightList and heightList2 share one closure block, with infix entries placed at
        // 2 and 5 and reached at offsets 3 and 6. height_181, heightList and heightList2 find each
        // other through these fixed offsets, so the layouts must stay in step.
        Block heightBlock = Block.createClosure(8);
        heightBlock.setCustom(heightBlock);
        heightBlock.setCode(runner.registerClosure(Vp.class, "height_181"));
        heightBlock.set(1, Value.ONE);
        runner.registerInfix1(heightBlock, 2, Vp.class, "heightList_182");
        runner.registerInfix1(heightBlock, 5, Vp.class, "heightList2_183");
        var height = AbstractNativeRunner.returnClosure(heightBlock, AbstractNativeRunner.createClosureVars(8, 0));
        runner.getGlobal("Vp").asBlock().set(4, height);
        runner.getGlobal("Vp").asBlock().set(5, height.asBlock().offset(3));
        runner.getGlobal("Vp").asBlock().set(6, height.asBlock().offset(6));

        // The printer block puts vpToString at the start, with mask, indent and sep as infix
        // entries reached at offsets 4, 7 and 11. vpToString relies on exactly these offsets.
        Block printBlock = Block.createClosure(13);
        printBlock.setCustom(printBlock);
        printBlock.setCode(-3);
        printBlock.set(1, Value.TWO);
        printBlock.set(2, Value.createFromLong(runner.registerClosure(Vp.class, "vpToString_195")));
        runner.registerInfix1(printBlock, 3, Vp.class, "mask_196");
        runner.registerInfixN(printBlock, 6, Vp.class, "indent_197", 2);
        runner.registerInfix1(printBlock, 10, Vp.class, "sep_198");
        var printer = AbstractNativeRunner.returnClosure(printBlock, AbstractNativeRunner.createClosureVars(13, 0));
        runner.getGlobal("Vp").asBlock().set(7, printer);
        runner.getGlobal("Vp").asBlock().set(8, printer.asBlock().offset(4));
        runner.getGlobal("Vp").asBlock().set(9, printer.asBlock().offset(7));
        runner.getGlobal("Vp").asBlock().set(10, printer.asBlock().offset(11));

        // These two closures are stored in slots 11 and 12, and slot 11 is the simplifier that the
        // emitters pass into simplifyVP.
        var simplifyVP = runner.registerClosure1(Vp.class, "simplifyVP_220");
        runner.getGlobal("Vp").asBlock().set(11, simplifyVP);
        var renameId = runner.registerClosure1(Vp.class, "renameId_244");
        runner.getGlobal("Vp").asBlock().set(12, renameId);

        // The expression block puts exprToVP at the start, with splitAggrList and getAssignName
        // reached at offsets 3 and 6. exprToVP uses offset 6, and splitAggrList steps back by 3.
        Block exprBlock = Block.createClosure(8);
        exprBlock.setCustom(exprBlock);
        exprBlock.setCode(runner.registerClosure(Vp.class, "exprToVP_249"));
        exprBlock.set(1, Value.ONE);
        runner.registerInfix1(exprBlock, 2, Vp.class, "splitAggrList_250");
        runner.registerInfix1(exprBlock, 5, Vp.class, "getAssignName_251");
        var exprToVP = AbstractNativeRunner.returnClosure(exprBlock, AbstractNativeRunner.createClosureVars(8, 0));
        runner.getGlobal("Vp").asBlock().set(13, exprToVP);
        runner.getGlobal("Vp").asBlock().set(14, exprToVP.asBlock().offset(3));
        runner.getGlobal("Vp").asBlock().set(15, exprToVP.asBlock().offset(6));

        // The remaining single closures fill slots 16 to 23: statToVP, autoAggregate, the emitters
        // in the order vpEmitPass and vpEmitProbe fetch them, and finally vpEmitPass.
        var statToVP = runner.registerClosure1(Vp.class, "statToVP_283");
        runner.getGlobal("Vp").asBlock().set(16, statToVP);
        var autoAggregate = runner.registerClosure1(Vp.class, "autoAggregate_293");
        runner.getGlobal("Vp").asBlock().set(17, autoAggregate);
        var vpEmitVar = runner.registerClosure1(Vp.class, "vpEmitVar_301");
        runner.getGlobal("Vp").asBlock().set(18, vpEmitVar);
        var vpEmitLocalsFunc = runner.registerClosure1(Vp.class, "vpEmitLocalsFunc_311");
        runner.getGlobal("Vp").asBlock().set(19, vpEmitLocalsFunc);
        var vpEmitLocalsProbe = runner.registerClosure1(Vp.class, "vpEmitLocalsProbe_314");
        runner.getGlobal("Vp").asBlock().set(20, vpEmitLocalsProbe);
        var vpEmitFunc = runner.registerClosure1(Vp.class, "vpEmitFunc_317");
        runner.getGlobal("Vp").asBlock().set(21, vpEmitFunc);
        var vpEmitProbe = runner.registerClosure1(Vp.class, "vpEmitProbe_325");
        runner.getGlobal("Vp").asBlock().set(22, vpEmitProbe);
        var vpEmitPass = runner.registerClosure1(Vp.class, "vpEmitPass_330");
        runner.getGlobal("Vp").asBlock().set(23, vpEmitPass);
        return Value.ZERO;
    }

    /**
     * Throws the given throwable as it is through an unchecked cast, so a checked exception is not
     * wrapped. The RuntimeException return type lets callers write "throw rethrow(...)" to satisfy
     * the compiler's flow check.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
