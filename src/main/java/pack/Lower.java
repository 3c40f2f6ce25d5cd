/*
 * Rewrites a program's statement and expression trees so that indexed, dereferenced and field
 * accesses become calls, chosen from the memory-model table, on computed addresses, with pointer
 * offsets scaled by element size. entry must run first. It fills the eight-slot global "Lower",
 * including one shared closure whose entry points (right, left, freshTemp and stringConv) reach
 * each other by fixed offsets from their own env. lowerPass hands lowerFunc and lowerProbe to
 * Symtab.compilerPass_450, and each overwrites a body statement in place with the result of
 * lowerStat. lowerStat sends the expressions it meets through right_160, which recurses into
 * left_161 for addresses, buildMemAccess_151 for reads and stringConv_163 for tag-18 conversions.
 */
package pack;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;
import fr.x9c.cadmium.primitives.stdlib.Ints;
import fr.x9c.cadmium.primitives.stdlib.Str;

import ocaml.stdlib.Int64;
import ocaml.stdlib.List;
import ocaml.stdlib.Pervasives;
import ocaml.stdlib.Printf;

public final class Lower {
  /**
   * Lowers the statement in field 2 of the probe's body block (field 1) and stores the result back
   * in place. A probe passes ONE as the return type, which lowerStat only threads through to
   * nested statements.
   */
  public static Value lowerProbe_248(AbstractNativeRunner runner, Value probe) throws Fail.Exception, Fatal.Exception {
    Value probe_body = probe.asBlock().get(1);
    Value new_body = lowerStat_234(runner, (Value.ONE), probe_body.asBlock().get(2), runner.getGlobal("Lower").asBlock().get(6));
    probe_body.asBlock().set(2, new_body);
    return Value.UNIT;
  }

  /**
   * Same in-place rewrite as lowerProbe_248, but on field 4 of the function body, with the return
   * type computed from field 0 of func.
   */
  public static Value lowerFunc_245(AbstractNativeRunner runner, Value func) throws Fail.Exception, Fatal.Exception {
    Value func_body = func.asBlock().get(1);
    Value new_body = lowerStat_234(runner, Type.getRetType_213(runner, func.asBlock().get(0)), func_body.asBlock().get(4), runner.getGlobal("Lower").asBlock().get(6));
    func_body.asBlock().set(4, new_body);
    return Value.UNIT;
  }

  /**
   * Builds a tag-16 node holding a two-element list. The first element is a tag-15 node headed by
   * a name derived from the memory model; its arguments are a fresh temporary, the int64 literal
   * 255 and the destination address. The second element is the temporary itself.
   */
  public static Value readString_226(AbstractNativeRunner runner, Value lhs, Value env) throws Fail.Exception, Fatal.Exception {
    // left_161 returns a pair (memory model, address expression). The model keys the table lookup
    // below and the address becomes the last argument.
    Value dst = left_161(runner, lhs, env.asBlock().get(2));
    // Field 0 of the model's Memmodel entry is combined with constant 0 through Pervasives.__136.
    // A model missing from the table makes List.assoc fail.
    Value asgnop = Pervasives.__136(runner, List.assoc_197(runner, dst.asBlock().get(0), runner.getGlobal("Memmodel").asBlock().get(0)).asBlock().get(0), runner.getConstant(Lower.class, 0));
    Value temp = freshTemp_162(runner, (Value.ZERO), env.asBlock().get(3));
    return AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(asgnop, AbstractNativeRunner.createBlock(temp, AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(Ints.caml_int64_of_int(runner, Value.createFromLong(255)), 1), AbstractNativeRunner.createBlock(dst.asBlock().get(1), (Value.ZERO), 0), 0), 0), 15), AbstractNativeRunner.createBlock(temp, (Value.ZERO), 0), 0), 16);
  }

  public static Value lowerPass_244(AbstractNativeRunner runner, Value ctx) throws Fail.Exception, Fatal.Exception {
    Value lowerFunc = runner.registerClosure1(Lower.class, "lowerFunc_245");
    Value lowerProbe = runner.registerClosure1(Lower.class, "lowerProbe_248");
    if (runner.getGlobal("Globals").asBlock().get(1).asBlock().get(0).asLong() != 0) {
      Printf.printf_425(runner, runner.getConstant(Lower.class, 1));
    }
    return Symtab.compilerPass_450(runner, lowerFunc, lowerProbe);
  }

  /**
   * Rebuilds a statement bottom-up, keeping each tag and replacing each expression with its
   * right_160 form. Immediate statements become ZERO and unknown tags become UNIT. lowerStat is
   * this function's own two-argument closure (Lower slot 6), needed because statement lists are
   * lowered through List.map, which takes a one-argument function.
   */
  public static Value lowerStat_234(AbstractNativeRunner runner, Value ret_type, Value stat, Value lowerStat) throws Fail.Exception, Fatal.Exception {
    try {
      Value result;
      if (stat.isLong()) {
        result = (Value.ZERO);
      }
      else {
        switch (stat.asBlock().getTag()) {
          case 0: {
            // Tags 0 and 1 carry a single expression, lowered with the right closure read from
            // Lower slot 5, which holds the same value as slot 1.
            result = AbstractNativeRunner.createBlock(right_160(runner, stat.asBlock().get(0), runner.getGlobal("Lower").asBlock().get(5)), 0);
            break;
          }
          case 1: {
            result = AbstractNativeRunner.createBlock(right_160(runner, stat.asBlock().get(0), runner.getGlobal("Lower").asBlock().get(5)), 1);
            break;
          }
          case 2: {
            // partially apply the statement lowering to the return type
            Value lower = runner.apply1(ret_type, lowerStat);
            runner.checkSignals();
            // Each statement in the list in field 0 is lowered with the same ret_type, in list
            // order.
            result = AbstractNativeRunner.createBlock(List.map_90(runner, lower, stat.asBlock().get(0)), 2);
            break;
          }
          case 3: {
            // Field 0 is an expression and field 1 a nested statement, lowered recursively.
            result = AbstractNativeRunner.createBlock(right_160(runner, stat.asBlock().get(0), runner.getGlobal("Lower").asBlock().get(5)), lowerStat_234(runner, ret_type, stat.asBlock().get(1), lowerStat), 3);
            break;
          }
          case 4: {
            // Tag 4 keeps three fields: an expression and two nested statements, each lowered
            // independently.
            result = AbstractNativeRunner.createBlock(right_160(runner, stat.asBlock().get(0), runner.getGlobal("Lower").asBlock().get(5)), lowerStat_234(runner, ret_type, stat.asBlock().get(1), lowerStat), lowerStat_234(runner, ret_type, stat.asBlock().get(2), lowerStat), 4);
            break;
          }
          default: {
            result = (Value.UNIT);
          }
        }
      }
      return result;
    } catch (Throwable thrown) {
      // Any failure, including failwith from left_161 or buildMemAccess_151, propagates unchanged
      // through rethrow.
      throw rethrow(thrown);
    }
  }

  /**
   * Produces a readString_226 form only when arg has a tag-3 or tag-4 type whose element is a
   * tag-2 type whose field 1 equals constant 2 or 3 respectively; every other case is ordinary
   * right lowering. env is the stringConv entry at offset 9 of the shared closure.
   */
  public static Value stringConv_163(AbstractNativeRunner runner, Value cast_type, Value arg, Value env) throws Fail.Exception, Fatal.Exception {
    // A new four-word closure is built on each call, capturing the left and freshTemp entries of
    // this same shared closure.
    Block closure = Block.createClosure(4);
    closure.setCustom(closure);
    closure.setCode(runner.registerClosure(Lower.class, "readString_226"));
    closure.set(1, (Value.ONE));
    // The readString closure captures left in slot 2 and freshTemp in slot 3. They are reached
    // from this function's own offset at -6 and -3, and readString_226 reads them back through
    // env.get(2) and get(3).
    Value readString = AbstractNativeRunner.returnClosure(closure, AbstractNativeRunner.foldClosure2(env.asBlock().offset(-6), env.asBlock().offset(-3), AbstractNativeRunner.createClosureVars(2, 2)));
    Value arg_type = Type.getExprType_237(runner, arg, runner.getGlobal("Type").asBlock().get(21));
    // Only the constant cast_type 0 takes the conversion path, and right_160 passes exactly that
    // for each element of the third list of a tag 14 node. Any other cast_type falls through to
    // plain right lowering at the end, as does an integer-typed arg or an element that does not
    // match.
    if (cast_type.isLong() && !AbstractNativeRunner.notEqualValues(cast_type, Value.ZERO)) {
      // An immediate arg_type has no fields to inspect and goes straight to plain lowering.
      if (!arg_type.isLong()) {
        switch (arg_type.asBlock().getTag()) {
          case 0:
          case 1:
          case 2:
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
            break;
          // Tag-3 types hold their element type in field 1, and the value is wrapped in a tag-8
          // node before the read, as left_161 does for an indexed base of the same type.
          case 3: {
            Value elt_type = arg_type.asBlock().get(1);
            if (elt_type.isLong()) {
              break;
            }
            switch (elt_type.asBlock().getTag()) {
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
                // caml_string_notequal returns nonzero when the names differ, so only an exact
                // match with constant 2 reaches readString.
                if (Str.caml_string_notequal(runner, elt_type.asBlock().get(1), runner.getConstant(Lower.class, 2)).asLong() != 0) {
                  break;
                }
                return readString_226(runner, AbstractNativeRunner.createBlock(arg, 8), readString);
              default:
                // Element types with tags outside 0 to 9 return UNIT instead of being lowered.
                return Value.UNIT;
            }
            break;
          }
          // Tag-4 types keep the element type in field 0, and arg itself is passed to readString
          // with no tag-8 wrapper.
          case 4: {
            Value elt_type = arg_type.asBlock().get(0);
            if (elt_type.isLong()) {
              break;
            }
            switch (elt_type.asBlock().getTag()) {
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
                if (Str.caml_string_notequal(runner, elt_type.asBlock().get(1), runner.getConstant(Lower.class, 3)).asLong() != 0) {
                  break;
                }
                return readString_226(runner, arg, readString);
              default:
                return Value.UNIT;
            }
            break;
          }
          default:
            return Value.UNIT;
        }
      }
    }
    // offset(-9) steps from the stringConv entry back to offset 0 of the shared closure, which is
    // right.
    return right_160(runner, arg, env.asBlock().offset(-9));
  }

  /**
   * Ast.freshTempName_330 supplies a new name and the symbol table records its declaration. The
   * name is wrapped in a tag-2 node, a leaf that right_160 returns unchanged.
   */
  public static Value freshTemp_162(AbstractNativeRunner runner, Value _c, Value asgn_info) throws Fail.Exception, Fatal.Exception {
    Value v = Ast.freshTempName_330(runner, (Value.ZERO));
    Symtab.symtabVarDeclInit_270(runner, v, (Value.ZERO), (Value.ZERO), (Value.ONE));
    return AbstractNativeRunner.createBlock(v, 2);
  }

  /**
   * Turns an assignable expression into a tag-0 pair (memory model, address expression). Tags 7, 8
   * and 9 are handled. Tag 18 is stripped by looping on field 1 instead of recursing. The other
   * listed tags fail with constant 4 followed by the expression's text.
   */
  public static Value left_161(AbstractNativeRunner runner, Value lhs, Value env) throws Fail.Exception, Fatal.Exception {
    while (true) {
      Value result;
      switch (lhs.asBlock().getTag()) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17: {
          result = Pervasives.failwith_38(runner, Pervasives.__136(runner, runner.getConstant(Lower.class, 4), Ast.exprToString_202(runner, lhs, runner.getGlobal("Ast").asBlock().get(0))));
          break;
        }
        // Indexed access, with the base in field 0 and the index in field 1. The new address is
        // the base address combined through constant 7 with incr. For example, with elements of
        // size 4 and index i, incr joins right(i) and the literal 4 through constant 6.
        case 7: {
          Value arg_23 = lhs.asBlock().get(0);
          // Only tag-3 and tag-4 base types can be indexed; immediate types and tags 0 to 2 and 5
          // to 9 fail with constant 5.
          Value arg_typ = Type.getExprType_237(runner, arg_23, runner.getGlobal("Type").asBlock().get(21));
          Value base;
          if (arg_typ.isLong()) {
            base = Pervasives.failwith_38(runner, runner.getConstant(Lower.class, 5));
          }
          else {
            switch (arg_typ.asBlock().getTag()) {
              case 0:
              case 1:
              case 2:
              case 5:
              case 6:
              case 7:
              case 8:
              case 9: {
                base = Pervasives.failwith_38(runner, runner.getConstant(Lower.class, 5));
                break;
              }
              case 3: {
                // A tag-3 base is wrapped in a tag-8 node so that the recursive call below
                // resolves it through case 8.
                base = AbstractNativeRunner.createBlock(arg_23, 8);
                break;
              }
              case 4: {
                base = arg_23;
                break;
              }
              default: {
                base = (Value.UNIT);
              }
            }
          }
          // The size comes from the type of the whole indexed expression and is wrapped as a tag-1
          // literal.
          Value elt_size = AbstractNativeRunner.createBlock(Type.getTypeSize_176(runner, Type.getExprType_237(runner, lhs, runner.getGlobal("Type").asBlock().get(21)), runner.getGlobal("Type").asBlock().get(7)), 1);
          // env.offset(-3) moves from the left entry at offset 3 to right at offset 0.
          Value incr = Ast.exprBinary_287(runner, AbstractNativeRunner.createBlock(runner.getConstant(Lower.class, 6), right_160(runner, lhs.asBlock().get(1), env.asBlock().offset(-3)), elt_size, 0));
          // The recursive call supplies the memory model, which the result keeps unchanged.
          Value dst = left_161(runner, base, env);
          result = AbstractNativeRunner.createBlock(dst.asBlock().get(0), Ast.exprBinary_287(runner, AbstractNativeRunner.createBlock(runner.getConstant(Lower.class, 7), dst.asBlock().get(1), incr, 0)), 0);
          break;
        }
        case 8: {
          Value arg_46 = lhs.asBlock().get(0);
          // The model comes from the type of the inner expression, whose right-lowered value is
          // the address itself.
          Value memmodel = Type.getMemModel_326(runner, Type.getExprType_237(runner, arg_46, runner.getGlobal("Type").asBlock().get(21)));
          Value addr = right_160(runner, arg_46, env.asBlock().offset(-3));
          result = AbstractNativeRunner.createBlock(memmodel, addr, 0);
          break;
        }
        case 9: {
          Value arg_57 = lhs.asBlock().get(1);
          // A nonzero flag in field 0 wraps the operand in a tag-8 node before its type is taken,
          // so both the field lookup and the recursive address go through case 8.
          Value ptr = ((0 != lhs.asBlock().get(0).asLong()) ? AbstractNativeRunner.createBlock(arg_57, 8) : arg_57);
          Value fldname = lhs.asBlock().get(2);
          Value struct_type = Type.getExprType_237(runner, ptr, runner.getGlobal("Type").asBlock().get(21));
          // The offset of fldname within struct_type is joined to the base address as a tag-1
          // literal through constant 8; for example, an offset of 12 gives (model, base combined
          // with 12).
          Value offset = Type.getFieldOffset_177(runner, fldname, struct_type, runner.getGlobal("Type").asBlock().get(8));
          Value dst = left_161(runner, ptr, env);
          result = AbstractNativeRunner.createBlock(dst.asBlock().get(0), Ast.exprBinary_287(runner, AbstractNativeRunner.createBlock(runner.getConstant(Lower.class, 8), dst.asBlock().get(1), AbstractNativeRunner.createBlock(offset, 1), 0)), 0);
          break;
        }
        case 18: {
          // Tag 18 adds nothing to the address: its inner expression in field 1 replaces lhs and
          // the loop starts over.
          lhs = lhs.asBlock().get(1);
          continue;
        }
        default: {
          result = (Value.UNIT);
        }
      }
      return result;
    }
  }

  /**
   * Lowers an expression so that memory reads become explicit access calls. env is the shared
   * closure itself: offset(3) reaches left, offset(6) freshTemp and offset(9) stringConv, and env
   * can be handed directly to List.map to lower lists.
   */
  public static Value right_160(AbstractNativeRunner runner, Value rhs, Value env) throws Fail.Exception, Fatal.Exception {
    try {
      Value result;
      switch (rhs.asBlock().getTag()) {
        case 0:
        case 1:
        case 2: {
          // Tags 0, 1 and 2 are leaves and are kept as they are, which includes temporaries from
          // freshTemp_162.
          result = rhs;
          break;
        }
        case 3: {
          // Tag 3 yields only the address expression from left_161; the memory model is dropped
          // and no access call is built.
          result = left_161(runner, rhs.asBlock().get(0), env.asBlock().offset(3)).asBlock().get(1);
          break;
        }
        case 4: {
          // Tag 4 keeps its operator in field 0 and is rebuilt through Ast.exprUnary_319 with the
          // operand lowered.
          result = Ast.exprUnary_319(runner, AbstractNativeRunner.createBlock(rhs.asBlock().get(0), right_160(runner, rhs.asBlock().get(1), env), 0));
          break;
        }
        case 5: {
          Value arg2 = rhs.asBlock().get(2);
          Value arg1 = rhs.asBlock().get(1);
          Value oper = rhs.asBlock().get(0);
          // The operator is matched against constants 11 to 14 by string comparison. The type of
          // the first operand then picks one of four forms: the call-and-compare path, a
          // temporary, scaled arithmetic, or a plain rebuild.
          Value arg1_type = Type.getExprType_237(runner, arg1, runner.getGlobal("Type").asBlock().get(21));
          plain: {
            compare: {
              // Constant 11 skips this block to the check below, which sends an arg1 of immediate
              // type 0 to the comparison path and every other type to a plain rebuild.
              if (Str.caml_string_notequal(runner, oper, runner.getConstant(Lower.class, 11)).asLong() != 0) {
                Value elt_type;
                if (Str.caml_string_notequal(runner, oper, runner.getConstant(Lower.class, 12)).asLong() != 0) {
                  if (Str.caml_string_notequal(runner, oper, runner.getConstant(Lower.class, 13)).asLong() != 0) {
                    // Neither 11, 12 nor 13: only constant 14 with arg1 of immediate type 0
                    // reaches the comparison path; everything else is plain.
                    if (Str.caml_string_notequal(runner, oper, runner.getConstant(Lower.class, 14)).asLong() != 0
                        || !arg1_type.isLong()
                        || AbstractNativeRunner.notEqualValues(arg1_type, Value.ZERO)) {
                      break plain;
                    }
                    break compare;
                  }
                  // Constant 13 scales only for tag-3 or tag-4 operand types; immediate types stay
                  // plain.
                  if (arg1_type.isLong()) {
                    break plain;
                  }
                  switch (arg1_type.asBlock().getTag()) {
                    case 0:
                    case 1:
                    case 2:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                      break plain;
                    case 3:
                      elt_type = arg1_type.asBlock().get(1);
                      break;
                    case 4:
                      elt_type = arg1_type.asBlock().get(0);
                      break;
                    default:
                      return Value.UNIT;
                  }
                }
                else {
                  // Constant 12 with an immediate type: type 0 goes through a temporary, 1 and 2
                  // are plain, and any other immediate gives UNIT.
                  if (arg1_type.isLong()) {
                    switch (arg1_type.asLong()) {
                      case 0: {
                        // result goes through a fresh temporary
                        Value temp = freshTemp_162(runner, (Value.ZERO), env.asBlock().offset(6));
                        // The temporary is paired with a constant-15 node over both lowered
                        // operands. That pair sits in a tag-15 node headed by constant 16, and the
                        // tag-16 list ends with the temporary, which is its last element.
                        Value asgn = AbstractNativeRunner.createBlock(temp, AbstractNativeRunner.createBlock(runner.getConstant(Lower.class, 15), AbstractNativeRunner.createBlock(right_160(runner, arg1, env), AbstractNativeRunner.createBlock(right_160(runner, arg2, env), (Value.ZERO), 0), 0), 0), 0);
                        return AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock(runner.getConstant(Lower.class, 16), asgn, 15), AbstractNativeRunner.createBlock(temp, (Value.ZERO), 0), 0), 16);
                      }
                      case 1:
                      case 2:
                        break plain;
                      default:
                        return Value.UNIT;
                    }
                  }
                  // Reached only for block types, since each immediate case above returns or
                  // leaves the block.
                  switch (arg1_type.asBlock().getTag()) {
                    case 0:
                    case 1:
                    case 2:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                      break plain;
                    case 3:
                      elt_type = arg1_type.asBlock().get(1);
                      break;
                    case 4:
                      elt_type = arg1_type.asBlock().get(0);
                      break;
                    default:
                      return Value.UNIT;
                  }
                }
                // the second operand is combined with the element size of arg1's type
                Value elt_size = AbstractNativeRunner.createBlock(Type.getTypeSize_176(runner, elt_type, runner.getGlobal("Type").asBlock().get(7)), 1);
                // Scaled form: arg1 is lowered as is, while arg2 is joined to the element size
                // through constant 10 before oper combines the two. For example, for a tag-4 type
                // with element size 8 this gives arg1 oper (arg2 c10 8).
                result = Ast.exprBinary_287(runner, AbstractNativeRunner.createBlock(oper, right_160(runner, arg1, env), Ast.exprBinary_287(runner, AbstractNativeRunner.createBlock(runner.getConstant(Lower.class, 10), right_160(runner, arg2, env), elt_size, 0)), 0));
                break;
              }
              // Reached only when oper equals constant 11.
              if (!arg1_type.isLong() || AbstractNativeRunner.notEqualValues(arg1_type, Value.ZERO)) {
                break plain;
              }
            }
            // compare the result of a call on both operands against Int64 zero
            Value args = AbstractNativeRunner.createBlock(right_160(runner, arg1, env), AbstractNativeRunner.createBlock(right_160(runner, arg2, env), (Value.ZERO), 0), 0);
            // The call is a tag-15 node headed by constant 9, the same shape case 15 lowers. The
            // original oper is kept as the comparison operator.
            Value call = AbstractNativeRunner.createBlock(runner.getConstant(Lower.class, 9), args, 15);
            result = Ast.exprBinary_287(runner, AbstractNativeRunner.createBlock(oper, call, AbstractNativeRunner.createBlock(runner.getGlobal("Int64").asBlock().get(0), 1), 0));
            break;
          }
          // Plain form: the operator is unchanged and both operands are lowered.
          result = Ast.exprBinary_287(runner, AbstractNativeRunner.createBlock(oper, right_160(runner, arg1, env), right_160(runner, arg2, env), 0));
          break;
        }
        case 6: {
          // Tag 6 has three subexpressions, each lowered, and keeps its tag.
          result = AbstractNativeRunner.createBlock(right_160(runner, rhs.asBlock().get(0), env), right_160(runner, rhs.asBlock().get(1), env), right_160(runner, rhs.asBlock().get(2), env), 6);
          break;
        }
        case 7:
        case 8:
        case 9:
        case 11:
        case 17: {
          // These tags are resolved through left_161. A non-array value becomes an access built by
          // buildMemAccess_151 from the model and address; an array-typed value yields its address
          // alone.
          Value rhs_type = Type.getExprType_237(runner, rhs, runner.getGlobal("Type").asBlock().get(21));
          Value is_array = Type.typeIsArray_221(runner, rhs_type);
          if ((0 == is_array.asLong())) {
            Value access = left_161(runner, rhs, env.asBlock().offset(3));
            result = buildMemAccess_151(runner, access.asBlock().get(0), access.asBlock().get(1), rhs_type);
          }
          else {
            result = left_161(runner, rhs, env.asBlock().offset(3)).asBlock().get(1);
          }
          break;
        }
        case 10: {
          Value index = rhs.asBlock().get(1);
          // Field 0 is kept and only the second field is lowered.
          result = AbstractNativeRunner.createBlock(rhs.asBlock().get(0), right_160(runner, index, env), 10);
          break;
        }
        case 12: {
          result = AbstractNativeRunner.createBlock(rhs.asBlock().get(0), right_160(runner, rhs.asBlock().get(1), env), 12);
          break;
        }
        case 13: {
          result = AbstractNativeRunner.createBlock(rhs.asBlock().get(0), right_160(runner, rhs.asBlock().get(1), env), right_160(runner, rhs.asBlock().get(2), env), 13);
          break;
        }
        case 14: {
          // Partially applying stringConv to cast_type 0 gives a one-argument conversion for the
          // third list. The second list and field 3 get plain lowering, because env is the
          // right closure itself.
          Value string_conv = runner.apply1((Value.ZERO), env.asBlock().offset(9));
          runner.checkSignals();
          result = AbstractNativeRunner.createBlock(rhs.asBlock().get(0), List.map_90(runner, env, rhs.asBlock().get(1)), List.map_90(runner, string_conv, rhs.asBlock().get(2)), right_160(runner, rhs.asBlock().get(3), env), 14);
          break;
        }
        case 15: {
          // Tag 15 keeps its head in field 0 and lowers every element of the argument list.
          result = AbstractNativeRunner.createBlock(rhs.asBlock().get(0), List.map_90(runner, env, rhs.asBlock().get(1)), 15);
          break;
        }
        case 16: {
          // Tag 16 holds only a list, lowered element by element.
          result = AbstractNativeRunner.createBlock(List.map_90(runner, env, rhs.asBlock().get(0)), 16);
          break;
        }
        case 18: {
          // The cast type in field 0 is passed on unchanged, so stringConv_163 converts only when
          // it is the immediate 0.
          result = stringConv_163(runner, rhs.asBlock().get(0), rhs.asBlock().get(1), env.asBlock().offset(9));
          break;
        }
        default: {
          result = (Value.UNIT);
        }
      }
      return result;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Wraps ptr in a tag-15 call to the access function for memmodel and then checks the size.
   * Exactly 8 gives the call alone, and a smaller size joins a tag-1 size literal to the call
   * through constant 17. A larger size fails: for example, size 4 gives (c17 4 access), while size
   * 16 fails with a message naming 16, the type and the pointer.
   */
  public static Value buildMemAccess_151(AbstractNativeRunner runner, Value memmodel, Value ptr, Value rhs_type) throws Fail.Exception, Fatal.Exception {
    try {
      // Sizes are int64 values, hence caml_int64_compare against 8 converted with
      // caml_int64_of_int.
      Value access_size = Type.getTypeSize_176(runner, rhs_type, runner.getGlobal("Type").asBlock().get(7));
      // Field 0 of the Memmodel entry becomes the callee; a model missing from the table makes
      // List.assoc fail.
      Value access_func = List.assoc_197(runner, memmodel, runner.getGlobal("Memmodel").asBlock().get(0));
      Value access = AbstractNativeRunner.createBlock(access_func.asBlock().get(0), AbstractNativeRunner.createBlock(ptr, (Value.ZERO), 0), 15);
      Value cmp = Ints.caml_int64_compare(runner, access_size, Ints.caml_int64_of_int(runner, Value.createFromLong(8)));
      Value result;
      if (AbstractNativeRunner.notEqualValues(cmp, Value.ZERO)) {
        if (AbstractNativeRunner.lowerThanValue(cmp, Value.ZERO)) {
          // accesses smaller than 8 bytes are combined with their size
          result = Ast.exprBinary_287(runner, AbstractNativeRunner.createBlock(runner.getConstant(Lower.class, 17), AbstractNativeRunner.createBlock(access_size, 1), access, 0));
        }
        else {
          // The format in constant 18 takes three arguments: the size as a string, the type text
          // and the pointer text.
          Value message = runner.apply3(Int64.to_string_92(runner, access_size), Ast.typeToString_204(runner, rhs_type, runner.getGlobal("Ast").asBlock().get(2)), Ast.exprToString_202(runner, ptr, runner.getGlobal("Ast").asBlock().get(0)), Printf.sprintf_446(runner, runner.getConstant(Lower.class, 18)));
          runner.checkSignals();
          result = Pervasives.failwith_38(runner, message);
        }
      }
      else {
        result = access;
      }
      return result;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Must run before every other function here, since all of them read the global Lower. Slot
   * layout: 0 buildMemAccess, 1 and 5 the right closure, 2 left, 3 freshTemp, 4 stringConv, 6
   * lowerStat, 7 lowerPass.
   */
  public static Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception {
    runner.createGlobal("Lower", 8);
    Value buildMemAccess = runner.registerClosureN(Lower.class, "buildMemAccess_151", 3);
    runner.getGlobal("Lower").asBlock().set(0, buildMemAccess);
    // one closure block holding right, left, freshTemp and stringConv
    Block closure = Block.createClosure(12);
    closure.setCustom(closure);
    closure.setCode(runner.registerClosure(Lower.class, "right_160"));
    closure.set(1, (Value.ONE));
    // Infix headers at indices 2, 5 and 8 make offsets 3, 6 and 9 callable entries; every
    // env-relative offset in right, left and stringConv depends on this layout.
    runner.registerInfix1(closure, 2, Lower.class, "left_161");
    runner.registerInfix1(closure, 5, Lower.class, "freshTemp_162");
    // stringConv gets arity 2 so that right can partially apply it to a cast type and map the
    // result over a list.
    runner.registerInfixN(closure, 8, Lower.class, "stringConv_163", 2);
    // No free variables are captured; the sibling entries are reached only by offset.
    Value right_closure = AbstractNativeRunner.returnClosure(closure, AbstractNativeRunner.createClosureVars(12, 0));
    runner.getGlobal("Lower").asBlock().set(1, right_closure);
    runner.getGlobal("Lower").asBlock().set(2, right_closure.asBlock().offset(3));
    runner.getGlobal("Lower").asBlock().set(3, right_closure.asBlock().offset(6));
    runner.getGlobal("Lower").asBlock().set(4, right_closure.asBlock().offset(9));
    // Slot 5 repeats slot 1; lowerStat reads the right closure from there.
    runner.getGlobal("Lower").asBlock().set(5, runner.getGlobal("Lower").asBlock().get(1));
    // Arity 2 lets lowerStat_234 be applied to a return type alone and mapped over statement
    // lists.
    Value lowerStat = runner.registerClosureN(Lower.class, "lowerStat_234", 2);
    runner.getGlobal("Lower").asBlock().set(6, lowerStat);
    Value lowerPass = runner.registerClosure1(Lower.class, "lowerPass_244");
    runner.getGlobal("Lower").asBlock().set(7, lowerPass);
    return (Value.ZERO);
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked, so the original throwable, whether a Fail.Exception, a
    // Fatal.Exception or a runtime error, propagates as is; the declared return type only lets
    // callers write throw rethrow(...).
    throw (T) thrown;
  }
}
