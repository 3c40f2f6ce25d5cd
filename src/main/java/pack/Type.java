/*
 * Type-checks a program held as OCaml runtime values: it gives expressions their types, checks
 * statements, function returns and call arguments, and computes sizes, alignment units and field
 * offsets of types. Types are blocks told apart by tag, and tag 9 is resolved through the symbol
 * table by unwrap_155; expressions are dispatched by tag in getExprTypeRaw_250. entry must run
 * first, because it fills the 28-slot "Type" global with a flag cell, three exception identities
 * and closures, and many methods reach their siblings through those slots or through fixed offsets
 * in two shared closure blocks. typeCheckPass_353 drives the pass: it sets the flag, runs
 * structOk_350 on every entry of one symbol table, then hands checkFunc_354 and checkProbe_357 to
 * Symtab.compilerPass_450. Errors carried by the slot-1 exception are printed and end the process
 * with status 1, while failwith errors propagate.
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

import ocaml.stdlib.List;
import ocaml.stdlib.Pervasives;
import ocaml.stdlib.Printf;

/**
 * All members are static; entry publishes closures over them in the "Type" global, and the methods
 * here call each other both directly and through those slots, so every getGlobal("Type") slot
 * number below must match the layout entry builds.
 */
public final class Type {

	/**
	 * Applies clos to arg, then chk to the result. A zero answer raises through the
	 * typeError closure in ctx slot 3.
	 */
	public static Value chk_304(AbstractNativeRunner runner, Value chk, Value clos, Value arg, Value ctx)
			throws Fail.Exception, Fatal.Exception {
		try {
			Value argType = runner.apply1(arg, clos);
			runner.checkSignals();
			int ok = runner.apply1(argType, chk).asLong();
			runner.checkSignals();
			// The passing answer is immediate 0; typeError_247 always raises, so its return value
			// never reaches the caller. In case 14 of getExprTypeRaw_250 the check is
			// typeIsIntLike_223 or typeIsStrOrCharPtr_227 and clos is the getExprType_237 closure,
			// so each argument is first typed and then tested.
			return ok != 0 ? Value.ZERO : typeError_247(runner, Value.ZERO, ctx.asBlock().get(3));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Checks the statement stored in field 2 of the probe's field 1, passing the slot-24 closure
	 * over statTypeOk_330 so that nested statement lists are checked through it.
	 */
	public static Value checkProbe_357(AbstractNativeRunner runner, Value probe) throws Fail.Exception, Fatal.Exception {
		return statTypeOk_330(runner, probe.asBlock().get(1).asBlock().get(2),
				runner.getGlobal("Type").asBlock().get(24));
	}

	/**
	 * func is a pair of name and definition. returnOk_341 runs before the body's statements are
	 * checked, so a missing or mistyped final return is reported before an error elsewhere in the
	 * body.
	 */
	public static Value checkFunc_354(AbstractNativeRunner runner, Value func) throws Fail.Exception, Fatal.Exception {
		Value funcDef = func.asBlock().get(1);
		returnOk_341(runner, func.asBlock().get(0), funcDef);
		return statTypeOk_330(runner, funcDef.asBlock().get(4), runner.getGlobal("Type").asBlock().get(24));
	}

	/**
	 * ctx is the closure built in getExprType_237. Its environment holds exprTypeOk_235 in slot 2,
	 * paramListOk_236 in slot 3, getExprType_237 itself in slot 4, and error raisers bound to this
	 * expression in slots 5 and 6. Each subexpression is typed through slot 4 and so gets its own
	 * error closures, which means a failed check reports the expression at which it failed.
	 * Results are not unwrapped here; getExprType_237 does that.
	 */
	public static Value getExprTypeRaw_250(AbstractNativeRunner runner, Value expr, Value ctx) throws Fail.Exception,
			Fatal.Exception {
		try {
			Value result;
			// The label lets the nested switches on a subexpression's type leave the whole
			// dispatch once result is set; a plain break inside them only falls through to the
			// typeError_247 call that follows.
			exprSwitch: switch (expr.asBlock().getTag()) {
				case 0:
					result = Value.ZERO;
					break;
				case 1:
				case 17:
					// Tags 1 and 17 both take the type held in field 1 of the "Predef" global, the
					// same type that arithmetic and comparisons below produce.
					result = runner.getGlobal("Predef").asBlock().get(1);
					break;
				case 2:
					result = getIdType_211(runner, expr.asBlock().get(0));
					break;
				case 3:
					// Builds a tag-3 type whose field 0 is the current content of the cell in
					// field 4 of the "Globals" global and whose field 1 is the operand's type. The
					// operand goes through getExprTypeRaw_250 with this same ctx, so its errors
					// are reported against this outer expression and its type is not unwrapped.
					result = AbstractNativeRunner.createBlock(runner.getGlobal("Globals").asBlock().get(4).asBlock()
							.get(0), getExprTypeRaw_250(runner, expr.asBlock().get(0), ctx), 3);
					break;
				case 4:
					{
						// Field 0 is not read. The operand in field 1 must pass typeIsInt_219,
						// which accepts tag 2 only, and its type is returned unchanged.
						Value operandType = getExprType_237(runner, expr.asBlock().get(1), ctx.asBlock().get(4));
						result = typeIsInt_219(runner, operandType).asLong() != 0 ? operandType
								: typeError_247(runner, Value.ZERO, ctx.asBlock().get(5));
						break;
					}
				case 5:
					{
						// Both operand types are computed before any rule is tried, so an error
						// inside the left operand, and then one inside the right, surfaces before
						// the operator is checked.
						Value op = expr.asBlock().get(0);
						Value lhsType = getExprType_237(runner, expr.asBlock().get(1), ctx.asBlock().get(4));
						Value rhsType = getExprType_237(runner, expr.asBlock().get(2), ctx.asBlock().get(4));
						// The rules are tried in order. An operator equal to one of constants 3 to
						// 8, with two int-like operands, gives the Predef type. Any other operator
						// with two int-like operands gives the left type. Constants 1 or 2 on two
						// immediate-0 types give the Predef type, and constant 0 on two
						// immediate-0 types gives immediate 0. Everything else is a type error.
						// For example, a tag-3 left and a tag-2 right under an operator outside
						// constants 3 to 8 give back the tag-3 type.
						result = (Str.caml_string_equal(runner, op, runner.getConstant(Type.class, 3)).asLong() != 0
								|| Str.caml_string_equal(runner, op, runner.getConstant(Type.class, 4)).asLong()
								!= 0 || Str.caml_string_equal(runner, op, runner.getConstant(Type.class, 5))
								.asLong() != 0 || Str.caml_string_equal(runner, op,
								runner.getConstant(Type.class, 6)).asLong() != 0 || Str.caml_string_equal(runner,
								op, runner.getConstant(Type.class, 7)).asLong() != 0
								|| Str.caml_string_equal(runner, op, runner.getConstant(Type.class, 8)).asLong()
								!= 0) && typeIsIntLike_223(runner, lhsType).asLong() != 0
								&& typeIsIntLike_223(runner, rhsType).asLong() != 0
								? runner.getGlobal("Predef").asBlock().get(1)
								: typeIsIntLike_223(runner, lhsType).asLong() != 0
								&& typeIsIntLike_223(runner, rhsType).asLong() != 0 ? lhsType
								: (Str.caml_string_equal(runner, op, runner.getConstant(Type.class, 1)).asLong()
								!= 0 || Str.caml_string_equal(runner, op, runner.getConstant(Type.class, 2))
								.asLong() != 0) && AbstractNativeRunner.equalValues(lhsType, Value.ZERO)
								&& AbstractNativeRunner.equalValues(rhsType, Value.ZERO)
								? runner.getGlobal("Predef").asBlock().get(1)
								: Str.caml_string_equal(runner, op, runner.getConstant(Type.class, 0)).asLong() != 0
								&& AbstractNativeRunner.equalValues(lhsType, Value.ZERO)
								&& AbstractNativeRunner.equalValues(rhsType, Value.ZERO) ? Value.ZERO
								: typeError_247(runner, Value.ZERO, ctx.asBlock().get(5));
						break;
					}
				case 6:
					{
						// The condition must be int-like. The branches pass if caml_equal finds
						// them structurally equal or both are int-like, and the result is always
						// the then-branch type, so a tag-2 then-branch with a tag-3 else-branch
						// yields the tag-2 type.
						Value condType = getExprType_237(runner, expr.asBlock().get(0), ctx.asBlock().get(4));
						Value thenType = getExprType_237(runner, expr.asBlock().get(1), ctx.asBlock().get(4));
						Value elseType = getExprType_237(runner, expr.asBlock().get(2), ctx.asBlock().get(4));
						result = typeIsIntLike_223(runner, condType).asLong() != 0 && (Compare.caml_equal(runner,
								thenType, elseType).asLong() != 0 || typeIsIntLike_223(runner, thenType)
								.asLong() != 0 && typeIsIntLike_223(runner, elseType).asLong() != 0)
								? thenType : typeError_247(runner, Value.ZERO, ctx.asBlock().get(5));
						break;
					}
				case 7:
					{
						// The index is typed before the base, so an error in the index is reported
						// first. A tag-3 base yields its field 1 and a tag-4 base its field 0, and
						// in both cases the index must pass typeIsInt_219. An immediate base or
						// any other tag leaves the labelled block and reaches the type error.
						Value indexType = getExprType_237(runner, expr.asBlock().get(1), ctx.asBlock().get(4));
						Value baseType = getExprType_237(runner, expr.asBlock().get(0), ctx.asBlock().get(4));
						notIndexable: {
							if (!baseType.isLong()) {
								Value elemType;
								switch (baseType.asBlock().getTag()) {
									case 0:
									case 1:
									case 2:
									case 5:
									case 6:
									case 7:
									case 8:
									case 9:
										break notIndexable;
									case 3:
										elemType = baseType.asBlock().get(1);
										break;
									case 4:
										elemType = baseType.asBlock().get(0);
										break;
									default:
										result = Value.UNIT;
										break exprSwitch;
								}
								result = typeIsInt_219(runner, indexType).asLong() != 0 ? elemType
										: typeError_247(runner, Value.ZERO, ctx.asBlock().get(5));
								break;
							}
						}
						result = typeError_247(runner, Value.ZERO, ctx.asBlock().get(5));
						break;
					}
				case 8:
					{
						// Works like case 7 without an index: a tag-3 operand yields its field 1
						// and a tag-4 operand its field 0, while immediates and other tags are
						// type errors.
						Value pointerType = getExprType_237(runner, expr.asBlock().get(0), ctx.asBlock().get(4));
						if (!pointerType.isLong()) {
							switch (pointerType.asBlock().getTag()) {
								case 0:
								case 1:
								case 2:
								case 5:
								case 6:
								case 7:
								case 8:
								case 9:
									break;
								case 3:
									result = pointerType.asBlock().get(1);
									break exprSwitch;
								case 4:
									result = pointerType.asBlock().get(0);
									break exprSwitch;
								default:
									result = Value.UNIT;
									break exprSwitch;
							}
						}
						result = typeError_247(runner, Value.ZERO, ctx.asBlock().get(5));
						break;
					}
				case 9:
					{
						// A nonzero flag in field 0 first wraps the operand in a tag-8 expression,
						// so the type used is the one case 8 gives. That type must have tag 5 or
						// 6. The member named by field 2 is then looked up under the type's field
						// 0, and field 1 of the lookup result is returned.
						Value recordExpr = expr.asBlock().get(1);
						Value recordType = getExprType_237(runner,
								expr.asBlock().get(0).asLong() != 0 ? AbstractNativeRunner.createBlock(recordExpr, 8)
								: recordExpr, ctx.asBlock().get(4));
						if (!recordType.isLong()) {
							switch (recordType.asBlock().getTag()) {
								case 0:
								case 1:
								case 2:
								case 3:
								case 4:
								case 7:
								case 8:
								case 9:
									break;
								case 5:
								case 6:
									result = Symtab.symtabLookupField_372(runner, recordType.asBlock().get(0),
											expr.asBlock().get(2)).asBlock().get(1);
									break exprSwitch;
								default:
									result = Value.UNIT;
									break exprSwitch;
							}
						}
						result = typeError_247(runner, Value.ZERO, ctx.asBlock().get(5));
						break;
					}
				case 10:
					{
						// Only a left identifier whose type has tag 0, paired with an int-like
						// right side, passes and yields the Predef type. Both types are computed
						// first, so an undeclared name or an error on the right wins over this
						// check.
						Value lhsType = getIdType_211(runner, expr.asBlock().get(0));
						Value rhsIntLike = typeIsIntLike_223(runner,
								getExprType_237(runner, expr.asBlock().get(1), ctx.asBlock().get(4)));
						if (!lhsType.isLong()) {
							switch (lhsType.asBlock().getTag()) {
								case 0:
									if (AbstractNativeRunner.notEqualValues(rhsIntLike, Value.ZERO)) {
										result = runner.getGlobal("Predef").asBlock().get(1);
										break exprSwitch;
									}
									break;
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
								case 9:
									break;
								default:
									result = Value.UNIT;
									break exprSwitch;
							}
						}
						result = typeError_247(runner, Value.ZERO, ctx.asBlock().get(5));
						break;
					}
				case 11:
					// Tag 11 is always rejected, with the message in constant 9.
					result = typeErrorMsg_248(runner, runner.getConstant(Type.class, 9), ctx.asBlock().get(6));
					break;
				case 12:
					// Only the slot-3 exception from checkAssignTypes_229 becomes a message,
					// prefixed with constant 10. The slot-2 exception that getIdType_211 raises
					// for an undeclared name, and every other exception, is raised again.
					try {
						result = checkAssignTypes_229(runner, getIdType_211(runner, expr.asBlock().get(0)),
								getExprType_237(runner, expr.asBlock().get(1), ctx.asBlock().get(4)));
						break;
					} catch (Fail.Exception e) {
						Value exn = e.asValue(runner);
						if (AbstractNativeRunner.equalValues(exn.asBlock().get(0),
								runner.getGlobal("Type").asBlock().get(3))) {
							result = typeErrorMsg_248(runner,
									Pervasives.__136(runner, runner.getConstant(Type.class, 10),
									exn.asBlock().get(1)), ctx.asBlock().get(6));
							break;
						}
						Fail.raise(exn);
						result = Value.UNIT;
						break;
					}
				case 13:
					{
						// All three operand types are computed before the left identifier is
						// examined. A left type with tag 0 and an int-like middle operand give the
						// type of the third operand.
						Value lhsType = getIdType_211(runner, expr.asBlock().get(0));
						Value argType = getExprType_237(runner, expr.asBlock().get(1), ctx.asBlock().get(4));
						Value rhsType = getExprType_237(runner, expr.asBlock().get(2), ctx.asBlock().get(4));
						Value argIntLike = typeIsIntLike_223(runner, argType);
						if (!lhsType.isLong()) {
							switch (lhsType.asBlock().getTag()) {
								case 0:
									if (AbstractNativeRunner.notEqualValues(argIntLike, Value.ZERO)) {
										result = rhsType;
										break exprSwitch;
									}
									break;
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
								case 9:
									break;
								default:
									result = Value.UNIT;
									break exprSwitch;
							}
						}
						result = typeError_247(runner, Value.ZERO, ctx.asBlock().get(5));
						break;
					}
				case 14:
					{
						// Each element of field 1 must be int-like, and each element of field 2
						// must pass typeIsStrOrCharPtr_227. The checker captures this expression's
						// typeError_247, so an argument of the wrong kind reports the whole
						// expression, while an error inside an argument reports that argument.
						Value secondArgs = expr.asBlock().get(2);
						Value firstArgs = expr.asBlock().get(1);
						// The checker is a three-argument closure around chk_304. apply2 supplies
						// the test function and the getExprType_237 closure, which leaves a
						// one-argument closure for List.iter_102 to apply to each argument.
						Block checkerBlock = Block.createClosure(4);
						checkerBlock.setCustom(checkerBlock);
						checkerBlock.setCode(-4);
						checkerBlock.set(1, Value.createFromLong(3));
						checkerBlock.set(2, Value.createFromLong(runner.registerClosure(Type.class, "chk_304")));
						Value checker = AbstractNativeRunner.returnClosure(checkerBlock,
								AbstractNativeRunner.foldClosure1(ctx.asBlock().get(5),
								AbstractNativeRunner.createClosureVars(3, 1)));
						Value firstCheck = runner.apply2(runner.getGlobal("Type").asBlock().get(15),
								ctx.asBlock().get(4), checker);
						runner.checkSignals();
						List.iter_102(runner, firstCheck, firstArgs);
						Value secondCheck = runner.apply2(runner.getGlobal("Type").asBlock().get(17),
								ctx.asBlock().get(4), checker);
						runner.checkSignals();
						List.iter_102(runner, secondCheck, secondArgs);
						// After both argument lists, field 3 is typed to give the result. The type
						// of the identifier in field 0 must structurally equal a tag-1 block
						// holding the two list lengths; for example, lists of 2 and 1 arguments
						// need a declared tag-1 type of 2 and 1. Otherwise both types are printed,
						// joined by constant 11.
						Value retType = getExprType_237(runner, expr.asBlock().get(3), ctx.asBlock().get(4));
						Value declType = getIdType_211(runner, expr.asBlock().get(0));
						// the expected shape is built from the lengths of both argument lists
						Value actualType = AbstractNativeRunner.createBlock(
								List.length_aux_58(runner, Value.ZERO, firstArgs),
								List.length_aux_58(runner, Value.ZERO, secondArgs), 1);
						result = Compare.caml_equal(runner, declType, actualType).asLong() != 0 ? retType
								: typeErrorMsg_248(runner,
								Pervasives.__136(runner,
								Ast.typeToString_204(runner, declType, runner.getGlobal("Ast").asBlock().get(2)),
								Pervasives.__136(runner, runner.getConstant(Type.class, 11),
								Ast.typeToString_204(runner, actualType, runner.getGlobal("Ast").asBlock().get(2)))),
								ctx.asBlock().get(6));
						break;
					}
				case 15:
					{
						// The procedure type comes from the association list in field 5 of
						// Symtab's field 0. An unknown name fails with constant 12 plus the name,
						// and a type without tag 7 fails with constant 13; both go through
						// failwith, not the slot-1 exception.
						Value procName = expr.asBlock().get(0);
						Value procType;
						try {
							procType = List.assoc_197(runner, procName,
									runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(5)).asBlock().get(0);
						} catch (Fail.Exception e) {
							Value exn = e.asValue(runner);
							if (AbstractNativeRunner.equalValues(exn.asBlock().get(0),
									runner.getGlobal("caml_exn_Not_found"))) {
								procType = Pervasives.failwith_38(runner,
										Pervasives.__136(runner, runner.getConstant(Type.class, 12), procName));
							} else {
								Fail.raise(exn);
								procType = Value.UNIT;
							}
						}
						if (!procType.isLong()) {
							switch (procType.asBlock().getTag()) {
								case 0:
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 8:
								case 9:
									break;
								case 7:
									// paramListOk_236 is reached through ctx slot 3. A slot-3 type
									// mismatch becomes a message with constant 14 in front. A
									// slot-1 error, such as a wrong argument count or an error
									// inside an argument, is raised again through
									// typeErrorMsg_248, which appends this call's text to the
									// message.
									try {
										paramListOk_236(runner, procType.asBlock().get(1), expr.asBlock().get(1),
												ctx.asBlock().get(3));
										result = procType.asBlock().get(0);
										break exprSwitch;
									} catch (Fail.Exception e) {
										Value exn = e.asValue(runner);
										if (AbstractNativeRunner.equalValues(exn.asBlock().get(0),
												runner.getGlobal("Type").asBlock().get(3))) {
											result = typeErrorMsg_248(runner,
													Pervasives.__136(runner, runner.getConstant(Type.class, 14),
													exn.asBlock().get(1)), ctx.asBlock().get(6));
											break exprSwitch;
										}
										if (AbstractNativeRunner.equalValues(exn.asBlock().get(0),
												runner.getGlobal("Type").asBlock().get(1))) {
											result = typeErrorMsg_248(runner, exn.asBlock().get(1),
													ctx.asBlock().get(6));
											break exprSwitch;
										}
										Fail.raise(exn);
										result = Value.UNIT;
										break exprSwitch;
									}
								default:
									result = Value.UNIT;
									break exprSwitch;
							}
						}
						result = Pervasives.failwith_38(runner, runner.getConstant(Type.class, 13));
						break;
					}
				case 16:
					{
						// Every expression except the last only has to be well typed, which is
						// checked through the exprTypeOk_235 closure in slot 2. The rest of the
						// list is wrapped in a new tag-16 block and typed recursively, so the
						// sequence takes the type of its last element. An empty list fails with
						// constant 15.
						Value exprs = expr.asBlock().get(0);
						if (exprs.asLong() != 0) {
							Value rest = exprs.asBlock().get(1);
							Value first = exprs.asBlock().get(0);
							if (rest.asLong() != 0) {
								exprTypeOk_235(runner, first, ctx.asBlock().get(2));
								result = getExprType_237(runner, AbstractNativeRunner.createBlock(rest, 16),
										ctx.asBlock().get(4));
								break;
							}
							result = getExprType_237(runner, first, ctx.asBlock().get(4));
							break;
						}
						result = Pervasives.failwith_38(runner, runner.getConstant(Type.class, 15));
						break;
					}
				case 18:
					{
						// Field 0 is the target type. It is returned when the operand's type is an
						// immediate or has a tag from 2 to 9, while operand types with tag 0 or
						// tag 1 are rejected with constants 16 and 17.
						Value castType = expr.asBlock().get(0);
						Value operandType = getExprType_237(runner, expr.asBlock().get(1), ctx.asBlock().get(4));
						if (operandType.isLong()) {
							result = castType;
							break;
						}
						switch (operandType.asBlock().getTag()) {
							case 0:
								result = typeErrorMsg_248(runner, runner.getConstant(Type.class, 16),
										ctx.asBlock().get(6));
								break;
							case 1:
								result = typeErrorMsg_248(runner, runner.getConstant(Type.class, 17),
										ctx.asBlock().get(6));
								break;
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
								result = castType;
								break;
							default:
								result = Value.UNIT;
								break;
						}
						break;
					}
				default:
					result = Value.UNIT;
					break;
			}
			return result;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Raises the slot-1 exception with msg, then constant 18, then the text of the expression
	 * captured in ctx slot 2. getExprType_237 creates one such closure for each expression it
	 * types. This method never returns normally.
	 */
	public static Value typeErrorMsg_248(AbstractNativeRunner runner, Value msg, Value ctx) throws Fail.Exception,
			Fatal.Exception {
		Fail.raise(AbstractNativeRunner.createBlock(runner.getGlobal("Type").asBlock().get(1),
				Pervasives.__136(runner, msg,
				Pervasives.__136(runner, runner.getConstant(Type.class, 18),
				Ast.exprToString_202(runner, ctx.asBlock().get(2), runner.getGlobal("Ast").asBlock().get(0)))), 0));
		return Value.UNIT;
	}

	/**
	 * Works like typeErrorMsg_248, but the payload is only the expression's text, and the first
	 * argument is not read.
	 */
	public static Value typeError_247(AbstractNativeRunner runner, Value e, Value ctx) throws Fail.Exception,
			Fatal.Exception {
		Fail.raise(AbstractNativeRunner.createBlock(runner.getGlobal("Type").asBlock().get(1),
				Ast.exprToString_202(runner, ctx.asBlock().get(2), runner.getGlobal("Ast").asBlock().get(0)), 0));
		return Value.UNIT;
	}

	/**
	 * Raises the slot-3 exception with constant 19, the right type, constant 20 and the left type.
	 * Cases 12 and 15 and returnOk_341 catch it and wrap the message, and paramListOk_236 lets it
	 * rise to case 15.
	 */
	public static Value assignError_232(AbstractNativeRunner runner, Value rhs, Value lhs) throws Fail.Exception,
			Fatal.Exception {
		Fail.raise(AbstractNativeRunner.createBlock(runner.getGlobal("Type").asBlock().get(3),
				Pervasives.__136(runner, runner.getConstant(Type.class, 19),
				Pervasives.__136(runner, Ast.typeToString_204(runner, rhs, runner.getGlobal("Ast").asBlock().get(2)),
				Pervasives.__136(runner, runner.getConstant(Type.class, 20),
				Ast.typeToString_204(runner, lhs, runner.getGlobal("Ast").asBlock().get(2))))), 0));
		return Value.UNIT;
	}

	/**
	 * Walks the fields in layout order; each field holds its name in field 0, its type in field 1
	 * and an explicit offset in field 3, and acc is the end of the previous field. ctx supplies
	 * the size closure in slot 3, the checkOffset_178 closure in slot 4 and the wanted name in
	 * slot 5. The loop returns the offset of the first field with that name, or the end of the
	 * last field if no name matches. Example: a field of size 1 and unit 1 sits at 0 and ends at
	 * 1; the next field, with unit 4, has 1 mod 4 = 1 and so starts at 1 + (4 - 1) = 4.
	 */
	public static Value compute_201(AbstractNativeRunner runner, Value acc, Value l, Value ctx)
			throws Fail.Exception, Fatal.Exception {
		Value fieldOffset;
		while (true) {
			if (l.asLong() == 0) {
				return acc;
			}
			Value field = l.asBlock().get(0);
			Value fixedOffset = field.asBlock().get(3);
			Value fieldType = field.asBlock().get(1);
			if (Compare.caml_notequal(runner, fixedOffset, runner.getGlobal("Int64").asBlock().get(2)).asLong() != 0) {
				fieldOffset = checkOffset_178(runner, acc, fixedOffset, ctx.asBlock().get(5), ctx.asBlock().get(4));
			} else {
				// no explicit offset: align the running offset to the field's alignment unit
				Value align = Ints.caml_int64_of_int(runner,
						maxUnit_162(runner, fieldType, runner.getGlobal("Type").asBlock().get(6)));
				Value remainder = Ints.caml_int64_mod(runner, acc, align);
				fieldOffset = Compare.caml_equal(runner, remainder, runner.getGlobal("Int64").asBlock().get(0))
						.asLong() != 0 ? acc : Ints.caml_int64_add(runner, acc,
						Ints.caml_int64_sub(runner, align, remainder));
			}
			if (Str.caml_string_equal(runner, ctx.asBlock().get(5), field.asBlock().get(0)).asLong() != 0) {
				break;
			}
			Value next = Ints.caml_int64_add(runner, fieldOffset,
					getTypeSize_176(runner, fieldType, ctx.asBlock().get(3)));
			l = l.asBlock().get(1);
			acc = next;
		}
		return fieldOffset;
	}

	/**
	 * Returns the largest of acc and the sizes of all member types, each taken from
	 * getTypeSize_176 with the closure in ctx slot 3; an empty list returns acc unchanged. Members
	 * of sizes 1, 8 and 4 give 8.
	 */
	public static Value compute_191(AbstractNativeRunner runner, Value acc, Value l, Value ctx)
			throws Fail.Exception, Fatal.Exception {
		while (l.asLong() != 0) {
			Value next = Pervasives.max_53(runner, acc,
					getTypeSize_176(runner, l.asBlock().get(0).asBlock().get(1), ctx.asBlock().get(3)));
			l = l.asBlock().get(1);
			acc = next;
		}
		return acc;
	}

	/**
	 * Recursively takes the largest maxUnit_162 among the member types and passes ctx slot 2 on as
	 * maxUnit's context. The empty list gives 1, so an entry with no members has unit 1, and
	 * members with units 1, 4 and 2 give 4.
	 */
	public static Value compute_173(AbstractNativeRunner runner, Value l, Value ctx) throws Fail.Exception,
			Fatal.Exception {
		return l.asLong() != 0
				? Pervasives.max_53(runner,
				maxUnit_162(runner, l.asBlock().get(0).asBlock().get(1), ctx.asBlock().get(2)),
				compute_173(runner, l.asBlock().get(1), ctx)) : Value.ONE;
	}

	/**
	 * The flag in Type slot 0 is set before checking and cleared afterwards, so getIdType_211
	 * declares unknown names only during the pass. Only the slot-1 exception is caught; all
	 * others, including failwith errors, propagate.
	 */
	public static Value typeCheckPass_353(AbstractNativeRunner runner, Value unit) throws Fail.Exception,
			Fatal.Exception {
		try {
			Value result;
			try {
				Value checkFunc = runner.registerClosure1(Type.class, "checkFunc_354");
				Value checkProbe = runner.registerClosure1(Type.class, "checkProbe_357");
				// When the cell in field 1 of the "Globals" global holds a nonzero value, constant
				// 21 is printed before checking starts.
				if (runner.getGlobal("Globals").asBlock().get(1).asBlock().get(0).asLong() != 0) {
					Printf.printf_425(runner, runner.getConstant(Type.class, 21));
				}
				// undeclared identifiers are declared implicitly while this pass runs
				runner.getGlobal("Type").asBlock().get(0).asBlock().set(0, Value.ONE);
				// structOk_350 runs on every entry of Symtab's field 2 table before any function
				// or probe is checked, so one entry that fails stops the pass through failwith.
				List.iter_102(runner, runner.getGlobal("Type").asBlock().get(26),
						runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(2));
				Symtab.compilerPass_450(runner, checkFunc, checkProbe);
				runner.getGlobal("Type").asBlock().get(0).asBlock().set(0, Value.ZERO);
				result = Value.UNIT;
			} catch (Fail.Exception e) {
				Value exn = e.asValue(runner);
				if (AbstractNativeRunner.equalValues(exn.asBlock().get(0), runner.getGlobal("Type").asBlock().get(1))) {
					// The caught exception carries its message in field 1. eprintf with format
					// constant 22 yields a closure, and that closure is applied to the message
					// before exit_350 is called with status 1.
					runner.apply1(exn.asBlock().get(1),
							Printf.eprintf_427(runner, runner.getConstant(Type.class, 22)));
					runner.checkSignals();
					result = Pervasives.exit_350(runner, Value.ONE);
				} else {
					Fail.raise(exn);
					result = Value.UNIT;
				}
			}
			return result;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * entry is a pair of a name and a description. It passes with immediate 0 when field 1 of the
	 * description is nonzero, and otherwise fails with constant 23 followed by the name.
	 */
	public static Value structOk_350(AbstractNativeRunner runner, Value entry) throws Fail.Exception, Fatal.Exception {
		return entry.asBlock().get(1).asBlock().get(1).asLong() != 0 ? Value.ZERO
				: Pervasives.failwith_38(runner,
				Pervasives.__136(runner, runner.getConstant(Type.class, 23), entry.asBlock().get(0)));
	}

	/**
	 * Returns immediate 0 at once when field 1 of func is nonzero. Otherwise the body in field 4
	 * must be a tag-2 block holding the statement list, or the method fails with constant 24. This
	 * check comes before the check of the function type in field 0, which must have tag 7 or the
	 * method fails with constant 25. The reversed list puts the deciding last statement at its
	 * head.
	 */
	public static Value returnOk_341(AbstractNativeRunner runner, Value name, Value func) throws Fail.Exception,
			Fatal.Exception {
		Value result;
		if (func.asBlock().get(1).asLong() != 0) {
			result = Value.ZERO;
		} else {
			Value body = func.asBlock().get(4);
			Value stats;
			if (!body.isLong()) {
				switch (body.asBlock().getTag()) {
					case 0:
					case 1:
					case 3:
					case 4:
						stats = Pervasives.failwith_38(runner, runner.getConstant(Type.class, 24));
						break;
					case 2:
						// reversed so that the last statement comes first
						stats = List.rev_append_79(runner, body.asBlock().get(0), Value.ZERO);
						break;
					default:
						stats = Value.UNIT;
						break;
				}
			} else {
				stats = Pervasives.failwith_38(runner, runner.getConstant(Type.class, 24));
			}
			Value funcType = func.asBlock().get(0);
			if (!funcType.isLong()) {
				switch (funcType.asBlock().getTag()) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 8:
					case 9:
						break;
					case 7:
						{
							Value retType = funcType.asBlock().get(0);
							// A return type of immediate 1 forbids a final tag-1 statement, which
							// fails with constant 30 and the name; any other last statement, or an
							// empty body, passes.
							if (retType.isLong() && !AbstractNativeRunner.notEqualValues(retType, Value.ONE)) {
								if (stats.asLong() != 0) {
									Value lastStat = stats.asBlock().get(0);
									if (!lastStat.isLong()) {
										switch (lastStat.asBlock().getTag()) {
											case 0:
											case 2:
											case 3:
											case 4:
												break;
											case 1:
												return Pervasives.failwith_38(runner,
														Pervasives.__136(runner, runner.getConstant(Type.class, 30),
														name));
											default:
												return Value.UNIT;
										}
									}
								}
								return Value.ZERO;
							}
							// For any other return type the last statement must have tag 1, and
							// its expression's type must be assignable to the return type under
							// checkAssignTypes_229. An empty body or any other last statement
							// fails with constant 26 and the name.
							if (stats.asLong() != 0) {
								Value lastStat = stats.asBlock().get(0);
								if (!lastStat.isLong()) {
									switch (lastStat.asBlock().getTag()) {
										case 0:
										case 2:
										case 3:
										case 4:
											break;
										case 1:
											{
												Value returned = lastStat.asBlock().get(0);
												try {
													checkAssignTypes_229(runner, retType,
															getExprType_237(runner, returned,
															runner.getGlobal("Type").asBlock().get(21)));
													return Value.UNIT;
												} catch (Fail.Exception e) {
													Value exn = e.asValue(runner);
													// The mismatch message names the function, the
													// declared type and the expression's type; the
													// expression is typed a second time so that its type
													// can be printed.
													if (AbstractNativeRunner.equalValues(exn.asBlock().get(0),
															runner.getGlobal("Type").asBlock().get(3))) {
														return Pervasives.failwith_38(runner,
																Pervasives.__136(runner,
																runner.getConstant(Type.class, 27),
																Pervasives.__136(runner, name,
																Pervasives.__136(runner,
																runner.getConstant(Type.class, 28),
																Pervasives.__136(runner,
																Ast.typeToString_204(runner, retType,
																runner.getGlobal("Ast").asBlock().get(2)),
																Pervasives.__136(runner,
																runner.getConstant(Type.class, 29),
																Ast.typeToString_204(runner,
																getExprType_237(runner, returned,
																runner.getGlobal("Type").asBlock().get(21)),
																runner.getGlobal("Ast").asBlock().get(2))))))));
													}
													Fail.raise(exn);
													return Value.UNIT;
												}
											}
										default:
											return Value.UNIT;
									}
								}
							}
							return Pervasives.failwith_38(runner,
									Pervasives.__136(runner, runner.getConstant(Type.class, 26), name));
						}
					default:
						return Value.UNIT;
				}
			}
			result = Pervasives.failwith_38(runner, runner.getConstant(Type.class, 25));
		}
		return result;
	}

	/**
	 * Checks one statement by tag. checkStat, the slot-24 closure over this method, is applied to
	 * each element of a tag-2 list. Tags 0 and 1 only need a well-typed expression. Tags 3 and 4
	 * need a condition of tag 2 under typeIsInt_219, which is stricter than the int-like test used
	 * for conditional expressions; a failing condition raises failwith with constant 31 or 32.
	 */
	public static Value statTypeOk_330(AbstractNativeRunner runner, Value stat, Value checkStat) throws Fail.Exception,
			Fatal.Exception {
		Value result;
		if (stat.isLong()) {
			result = Value.ZERO;
		} else {
			switch (stat.asBlock().getTag()) {
				case 0:
				case 1:
					result = exprTypeOk_235(runner, stat.asBlock().get(0), runner.getGlobal("Type").asBlock().get(19));
					break;
				case 2:
					result = List.iter_102(runner, checkStat, stat.asBlock().get(0));
					break;
				case 3:
					result = typeIsInt_219(runner,
							getExprType_237(runner, stat.asBlock().get(0), runner.getGlobal("Type").asBlock().get(21)))
							.asLong() != 0 ? statTypeOk_330(runner, stat.asBlock().get(1), checkStat)
							: Pervasives.failwith_38(runner, runner.getConstant(Type.class, 31));
					break;
				case 4:
					if (typeIsInt_219(runner,
							getExprType_237(runner, stat.asBlock().get(0), runner.getGlobal("Type").asBlock().get(21)))
							.asLong() != 0) {
						statTypeOk_330(runner, stat.asBlock().get(1), checkStat);
					} else {
						Pervasives.failwith_38(runner, runner.getConstant(Type.class, 32));
					}
					// Field 2 is checked after field 1; because failwith raises, it is reached
					// only when the condition passed.
					result = statTypeOk_330(runner, stat.asBlock().get(2), checkStat);
					break;
				default:
					result = Value.UNIT;
					break;
			}
		}
		return result;
	}

	/**
	 * Returns field 0 of a tag-2 or tag-3 type as given, without unwrapping aliases. Any other
	 * type raises Not_found, the same exception a failed List.assoc_197 lookup raises.
	 */
	public static Value getMemModel_326(AbstractNativeRunner runner, Value typ) throws Fail.Exception,
			Fatal.Exception {
		if (!typ.isLong()) {
			switch (typ.asBlock().getTag()) {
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
					return typ.asBlock().get(0);
				default:
					return Value.UNIT;
			}
		}
		Fail.raise(AbstractNativeRunner.createBlock(runner.getGlobal("caml_exn_Not_found"), 0));
		return Value.UNIT;
	}

	/**
	 * Splits a list of expressions into a pair: field 0 holds the expressions with int-like types
	 * and field 1 those that pass typeIsStrOrCharPtr_227, each kept in the original order. The
	 * tail is split first, so the last element is typed first, and a bad element fails with
	 * constant 33 and its text. The string test comes first, so a tag-3 type that passes it goes
	 * to field 1 even though it is also int-like. The empty list yields constant 34.
	 */
	public static Value typePartitionAggrList_319(AbstractNativeRunner runner, Value l) throws Fail.Exception,
			Fatal.Exception {
		Value result;
		if (l.asLong() != 0) {
			Value head = l.asBlock().get(0);
			Value partition = typePartitionAggrList_319(runner, l.asBlock().get(1));
			Value strExprs = partition.asBlock().get(1);
			Value intExprs = partition.asBlock().get(0);
			Value typ = getExprType_237(runner, head, runner.getGlobal("Type").asBlock().get(21));
			result = typeIsStrOrCharPtr_227(runner, typ).asLong() != 0
					? AbstractNativeRunner.createBlock(intExprs, AbstractNativeRunner.createBlock(head, strExprs, 0), 0)
					: typeIsIntLike_223(runner, typ).asLong() != 0
					? AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(head, intExprs, 0), strExprs, 0)
					: Pervasives.failwith_38(runner,
					Pervasives.__136(runner, runner.getConstant(Type.class, 33),
					Ast.exprToString_202(runner, head, runner.getGlobal("Ast").asBlock().get(0))));
		} else {
			result = runner.getConstant(Type.class, 34);
		}
		return result;
	}

	/**
	 * Each call builds three closures: typeError_247 and typeErrorMsg_248, both bound to expr, and
	 * a seven-slot closure around getExprTypeRaw_250. That closure's environment holds the closure
	 * at ctx minus 7 (exprTypeOk_235), the one at ctx minus 4 (paramListOk_236), ctx itself and
	 * the two error closures. ctx must therefore be the closure at offset 7 of the shared block
	 * from entry, such as Type slot 21. The raw result is unwrapped, so callers never see a tag-9
	 * alias at top level.
	 */
	public static Value getExprType_237(AbstractNativeRunner runner, Value expr, Value ctx) throws Fail.Exception,
			Fatal.Exception {
		Block errorBlock = Block.createClosure(3);
		errorBlock.setCustom(errorBlock);
		errorBlock.setCode(runner.registerClosure(Type.class, "typeError_247"));
		errorBlock.set(1, Value.ONE);
		Value typeError = AbstractNativeRunner.returnClosure(errorBlock,
				AbstractNativeRunner.foldClosure1(expr, AbstractNativeRunner.createClosureVars(2, 1)));
		Block errorMsgBlock = Block.createClosure(3);
		errorMsgBlock.setCustom(errorMsgBlock);
		errorMsgBlock.setCode(runner.registerClosure(Type.class, "typeErrorMsg_248"));
		errorMsgBlock.set(1, Value.ONE);
		Value typeErrorMsg = AbstractNativeRunner.returnClosure(errorMsgBlock,
				AbstractNativeRunner.foldClosure1(expr, AbstractNativeRunner.createClosureVars(2, 1)));
		Block rawBlock = Block.createClosure(7);
		rawBlock.setCustom(rawBlock);
		rawBlock.setCode(runner.registerClosure(Type.class, "getExprTypeRaw_250"));
		rawBlock.set(1, Value.ONE);
		return unwrap_155(runner,
				getExprTypeRaw_250(runner, expr,
				AbstractNativeRunner.returnClosure(rawBlock,
				AbstractNativeRunner.foldClosure1(ctx.asBlock().offset(-7),
				AbstractNativeRunner.foldClosure4(ctx.asBlock().offset(-4), ctx, typeError, typeErrorMsg,
				AbstractNativeRunner.createClosureVars(2, 5))))));
	}

	/**
	 * Matches formal parameter types against argument expressions in order, checking each
	 * argument's type with checkAssignTypes_229. ctx is the closure at offset 3 of the shared
	 * block, so ctx minus 3 is exprTypeOk_235 and ctx plus 4 is getExprType_237. Two empty lists
	 * succeed with immediate 0; any other length mismatch raises the slot-1 exception with
	 * constant 35.
	 */
	public static Value paramListOk_236(AbstractNativeRunner runner, Value types, Value actuals, Value ctx)
			throws Fail.Exception, Fatal.Exception {
		if (types.asLong() != 0) {
			Value parmType = types.asBlock().get(0);
			// a last parameter of constant kind >= 2 only requires the remaining arguments to type-check
			if (parmType.isLong() && AbstractNativeRunner.greaterEqualValue(parmType, Value.TWO)
					&& types.asBlock().get(1).asLong() == 0) {
				return List.iter_102(runner, ctx.asBlock().offset(-3), actuals);
			}
			// Example: with types [t; k], where k is an immediate of 2 or more, and arguments [a;
			// b; c], a is checked against t, while b and c only need to be well typed. Giving no
			// argument for k also passes.
			if (actuals.asLong() != 0) {
				checkAssignTypes_229(runner, parmType,
						getExprType_237(runner, actuals.asBlock().get(0), ctx.asBlock().offset(4)));
				return paramListOk_236(runner, types.asBlock().get(1), actuals.asBlock().get(1), ctx);
			}
		} else if (actuals.asLong() == 0) {
			return Value.ZERO;
		}
		Fail.raise(AbstractNativeRunner.createBlock(runner.getGlobal("Type").asBlock().get(1),
				runner.getConstant(Type.class, 35), 0));
		return Value.UNIT;
	}

	/**
	 * ctx is the start of the shared block, so ctx plus 7 is the getExprType_237 closure. The type
	 * is discarded, leaving only the raised errors and any implicit declaration as effects.
	 */
	public static Value exprTypeOk_235(AbstractNativeRunner runner, Value expr, Value ctx) throws Fail.Exception,
			Fatal.Exception {
		getExprType_237(runner, expr, ctx.asBlock().offset(7));
		return Value.UNIT;
	}

	/**
	 * After unwrapping, only two pairings are accepted: both types immediate 0, or both types with
	 * tag 2 or 3 in any mix, such as a tag-3 right side into a tag-2 left side. Every other
	 * pairing raises through assignError_232, including two equal types of another tag and left
	 * immediates 1 and 2. On success the right type is returned as it was passed, not unwrapped.
	 */
	public static Value checkAssignTypes_229(AbstractNativeRunner runner, Value lhsType, Value rhsType)
			throws Fail.Exception, Fatal.Exception {
		runner.registerClosureN(Type.class, "assignError_232", 2);
		Value lhs = unwrap_155(runner, lhsType);
		Value rhs = unwrap_155(runner, rhsType);
		if (lhs.isLong()) {
			switch (lhs.asLong()) {
				case 0:
					if (rhs.isLong() && !AbstractNativeRunner.notEqualValues(rhs, Value.ZERO)) {
						return rhsType;
					}
					break;
				case 1:
				case 2:
					break;
				default:
					return Value.UNIT;
			}
		} else {
			switch (lhs.asBlock().getTag()) {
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
					{
						if (rhs.isLong()) {
							break;
						}
						switch (rhs.asBlock().getTag()) {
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
								return rhsType;
							default:
								return Value.UNIT;
						}
						break;
					}
				default:
					return Value.UNIT;
			}
		}
		return assignError_232(runner, rhsType, lhsType);
	}

	/**
	 * Returns 1 for immediate 0, for a tag-3 type whose field 1 is a tag-2 type with kind string
	 * equal to constant 36, and for a tag-4 type whose element is a tag-2 type with kind equal to
	 * constant 37; every other type gives 0. The pointee or element is not unwrapped, so an alias
	 * in that position gives 0.
	 */
	public static Value typeIsStrOrCharPtr_227(AbstractNativeRunner runner, Value typ) throws Fail.Exception,
			Fatal.Exception {
		Value resolved = unwrap_155(runner, typ);
		if (!resolved.isLong()) {
			switch (resolved.asBlock().getTag()) {
				case 0:
				case 1:
				case 2:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					break;
				case 3:
					{
						Value pointee = resolved.asBlock().get(1);
						if (pointee.isLong()) {
							break;
						}
						switch (pointee.asBlock().getTag()) {
							case 0:
							case 1:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
								break;
							case 2:
								if (Str.caml_string_notequal(runner, pointee.asBlock().get(1),
										runner.getConstant(Type.class, 36)).asLong() != 0) {
									break;
								}
								return Value.ONE;
							default:
								return Value.UNIT;
						}
						break;
					}
				case 4:
					{
						Value elem = resolved.asBlock().get(0);
						if (elem.isLong()) {
							break;
						}
						switch (elem.asBlock().getTag()) {
							case 0:
							case 1:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
								break;
							case 2:
								if (Str.caml_string_notequal(runner, elem.asBlock().get(1),
										runner.getConstant(Type.class, 37)).asLong() != 0) {
									break;
								}
								return Value.ONE;
							default:
								return Value.UNIT;
						}
						break;
					}
				default:
					return Value.UNIT;
			}
		} else {
			switch (resolved.asLong()) {
				case 0:
					return Value.ONE;
				case 1:
				case 2:
					break;
				default:
					return Value.UNIT;
			}
		}
		return Value.ZERO;
	}

	/**
	 * Returns 1 for tag 3 or tag 4 after unwrapping, and 0 for every other type, all immediates
	 * included.
	 */
	public static Value typeIsPtrOrArray_225(AbstractNativeRunner runner, Value typ) throws Fail.Exception,
			Fatal.Exception {
		Value resolved = unwrap_155(runner, typ);
		if (!resolved.isLong()) {
			switch (resolved.asBlock().getTag()) {
				case 0:
				case 1:
				case 2:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					break;
				case 3:
				case 4:
					return Value.ONE;
				default:
					return Value.UNIT;
			}
		}
		return Value.ZERO;
	}

	/**
	 * Int-like means tag 2, 3 or 4 after unwrapping, and immediates give 0. This test guards
	 * conditional expressions, arithmetic and the first argument list of case 14, while statement
	 * conditions use typeIsInt_219.
	 */
	public static Value typeIsIntLike_223(AbstractNativeRunner runner, Value typ) throws Fail.Exception,
			Fatal.Exception {
		Value resolved = unwrap_155(runner, typ);
		if (!resolved.isLong()) {
			switch (resolved.asBlock().getTag()) {
				case 0:
				case 1:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					break;
				case 2:
				case 3:
				case 4:
					return Value.ONE;
				default:
					return Value.UNIT;
			}
		}
		return Value.ZERO;
	}

	/**
	 * Returns 1 only for tag 4 after unwrapping.
	 */
	public static Value typeIsArray_221(AbstractNativeRunner runner, Value typ) throws Fail.Exception,
			Fatal.Exception {
		Value resolved = unwrap_155(runner, typ);
		if (!resolved.isLong()) {
			switch (resolved.asBlock().getTag()) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					break;
				case 4:
					return Value.ONE;
				default:
					return Value.UNIT;
			}
		}
		return Value.ZERO;
	}

	/**
	 * Returns 1 only for tag 2 after unwrapping, so tag-3 and tag-4 types fail where this test is
	 * used, such as index expressions, case 4 operands and statement conditions.
	 */
	public static Value typeIsInt_219(AbstractNativeRunner runner, Value typ) throws Fail.Exception, Fatal.Exception {
		Value resolved = unwrap_155(runner, typ);
		if (!resolved.isLong()) {
			switch (resolved.asBlock().getTag()) {
				case 0:
				case 1:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					break;
				case 2:
					return Value.ONE;
				default:
					return Value.UNIT;
			}
		}
		return Value.ZERO;
	}

	/**
	 * Looks the name up in field 5 of Symtab's field 0 and returns field 1 of its tag-7 type,
	 * without unwrapping it. An unknown name propagates Not_found from List.assoc_197, and a type
	 * without tag 7 fails with constant 38.
	 */
	public static Value getParmTypes_216(AbstractNativeRunner runner, Value proc_name) throws Fail.Exception,
			Fatal.Exception {
		Value procType = List.assoc_197(runner, proc_name,
				runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(5)).asBlock().get(0);
		if (!procType.isLong()) {
			switch (procType.asBlock().getTag()) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 8:
				case 9:
					break;
				case 7:
					return procType.asBlock().get(1);
				default:
					return Value.UNIT;
			}
		}
		return Pervasives.failwith_38(runner, runner.getConstant(Type.class, 38));
	}

	/**
	 * Uses the same lookup as getParmTypes_216 but returns field 0 of the tag-7 type, or fails
	 * with constant 39.
	 */
	public static Value getRetType_213(AbstractNativeRunner runner, Value proc_name) throws Fail.Exception,
			Fatal.Exception {
		Value procType = List.assoc_197(runner, proc_name,
				runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(5)).asBlock().get(0);
		if (!procType.isLong()) {
			switch (procType.asBlock().getTag()) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 8:
				case 9:
					break;
				case 7:
					return procType.asBlock().get(0);
				default:
					return Value.UNIT;
			}
		}
		return Pervasives.failwith_38(runner, runner.getConstant(Type.class, 39));
	}

	/**
	 * Returns the unwrapped type of a variable from Symtab.symtabLookupVarType_377. On Not_found,
	 * while the flag in Type slot 0 is set, the name is declared with the Predef type and that
	 * type is returned; with the flag clear, the slot-2 exception is raised with the name. Other
	 * exceptions are raised again.
	 */
	public static Value getIdType_211(AbstractNativeRunner runner, Value name) throws Fail.Exception, Fatal.Exception {
		Value result;
		try {
			result = unwrap_155(runner, Symtab.symtabLookupVarType_377(runner, name));
		} catch (Fail.Exception e) {
			Value exn = e.asValue(runner);
			if (AbstractNativeRunner.equalValues(exn.asBlock().get(0), runner.getGlobal("caml_exn_Not_found"))) {
				if (runner.getGlobal("Type").asBlock().get(0).asBlock().get(0).asLong() != 0) {
					Symtab.symtabVarDeclInit_270(runner, name, runner.getGlobal("Predef").asBlock().get(1), Value.ZERO,
							Value.ONE);
					result = runner.getGlobal("Predef").asBlock().get(1);
				} else {
					Fail.raise(AbstractNativeRunner.createBlock(runner.getGlobal("Type").asBlock().get(2), name, 0));
					result = Value.UNIT;
				}
			} else {
				Fail.raise(exn);
				result = Value.UNIT;
			}
		}
		return result;
	}

	/**
	 * Fails with constant 40 and the field name when the explicit offset is below acc, the end of
	 * the previous field; otherwise the offset is kept as is, so gaps are allowed. With acc 8,
	 * offset 4 fails and offset 12 is used. ctx is not read.
	 */
	public static Value checkOffset_178(AbstractNativeRunner runner, Value acc, Value offset, Value fieldName,
			Value ctx) throws Fail.Exception, Fatal.Exception {
		return AbstractNativeRunner.lowerThanValue(Ints.caml_int64_compare(runner, offset, acc), Value.ZERO)
				? Pervasives.failwith_38(runner, Pervasives.__136(runner, runner.getConstant(Type.class, 40), fieldName))
				: offset;
	}

	/**
	 * For a tag-5 type, finds the entry named by its field 0 in Symtab's field 2 table and lays
	 * out that entry's field 2 list after reversing it. ctx must be the closure at offset 3 of the
	 * size block from entry: ctx minus 3 is getTypeSize_176 and ctx plus 4 is checkOffset_178, and
	 * these go into slots 3 and 4 of the compute_201 closure beside the name in slot 5. A tag-6
	 * type returns the Int64 value in slot 0 without checking the name, and other types fail with
	 * constant 41.
	 */
	public static Value getFieldOffset_177(AbstractNativeRunner runner, Value fld_name, Value typ, Value ctx)
			throws Fail.Exception, Fatal.Exception {
		Value resolved = unwrap_155(runner, typ);
		if (!resolved.isLong()) {
			switch (resolved.asBlock().getTag()) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 7:
				case 8:
				case 9:
					break;
				case 5:
					{
						Value ct = List.assoc_197(runner, resolved.asBlock().get(0),
								runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(2));
						Block computeBlock = Block.createClosure(6);
						computeBlock.setCustom(computeBlock);
						computeBlock.setCode(-3);
						computeBlock.set(1, Value.TWO);
						computeBlock.set(2, Value.createFromLong(runner.registerClosure(Type.class, "compute_201")));
						Value compute = AbstractNativeRunner.returnClosure(computeBlock,
								AbstractNativeRunner.foldClosure3(ctx.asBlock().offset(-3),
								ctx.asBlock().offset(4), fld_name, AbstractNativeRunner.createClosureVars(3, 3)));
						return compute_201(runner, runner.getGlobal("Int64").asBlock().get(0),
								List.rev_append_79(runner, ct.asBlock().get(2), Value.ZERO), compute);
					}
				case 6:
					return runner.getGlobal("Int64").asBlock().get(0);
				default:
					return Value.UNIT;
			}
		}
		return Pervasives.failwith_38(runner, runner.getConstant(Type.class, 41));
	}

	/**
	 * Returns a size as an Int64. For a tag-2 type the kind string picks the size: constant 43
	 * gives 1, constants 44 and 45 give fields 1 and 2 of the Memmodel entry for the type's field
	 * 0, constant 46 gives 2, and any other kind fails with constant 42, as do immediates and tags
	 * 0, 1, 7 and 8. Tag 3 reads field 3 of its Memmodel entry. Tag 4 multiplies its count in
	 * field 1 by the element size, so 10 elements of size 4 give 40.
	 */
	public static Value getTypeSize_176(AbstractNativeRunner runner, Value typ, Value ctx) throws Fail.Exception,
			Fatal.Exception {
		Value resolved = unwrap_155(runner, typ);
		if (!resolved.isLong()) {
			switch (resolved.asBlock().getTag()) {
				case 0:
				case 1:
				case 7:
				case 8:
				case 9:
					break;
				case 2:
					{
						Value kind = resolved.asBlock().get(1);
						if (Str.caml_string_notequal(runner, kind, runner.getConstant(Type.class, 43)).asLong() != 0) {
							Value model = resolved.asBlock().get(0);
							if (Str.caml_string_notequal(runner, kind, runner.getConstant(Type.class, 44)).asLong()
									!= 0) {
								if (Str.caml_string_notequal(runner, kind, runner.getConstant(Type.class, 45))
										.asLong() != 0) {
									if (Str.caml_string_notequal(runner, kind, runner.getConstant(Type.class, 46))
											.asLong() != 0) {
										break;
									}
									return Ints.caml_int64_of_int(runner, Value.TWO);
								}
								return Ints.caml_int64_of_int(runner,
										List.assoc_197(runner, model, runner.getGlobal("Memmodel").asBlock().get(0))
										.asBlock().get(2));
							}
							return Ints.caml_int64_of_int(runner,
									List.assoc_197(runner, model, runner.getGlobal("Memmodel").asBlock().get(0))
									.asBlock().get(1));
						}
						return Ints.caml_int64_of_int(runner, Value.ONE);
					}
				case 3:
					return Ints.caml_int64_of_int(runner,
							List.assoc_197(runner, resolved.asBlock().get(0),
							runner.getGlobal("Memmodel").asBlock().get(0)).asBlock().get(3));
				case 4:
					return Ints.caml_int64_mul(runner, Ints.caml_int64_of_int(runner, resolved.asBlock().get(1)),
							getTypeSize_176(runner, resolved.asBlock().get(0), ctx));
				case 5:
					{
						// The end offset comes from getFieldOffset_177 with the name in constant
						// 47; when no field has that name, compute_201 returns the end of the last
						// field. The end is then rounded up to the type's unit, so an end of 5
						// with unit 4 gives 8.
						Value endOffset = getFieldOffset_177(runner, runner.getConstant(Type.class, 47), typ,
								ctx.asBlock().offset(3));
						Value align = Ints.caml_int64_of_int(runner,
								maxUnit_162(runner, typ, runner.getGlobal("Type").asBlock().get(6)));
						Value remainder = Ints.caml_int64_mod(runner, endOffset, align);
						return Compare.caml_equal(runner, remainder, runner.getGlobal("Int64").asBlock().get(0)).asLong()
								!= 0 ? endOffset
								: Ints.caml_int64_add(runner, endOffset,
								Ints.caml_int64_sub(runner, align, remainder));
					}
				case 6:
					{
						Value ct = List.assoc_197(runner, resolved.asBlock().get(0),
								runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(2));
						// compute_191 reads the size closure from its slot 3, which here is the
						// ctx passed in. The member list is reversed as in getFieldOffset_177,
						// which cannot change a maximum.
						Block computeBlock = Block.createClosure(4);
						computeBlock.setCustom(computeBlock);
						computeBlock.setCode(-3);
						computeBlock.set(1, Value.TWO);
						computeBlock.set(2, Value.createFromLong(runner.registerClosure(Type.class, "compute_191")));
						Value compute = AbstractNativeRunner.returnClosure(computeBlock,
								AbstractNativeRunner.foldClosure1(ctx, AbstractNativeRunner.createClosureVars(3, 1)));
						// size of the largest member, padded to the alignment unit
						Value largest = compute_191(runner, runner.getGlobal("Int64").asBlock().get(0),
								List.rev_append_79(runner, ct.asBlock().get(2), Value.ZERO), compute);
						Value align = Ints.caml_int64_of_int(runner,
								maxUnit_162(runner, typ, runner.getGlobal("Type").asBlock().get(6)));
						Value remainder = Ints.caml_int64_mod(runner, largest, align);
						return Compare.caml_equal(runner, remainder, runner.getGlobal("Int64").asBlock().get(0)).asLong()
								!= 0 ? largest
								: Ints.caml_int64_add(runner, largest, Ints.caml_int64_sub(runner, align, remainder));
					}
				default:
					return Value.UNIT;
			}
		}
		return Pervasives.failwith_38(runner, runner.getConstant(Type.class, 42));
	}

	/**
	 * Returns an alignment unit as an int, chosen from the kind string as in getTypeSize_176 but
	 * with constants 49 to 52: 1, Memmodel field 1, Memmodel field 2, or 2. Tag 3 uses Memmodel
	 * field 3, tag 4 uses the unit of its element, and tags 5 and 6 use the largest unit among
	 * their members through compute_173. Callers here pass the slot-6 closure as ctx and convert
	 * the result to Int64.
	 */
	public static Value maxUnit_162(AbstractNativeRunner runner, Value typ, Value ctx) throws Fail.Exception,
			Fatal.Exception {
		Value resolved = unwrap_155(runner, typ);
		if (!resolved.isLong()) {
			switch (resolved.asBlock().getTag()) {
				case 0:
				case 1:
				case 7:
				case 8:
				case 9:
					break;
				case 2:
					{
						Value kind = resolved.asBlock().get(1);
						if (Str.caml_string_notequal(runner, kind, runner.getConstant(Type.class, 49)).asLong() != 0) {
							Value model = resolved.asBlock().get(0);
							if (Str.caml_string_notequal(runner, kind, runner.getConstant(Type.class, 50)).asLong()
									!= 0) {
								if (Str.caml_string_notequal(runner, kind, runner.getConstant(Type.class, 51))
										.asLong() != 0) {
									if (Str.caml_string_notequal(runner, kind, runner.getConstant(Type.class, 52))
											.asLong() != 0) {
										break;
									}
									return Value.TWO;
								}
								return List.assoc_197(runner, model, runner.getGlobal("Memmodel").asBlock().get(0))
										.asBlock().get(2);
							}
							return List.assoc_197(runner, model, runner.getGlobal("Memmodel").asBlock().get(0))
									.asBlock().get(1);
						}
						return Value.ONE;
					}
				case 3:
					return List.assoc_197(runner, resolved.asBlock().get(0),
							runner.getGlobal("Memmodel").asBlock().get(0)).asBlock().get(3);
				case 4:
					return maxUnit_162(runner, resolved.asBlock().get(0), ctx);
				case 5:
				case 6:
					{
						Value ct = List.assoc_197(runner, resolved.asBlock().get(0),
								runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(2));
						Block computeBlock = Block.createClosure(3);
						computeBlock.setCustom(computeBlock);
						computeBlock.setCode(runner.registerClosure(Type.class, "compute_173"));
						computeBlock.set(1, Value.ONE);
						Value compute = AbstractNativeRunner.returnClosure(computeBlock,
								AbstractNativeRunner.foldClosure1(ctx, AbstractNativeRunner.createClosureVars(2, 1)));
						return compute_173(runner, List.rev_append_79(runner, ct.asBlock().get(2), Value.ZERO),
								compute);
					}
				default:
					return Value.UNIT;
			}
		}
		return Pervasives.failwith_38(runner, runner.getConstant(Type.class, 48));
	}

	/**
	 * Rounds x up to the next multiple of align: 13 with 4 gives 13 + (4 - 1) = 16, while 12 stays
	 * 12. compute_201 and getTypeSize_176 repeat the same arithmetic inline.
	 */
	public static Value alignInt64_158(AbstractNativeRunner runner, Value x, Value align) throws Fail.Exception,
			Fatal.Exception {
		Value remainder = Ints.caml_int64_mod(runner, x, align);
		return Compare.caml_equal(runner, remainder, runner.getGlobal("Int64").asBlock().get(0)).asLong() != 0 ? x
				: Ints.caml_int64_add(runner, x, Ints.caml_int64_sub(runner, align, remainder));
	}

	public static Value unwrap_155(AbstractNativeRunner runner, Value typ) throws Fail.Exception, Fatal.Exception {
		// follows named type aliases until a concrete type is reached
		while (true) {
			if (typ.isLong()) {
				return typ;
			}
			switch (typ.asBlock().getTag()) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					return typ;
				case 9:
					// The name in field 0 is looked up in field 0 of Symtab's field 0, and the
					// walk continues with field 0 of the result. An unknown name propagates
					// Not_found, and only the top level is resolved, not types nested inside it.
					typ = List.assoc_197(runner, typ.asBlock().get(0),
							runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(0)).asBlock().get(0);
					continue;
				default:
					return Value.UNIT;
			}
		}
	}

	/**
	 * Creates the 28-slot "Type" global and must run before any method that reads it. Slot 0 is a
	 * one-field cell that holds the implicit-declaration flag, slots 1 to 3 are exception
	 * identities whose names come from constants 53 to 55, and the other slots hold closures over
	 * this class. Methods here read slots such as 1, 3, 6, 15, 17, 19, 21 and 24 by number.
	 */
	public static Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception {
		runner.createGlobal("Type", 28);
		runner.getGlobal("Type").asBlock().set(0, AbstractNativeRunner.createBlock(Value.ZERO, 0));
		runner.getGlobal("Type").asBlock().set(1,
				AbstractNativeRunner.createBlock(runner.getConstant(Type.class, 53), 0));
		runner.getGlobal("Type").asBlock().set(2,
				AbstractNativeRunner.createBlock(runner.getConstant(Type.class, 54), 0));
		runner.getGlobal("Type").asBlock().set(3,
				AbstractNativeRunner.createBlock(runner.getConstant(Type.class, 55), 0));
		runner.getGlobal("Type").asBlock().set(4, runner.registerClosure1(Type.class, "unwrap_155"));
		runner.getGlobal("Type").asBlock().set(5, runner.registerClosureN(Type.class, "alignInt64_158", 2));
		runner.getGlobal("Type").asBlock().set(6, runner.registerClosure1(Type.class, "maxUnit_162"));
		// mutually recursive size / offset functions share one closure block
		Block sizeBlock = Block.createClosure(10);
		sizeBlock.setCustom(sizeBlock);
		sizeBlock.setCode(runner.registerClosure(Type.class, "getTypeSize_176"));
		sizeBlock.set(1, Value.ONE);
		// getFieldOffset_177 and checkOffset_178 are registered at fields 2 and 6 and start at
		// offsets 3 and 7, where slots 8 and 9 point. compute_201 and getFieldOffset_177 move
		// between these closures by minus 3 and plus 4, so those distances depend on this layout.
		runner.registerInfixN(sizeBlock, 2, Type.class, "getFieldOffset_177", 2);
		runner.registerInfixN(sizeBlock, 6, Type.class, "checkOffset_178", 3);
		Value sizeClosures = AbstractNativeRunner.returnClosure(sizeBlock, AbstractNativeRunner.createClosureVars(10, 0));
		runner.getGlobal("Type").asBlock().set(7, sizeClosures);
		runner.getGlobal("Type").asBlock().set(8, sizeClosures.asBlock().offset(3));
		runner.getGlobal("Type").asBlock().set(9, sizeClosures.asBlock().offset(7));
		runner.getGlobal("Type").asBlock().set(10, runner.registerClosure1(Type.class, "getIdType_211"));
		runner.getGlobal("Type").asBlock().set(11, runner.registerClosure1(Type.class, "getRetType_213"));
		runner.getGlobal("Type").asBlock().set(12, runner.registerClosure1(Type.class, "getParmTypes_216"));
		runner.getGlobal("Type").asBlock().set(13, runner.registerClosure1(Type.class, "typeIsInt_219"));
		runner.getGlobal("Type").asBlock().set(14, runner.registerClosure1(Type.class, "typeIsArray_221"));
		runner.getGlobal("Type").asBlock().set(15, runner.registerClosure1(Type.class, "typeIsIntLike_223"));
		runner.getGlobal("Type").asBlock().set(16, runner.registerClosure1(Type.class, "typeIsPtrOrArray_225"));
		runner.getGlobal("Type").asBlock().set(17, runner.registerClosure1(Type.class, "typeIsStrOrCharPtr_227"));
		runner.getGlobal("Type").asBlock().set(18, runner.registerClosureN(Type.class, "checkAssignTypes_229", 2));
		// mutually recursive expression checkers share one closure block
		Block exprBlock = Block.createClosure(9);
		exprBlock.setCustom(exprBlock);
		exprBlock.setCode(runner.registerClosure(Type.class, "exprTypeOk_235"));
		exprBlock.set(1, Value.ONE);
		// paramListOk_236 and getExprType_237 likewise sit at offsets 3 and 7, with exprTypeOk_235
		// at the start. The three reach one another through those fixed distances, so this layout
		// and the offsets in those methods must change together.
		runner.registerInfixN(exprBlock, 2, Type.class, "paramListOk_236", 2);
		runner.registerInfix1(exprBlock, 6, Type.class, "getExprType_237");
		Value exprClosures = AbstractNativeRunner.returnClosure(exprBlock, AbstractNativeRunner.createClosureVars(9, 0));
		runner.getGlobal("Type").asBlock().set(19, exprClosures);
		runner.getGlobal("Type").asBlock().set(20, exprClosures.asBlock().offset(3));
		runner.getGlobal("Type").asBlock().set(21, exprClosures.asBlock().offset(7));
		runner.getGlobal("Type").asBlock().set(22, runner.registerClosure1(Type.class, "typePartitionAggrList_319"));
		runner.getGlobal("Type").asBlock().set(23, runner.registerClosure1(Type.class, "getMemModel_326"));
		runner.getGlobal("Type").asBlock().set(24, runner.registerClosure1(Type.class, "statTypeOk_330"));
		runner.getGlobal("Type").asBlock().set(25, runner.registerClosureN(Type.class, "returnOk_341", 2));
		runner.getGlobal("Type").asBlock().set(26, runner.registerClosure1(Type.class, "structOk_350"));
		runner.getGlobal("Type").asBlock().set(27, runner.registerClosure1(Type.class, "typeCheckPass_353"));
		return Value.ZERO;
	}

	/**
	 * Throws its argument unchanged while its declared return type is RuntimeException. Callers
	 * can therefore write throw rethrow(thrown) in a catch of Throwable and still declare only
	 * Fail.Exception and Fatal.Exception. It never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
