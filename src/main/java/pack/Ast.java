/*
 * Builds, simplifies and prints syntax trees for expressions, statements and types, all held as
 * tagged runtime blocks in the Cadmium OCaml runtime. The constructor helpers fold operations on
 * integer constants, which are tag-1 blocks holding an Int64. Operations they cannot fold become
 * tag-4 unary or tag-5 binary nodes, and exprToString_202 later renders those nodes. entry packs
 * the nine printers into one shared closure block, and each printer reaches the others through
 * fixed offsets from its env argument, so all of them depend on that layout. Two counter blocks in
 * the "Ast" global back the fresh-name generators, so entry has to run before those generators or
 * any printer is used.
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

/**
 * Has no Java fields: all state lives in the 17-slot "Ast" global that entry fills. The runtime
 * calls the static methods only through the closures registered there.
 */
public final class Ast {
  /**
   * Increments the counter block in global slot 15 and returns constant 0 joined by
   * Pervasives.__136 with the decimal text of the new count. The counter starts at ZERO in entry,
   * so the first call uses 1, the second 2, and so on. Each call changes shared state, so two
   * calls return different text only while nothing else rewrites slot 15.
   */
  public static Value freshTempName_330(AbstractNativeRunner runner, Value unit)
      throws Fail.Exception, Fatal.Exception {
    // counter is the one-field tag-0 block that entry stores in slot 15. Writing its field 0 in
    // place is what keeps the count between calls.
    Value counter = runner.getGlobal("Ast").asBlock().get(15);
    // Reads the count again through the global rather than through counter. Both paths reach the
    // same block, so a stored 4 gives next = 5.
    Value next =
        Value.createFromLong(
            runner
                    .getGlobal("Ast")
                    .asBlock()
                    .get(15)
                    .asBlock()
                    .get(0)
                    .asLong()
                + 1);
    counter.asBlock().set(0, next);
    // The text is built after the store at the previous step, so it shows the incremented count,
    // not the old one.
    return Pervasives.__136(
        runner,
        runner.getConstant(Ast.class, 0),
        Pervasives.string_of_int_154(
            runner, runner.getGlobal("Ast").asBlock().get(15).asBlock().get(0)));
  }

  /**
   * Works like freshTempName_328 but uses the counter in slot 13 and constant 1 as the leading
   * text. Its sequence is independent of the temp counter, so both sequences start at 1
   * separately.
   */
  public static Value freshStructName_328(AbstractNativeRunner runner, Value unit)
      throws Fail.Exception, Fatal.Exception {
    Value counter = runner.getGlobal("Ast").asBlock().get(13);
    Value next =
        Value.createFromLong(
            runner
                    .getGlobal("Ast")
                    .asBlock()
                    .get(13)
                    .asBlock()
                    .get(0)
                    .asLong()
                + 1);
    // The store comes before the text is built, so a counter that held 2 yields text for 3.
    counter.asBlock().set(0, next);
    return Pervasives.__136(
        runner,
        runner.getConstant(Ast.class, 1),
        Pervasives.string_of_int_154(
            runner, runner.getGlobal("Ast").asBlock().get(13).asBlock().get(0)));
  }

  /**
   * Wraps an OCaml int as an integer-constant node. caml_int64_of_int widens the value to Int64,
   * and the result goes into a one-field tag-1 block. That is the same shape that exprUnary_319,
   * exprBinary_287 and exprToString_202 recognise by tag 1.
   */
  public static Value exprIntConst_325(AbstractNativeRunner runner, Value value)
      throws Fail.Exception, Fatal.Exception {
    return AbstractNativeRunner.createBlock(
        Ints.caml_int64_of_int(runner, value), 1);
  }

  /**
   * Takes an (operator, operand) pair and either folds it or wraps it. The operator string is
   * compared with constants 2 to 5 in turn. Constant 3 returns the operand unchanged, and
   * constants 2, 4 and 5 fold an integer-constant operand. Every other combination falls through
   * to a tag-4 node holding the operator and the operand.
   */
  public static Value exprUnary_319(AbstractNativeRunner runner, Value expr)
      throws Fail.Exception, Fatal.Exception {
    Value operand = expr.asBlock().get(1);
    Value op = expr.asBlock().get(0);
    // caml_string_notequal yields a nonzero long when the two strings differ. So each != 0 test
    // reads "op is not constant k", and each == 0 test reads "op is constant k".
    if (Str.caml_string_notequal(runner, op, runner.getConstant(Ast.class, 2)).asLong()
        != 0) {
      if (Str.caml_string_notequal(runner, op, runner.getConstant(Ast.class, 3))
              .asLong()
          == 0) {
        // Operator constant 3 drops the operator whatever the operand's tag, so no tag-4 node is
        // built for it.
        return operand;
      }
      // Reached only when op is neither constant 2 nor constant 3. Its else branch further down
      // holds constant 4's rule.
      if (Str.caml_string_notequal(runner, op, runner.getConstant(Ast.class, 4))
              .asLong()
          != 0) {
        // Constant 5 folds a constant operand by XOR with the Int64 in constant 6. An operand with
        // tag 0 or 2 to 18 breaks out of the switch and becomes the tag-4 node at the end.
        if (Str.caml_string_notequal(runner, op, runner.getConstant(Ast.class, 5))
                .asLong()
            == 0) {
          switch (operand.asBlock().getTag()) {
            case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
            case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
              break;
            case 1: // integer constant
              {
                Value value = operand.asBlock().get(0);
                return AbstractNativeRunner.createBlock(
                    Ints.caml_int64_xor(runner, value, runner.getConstant(Ast.class, 6)),
                    1);
              }
            default:
              return Value.UNIT;
          }
        }
      } else {
        // Operator constant 4 negates a constant operand with caml_int64_neg, so a constant 7
        // becomes a constant -7. Any other tag in 0 to 18 breaks out to the generic node.
        switch (operand.asBlock().getTag()) {
          case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
          case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
            break;
          case 1: // integer constant
            {
              Value value = operand.asBlock().get(0);
              return AbstractNativeRunner.createBlock(
                  Ints.caml_int64_neg(runner, value), 1);
            }
          default:
            return Value.UNIT;
        }
      }
    } else {
      // Op equal to constant 2 (logical not): a constant equal to field 0 of the Int64 global (zero)
      // maps to field 1 (one), and any other constant maps to field 0. The folded result is
      // therefore always one of those two values.
      switch (operand.asBlock().getTag()) {
        case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
        case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
          break;
        case 1: // integer constant
          {
            Value value = operand.asBlock().get(0);
            // caml_equal compares structurally, so any boxed Int64 equal to zero matches, not only
            // the shared global value. A constant 0 therefore folds to one, and a constant 5 folds
            // to zero.
            Value result =
                Compare.caml_equal(runner, value, runner.getGlobal("Int64").asBlock().get(0))
                        .asLong()
                        != 0
                    ? runner.getGlobal("Int64").asBlock().get(1)
                    : runner.getGlobal("Int64").asBlock().get(0);
            return AbstractNativeRunner.createBlock(result, 1);
          }
        default:
          return Value.UNIT;
      }
    }

    // Reached for operators that match none of the folded cases, and for non-constant operands of
    // constants 2, 4 and 5. Case 4 of exprToString_202 prints this tag-4 shape: the operator in
    // field 0 and the operand in field 1.
    return AbstractNativeRunner.createBlock(op, operand, 4);
  }

  /**
   * Takes an (operator, left, right) triple and selects the operator by comparing it with
   * constants 7 to 16 in a nested if chain. It then applies that operator's folding rules, and
   * only tag-1 operands count as constants. Anything left unfolded ends as a tag-5 node of the
   * three fields. Zero and one are the Int64 global's fields 0 and 1.
   */
  public static Value exprBinary_287(AbstractNativeRunner runner, Value expr)
      throws Fail.Exception, Fatal.Exception {
    Value right = expr.asBlock().get(2);
    Value left = expr.asBlock().get(1);
    Value op = expr.asBlock().get(0);
    // The chain is inverted: each != 0 test moves on to the next constant, and the matching else
    // branch further down holds that constant's rules. So constant 16's rules sit innermost at the
    // top and constant 7's in the outermost else at the bottom.
    if (Str.caml_string_notequal(runner, op, runner.getConstant(Ast.class, 7))
            .asLong()
        != 0) {
      if (Str.caml_string_notequal(runner, op, runner.getConstant(Ast.class, 8))
              .asLong()
          != 0) {
        if (Str.caml_string_notequal(runner, op, runner.getConstant(Ast.class, 9))
                .asLong()
            != 0) {
          if (Str.caml_string_notequal(runner, op, runner.getConstant(Ast.class, 10))
                  .asLong()
              != 0) {
            if (Str.caml_string_notequal(runner, op, runner.getConstant(Ast.class, 11))
                    .asLong()
                != 0) {
              if (Str.caml_string_notequal(runner, op, runner.getConstant(Ast.class, 12))
                      .asLong()
                  != 0) {
                if (Str.caml_string_notequal(runner, op, runner.getConstant(Ast.class, 13))
                        .asLong()
                    != 0) {
                  if (Str.caml_string_notequal(runner, op, runner.getConstant(Ast.class, 14))
                          .asLong()
                      != 0) {
                    if (Str.caml_string_notequal(runner, op, runner.getConstant(Ast.class, 15))
                            .asLong()
                        != 0) {
                      if (Str.caml_string_notequal(runner, op, runner.getConstant(Ast.class, 16))
                              .asLong()
                          == 0) {
                        // Constant 16 folds only when both operands are constants, using
                        // caml_int64_or, so 5 and 3 give 7. If either side is not a constant, the
                        // breaks lead to the tag-5 node.
                        switch (left.asBlock().getTag()) {
                          case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                          case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                            break;
                          case 1: // integer constant
                            {
                              Value leftValue = left.asBlock().get(0);
                              switch (right.asBlock().getTag()) {
                                case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                                case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                                  break;
                                case 1: // integer constant
                                  {
                                    Value rightValue = right.asBlock().get(0);
                                    return AbstractNativeRunner.createBlock(
                                        Ints.caml_int64_or(runner, leftValue, rightValue),
                                        1);
                                  }
                                default:
                                  return Value.UNIT;
                              }
                              // Reached only when the left operand is a constant and the right one
                              // is not. It leaves the outer switch, and the method then returns
                              // the unfolded node.
                              break;
                            }
                          default:
                            return Value.UNIT;
                        }
                      }
                    } else {
                      // Constant 15 folds two constants with caml_int64_xor, so 6 and 3 give 5. It
                      // has no identity rules, so x XOR 0 stays a node.
                      switch (left.asBlock().getTag()) {
                        case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                        case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                          break;
                        case 1: // integer constant
                          {
                            Value leftValue = left.asBlock().get(0);
                            switch (right.asBlock().getTag()) {
                              case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                              case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                                break;
                              case 1: // integer constant
                                {
                                  Value rightValue = right.asBlock().get(0);
                                  return AbstractNativeRunner.createBlock(
                                      Ints.caml_int64_xor(runner, leftValue, rightValue),
                                      1);
                                }
                              default:
                                return Value.UNIT;
                            }
                            break;
                          }
                        default:
                          return Value.UNIT;
                      }
                    }
                  } else {
                    // Constant 14: a constant right operand equal to zero returns left unchanged,
                    // even when left is not a constant. Otherwise two constants fold with
                    // caml_int64_shift_right, an arithmetic shift, so -8 shifted by 1 gives -4.
                    switch (right.asBlock().getTag()) {
                      case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                      case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                        break;
                      case 1: // integer constant
                        {
                          Value rightValue = right.asBlock().get(0);
                          if (Compare.caml_equal(
                                      runner,
                                      rightValue,
                                      runner.getGlobal("Int64").asBlock().get(0))
                                  .asLong()
                              != 0) {
                            return left;
                          }
                          switch (left.asBlock().getTag()) {
                            case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                            case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                              break;
                            case 1: // integer constant
                              {
                                Value leftValue = left.asBlock().get(0);
                                // The shift count comes from caml_int64_to_int applied to the
                                // right constant's Int64, read again from the block. It is the
                                // same value as rightValue.
                                Value shifted =
                                    Ints.caml_int64_shift_right(
                                        runner,
                                        leftValue,
                                        Ints.caml_int64_to_int(
                                            runner,
                                            right
                                                .asBlock()
                                                .get(0)));
                                return AbstractNativeRunner.createBlock(
                                    shifted, 1);
                              }
                            default:
                              return Value.UNIT;
                          }
                          break;
                        }
                      default:
                        return Value.UNIT;
                    }
                  }
                } else {
                  // Constant 13 uses the same rule that a zero right operand returns left. Two
                  // constants then fold with caml_int64_shift_left, so 3 shifted by 2 gives 12.
                  switch (right.asBlock().getTag()) {
                    case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                    case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                      break;
                    case 1: // integer constant
                      {
                        Value rightValue = right.asBlock().get(0);
                        if (Compare.caml_equal(
                                    runner,
                                    rightValue,
                                    runner.getGlobal("Int64").asBlock().get(0))
                                .asLong()
                            != 0) {
                          return left;
                        }
                        switch (left.asBlock().getTag()) {
                          case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                          case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                            break;
                          case 1: // integer constant
                            {
                              Value leftValue = left.asBlock().get(0);
                              Value shifted =
                                  Ints.caml_int64_shift_left(
                                      runner,
                                      leftValue,
                                      Ints.caml_int64_to_int(
                                          runner,
                                          right
                                              .asBlock()
                                              .get(0)));
                              return AbstractNativeRunner.createBlock(
                                  shifted, 1);
                            }
                          default:
                            return Value.UNIT;
                        }
                        break;
                      }
                    default:
                      return Value.UNIT;
                  }
                }
              } else {
                // Constant 12: a constant right operand equal to zero raises Failure with constant
                // 17, before left is examined, so a non-constant left fails too. A right operand
                // equal to one returns left. Two constants fold with caml_int64_div, which
                // truncates toward zero, so 7 and 2 give 3 and -7 and 2 give -3.
                switch (right.asBlock().getTag()) {
                  case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                  case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                    break;
                  case 1: // integer constant
                    {
                      Value rightValue = right.asBlock().get(0);
                      if (Compare.caml_equal(
                                  runner,
                                  rightValue,
                                  runner.getGlobal("Int64").asBlock().get(0))
                              .asLong()
                          != 0) {
                        // This check must come before the fold below. Without it, a zero divisor
                        // would reach caml_int64_div whenever left is also a constant.
                        return Pervasives.failwith_38(
                            runner, runner.getConstant(Ast.class, 17));
                      }
                      if (Compare.caml_equal(
                                  runner,
                                  rightValue,
                                  runner.getGlobal("Int64").asBlock().get(1))
                              .asLong()
                          != 0) {
                        return left;
                      }
                      switch (left.asBlock().getTag()) {
                        case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                        case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                          break;
                        case 1: // integer constant
                          {
                            Value leftValue = left.asBlock().get(0);
                            return AbstractNativeRunner.createBlock(
                                Ints.caml_int64_div(
                                    runner,
                                    leftValue,
                                    right.asBlock().get(0)),
                                1);
                          }
                        default:
                          return Value.UNIT;
                      }
                      break;
                    }
                  default:
                    return Value.UNIT;
                }
              }
            } else {
              // Constant 11 drops only a zero on the right, so x and 0 give x while 0 and x stay a
              // node. Two constants fold with caml_int64_sub, so 9 and 4 give 5.
              switch (right.asBlock().getTag()) {
                case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                  break;
                case 1: // integer constant
                  {
                    Value rightValue = right.asBlock().get(0);
                    if (Compare.caml_equal(
                                runner, rightValue, runner.getGlobal("Int64").asBlock().get(0))
                            .asLong()
                        != 0) {
                      return left;
                    }
                    switch (left.asBlock().getTag()) {
                      case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                      case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                        break;
                      case 1: // integer constant
                        {
                          Value leftValue = left.asBlock().get(0);
                          return AbstractNativeRunner.createBlock(
                              Ints.caml_int64_sub(runner, leftValue, rightValue), 1);
                        }
                      default:
                        return Value.UNIT;
                    }
                    break;
                  }
                default:
                  return Value.UNIT;
              }
            }
          } else {
            // Constant 10 starts with this switch, which only checks for a zero constant on the
            // right and returns left in that case. A non-zero constant breaks out to the left
            // switch below, and so does any tag other than 1 from 0 to 18.
            switch (right.asBlock().getTag()) {
              case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
              case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                break;
              case 1: // integer constant
                {
                  Value rightValue = right.asBlock().get(0);
                  if (Compare.caml_equal(
                              runner, rightValue, runner.getGlobal("Int64").asBlock().get(0))
                          .asLong()
                      != 0) {
                    return left;
                  }
                  break;
                }
              default:
                return Value.UNIT;
            }
            // A zero constant on the left then returns right, whatever right is. Two constants
            // fold with caml_int64_add, so 2 and 3 give a tag-1 node holding 5. A non-constant
            // left leaves the node unfolded.
            switch (left.asBlock().getTag()) {
              case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
              case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                break;
              case 1: // integer constant
                {
                  Value leftValue = left.asBlock().get(0);
                  if (Compare.caml_equal(
                              runner,
                              leftValue,
                              runner.getGlobal("Int64").asBlock().get(0))
                          .asLong()
                      != 0) {
                    return right;
                  }
                  switch (right.asBlock().getTag()) {
                    case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                    case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                      break;
                    case 1: // integer constant
                      {
                        Value rightValue = right.asBlock().get(0);
                        return AbstractNativeRunner.createBlock(
                            Ints.caml_int64_add(runner, leftValue, rightValue), 1);
                      }
                    default:
                      return Value.UNIT;
                  }
                  break;
                }
              default:
                return Value.UNIT;
            }
          }
        } else {
          // Constant 9 has the same two-step shape but tests for one instead of zero, so a
          // constant one on either side returns the other side. Two other constants fold with
          // caml_int64_mul, so 4 and 5 give 20. There is no zero rule, so x times 0 stays a node.
          switch (right.asBlock().getTag()) {
            case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
            case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
              break;
            case 1: // integer constant
              {
                Value rightValue = right.asBlock().get(0);
                if (Compare.caml_equal(
                            runner, rightValue, runner.getGlobal("Int64").asBlock().get(1))
                        .asLong()
                    != 0) {
                  return left;
                }
                break;
              }
            default:
              return Value.UNIT;
          }
          switch (left.asBlock().getTag()) {
            case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
            case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
              break;
            case 1: // integer constant
              {
                Value leftValue = left.asBlock().get(0);
                if (Compare.caml_equal(
                            runner, leftValue, runner.getGlobal("Int64").asBlock().get(1))
                        .asLong()
                    != 0) {
                  return right;
                }
                switch (right.asBlock().getTag()) {
                  case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                  case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                    break;
                  case 1: // integer constant
                    {
                      Value rightValue = right.asBlock().get(0);
                      return AbstractNativeRunner.createBlock(
                          Ints.caml_int64_mul(runner, leftValue, rightValue), 1);
                    }
                  default:
                    return Value.UNIT;
                }
                break;
              }
            default:
              return Value.UNIT;
          }
        }
      } else {
        // Constant 8 folds two constants with caml_int64_and, so 12 and 10 give 8. Like the XOR
        // and OR cases it has no identity rules.
        switch (left.asBlock().getTag()) {
          case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
          case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
            break;
          case 1: // integer constant
            {
              Value leftValue = left.asBlock().get(0);
              switch (right.asBlock().getTag()) {
                case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                  break;
                case 1: // integer constant
                  {
                    Value rightValue = right.asBlock().get(0);
                    return AbstractNativeRunner.createBlock(
                        Ints.caml_int64_and(runner, leftValue, rightValue), 1);
                  }
                default:
                  return Value.UNIT;
              }
              break;
            }
          default:
            return Value.UNIT;
        }
      }
    } else {
      // Constant 7 does not fold. A constant right operand equal to zero raises Failure with
      // constant 18. Every other case becomes the tag-5 node below, including two constants.
      switch (right.asBlock().getTag()) {
        case 0: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
        case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18:
          break;
        case 1: // integer constant
          {
            Value rightValue = right.asBlock().get(0);
            if (Compare.caml_equal(
                        runner, rightValue, runner.getGlobal("Int64").asBlock().get(0))
                    .asLong()
                != 0) {
              return Pervasives.failwith_38(
                  runner, runner.getConstant(Ast.class, 18));
            }
            break;
          }
        default:
          return Value.UNIT;
      }
    }

    // This tag-5 block holds fields (op, left, right), the shape that case 5 of exprToString_202
    // prints.
    return AbstractNativeRunner.createBlock(op, left, right, 5);
  }

  /**
   * Immediate values 0 to 3 map to constants 19 to 22. Blocks with tags 0, 1 and 5 return field 0
   * as it is. Tags 2, 3 and 4 pass constants 23, 24 and 25 respectively, with field 0, to
   * Pervasives.__136, the constant going first.
   */
  public static Value specToString_280(AbstractNativeRunner runner, Value spec)
      throws Fail.Exception, Fatal.Exception {
    Value result;
    // In the OCaml value layout, constructors without arguments are immediate longs and those with
    // arguments are blocks. That is why the two kinds are dispatched separately.
    if (spec.isLong()) {
      switch (spec.asLong()) {
        case 0:
          result = runner.getConstant(Ast.class, 19);
          break;
        case 1:
          result = runner.getConstant(Ast.class, 20);
          break;
        case 2:
          result = runner.getConstant(Ast.class, 21);
          break;
        case 3:
          result = runner.getConstant(Ast.class, 22);
          break;
        default:
          result = Value.UNIT;
          break;
      }
    } else {
      // In every block case, field 0 is used as a string or returned directly, so it must already
      // be string text.
      switch (spec.asBlock().getTag()) {
        case 0:
        case 1:
          {
            result = spec.asBlock().get(0);
            break;
          }
        case 2:
          {
            Value value = spec.asBlock().get(0);
            result =
                Pervasives.__136(runner, runner.getConstant(Ast.class, 23), value);
            break;
          }
        case 3:
          {
            Value value = spec.asBlock().get(0);
            result =
                Pervasives.__136(runner, runner.getConstant(Ast.class, 24), value);
            break;
          }
        case 4:
          {
            Value value = spec.asBlock().get(0);
            result =
                Pervasives.__136(runner, runner.getConstant(Ast.class, 25), value);
            break;
          }
        case 5:
          {
            Value value = spec.asBlock().get(0);
            result = value;
            break;
          }
        default:
          result = Value.UNIT;
          break;
      }
    }

    return result;
  }

  /**
   * Recurses once per level until depth reaches zero, so depth n puts constant 26 n times ahead of
   * text: depth 2 gives __136(c26, __136(c26, text)). depth must be zero or positive, because zero
   * is the only exit. env is only passed along.
   */
  public static Value indent_210(
      AbstractNativeRunner runner, Value depth, Value text, Value env)
      throws Fail.Exception, Fatal.Exception {
    if (AbstractNativeRunner.equalValues(depth, Value.ZERO)) {
      return text;
    } else {
      return Pervasives.__136(
          runner,
          runner.getConstant(Ast.class, 26),
          indent_210(
              runner, Value.createFromLong(depth.asLong() - 1), text, env));
    }
  }

  /**
   * Any nonzero flag selects constant 27, and zero selects constant 28. Case 9 of exprToString_202
   * makes a similar choice between constants 77 and 78.
   */
  public static Value qualToString_209(
      AbstractNativeRunner runner, Value flag, Value env)
      throws Fail.Exception, Fatal.Exception {
    return AbstractNativeRunner.notEqualValues(flag, Value.ZERO)
        ? runner.getConstant(Ast.class, 27)
        : runner.getConstant(Ast.class, 28);
  }

  /**
   * env is this function's own pointer into the shared closure at offset 20, so offset 3 reaches
   * qualToString_209 at offset 23. Each flag is mapped to its text, and String.concat joins the
   * pieces with constant 29 as the separator. An empty list yields the empty string.
   */
  public static Value qualListToString_208(
      AbstractNativeRunner runner, Value list, Value env)
      throws Fail.Exception, Fatal.Exception {
    Value prefix = runner.getConstant(Ast.class, 29);
    Value mapped = List.map_90(runner, env.asBlock().offset(3), list);
    return ocaml.stdlib.String.concat_94(runner, prefix, mapped);
  }

  /**
   * From this function's pointer at offset 17, offset -10 reaches typeToString_204 at offset 7.
   * Each type is rendered, and the results are joined with constant 30 as the separator.
   */
  public static Value typeListToString_207(
      AbstractNativeRunner runner, Value list, Value env)
      throws Fail.Exception, Fatal.Exception {
    Value prefix = runner.getConstant(Ast.class, 30);
    Value mapped = List.map_90(runner, env.asBlock().offset(-10), list);
    return ocaml.stdlib.String.concat_94(runner, prefix, mapped);
  }

  /**
   * From offset 13, offset -10 reaches statToString_203 at offset 3. apply1 applies it to depth
   * alone, which gives a function still waiting for the statement. List.map then renders every
   * statement at that same depth, and the results are joined with constant 31.
   */
  public static Value statListToString_206(
      AbstractNativeRunner runner, Value depth, Value list, Value env)
      throws Fail.Exception, Fatal.Exception {
    try {
      Value prefix = runner.getConstant(Ast.class, 31);
      Value mapped = runner.apply1(depth, env.asBlock().offset(-10));
      runner.checkSignals();
      return ocaml.stdlib.String.concat_94(runner, prefix, List.map_90(runner, mapped, list));
    } catch (Throwable thrown) {
      // The catch only rethrows: each throwable from apply1 or the mapping goes out unchanged
      // through sneakyThrow, so callers see the original exception even though the throws clause
      // names only the two runtime exceptions.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * From offset 10, offset -10 reaches exprToString_202 at offset 0. Each expression is rendered,
   * and the results are joined with constant 32 as the separator. An empty list gives the empty
   * string.
   */
  public static Value exprListToString_205(
      AbstractNativeRunner runner, Value list, Value env)
      throws Fail.Exception, Fatal.Exception {
    Value prefix = runner.getConstant(Ast.class, 32);
    Value mapped = List.map_90(runner, env.asBlock().offset(-10), list);
    return ocaml.stdlib.String.concat_94(runner, prefix, mapped);
  }

  /**
   * Immediate types 0 to 2 map to constants 33 to 35, and block types are dispatched on tag. Tags
   * 3, 4 and 7 recurse through this method with the same env. env is this function's pointer at
   * offset 7, so env.offset(10) reaches typeListToString_207 at offset 17.
   */
  public static Value typeToString_204(
      AbstractNativeRunner runner, Value type, Value env)
      throws Fail.Exception, Fatal.Exception {
    Value result;
    if (type.isLong()) {
      switch (type.asLong()) {
        case 0:
          result = runner.getConstant(Ast.class, 33);
          break;
        case 1:
          result = runner.getConstant(Ast.class, 34);
          break;
        case 2:
          result = runner.getConstant(Ast.class, 35);
          break;
        default:
          result = Value.UNIT;
          break;
      }
    } else {
      switch (type.asBlock().getTag()) {
        case 0:
          {
            Value rank = type.asBlock().get(0);
            // Tag 0 puts the decimal text of field 0 between constants 36 and 37, so a field of 3
            // places "3" between them.
            result =
                Pervasives.__136(
                    runner,
                    runner.getConstant(Ast.class, 36),
                    Pervasives.__136(
                        runner,
                        Pervasives.string_of_int_154(runner, rank),
                        runner.getConstant(Ast.class, 37)));
            break;
          }
        case 1:
          {
            Value rank0 = type.asBlock().get(0);
            Value rank1 = type.asBlock().get(1);
            // Tag 1 prints both integer fields as decimal text. Constant 38 comes first, then
            // field 0, constant 39, field 1 and constant 40.
            result =
                Pervasives.__136(
                    runner,
                    runner.getConstant(Ast.class, 38),
                    Pervasives.__136(
                        runner,
                        Pervasives.string_of_int_154(runner, rank0),
                        Pervasives.__136(
                            runner,
                            runner.getConstant(Ast.class, 39),
                            Pervasives.__136(
                                runner,
                                Pervasives.string_of_int_154(runner, rank1),
                                runner.getConstant(Ast.class, 40)))));
            break;
          }
        case 2:
          {
            Value memModel = type.asBlock().get(0);
            Value intKind = type.asBlock().get(1);
            Value size = Memmodel.mmGetSize_79(runner, memModel, intKind);
            // size is in bytes, the printed width in bits
            Value sizeStr =
                Pervasives.string_of_int_154(
                    runner, Value.createFromLong(8 * size.asLong()));
            // A returned size of 4 gives the text 32 after constant 41. The memory model and
            // integer kind from fields 0 and 1 decide that size.
            result =
                Pervasives.__136(runner, runner.getConstant(Ast.class, 41), sizeStr);
            break;
          }
        case 3:
          {
            // Tag 3 reads only field 1 and prints it recursively between constants 42 and 43.
            // Field 0 is not used here.
            Value inner = type.asBlock().get(1);
            Value innerStr = typeToString_204(runner, inner, env);
            result =
                Pervasives.__136(
                    runner,
                    runner.getConstant(Ast.class, 42),
                    Pervasives.__136(runner, innerStr, runner.getConstant(Ast.class, 43)));
            break;
          }
        case 4:
          {
            // Tag 4 prints the element type from field 0, followed by the integer in field 1.
            Value elementType = type.asBlock().get(0);
            Value elementStr = typeToString_204(runner, elementType, env);
            result =
                Pervasives.__136(
                    runner,
                    runner.getConstant(Ast.class, 44),
                    Pervasives.__136(
                        runner,
                        elementStr,
                        Pervasives.__136(
                            runner,
                            runner.getConstant(Ast.class, 45),
                            Pervasives
                                .__136(
                                    runner,
                                    Pervasives
                                        .string_of_int_154(
                                            runner,
                                            type.asBlock().get(1)),
                                    runner.getConstant(Ast.class, 46)))));
            break;
          }
        case 5:
          {
            Value structName = type.asBlock().get(0);
            // Tags 5, 6 and 8 differ only in the constant placed before the name in field 0:
            // constants 47, 48 and 51.
            result =
                Pervasives.__136(
                    runner,
                    runner.getConstant(Ast.class, 47),
                    structName);
            break;
          }
        case 6:
          {
            Value structName = type.asBlock().get(0);
            result =
                Pervasives.__136(
                    runner,
                    runner.getConstant(Ast.class, 48),
                    structName);
            break;
          }
        case 7:
          {
            Value args = type.asBlock().get(1);
            // Tag 7 renders the type in field 0 recursively and places it after the argument text
            // and constant 50. The return type is rendered before the argument list.
            Value retStr = typeToString_204(runner, type.asBlock().get(0), env);
            Value argList;
            // ZERO is OCaml's empty list, so a type with no arguments prints constant 49 in place
            // of the joined list. typeListToString_207 would produce the empty string in that
            // case.
            if (AbstractNativeRunner.equalValues(args, Value.ZERO)) {
              argList = runner.getConstant(Ast.class, 49);
            } else {
              argList =
                  typeListToString_207(runner, args, env.asBlock().offset(10));
            }
            result =
                Pervasives.__136(
                    runner,
                    argList,
                    Pervasives.__136(runner, runner.getConstant(Ast.class, 50), retStr));
            break;
          }
        case 8:
          {
            Value enumName = type.asBlock().get(0);
            result =
                Pervasives.__136(
                    runner,
                    runner.getConstant(Ast.class, 51),
                    enumName);
            break;
          }
        case 9:
          {
            Value typeName = type.asBlock().get(0);
            // Tag 9 returns field 0 as it is, so that field must already be text.
            result = typeName;
            break;
          }
        default:
          result = Value.UNIT;
          break;
      }
    }

    return result;
  }

  /**
   * Renders one statement at a given depth. env is this function's pointer at offset 3, so offset
   * 23 reaches indent_210, offset -3 reaches exprToString_202 and offset 10 reaches
   * statListToString_206. Nested statements recurse with env itself. Any immediate statement
   * prints constant 52 indented to depth.
   */
  public static Value statToString_203(
      AbstractNativeRunner runner, Value depth, Value stat, Value env)
      throws Fail.Exception, Fatal.Exception {
    Value result;
    if (stat.isLong()) {
      result =
          indent_210(runner, depth, runner.getConstant(Ast.class, 52), env.asBlock().offset(23));
    } else {
      switch (stat.asBlock().getTag()) {
        case 0:
          {
            // Tag 0 prints its expression followed by constant 53, and indent_210 puts the whole
            // line at depth.
            Value expr = stat.asBlock().get(0);
            Value exprStr =
                exprToString_202(runner, expr, env.asBlock().offset(-3));
            Value line =
                Pervasives.__136(
                    runner,
                    exprStr,
                    runner.getConstant(Ast.class, 53));
            result = indent_210(runner, depth, line, env.asBlock().offset(23));
            break;
          }
        case 1:
          {
            // Tag 1 places its expression between constants 54 and 55, then indents the result to
            // depth.
            Value expr = stat.asBlock().get(0);
            Value exprStr =
                exprToString_202(runner, expr, env.asBlock().offset(-3));
            Value returnStr =
                Pervasives.__136(
                    runner,
                    Pervasives.__136(
                        runner,
                        runner.getConstant(Ast.class, 54),
                        exprStr),
                    runner.getConstant(Ast.class, 55));
            result = indent_210(runner, depth, returnStr, env.asBlock().offset(23));
            break;
          }
        case 2:
          {
            // Tag 2 prints an opening constant 56 and a closing constant 57, both at depth, with
            // the statement list in field 0 between them at depth + 1. At depth 1, for example,
            // each inner statement gets two indents.
            Value body = stat.asBlock().get(0);
            Value indentStr =
                indent_210(runner, depth, runner.getConstant(Ast.class, 56), env.asBlock().offset(23));
            Value nextDepth = Value.createFromLong(depth.asLong() + 1);
            Value blockStr =
                statListToString_206(runner, nextDepth, body, env.asBlock().offset(10));
            Value closeStr =
                indent_210(runner, depth, runner.getConstant(Ast.class, 57), env.asBlock().offset(23));
            result = Pervasives.__136(runner, indentStr, Pervasives.__136(runner, blockStr, closeStr));
            break;
          }
        case 3:
          {
            // Tag 3 indents only the opening constant 58. The condition text and constant 59
            // follow it directly, and the body in field 1 is rendered at depth + 1 by the
            // recursive call, which indents itself.
            Value expr = stat.asBlock().get(0);
            Value indentStr =
                indent_210(runner, depth, runner.getConstant(Ast.class, 58), env.asBlock().offset(23));
            Value exprStr =
                exprToString_202(runner, expr, env.asBlock().offset(-3));
            Value nextDepth = Value.createFromLong(depth.asLong() + 1);
            Value thenStr =
                statToString_203(runner, nextDepth, stat.asBlock().get(1), env);
            Value thenBlock =
                Pervasives.__136(runner, exprStr, Pervasives.__136(runner, runner.getConstant(Ast.class, 59), thenStr));
            result = Pervasives.__136(runner, indentStr, thenBlock);
            break;
          }
        case 4:
          {
            // Tag 4 extends tag 3 with an else part. In output order the pieces are constant 60 at
            // depth, the condition, constant 61, the statement in field 1 at depth + 1, constant
            // 62 at depth, and the statement in field 2 at depth + 1.
            Value expr = stat.asBlock().get(0);
            Value indentStr =
                indent_210(runner, depth, runner.getConstant(Ast.class, 60), env.asBlock().offset(23));
            Value exprStr =
                exprToString_202(runner, expr, env.asBlock().offset(-3));
            Value nextDepth = Value.createFromLong(depth.asLong() + 1);
            Value thenStr =
                statToString_203(runner, nextDepth, stat.asBlock().get(1), env);
            Value elseIndent =
                indent_210(runner, depth, runner.getConstant(Ast.class, 62), env.asBlock().offset(23));
            Value elseStr =
                statToString_203(runner, nextDepth, stat.asBlock().get(2), env);
            // The nested __136 calls build the text from the right, so the indented constant 62 is
            // computed before constant 61 but still appears after the then-statement.
            Value middle =
                Pervasives.__136(runner, runner.getConstant(Ast.class, 61), Pervasives.__136(runner, thenStr, Pervasives.__136(runner, elseIndent, elseStr)));
            Value prefix =
                Pervasives.__136(runner, exprStr, middle);
            result = Pervasives.__136(runner, indentStr, prefix);
            break;
          }
        default:
          result = Value.UNIT;
          break;
      }
    }

    return result;
  }

  /**
   * Has no immediate case: every expression must be a block, because asBlock is called directly.
   * Tags 0 and 2 return field 0, and tag 1 prints its Int64. The other tags join fixed constants
   * with the recursive text of their subexpressions. env is this function's pointer at offset 0,
   * so offset 10 reaches exprListToString_205 and offset 7 reaches typeToString_204.
   */
  public static Value exprToString_202(
      AbstractNativeRunner runner, Value expr, Value env)
      throws Fail.Exception, Fatal.Exception {
    Value result;
    switch (expr.asBlock().getTag()) {
      case 0:
        {
          result = expr.asBlock().get(0);
          break;
        }
      case 1: // integer constant
        {
          Value value = expr.asBlock().get(0);
          // A constant node holding -5, as built by exprIntConst_325 or a fold, prints as "-5".
          result = Int64.to_string_92(runner, value);
          break;
        }
      case 2:
        {
          Value value = expr.asBlock().get(0);
          result = value;
          break;
        }
      case 3:
        {
          // Tag 3 places constant 63 before the rendered subexpression from field 0.
          Value rhsStr = exprToString_202(runner, expr.asBlock().get(0), env);
          result = Pervasives.__136(
              runner,
              runner.getConstant(Ast.class, 63),
              rhsStr);
          break;
        }
      case 4:
        {
          // Tag 4 is the unary node from exprUnary_319. The operator string comes from field 0 and
          // the operand text from field 1, enclosed by constants 64 and 65.
          Value operandStr = exprToString_202(runner, expr.asBlock().get(1), env);
          Value unaryStr =
              Pervasives.__136(
                  runner,
                  expr.asBlock().get(0),
                  Pervasives.__136(runner, operandStr, runner.getConstant(Ast.class, 65)));
          result = Pervasives.__136(runner, runner.getConstant(Ast.class, 64), unaryStr);
          break;
        }
      case 5:
        {
          // Tag 5 is the binary node from exprBinary_287. The output is constant 66, left text,
          // constant 67, the operator string, constant 68, right text and constant 69, in that
          // order.
          Value leftStr =
              exprToString_202(runner, expr.asBlock().get(1), env);
          Value rightStr =
              exprToString_202(runner, expr.asBlock().get(2), env);
          Value binStrN =
              Pervasives.__136(
                  runner,
                  leftStr,
                  Pervasives.__136(
                      runner,
                      runner.getConstant(Ast.class, 67),
                      Pervasives.__136(
                          runner,
                          expr.asBlock().get(0),
                          Pervasives.__136(
                              runner,
                              runner.getConstant(Ast.class, 68),
                              Pervasives.__136(
                                  runner,
                                  rightStr,
                                  runner.getConstant(Ast.class, 69))))));
          result = Pervasives.__136(runner, runner.getConstant(Ast.class, 66), binStrN);
          break;
        }
      case 6:
        {
          // Tag 6 renders three subexpressions in field order. Constants 71 and 72 separate them,
          // and constants 70 and 73 enclose them.
          Value leftStr =
              exprToString_202(runner, expr.asBlock().get(0), env);
          Value rightStr =
              exprToString_202(runner, expr.asBlock().get(1), env);
          Value finalStr =
              exprToString_202(runner, expr.asBlock().get(2), env);
          Value tailStr =
              Pervasives.__136(
                  runner,
                  leftStr,
                  Pervasives.__136(
                      runner,
                      runner.getConstant(Ast.class, 71),
                      Pervasives.__136(
                          runner,
                          rightStr,
                          Pervasives.__136(
                              runner,
                              runner.getConstant(Ast.class, 72),
                              Pervasives.__136(
                                  runner,
                                  finalStr,
                                  runner.getConstant(Ast.class, 73))))));
          result = Pervasives.__136(runner, runner.getConstant(Ast.class, 70), tailStr);
          break;
        }
      case 7:
        {
          // Tag 7 prints field 0's text, constant 74, field 1's text and then constant 75.
          Value lhsStr = exprToString_202(runner, expr.asBlock().get(0), env);
          Value indexStr = exprToString_202(runner, expr.asBlock().get(1), env);
          Value combined =
              Pervasives.__136(runner, lhsStr, Pervasives.__136(runner, runner.getConstant(Ast.class, 74), indexStr));
          result = Pervasives.__136(runner, combined, runner.getConstant(Ast.class, 75));
          break;
        }
      case 8:
        {
          // Tag 8 places constant 76 before the rendered subexpression from field 0.
          Value refStr = exprToString_202(runner, expr.asBlock().get(0), env);
          result = Pervasives.__136(
              runner,
              runner.getConstant(Ast.class, 76),
              refStr);
          break;
        }
      case 9:
        {
          // Tag 9 renders field 1 and appends field 2 as it is, so field 2 must be text. The
          // constant between them is 77 when the immediate in field 0 is nonzero and 78 when it is
          // zero.
          Value qualStr = exprToString_202(runner, expr.asBlock().get(1), env);
          Value qualOp =
              expr.asBlock().get(0).asLong() != 0
                  ? runner.getConstant(Ast.class, 77)
                  : runner.getConstant(Ast.class, 78);
          result =
              Pervasives.__136(runner, qualStr, Pervasives.__136(runner, qualOp, expr.asBlock().get(2)));
          break;
        }
      case 10:
        {
          // Tag 10 uses field 0 directly as text and renders only field 1. The output is field 0,
          // constant 79, the index text and constant 80.
          Value indexStr =
              exprToString_202(runner, expr.asBlock().get(1), env);
          Value combined =
              Pervasives.__136(
                  runner,
                  expr.asBlock().get(0),
                  Pervasives.__136(runner, runner.getConstant(Ast.class, 79), indexStr));
          result = Pervasives.__136(runner, combined, runner.getConstant(Ast.class, 80));
          break;
        }
      case 11:
        {
          // Tag 11 renders two expression lists through exprListToString_205, each joined with
          // constant 32. The output is the raw field 0, constant 81, the first list, constant 82,
          // the second list and constant 83.
          Value arg1Str =
              exprListToString_205(runner, expr.asBlock().get(1), env.asBlock().offset(10));
          Value arg2Str =
              exprListToString_205(runner, expr.asBlock().get(2), env.asBlock().offset(10));
          Value argsStr =
              Pervasives.__136(
                  runner,
                  arg1Str,
                  Pervasives.__136(
                      runner,
                      runner.getConstant(Ast.class, 82),
                      Pervasives.__136(runner, arg2Str, runner.getConstant(Ast.class, 83))));
          result =
              Pervasives.__136(
                  runner,
                  expr.asBlock().get(0),
                  Pervasives.__136(runner, runner.getConstant(Ast.class, 81), argsStr));
          break;
        }
      case 12:
        {
          // Tag 12 uses field 0 directly as text and renders field 1 between constants 85 and 86.
          // Constant 84 goes in front of the whole.
          Value rhsStr = exprToString_202(runner, expr.asBlock().get(1), env);
          Value combined =
              Pervasives.__136(
                  runner,
                  expr.asBlock().get(0),
                  Pervasives.__136(
                      runner,
                      runner.getConstant(Ast.class, 85),
                      Pervasives.__136(runner, rhsStr, runner.getConstant(Ast.class, 86))));
          result = Pervasives.__136(runner, runner.getConstant(Ast.class, 84), combined);
          break;
        }
      case 13:
        {
          // The bag name in field 0 is concatenated directly, so it must already be a string.
          // Only fields 1 and 2 are rendered.
          Value bagName = expr.asBlock().get(0);
          Value aStr = exprToString_202(runner, expr.asBlock().get(1), env);
          Value target =
              Pervasives.__136(
                  runner,
                  bagName,
                  Pervasives.__136(runner, runner.getConstant(Ast.class, 88), aStr));
          Value bStr = exprToString_202(runner, expr.asBlock().get(2), env);
          Value store =
              Pervasives.__136(
                  runner,
                  runner.getConstant(Ast.class, 89),
                  Pervasives.__136(runner, bStr, runner.getConstant(Ast.class, 90)));
          Value combined = Pervasives.__136(runner, target, store);
          result = Pervasives.__136(runner, runner.getConstant(Ast.class, 87), combined);
          break;
        }
      case 14:
        {
          // Tag 14 combines the raw name in field 0 with two expression lists and the expression
          // in field 3, in that order. Constants 92, 93 and 94 separate the parts, and constants
          // 91 and 95 wrap them.
          Value aggrName = expr.asBlock().get(0);
          Value intKeysStr =
              exprListToString_205(runner, expr.asBlock().get(1), env.asBlock().offset(10));
          Value strKeysStr =
              exprListToString_205(runner, expr.asBlock().get(2), env.asBlock().offset(10));
          Value finalStr =
              exprToString_202(runner, expr.asBlock().get(3), env);
          Value suffixed =
              Pervasives.__136(
                  runner,
                  strKeysStr,
                  Pervasives.__136(
                      runner,
                      runner.getConstant(Ast.class, 94),
                      Pervasives.__136(runner, finalStr, runner.getConstant(Ast.class, 95))));
          Value argsStr =
              Pervasives.__136(
                  runner,
                  intKeysStr,
                  Pervasives.__136(runner, runner.getConstant(Ast.class, 93), suffixed));
          Value combined =
              Pervasives.__136(
                  runner,
                  aggrName,
                  Pervasives.__136(runner, runner.getConstant(Ast.class, 92), argsStr));
          result = Pervasives.__136(runner, runner.getConstant(Ast.class, 91), combined);
          break;
        }
      case 15:
        {
          // Tag 15 follows the raw text of field 0 with its expression list between constants 96
          // and 97. An empty list leaves nothing between the two constants.
          Value args =
              exprListToString_205(runner, expr.asBlock().get(1), env.asBlock().offset(10));
          Value suffix =
              Pervasives.__136(
                  runner,
                  runner.getConstant(Ast.class, 96),
                  Pervasives.__136(
                      runner,
                      args,
                      runner.getConstant(Ast.class, 97)));
          result = Pervasives.__136(runner, expr.asBlock().get(0), suffix);
          break;
        }
      case 16:
        {
          // Tag 16 returns only the list joined with constant 32, with no text around it.
          result =
              exprListToString_205(runner, expr.asBlock().get(0), env.asBlock().offset(10));
          break;
        }
      case 17:
        {
          // Tag 17 renders the type in field 0 through typeToString_204, reached at offset 7, and
          // places it between constants 98 and 99.
          Value sizeTypeStr =
              typeToString_204(runner, expr.asBlock().get(0), env.asBlock().offset(7));
          Value combined =
              Pervasives.__136(runner, runner.getConstant(Ast.class, 98), sizeTypeStr);
          result = Pervasives.__136(runner, combined, runner.getConstant(Ast.class, 99));
          break;
        }
      case 18:
        {
          // Tag 18 places the type text between constants 100 and 101, then appends the rendered
          // expression from field 1 directly.
          Value castTypeStr =
              typeToString_204(runner, expr.asBlock().get(0), env.asBlock().offset(7));
          Value combined =
              Pervasives.__136(
                  runner,
                  runner.getConstant(Ast.class, 100),
                  Pervasives.__136(
                      runner,
                      castTypeStr,
                      runner.getConstant(Ast.class, 101)));
          result = Pervasives.__136(
              runner,
              combined,
              exprToString_202(runner, expr.asBlock().get(1), env));
          break;
        }
      default:
        result = Value.UNIT;
        break;
    }

    return result;
  }

  /**
   * Creates the 17-slot "Ast" global and fills every slot. It must run before any other method
   * here: the fresh-name generators dereference slots 13 and 15, and the printers rely on the
   * closure layout built here.
   */
  public static Value entry(AbstractNativeRunner runner)
      throws Fail.Exception, Fatal.Exception {
    runner.createGlobal("Ast", 17);
    // One 29-field block holds all nine printers, so each can reach the others through offsets
    // from its own env. Each registration index is followed one field later by that function's
    // pointer (2 to 3, 6 to 7, up to 25 to 26), and the offsets used in the printers depend on
    // this.
    Block closure = Block.createClosure(29);
    closure.setCustom(closure);
    closure.setCode(runner.registerClosure(Ast.class, "exprToString_202"));
    closure.set(1, Value.ONE);
    // The N variants with count 2 are used for the three methods that take two arguments before
    // env: depth and statement, depth and list, and depth and text.
    runner.registerInfixN(closure, 2, Ast.class, "statToString_203", 2);
    runner.registerInfix1(closure, 6, Ast.class, "typeToString_204");
    runner.registerInfix1(closure, 9, Ast.class, "exprListToString_205");
    runner.registerInfixN(closure, 12, Ast.class, "statListToString_206", 2);
    runner.registerInfix1(closure, 16, Ast.class, "typeListToString_207");
    runner.registerInfix1(closure, 19, Ast.class, "qualListToString_208");
    runner.registerInfix1(closure, 22, Ast.class, "qualToString_209");
    runner.registerInfixN(closure, 25, Ast.class, "indent_210", 2);
    Value closureVars = AbstractNativeRunner.createClosureVars(29, 0);
    Value exprToString = AbstractNativeRunner.returnClosure(closure, closureVars);
    // Slots 0 to 8 receive the nine entry points into the shared block, in the same order as their
    // offsets.
    runner.getGlobal("Ast").asBlock().set(0, exprToString);

    // Offset 3 matches the registration at index 2. statToString_203 computes its sibling offsets
    // from this position, so moving it would break them.
    Value statToString = exprToString.asBlock().offset(3);
    runner.getGlobal("Ast").asBlock().set(1, statToString);

    Value typeToString = exprToString.asBlock().offset(7);
    runner.getGlobal("Ast").asBlock().set(2, typeToString);

    Value exprListToString = exprToString.asBlock().offset(10);
    runner.getGlobal("Ast").asBlock().set(3, exprListToString);

    Value statListToString = exprToString.asBlock().offset(13);
    runner.getGlobal("Ast").asBlock().set(4, statListToString);

    Value typeListToString = exprToString.asBlock().offset(17);
    runner.getGlobal("Ast").asBlock().set(5, typeListToString);

    Value qualListToString = exprToString.asBlock().offset(20);
    runner.getGlobal("Ast").asBlock().set(6, qualListToString);

    Value qualToString = exprToString.asBlock().offset(23);
    runner.getGlobal("Ast").asBlock().set(7, qualToString);

    // indent_210 sits at offset 26, which is the target of every env.offset(23) call made from
    // statToString_203's pointer at 3.
    Value indent = exprToString.asBlock().offset(26);
    runner.getGlobal("Ast").asBlock().set(8, indent);
    // Slots 9 to 12 hold standalone one-argument closures. They share no environment with the
    // printers and do not read it.
    Value specToString_280 = runner.registerClosure1(Ast.class, "specToString_280");
    runner.getGlobal("Ast").asBlock().set(9, specToString_280);
    Value exprBinary_287 = runner.registerClosure1(Ast.class, "exprBinary_287");
    runner.getGlobal("Ast").asBlock().set(10, exprBinary_287);
    Value exprUnary_319 = runner.registerClosure1(Ast.class, "exprUnary_319");
    runner.getGlobal("Ast").asBlock().set(11, exprUnary_319);
    Value exprIntConst_325 = runner.registerClosure1(Ast.class, "exprIntConst_325");
    runner.getGlobal("Ast").asBlock().set(12, exprIntConst_325);
    // A one-field tag-0 block holding ZERO acts as a mutable reference. freshStructName_328
    // increments it in place, so its first name uses 1.
    Value structCounter = AbstractNativeRunner.createBlock(Value.ZERO, 0);
    runner.getGlobal("Ast").asBlock().set(13, structCounter);
    Value freshStructName = runner.registerClosure1(Ast.class, "freshStructName_328");
    runner.getGlobal("Ast").asBlock().set(14, freshStructName);
    // The temp-name counter is a separate reference block, so the struct and temp sequences count
    // independently.
    Value tempCounter = AbstractNativeRunner.createBlock(Value.ZERO, 0);
    runner.getGlobal("Ast").asBlock().set(15, tempCounter);
    Value freshTempName = runner.registerClosure1(Ast.class, "freshTempName_330");
    runner.getGlobal("Ast").asBlock().set(16, freshTempName);
    // ZERO is returned as OCaml's unit, since module initialisation produces no value.
    return Value.ZERO;
  }

  // Rethrows any throwable without having to declare it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased at run time, so the original throwable propagates
    // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(...) as a
    // statement that ends the method.
    throw (T) thrown;
  }
}
