/*
 * Builds tagged expression and type blocks from declarator, specifier and expression values, and
 * records declared names in the Symtab global. entry must run first: it fills the 39-slot
 * "Actions" global with one closure per method, and actionsDecls_215, actionsDeclFields_228,
 * getParams_237 and actionsProbeDefBegin_294 read slots 5, 7 and 9 back to apply them over lists.
 * typeDeclToPair_190 unwinds declarators over a base type that specToType_183 derives from
 * specifier lists built by the actionsMerge methods. The Begin/Finish pairs for functions and
 * probes, and actionsStructPush_327 with actionsStructPop_330, push and pop Symtab contexts and
 * must be called in matched order. Errors are raised through failwith, with messages made by
 * joining class constants to printed AST.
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

import ocaml.stdlib.Hashtbl;
import ocaml.stdlib.List;
import ocaml.stdlib.Pervasives;
import ocaml.stdlib.Printf;

/**
 * Has no fields. Every method is static and works on runner values, and shared state is reached
 * only through the runner's globals.
 */
public final class Actions {

  /**
   * Passes the index list unchanged to Type.typePartitionAggrList_319. actionsExprIndexed_342
   * registers this method as a one-argument closure.
   */
  public static Value partArgs_347(AbstractNativeRunner runner, Value args)
      throws Fail.Exception, Fatal.Exception {
    return Type.typePartitionAggrList_319(runner, args);
  }

  /**
   * Returns immediate 0 when the string parses as an int64 and immediate 1 otherwise. For example,
   * "123" gives 0 and "foo" gives 1. actionsTranslateGuestProbe_276 uses the result to choose
   * whether the part after the separator needs a symbol lookup.
   */
  public static Value isSymbol_278(AbstractNativeRunner runner, Value s)
      throws Fail.Exception, Fatal.Exception {
    Value l;
    try {
      // anything that parses as an int64 is not a symbol
      Ints.caml_int64_of_string(runner, s);
      l = Value.ZERO;
    } catch (Fail.Exception exc) {
      // Any OCaml failure from the parse counts as "not a number". The exception value is fetched
      // and then discarded.
      exc.asValue(runner);
      l = Value.ONE;
    }
    return l;
  }

  /**
   * Used with List.map over the (id, type) parameter pairs in actionsFuncDefBegin_234. It keeps
   * only the type. The immediate value 2 is returned as is, so Symtab.typeDowngrade_256 never
   * receives it. Every other type is passed through typeDowngrade_256.
   */
  public static Value typeDowngradeVarArgs_241(AbstractNativeRunner runner, Value pair)
      throws Fail.Exception, Fatal.Exception {
    Value l = pair.asBlock().get(1);
    if (AbstractNativeRunner.equalValues(l, Value.TWO)) {
      return l;
    }
    return Symtab.typeDowngrade_256(runner, l);
  }

  /**
   * Finds the parameter list of a function declarator. x is the closure built in
   * actionsFuncDefBegin_234, and its field 2 is used only to name the declaration in the error.
   * Tag-1 wrappers are stepped through until a tag-3 node is reached. An immediate p, or a tag 0
   * or tag 2 node, ends in the failure at the bottom.
   */
  public static Value getParams_237(AbstractNativeRunner runner, Value p, Value x)
      throws Fail.Exception, Fatal.Exception {
    if (!p.isLong()) {
      switch (p.asBlock().getTag()) {
        case 0:
        case 2:
          break;
        case 1:
          // Field 0 of the tag-1 wrapper is dropped here. Only the inner declarator is searched,
          // so the wrapper adds nothing to the parameter list.
          return getParams_237(runner, p.asBlock().get(0), x);
        case 3: {
          final Value l = p.asBlock().get(1);
          // l is the tag-3 node's list of (name option, type) pairs. When the list is empty, the
          // check is skipped and mapping it returns the empty list.
          if (l.asLong() != 0) {
            final Value head = l.asBlock().get(0);
            if (head.asBlock().get(0).asLong() == 0) {
              final Value headType = head.asBlock().get(1);
              // a single unnamed void parameter means no parameters
              if (headType.isLong() && !AbstractNativeRunner.notEqualValues(headType, Value.ONE)
                  && l.asBlock().get(1).asLong() == 0) {
                return Value.ZERO;
              }
            }
          }
          // Slot 9 holds actionsScanParms_231. It turns each (Some id, t) into (id, downgraded t)
          // and fails on an unnamed parameter. For example, [(None, 1); (Some x, t)] is not the
          // single-element case above, so it fails on the first pair.
          final Value c = runner.getGlobal("Actions").asBlock().get(9);
          return List.map_90(runner, c, l);
        }
        default:
          return Value.UNIT;
      }
    }
    // getDeclId_178 may itself raise Not_found if the captured declaration chain ends in an
    // immediate value, and in that case the failwith is never reached.
    return Pervasives.failwith_38(runner,
        Pervasives.__136(runner, runner.getConstant(Actions.class, 0),
            Actions.getDeclId_178(runner, x.asBlock().get(2))));
  }

  /**
   * Predicate for List.exists in actionsDeclField_218. It is true when an element of the struct
   * spec's field-1 list is immediate 0.
   */
  public static Value fun_559(AbstractNativeRunner runner, Value p)
      throws Fail.Exception, Fatal.Exception {
    return Value.createFromLong(AbstractNativeRunner.equalValues(p, Value.ZERO) ? 1 : 0);
  }

  /**
   * Predicate for List.exists in actionsDecl_207. It is true when an element of the spec's field-1
   * list is immediate 0. When it is true, the name is declared as a type rather than a variable.
   */
  public static Value fun_553(AbstractNativeRunner runner, Value p)
      throws Fail.Exception, Fatal.Exception {
    return Value.createFromLong(AbstractNativeRunner.equalValues(p, Value.ZERO) ? 1 : 0);
  }

  /**
   * Takes the second component of a parameter pair. typeDeclToPair_190 maps it over a tag-3
   * declarator's parameters so that the function type keeps only the parameter types.
   */
  public static Value fun_546(AbstractNativeRunner runner, Value pair)
      throws Fail.Exception, Fatal.Exception {
    return pair.asBlock().get(1);
  }

  /**
   * Accepts only a tag-1 expression, whose field 0 is an int64, and returns that int64. The
   * printed form `is` is computed before the match so that both failure messages can use it, even
   * though a success discards it.
   */
  public static Value actionsPositiveInt64_385(AbstractNativeRunner runner, Value i)
      throws Fail.Exception, Fatal.Exception {
    Value __res;
    final Value is = Ast.exprToString_202(runner, i, runner.getGlobal("Ast").asBlock().get(0));
    switch (i.asBlock().getTag()) {
      case 1: {
        final Value v = i.asBlock().get(0);
        // The int64 comparison is against field 0 of the Int64 global. A negative comparison
        // result rejects the literal with constant 2.
        if (AbstractNativeRunner.lowerThanValue(
            Ints.caml_int64_compare(runner, v, runner.getGlobal("Int64").asBlock().get(0)),
            Value.ZERO)) {
          __res = Pervasives.failwith_38(runner,
              Pervasives.__136(runner, runner.getConstant(Actions.class, 2), is));
        } else {
          __res = v;
        }
        break;
      }
      // All other expression tags (0 and 2 to 18) are rejected with constant 1. Tags above 18 fall
      // to the default and yield unit.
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
      case 18: {
        __res = Pervasives.failwith_38(runner,
            Pervasives.__136(runner, runner.getConstant(Actions.class, 1), is));
        break;
      }
      default: {
        __res = Value.UNIT;
        break;
      }
    }
    return __res;
  }

  /**
   * Like actionsPositiveInt64_385, but it also requires the int64 to survive conversion to a
   * native OCaml int. On success it returns the native int rather than the int64.
   */
  public static Value actionsPositiveInt31_381(AbstractNativeRunner runner, Value i)
      throws Fail.Exception, Fatal.Exception {
    Value __res;
    final Value is = Ast.exprToString_202(runner, i, runner.getGlobal("Ast").asBlock().get(0));
    switch (i.asBlock().getTag()) {
      case 1: {
        final Value v = i.asBlock().get(0);
        // Converting to int and back to int64 changes any value outside the native int range. A
        // mismatch therefore means the value does not fit.
        final Value roundTrip = Ints.caml_int64_of_int(runner, Ints.caml_int64_to_int(runner, v));
        final boolean __test;
        // caml_notequal returns 0 when the round trip matched. Only then is the sign tested. For
        // example, v = -5 round-trips unchanged, but to_int gives -5 < 0, so __test is true and
        // constant 4 is raised. v = 7 returns the int 7.
        if (Compare.caml_notequal(runner, roundTrip, v).asLong() == 0) {
          if (AbstractNativeRunner.lowerThanValue(Ints.caml_int64_to_int(runner, v),
              Value.ZERO)) {
            __test = true;
          } else {
            __test = false;
          }
        } else {
          __test = true;
        }
        if (__test) {
          __res = Pervasives.failwith_38(runner,
              Pervasives.__136(runner, runner.getConstant(Actions.class, 4), is));
        } else {
          __res = Ints.caml_int64_to_int(runner, v);
        }
        break;
      }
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
      case 18: {
        __res = Pervasives.failwith_38(runner,
            Pervasives.__136(runner, runner.getConstant(Actions.class, 3), is));
        break;
      }
      default: {
        __res = Value.UNIT;
        break;
      }
    }
    return __res;
  }

  /**
   * Wraps the type's size in a tag-1 block. That is the same tag actionsPositiveInt64_385 reads as
   * an integer literal, so the result stands as a constant expression.
   */
  public static Value actionsSizeOfT_379(AbstractNativeRunner runner, Value t)
      throws Fail.Exception, Fatal.Exception {
    Value l;
    try {
      l = AbstractNativeRunner.createBlock(
          Type.getTypeSize_176(runner, t, runner.getGlobal("Type").asBlock().get(7)), 1);
    } catch (Fail.Exception exc) {
      // Any failure from getTypeSize_176 is replaced by a message built from constant 5 and the
      // printed type. The original message is lost.
      exc.asValue(runner);
      l = Pervasives.failwith_38(runner,
          Pervasives.__136(runner, runner.getConstant(Actions.class, 5),
              Ast.typeToString_204(runner, t, runner.getGlobal("Ast").asBlock().get(2))));
    }
    return l;
  }

  /**
   * Types the expression with Type global field 21, sizes that type with field 7, and wraps the
   * size in a tag-1 literal block.
   */
  public static Value actionsSizeOfE_377(AbstractNativeRunner runner, Value e)
      throws Fail.Exception, Fatal.Exception {
    Value l;
    try {
      l = AbstractNativeRunner.createBlock(Type.getTypeSize_176(runner,
          Type.getExprType_237(runner, e, runner.getGlobal("Type").asBlock().get(21)),
          runner.getGlobal("Type").asBlock().get(7)), 1);
    } catch (Fail.Exception exc) {
      // A failure in either the typing or the sizing step lands here. Both cases are reported with
      // constant 6 and the printed expression.
      exc.asValue(runner);
      l = Pervasives.failwith_38(runner,
          Pervasives.__136(runner, runner.getConstant(Actions.class, 6),
              Ast.exprToString_202(runner, e, runner.getGlobal("Ast").asBlock().get(0))));
    }
    return l;
  }

  /**
   * Declares id on first assignment. When id is not yet a variable, it gets the type of e. If
   * typing e fails, it gets Predef field 1 instead. The last argument passed to
   * symtabVarDeclInit_270 is 1, where actionsDecl_207 passes 0.
   */
  public static Value actionsAssign_373(AbstractNativeRunner runner, Value op, Value id, Value e)
      throws Fail.Exception, Fatal.Exception {
    if (Symtab.symtabIsVar_248(runner, id).asLong() == 0) {
      try {
        Symtab.symtabVarDeclInit_270(runner, id,
            Type.getExprType_237(runner, e, runner.getGlobal("Type").asBlock().get(21)), Value.ZERO,
            Value.ONE);
      } catch (Fail.Exception exc) {
        exc.asValue(runner);
        Symtab.symtabVarDeclInit_270(runner, id, runner.getGlobal("Predef").asBlock().get(1),
            Value.ZERO, Value.ONE);
      }
    }
    Value l;
    // When op equals constant 7, the result is a plain tag-12 node (id, e). Any other op is
    // expanded so that the right side applies op to the current value. For id n, the result is
    // 12(n, 5(op, 2(n), e)), with 2(n) being the identifier expression that actionsExprIdent_334
    // also builds.
    if (Str.caml_string_equal(runner, op, runner.getConstant(Actions.class, 7)).asLong() != 0) {
      l = AbstractNativeRunner.createBlock(id, e, 12);
    } else {
      l = AbstractNativeRunner.createBlock(id,
          AbstractNativeRunner.createBlock(op,
              AbstractNativeRunner.createBlock(id, 2), e, 5),
          12);
    }
    return l;
  }

  /**
   * Builds a tag-14 store whose value is the int64 literal 1. The tag-14 layout matches
   * actionsAssignBagOrAggr_358, so an increment is that store with a fixed value of 1.
   */
  public static Value actionsAggrInc_367(AbstractNativeRunner runner, Value exp)
      throws Fail.Exception, Fatal.Exception {
    Value __res;
    switch (exp.asBlock().getTag()) {
      case 2: {
        final Value id = exp.asBlock().get(0);
        // A bare identifier that is not yet a variable is declared with type constant 9 before the
        // store is built. Its tag-14 node uses 0 for the two slots that a tag-11 access fills.
        if (Symtab.symtabIsVar_248(runner, id).asLong() == 0) {
          Symtab.symtabVarDeclInit_270(runner, id, runner.getConstant(Actions.class, 9),
              Value.ZERO, Value.ONE);
        }
        __res = AbstractNativeRunner.createBlock(id, Value.ZERO, Value.ZERO,
            AbstractNativeRunner
                .createBlock(Ints.caml_int64_of_int(runner, Value.ONE), 1),
            14);
        break;
      }
      // A tag-11 access keeps its three fields (e, id, spec) and adds the literal 1 as the stored
      // value.
      case 11: {
        final Value e = exp.asBlock().get(0);
        final Value id = exp.asBlock().get(1);
        final Value spec = exp.asBlock().get(2);
        __res = AbstractNativeRunner.createBlock(e, id, spec,
            AbstractNativeRunner.createBlock(Ints.caml_int64_of_int(runner, Value.ONE), 1),
            14);
        break;
      }
      case 0:
      case 1:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18: {
        __res = Pervasives.failwith_38(runner,
            Pervasives.__136(runner, runner.getConstant(Actions.class, 8),
                Ast.exprToString_202(runner, exp, runner.getGlobal("Ast").asBlock().get(0))));
        break;
      }
      // Tag 10 gets its own message, constant 10, while the remaining tags share constant 8.
      case 10: {
        __res = Pervasives.failwith_38(runner,
            Pervasives.__136(runner, runner.getConstant(Actions.class, 10),
                Ast.exprToString_202(runner, exp, runner.getGlobal("Ast").asBlock().get(0))));
        break;
      }
      default: {
        __res = Value.UNIT;
        break;
      }
    }
    return __res;
  }

  /**
   * Turns an assignment target e1 and a value e2 into a store node. Bare identifiers and tag-11
   * accesses become tag 14, and tag-10 indexed expressions become tag 13. Every other expression
   * tag fails with constant 11.
   */
  public static Value actionsAssignBagOrAggr_358(AbstractNativeRunner runner, Value e1, Value e2)
      throws Fail.Exception, Fatal.Exception {
    Value __res;
    switch (e1.asBlock().getTag()) {
      case 2: {
        final Value id = e1.asBlock().get(0);
        // An identifier that is not yet a variable is declared with type constant 12. This is the
        // same first-use rule that actionsAggrInc_367 applies with constant 9.
        if (Symtab.symtabIsVar_248(runner, id).asLong() == 0) {
          Symtab.symtabVarDeclInit_270(runner, id, runner.getConstant(Actions.class, 12),
              Value.ZERO, Value.ONE);
        }
        __res = AbstractNativeRunner.createBlock(id, Value.ZERO, Value.ZERO, e2, 14);
        break;
      }
      case 11: {
        final Value toe = e1.asBlock().get(0);
        final Value field = e1.asBlock().get(1);
        final Value spec = e1.asBlock().get(2);
        __res = AbstractNativeRunner.createBlock(toe, field, spec, e2, 14);
        break;
      }
      case 0:
      case 1:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18: {
        __res = Pervasives.failwith_38(runner,
            Pervasives.__136(runner, runner.getConstant(Actions.class, 11),
                Ast.exprToString_202(runner, e1, runner.getGlobal("Ast").asBlock().get(0))));
        break;
      }
      // Unlike actionsAggrInc_367, which rejects tag 10, a tag-10 target is accepted here and
      // becomes 13(aggr, indices, e2).
      case 10: {
        final Value aggr = e1.asBlock().get(0);
        final Value indices = e1.asBlock().get(1);
        __res = AbstractNativeRunner.createBlock(aggr, indices, e2, 13);
        break;
      }
      default: {
        __res = Value.UNIT;
        break;
      }
    }
    return __res;
  }

  /**
   * Chooses the node for e[indices] from the static type of e, or declares an unknown identifier
   * on the fly.
   */
  public static Value actionsExprIndexed_342(AbstractNativeRunner runner, Value e, Value indices)
      throws Fail.Exception, Fatal.Exception {
    // str joins the printed indices with separator constant 13. errPre then joins the printed e,
    // constant 14, str and constant 15, and every failure in this method begins with it.
    final Value str = ocaml.stdlib.String.concat_94(runner,
        runner.getConstant(Actions.class, 13),
        List.map_90(runner, runner.getGlobal("Ast").asBlock().get(0), indices));
    final Value errPre = Pervasives.__136(runner,
        Ast.exprToString_202(runner, e, runner.getGlobal("Ast").asBlock().get(0)),
        Pervasives.__136(runner, runner.getConstant(Actions.class, 14),
            Pervasives.__136(runner, str, runner.getConstant(Actions.class, 15))));
    runner.registerClosure1(Actions.class, "partArgs_347");
    Value l;
    try {
      // getExprType_237 may raise the exception held in Type global field 2. The handler below
      // treats that exception as an unknown identifier.
      final Value t = Type.getExprType_237(runner, e, runner.getGlobal("Type").asBlock().get(21));
      // Paths that break out of the labelled block reach the type-mismatch failure after it. Paths
      // that return build the node. Both an immediate type and an unsupported type tag end at the
      // mismatch failure.
      mismatch: {
        switch (e.asBlock().getTag()) {
          case 0:
          case 1:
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
          // For an identifier, type tags 0 and 1 have dedicated node shapes. Tags 3 and 4 fall
          // through to the general array or pointer check below, and the remaining tags are a
          // mismatch.
          case 2: {
            final Value id = e.asBlock().get(0);
            if (t.isLong()) {
              break mismatch;
            }
            switch (t.asBlock().getTag()) {
              // A tag-0 type takes exactly one index, so two indices such as a[i, j] fail. A tag-1
              // type takes any index list and partitions it.
              case 0:
                // length_aux_58 counts the indices starting from 0. For example, [i] counts 1 and
                // gives 10(id, i), while [i; j] fails with constant 21.
                return AbstractNativeRunner.notEqualValues(
                    List.length_aux_58(runner, Value.ZERO, indices), Value.ONE)
                    ? Pervasives.failwith_38(runner,
                        Pervasives.__136(runner, runner.getConstant(Actions.class, 21), errPre))
                    : AbstractNativeRunner.createBlock(id, List.hd_64(runner, indices), 10);
              case 1: {
                // The partition yields a pair whose two lists become fields 1 and 2 of the tag-11
                // node.
                final Value v = Type.typePartitionAggrList_319(runner, indices);
                return AbstractNativeRunner.createBlock(id,
                    v.asBlock().get(0), v.asBlock().get(1), 11);
              }
              case 2:
              case 5:
              case 6:
              case 7:
              case 8:
              case 9:
                break mismatch;
              case 3:
              case 4:
                break;
              default:
                return Value.UNIT;
            }
            // Leaves the outer switch for type tags 3 and 4, so an identifier also reaches the
            // check below and gets a tag-7 node.
            break;
          }
          default:
            return Value.UNIT;
        }
        // any other indexed expression must be an array or a pointer
        if (!t.isLong()) {
          switch (t.asBlock().getTag()) {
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
              // Exactly one index is allowed for types 3 and 4. For example, p[k] gives 7(p, k),
              // while p[k, m] fails with constant 16.
              return AbstractNativeRunner.notEqualValues(
                  List.length_aux_58(runner, Value.ZERO, indices), Value.ONE)
                  ? Pervasives.failwith_38(runner,
                      Pervasives.__136(runner, runner.getConstant(Actions.class, 16), errPre))
                  : AbstractNativeRunner.createBlock(e, List.hd_64(runner, indices), 7);
            default:
              return Value.UNIT;
          }
        }
      }
      // Reached on every mismatch path. The message joins constant 17, errPre, constant 18, the
      // printed expression, constant 19, the printed type and constant 20.
      l = Pervasives.failwith_38(runner,
          Pervasives.__136(runner, runner.getConstant(Actions.class, 17),
              Pervasives.__136(runner, errPre,
                  Pervasives.__136(runner, runner.getConstant(Actions.class, 18),
                      Pervasives.__136(runner,
                          Ast.exprToString_202(runner, e, runner.getGlobal("Ast").asBlock().get(0)),
                          Pervasives.__136(runner, runner.getConstant(Actions.class, 19),
                              Pervasives.__136(runner,
                                  Ast.typeToString_204(runner, t,
                                      runner.getGlobal("Ast").asBlock().get(2)),
                                  runner.getConstant(Actions.class, 20))))))));
    } catch (Fail.Exception exc) {
      final Value y = exc.asValue(runner);
      // The failwith calls inside the try block also land in this handler. They are handled only
      // if their exception identity matches Type global field 2. Otherwise they are re-raised
      // below.
      if (AbstractNativeRunner.equalValues(y.asBlock().get(0),
          runner.getGlobal("Type").asBlock().get(2))) {
        switch (e.asBlock().getTag()) {
          case 2: {
            // unknown identifier: declare it as an aggregation
            final Value id = e.asBlock().get(0);
            // The partition splits the indices into two lists. For example, regs [a; b] and subs
            // [c] declare id with type 1(2, 1) and return 11(id, [a; b], [c]). Tag 1 is the type
            // tag that the try branch handles by partitioning.
            final Value parts = Type.typePartitionAggrList_319(runner, indices);
            final Value subs = parts.asBlock().get(1);
            final Value regs = parts.asBlock().get(0);
            Symtab.symtabVarDeclInit_270(runner, id,
                AbstractNativeRunner.createBlock(
                    List.length_aux_58(runner, Value.ZERO, regs),
                    List.length_aux_58(runner, Value.ZERO, subs), 1),
                Value.ZERO, Value.ONE);
            l = AbstractNativeRunner.createBlock(id, regs, subs, 11);
            break;
          }
          case 0:
          case 1:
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
          case 18: {
            // Only a bare identifier can be declared on the fly. Any other expression with an
            // unknown type fails with constant 22.
            l = Pervasives.failwith_38(runner,
                Pervasives.__136(runner, runner.getConstant(Actions.class, 22), errPre));
            break;
          }
          default: {
            l = Value.UNIT;
            break;
          }
        }
      } else {
        Fail.raise(y);
        l = Value.UNIT;
      }
    }
    return l;
  }

  /**
   * Collapses a comma list. The empty list fails with constant 23, and a single element is
   * returned unwrapped. For example, [a] gives a, while [a; b] gives 16([a; b]), which keeps the
   * whole list.
   */
  public static Value actionsExprComma_339(AbstractNativeRunner runner, Value seq)
      throws Fail.Exception, Fatal.Exception {
    Value l;
    if (seq.asLong() != 0) {
      final Value tail = seq.asBlock().get(1);
      if (tail.asLong() != 0) {
        l = AbstractNativeRunner.createBlock(seq, 16);
      } else {
        l = seq.asBlock().get(0);
      }
    } else {
      l = Pervasives.failwith_38(runner, runner.getConstant(Actions.class, 23));
    }
    return l;
  }

  /**
   * Builds a tag-15 call node from the callee and its argument expression without any checks.
   */
  public static Value actionsExprCall_336(AbstractNativeRunner runner, Value exprOrIden,
      Value expr) throws Fail.Exception, Fatal.Exception {
    return AbstractNativeRunner.createBlock(exprOrIden, expr, 15);
  }

  /**
   * Looks up id in the association list at Symtab field 0, sub-field 1. A hit becomes a tag-1
   * block around the associated value. Tag 1 is the shape that actionsPositiveInt64_385 reads as a
   * literal, so such names turn into constants.
   */
  public static Value actionsExprIdent_334(AbstractNativeRunner runner, Value id)
      throws Fail.Exception, Fatal.Exception {
    Value l;
    try {
      final Value v1 =
          List.assoc_197(runner, id,
              runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(1));
      l = AbstractNativeRunner.createBlock(v1, 1);
    } catch (Fail.Exception e) {
      // Only Not_found, meaning the name is absent, produces a plain tag-2 identifier node. Any
      // other exception is re-raised.
      final Value y = e.asValue(runner);
      if (AbstractNativeRunner.equalValues(y.asBlock().get(0),
          runner.getGlobal("caml_exn_Not_found"))) {
        l = AbstractNativeRunner.createBlock(id, 2);
      } else {
        Fail.raise(y);
        l = Value.UNIT;
      }
    }
    return l;
  }

  /**
   * Fixes the kind at 2. The result is therefore the tag-4 spec from kindToSpec_322. Unlike
   * actionsStructPush_327, no context is pushed, so no actionsStructPop_330 call should follow.
   */
  public static Value actionsEnum_332(AbstractNativeRunner runner, Value enumDecl)
      throws Fail.Exception, Fatal.Exception {
    final Value enumKind = Value.TWO;
    Symtab.symtabStructDef_325(runner, enumDecl, enumKind);
    return Actions.kindToSpec_322(runner, enumDecl, enumKind);
  }

  /**
   * Must come after actionsStructPush_327, which pushed the context that this pops. The fields are
   * sorted before the pop. spec is returned unchanged so that the action can pass it on.
   */
  public static Value actionsStructPop_330(AbstractNativeRunner runner, Value spec)
      throws Fail.Exception, Fatal.Exception {
    Symtab.symtabSortFields_336(runner, Value.ZERO);
    Symtab.symtabPopCtx_356(runner, Value.ZERO);
    return spec;
  }

  /**
   * Defines the struct, then pushes a tag-2 context (name, kind). The struct's field declarations
   * that follow go into that context until actionsStructPop_330 pops it.
   */
  public static Value actionsStructPush_327(AbstractNativeRunner runner, Value name, Value kind)
      throws Fail.Exception, Fatal.Exception {
    Symtab.symtabStructDef_325(runner, name, kind);
    Symtab.symtabPushCtx_354(runner, AbstractNativeRunner.createBlock(name, kind, 2));
    return Actions.kindToSpec_322(runner, name, kind);
  }

  /**
   * Records only a forward declaration of name with the given kind, and pushes no context.
   */
  public static Value actionsStructDecl_324(AbstractNativeRunner runner, Value name, Value kind)
      throws Fail.Exception, Fatal.Exception {
    Symtab.symtabStructDecl_322(runner, name, kind);
    return Actions.kindToSpec_322(runner, name, kind);
  }

  /**
   * Maps kind 0, 1 and 2 to spec tags 2, 3 and 4 around the name. specToType_183 turns a
   * one-element list holding such a spec into type tag 5, 6 or 8. For example, kind 1 with name n
   * gives 3(n), which becomes type 6(n). Any other kind yields unit.
   */
  public static Value kindToSpec_322(AbstractNativeRunner runner, Value name, Value kind)
      throws Fail.Exception, Fatal.Exception {
    Value __res;
    switch (kind.asLong()) {
      case 0: {
        __res = AbstractNativeRunner.createBlock(name, 2);
        break;
      }
      case 1: {
        __res = AbstractNativeRunner.createBlock(name, 3);
        break;
      }
      case 2: {
        __res = AbstractNativeRunner.createBlock(name, 4);
        break;
      }
      default: {
        __res = Value.UNIT;
        break;
      }
    }
    return __res;
  }

  /**
   * r is a triple of lists, and the tag-0 two-field block is a list cons. This method prepends
   * spec to the third list, which specToType_183 reads. For example, (a, b, [y]) with spec x
   * becomes (a, b, [x; y]).
   */
  public static Value actionsMergeT_317(AbstractNativeRunner runner, Value spec, Value r)
      throws Fail.Exception, Fatal.Exception {
    return AbstractNativeRunner.createBlock(r.asBlock().get(0), r.asBlock().get(1),
        AbstractNativeRunner.createBlock(spec, r.asBlock().get(2), 0), 0);
  }

  /**
   * Prepends spec to the second list of the triple. fun_553 and fun_559 scan that list for the
   * immediate 0 marker.
   */
  public static Value actionsMergeS_312(AbstractNativeRunner runner, Value spec, Value r)
      throws Fail.Exception, Fatal.Exception {
    return AbstractNativeRunner.createBlock(r.asBlock().get(0),
        AbstractNativeRunner.createBlock(spec, r.asBlock().get(1), 0), r.asBlock().get(2),
        0);
  }

  /**
   * Prepends spec to the first list of the triple and leaves the other two untouched.
   */
  public static Value actionsMergeQ_307(AbstractNativeRunner runner, Value spec, Value r)
      throws Fail.Exception, Fatal.Exception {
    return AbstractNativeRunner.createBlock(
        AbstractNativeRunner.createBlock(spec, r.asBlock().get(0), 0),
        r.asBlock().get(1), r.asBlock().get(2), 0);
  }

  /**
   * Replaces the immediate value at the bottom of a chain of tag-1 wrappers with spec, and
   * rebuilds each wrapper with its field 1 kept. For example, 1(1(0, a), b) with spec S gives
   * 1(1(S, a), b). A tag 0, 2 or 3 anywhere in the chain fails with constant 24.
   */
  public static Value actionsDeclPtrMerge_303(AbstractNativeRunner runner, Value spec, Value decl)
      throws Fail.Exception, Fatal.Exception {
    Value __res;
    if (decl.isLong()) {
      __res = spec;
    } else {
      switch (decl.asBlock().getTag()) {
        case 0:
        case 2:
        case 3: {
          __res = Pervasives.failwith_38(runner, runner.getConstant(Actions.class, 24));
          break;
        }
        case 1: {
          final Value p = decl.asBlock().get(0);
          final Value a = Actions.actionsDeclPtrMerge_303(runner, spec, p);
          __res = AbstractNativeRunner.createBlock(a, decl.asBlock().get(1), 1);
          break;
        }
        default: {
          __res = Value.UNIT;
          break;
        }
      }
    }
    return __res;
  }

  /**
   * Pairs with actionsProbeDefBegin_294, whose returned id selects the probe record in the
   * association list at Symtab field 0, sub-field 4. List.assoc raises Not_found if the id is
   * absent. The body is stored into field 2 of the record in place, and then the probe context is
   * popped.
   */
  public static Value actionsProbeDefFinish_300(AbstractNativeRunner runner, Value id, Value body)
      throws Fail.Exception, Fatal.Exception {
    final Value probes =
        runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(4);
    final Value probe = List.assoc_197(runner, id, probes);
    probe.asBlock().set(2, body);
    return Symtab.symtabPopCtx_356(runner, Value.ZERO);
  }

  /**
   * The order of steps matters. The argument count and name are checked first, the argument types
   * are scanned through slot 9, which fails on unnamed arguments, and the name is translated
   * before insertion. The pushed tag-1 context must later be popped by actionsProbeDefFinish_300.
   */
  public static Value actionsProbeDefBegin_294(AbstractNativeRunner runner, Value name, Value args)
      throws Fail.Exception, Fatal.Exception {
    Actions.actionsCheckProbeArgs_290(runner, name, args);
    final Value argtypes = List.map_90(runner, runner.getGlobal("Actions").asBlock().get(9), args);
    final Value realname = Actions.actionsTranslateGuestProbe_276(runner, name);
    final Value id = Symtab.symtabProbeInsert_296(runner, realname, argtypes, Value.ZERO);
    Symtab.symtabPushCtx_354(runner, AbstractNativeRunner.createBlock(id, 1));
    return id;
  }

  /**
   * Returns immediate 0 when the arguments are accepted. More than 10 arguments fail with constant
   * 25. With 2 to 10 arguments, the prefix before the separator must differ from both constant 27
   * and constant 28, otherwise constant 26 is raised. For example, 3 arguments with a prefix equal
   * to constant 27 fail. With 0 or 1 arguments, the name is not inspected.
   */
  public static Value actionsCheckProbeArgs_290(AbstractNativeRunner runner, Value s, Value args)
      throws Fail.Exception, Fatal.Exception {
    final Value nb = List.length_aux_58(runner, Value.ZERO, args);
    Value l;
    if (AbstractNativeRunner.greaterThanValue(nb, Value.createFromLong(10))) {
      l = Pervasives.failwith_38(runner,
          Pervasives.__136(runner, runner.getConstant(Actions.class, 25), s));
    } else if (AbstractNativeRunner.greaterThanValue(nb, Value.ONE)) {
      final Value v = Actions.actionsSplitName_273(runner, s);
      final Value lib = v.asBlock().get(0);
      if (Str.caml_string_notequal(runner, lib, runner.getConstant(Actions.class, 27))
          .asLong() != 0
          && Str.caml_string_notequal(runner, lib, runner.getConstant(Actions.class, 28))
          .asLong() != 0) {
        l = Value.ZERO;
      } else {
        l = Pervasives.failwith_38(runner,
            Pervasives.__136(runner, runner.getConstant(Actions.class, 26), s));
      }
    } else {
      l = Value.ZERO;
    }
    return l;
  }

  public static Value actionsTranslateGuestProbe_276(AbstractNativeRunner runner, Value name)
      throws Fail.Exception, Fatal.Exception {
    // Returns name unchanged unless its prefix equals one of constants 30 to 33 and the rest is
    // not an int64. In that case, the rest is looked up as a symbol and the name is rebuilt with
    // the format in constant 29.
    try {
      runner.registerClosure1(Actions.class, "isSymbol_278");
      final Value v = Actions.actionsSplitName_273(runner, name);
      final Value pr = v.asBlock().get(0);
      if (Str.caml_string_notequal(runner, pr, runner.getConstant(Actions.class, 30)).asLong() != 0
          && Str.caml_string_notequal(runner, pr, runner.getConstant(Actions.class, 31)).asLong() != 0
          && Str.caml_string_notequal(runner, pr, runner.getConstant(Actions.class, 32)).asLong() != 0
          && Str.caml_string_notequal(runner, pr, runner.getConstant(Actions.class, 33)).asLong() != 0) {
        return name;
      }
      final Value sym = v.asBlock().get(1);
      if (Actions.isSymbol_278(runner, sym).asLong() != 0) {
        // Fails through actionsLookupSym_251 when the rest is not in the Symtab hash table.
        final Value func = Actions.actionsLookupSym_251(runner, sym);
        // arguments come first, the closure built by sprintf last
        final Value translated = runner.apply2(pr, func,
            Printf.sprintf_446(runner, runner.getConstant(Actions.class, 29)));
        // checkSignals runs after the closure application and before the result is returned.
        runner.checkSignals();
        return translated;
      }
      return name;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Splits at the first separator and keeps it on the left. For example, "ab:cd" has index 2, so i
   * = 3, prefix is "ab:" and rest is "cd". "a:b:c" gives "a:" and "b:c". Without a separator, the
   * pair is (s, constant 34).
   */
  public static Value actionsSplitName_273(AbstractNativeRunner runner, Value s)
      throws Fail.Exception, Fatal.Exception {
    Value l;
    // 58 is ':'
    if (ocaml.stdlib.String.contains_from_160(runner, s, Value.ZERO, Value.createFromLong(58))
        .asLong() != 0) {
      // index_rec_136 scans forward from position 0 up to the string's length. Adding 1 makes the
      // prefix include the separator itself.
      final Value i = Value.createFromLong(1 + ocaml.stdlib
          .String.index_rec_136(runner, s, Str.caml_ml_string_length(runner, s),
              Value.ZERO, Value.createFromLong(58)).asLong());
      final Value prefix = ocaml.stdlib.String.sub_74(runner, s, Value.ZERO, i);
      final Value rest = ocaml.stdlib.String.sub_74(runner, s, i,
          Value.createFromLong(Str.caml_ml_string_length(runner, s).asLong() - i.asLong()));
      l = AbstractNativeRunner.createBlock(prefix, rest, 0);
    } else {
      l = AbstractNativeRunner.createBlock(s, runner.getConstant(Actions.class, 34), 0);
    }
    return l;
  }

  /**
   * For a bare identifier, this returns a tag-1 literal holding the symbol's value from
   * actionsLookupSym_251, so an unknown name fails there. Every other expression tag is wrapped
   * unchanged in a tag-3 node.
   */
  public static Value actionsExprAddr_270(AbstractNativeRunner runner, Value exp)
      throws Fail.Exception, Fatal.Exception {
    Value __res;
    switch (exp.asBlock().getTag()) {
      case 2: {
        final Value id = exp.asBlock().get(0);
        final Value a = Actions.actionsLookupSym_251(runner, id);
        __res = AbstractNativeRunner.createBlock(a, 1);
        break;
      }
      case 0:
      case 1:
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
      case 18: {
        __res = AbstractNativeRunner.createBlock(exp, 3);
        break;
      }
      default: {
        __res = Value.UNIT;
        break;
      }
    }
    return __res;
  }

  /**
   * Finds id in the hash table at Symtab field 0, sub-field 6. A missing key becomes a failure
   * with constant 35 followed by the id. Any other exception is re-raised.
   */
  public static Value actionsLookupSym_251(AbstractNativeRunner runner, Value id)
      throws Fail.Exception, Fatal.Exception {
    Value l;
    try {
      final Value symtab =
          runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(6);
      l = Hashtbl.find_121(runner, symtab, id);
    } catch (Fail.Exception exc) {
      final Value y = exc.asValue(runner);
      if (AbstractNativeRunner.equalValues(y.asBlock().get(0),
          runner.getGlobal("caml_exn_Not_found"))) {
        l = Pervasives.failwith_38(runner,
            Pervasives.__136(runner, runner.getConstant(Actions.class, 35), id));
      } else {
        Fail.raise(y);
        l = Value.UNIT;
      }
    }
    return l;
  }

  /**
   * Pairs with actionsFuncDefBegin_234, whose returned id selects the function record in the
   * association list at Symtab field 0, sub-field 5. List.assoc raises Not_found if the id is
   * absent. The body is written into field 4 of the record in place, and then the function context
   * is popped.
   */
  public static Value actionsFuncDefFinish_248(AbstractNativeRunner runner, Value id, Value body)
      throws Fail.Exception, Fatal.Exception {
    final Value funcs =
        runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(5);
    final Value func = List.assoc_197(runner, id, funcs);
    func.asBlock().set(4, body);
    return Symtab.symtabPopCtx_356(runner, Value.ZERO);
  }

  /**
   * Registers a function header and opens its context. Parameters are extracted first, so a
   * malformed parameter list fails before the name and type checks. actionsFuncDefFinish_248 must
   * later receive the returned id to store the body and pop the context.
   */
  public static Value actionsFuncDefBegin_234(AbstractNativeRunner runner, Value spec, Value decl)
      throws Fail.Exception, Fatal.Exception {
    // closure for getParams_237 that captures decl
    final Block block = Block.createClosure(3);
    block.setCustom(block);
    block.setCode(runner.registerClosure(Actions.class, "getParams_237"));
    block.set(1, Value.ONE);
    // The closure block that carries decl is passed as the x argument of getParams_237. Its field
    // 2 names the declaration in getParams_237's error message.
    final Value args = Actions.getParams_237(runner, decl,
        AbstractNativeRunner.returnClosure(block,
            AbstractNativeRunner.foldClosure1(decl, AbstractNativeRunner.createClosureVars(2, 1))));
    final Value downgrade = runner.registerClosure1(Actions.class, "typeDowngradeVarArgs_241");
    // The declarator's type must be tag 7, which is the node typeDeclToPair_190 builds for a tag-3
    // function declarator, and the declarator must carry a name. Anything else reaches the failure
    // at the end with constant 36.
    final Value p = Actions.typeDeclToPair_190(runner, Actions.specToType_183(runner, spec), decl);
    final Value idOpt = p.asBlock().get(0);
    if (idOpt.asLong() != 0) {
      final Value ty = p.asBlock().get(1);
      if (!ty.isLong()) {
        switch (ty.asBlock().getTag()) {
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
          case 7: {
            final Value tret = ty.asBlock().get(0);
            final Value id = idOpt.asBlock().get(0);
            Value tret_1;
            // A return type equal to immediate 1 skips the downgrade. Any other return type that
            // typeDowngrade_256 rejects is reported with constants 37 and 38, the function id and
            // the printed return type.
            if (AbstractNativeRunner.equalValues(tret, Value.ONE)) {
              tret_1 = tret;
            } else {
              try {
                tret_1 = Symtab.typeDowngrade_256(runner, tret);
              } catch (Fail.Exception exc) {
                exc.asValue(runner);
                tret_1 = Pervasives.failwith_38(runner,
                    Pervasives.__136(runner, runner.getConstant(Actions.class, 37),
                        Pervasives.__136(runner, id,
                            Pervasives.__136(runner, runner.getConstant(Actions.class, 38),
                                Ast.typeToString_204(runner, tret,
                                    runner.getGlobal("Ast").asBlock().get(2))))));
              }
            }
            // The stored type is 7(return type, parameter types mapped through
            // typeDowngradeVarArgs_241). The full (id, type) parameter pairs are also kept for the
            // function record.
            Symtab.symtabFuncInsert_308(runner, id,
                AbstractNativeRunner.createBlock(tret_1, List.map_90(runner, downgrade, args), 7),
                args);
            Symtab.symtabPushCtx_354(runner,
                AbstractNativeRunner.createBlock(id, 0));
            return id;
          }
          default:
            return Value.UNIT;
        }
      }
    }
    return Pervasives.failwith_38(runner,
        Pervasives.__136(runner, runner.getConstant(Actions.class, 36),
            Actions.getDeclId_178(runner, decl)));
  }

  /**
   * Map function from slot 9. It accepts only named parameters. (Some x, t) becomes (x,
   * typeDowngrade_256 t), and None fails with constant 39.
   */
  public static Value actionsScanParms_231(AbstractNativeRunner runner, Value pair)
      throws Fail.Exception, Fatal.Exception {
    final Value o = pair.asBlock().get(0);
    Value l;
    if (o.asLong() != 0) {
      final Value id = o.asBlock().get(0);
      final Value t = Symtab.typeDowngrade_256(runner, pair.asBlock().get(1));
      l = AbstractNativeRunner.createBlock(id, t, 0);
    } else {
      l = Pervasives.failwith_38(runner, runner.getConstant(Actions.class, 39));
    }
    return l;
  }

  public static Value actionsDeclFields_228(AbstractNativeRunner runner, Value structSpec,
      Value fields) throws Fail.Exception, Fatal.Exception {
    try {
      final Value declField =
          runner.apply2(runner.getGlobal("Int64").asBlock().get(2), structSpec,
              runner.getGlobal("Actions").asBlock().get(7));
      runner.checkSignals();
      return List.iter_102(runner, declField, fields);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * decl is a pair of a declarator in field 0 and an extra value in field 1. The extra value goes
   * to symtabFieldDecl_328 as is. The field type comes from structSpec's specifier list unwound
   * through the declarator.
   */
  public static Value actionsDeclField_218(AbstractNativeRunner runner, Value offset, Value structSpec,
      Value decl) throws Fail.Exception, Fatal.Exception {
    final Value o = decl.asBlock().get(0);
    Value __res;
    final Value p = Actions.typeDeclToPair_190(runner, Actions.specToType_183(runner, structSpec), o);
    final Value n = p.asBlock().get(0);
    if (n.asLong() != 0) {
      final Value ms = structSpec.asBlock().get(1);
      // A struct field whose spec list holds the immediate 0 marker is rejected with constant 40.
      // actionsDecl_207 treats the same marker as a type declaration.
      if (List.exists_169(runner, runner.registerClosure1(Actions.class, "fun_559"), ms)
          .asLong() != 0) {
        __res = Pervasives.failwith_38(runner, runner.getConstant(Actions.class, 40));
      } else {
        __res = Symtab.symtabFieldDecl_328(runner, n.asBlock().get(0), p.asBlock().get(1),
            decl.asBlock().get(1), offset);
      }
    } else {
      // A field declarator without a name fails with constant 41.
      __res = Pervasives.failwith_38(runner, runner.getConstant(Actions.class, 41));
    }
    return __res;
  }

  public static Value actionsDecls_215(AbstractNativeRunner runner, Value spec, Value decls)
      throws Fail.Exception, Fatal.Exception {
    try {
      // Partially applies slot 5, which is actionsDecl_207, to spec, with the argument first and
      // the closure last. Each declaration in the list is then handled in order, and the first
      // failure stops the iteration.
      final Value declOne = runner.apply1(spec, runner.getGlobal("Actions").asBlock().get(5));
      runner.checkSignals();
      return List.iter_102(runner, declOne, decls);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Field 1 of decl is the optional initializer. When present, only initializers with tag 0 or 1
   * are allowed. Tag 1 is the integer-literal shape. Every other expression tag fails with
   * constant 42 before any declaration happens.
   */
  public static Value actionsDecl_207(AbstractNativeRunner runner, Value spec, Value decl)
      throws Fail.Exception, Fatal.Exception {
    final Value init = decl.asBlock().get(1);
    if (init.asLong() != 0) {
      final Value w = init.asBlock().get(0);
      switch (w.asBlock().getTag()) {
        case 0:
        case 1:
          break;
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
          Pervasives.failwith_38(runner,
              Pervasives.__136(runner, runner.getConstant(Actions.class, 42),
                  Ast.exprToString_202(runner, w, runner.getGlobal("Ast").asBlock().get(0))));
          break;
        default:
          break;
      }
    }
    final Value p = Actions.typeDeclToPair_190(runner, Actions.specToType_183(runner, spec),
        decl.asBlock().get(0));
    final Value idOpt = p.asBlock().get(0);
    Value __res;
    if (idOpt.asLong() != 0) {
      final Value t = p.asBlock().get(1);
      final Value n = idOpt.asBlock().get(0);
      // When the spec's field-1 list holds immediate 0, the name is declared as a type, and no
      // initializer or function check applies.
      if (AbstractNativeRunner.notEqualValues(List
          .exists_169(runner, runner.registerClosure1(Actions.class, "fun_553"),
              spec.asBlock().get(1)), Value.ZERO)) {
        __res = Symtab.symtabTypeDecl_313(runner, n, t);
      } else {
        if (!t.isLong()) {
          switch (t.asBlock().getTag()) {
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
            // A variable cannot have a tag-7 function type. Such a declaration fails with constant
            // 43 followed by the name.
            case 7:
              return Pervasives.failwith_38(runner,
                  Pervasives.__136(runner, runner.getConstant(Actions.class, 43), n));
            default:
              return Value.UNIT;
          }
        }
        // The initializer option is passed as is, and the last argument is 0, where
        // actionsAssign_373 passes 1.
        __res = Symtab.symtabVarDeclInit_270(runner, n, t, decl.asBlock().get(1), Value.ZERO);
      }
    } else {
      // A declaration without a name declares nothing and returns immediate 0.
      __res = Value.ZERO;
    }
    return __res;
  }

  public static Value specDeclToType_204(AbstractNativeRunner runner, Value spec, Value decl)
      throws Fail.Exception, Fatal.Exception {
    return Actions.specDeclToPair_201(runner, spec, decl).asBlock().get(1);
  }

  public static Value specDeclToPair_201(AbstractNativeRunner runner, Value spec, Value decl)
      throws Fail.Exception, Fatal.Exception {
    return Actions.typeDeclToPair_190(runner, Actions.specToType_183(runner, spec), decl);
  }

  /**
   * Returns (name option, type) by unwinding the declarator from the outside in. Each outer
   * wrapper adds one layer onto the base type. The loop, rather than recursion, keeps deep
   * declarators from growing the Java stack. For example, 1(0(x)) over T gives (Some x, 3(ty, T)),
   * and 2(0(a), Some 5) over T gives (Some a, 4(T, 5)).
   */
  public static Value typeDeclToPair_190(AbstractNativeRunner runner, Value t, Value decl)
      throws Fail.Exception, Fatal.Exception {
    while (true) {
      // ty, from Symtab field 0, sub-field 7, is read again on each pass. It fills the first field
      // of every tag-3 type built below.
      final Value ty = runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(7);
      // An immediate declarator has no name, so the result is (None, t). Callers treat this as
      // unnamed.
      if (decl.isLong()) {
        return AbstractNativeRunner.createBlock(Value.ZERO, t, 0);
      }
      switch (decl.asBlock().getTag()) {
        case 0: {
          return AbstractNativeRunner.createBlock(
              AbstractNativeRunner.createBlock(decl.asBlock().get(0), 0), t, 0);
        }
        case 1: {
          final Value t_1 = AbstractNativeRunner.createBlock(ty, t, 3);
          decl = decl.asBlock().get(0);
          t = t_1;
          continue;
        }
        case 2: {
          final Value size = decl.asBlock().get(1);
          final Value inner = decl.asBlock().get(0);
          // A size turns the wrapper into 4(t, size). An absent size builds the same 3(ty, t) node
          // as a tag-1 wrapper.
          if (size.asLong() != 0) {
            final Value t_1 = AbstractNativeRunner.createBlock(t, size.asBlock().get(0), 4);
            decl = inner;
            t = t_1;
            continue;
          }
          final Value t_1 = AbstractNativeRunner.createBlock(ty, t, 3);
          decl = inner;
          t = t_1;
          continue;
        }
        case 3: {
          // A tag-3 declarator becomes 7(t, parameter types). Field 1 holds the parameter pairs,
          // and fun_546 keeps only their types.
          final Value t_1 = AbstractNativeRunner.createBlock(t,
              List.map_90(runner, runner.registerClosure1(Actions.class, "fun_546"),
                  decl.asBlock().get(1)), 7);
          decl = decl.asBlock().get(0);
          t = t_1;
          continue;
        }
        default: {
          return Value.UNIT;
        }
      }
    }
  }

  /**
   * Reads the specifier list in field 2 of spec and accepts only a fixed set of shapes. Most are
   * one-element lists. A tag-0 head equal to constant 48 may be followed by a single tag-1 name.
   * Any other list, including the empty one, fails with constant 44 and the printed specifiers
   * joined by constant 45.
   */
  public static Value specToType_183(AbstractNativeRunner runner, Value spec)
      throws Fail.Exception, Fatal.Exception {
    final Value l = spec.asBlock().get(2);
    final Value ty = runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(7);
    if (l.asLong() != 0) {
      final Value head = l.asBlock().get(0);
      if (head.isLong()) {
        // An immediate head, alone in the list, maps 0 to constant 46, 1 to constant 47, 2 to
        // immediate 0 and 3 to immediate 1. Any extra element sends the list to the failure.
        switch (head.asLong()) {
          case 0:
            if (l.asBlock().get(1).asLong() == 0) {
              return runner.getConstant(Actions.class, 46);
            }
            break;
          case 1:
            if (l.asBlock().get(1).asLong() == 0) {
              return runner.getConstant(Actions.class, 47);
            }
            break;
          case 2:
            if (l.asBlock().get(1).asLong() == 0) {
              return Value.ZERO;
            }
            break;
          case 3:
            if (l.asBlock().get(1).asLong() == 0) {
              return Value.ONE;
            }
            break;
          default:
            return Value.UNIT;
        }
      } else {
        switch (head.asBlock().getTag()) {
          case 0: {
            // caml_string_notequal returns 0 on equality, so a comparison against 0 in this method
            // means "equals". The head must equal constant 48 to continue. Alone, it gives 2(ty,
            // constant 55).
            if (Str.caml_string_notequal(runner, head.asBlock().get(0),
                runner.getConstant(Actions.class, 48)).asLong() != 0) {
              break;
            }
            final Value rest = l.asBlock().get(1);
            if (rest.asLong() == 0) {
              return AbstractNativeRunner.createBlock(ty, runner.getConstant(Actions.class, 55), 2);
            }
            final Value second = rest.asBlock().get(0);
            if (second.isLong()) {
              break;
            }
            switch (second.asBlock().getTag()) {
              case 0:
              case 2:
              case 3:
              case 4:
              case 5:
                break;
              case 1: {
                final Value typeName = second.asBlock().get(0);
                // A second element whose tag-1 name equals constant 49, 50 or 51 gives 2(ty,
                // constant 54, 53 or 52), but only when no third element follows.
                if (Str.caml_string_notequal(runner, typeName,
                    runner.getConstant(Actions.class, 49)).asLong() == 0) {
                  if (rest.asBlock().get(1).asLong() == 0) {
                    return AbstractNativeRunner.createBlock(ty,
                        runner.getConstant(Actions.class, 54), 2);
                  }
                } else if (Str.caml_string_notequal(runner, typeName,
                    runner.getConstant(Actions.class, 50)).asLong() == 0) {
                  if (rest.asBlock().get(1).asLong() == 0) {
                    return AbstractNativeRunner.createBlock(ty,
                        runner.getConstant(Actions.class, 53), 2);
                  }
                } else if (Str.caml_string_notequal(runner, typeName,
                    runner.getConstant(Actions.class, 51)).asLong() == 0
                    && rest.asBlock().get(1).asLong() == 0) {
                  return AbstractNativeRunner.createBlock(ty,
                      runner.getConstant(Actions.class, 52), 2);
                }
                break;
              }
              default:
                return Value.UNIT;
            }
            break;
          }
          case 1: {
            final Value typeName = head.asBlock().get(0);
            // A one-element list with a tag-1 name equal to constant 56, 57, 58 or 59 gives 2(ty,
            // constant 63, 62, 61 or 60).
            if (Str.caml_string_notequal(runner, typeName,
                runner.getConstant(Actions.class, 56)).asLong() == 0) {
              if (l.asBlock().get(1).asLong() == 0) {
                return AbstractNativeRunner.createBlock(ty,
                    runner.getConstant(Actions.class, 63), 2);
              }
            } else if (Str.caml_string_notequal(runner, typeName,
                runner.getConstant(Actions.class, 57)).asLong() == 0) {
              if (l.asBlock().get(1).asLong() == 0) {
                return AbstractNativeRunner.createBlock(ty,
                    runner.getConstant(Actions.class, 62), 2);
              }
            } else if (Str.caml_string_notequal(runner, typeName,
                runner.getConstant(Actions.class, 58)).asLong() == 0) {
              if (l.asBlock().get(1).asLong() == 0) {
                return AbstractNativeRunner.createBlock(ty,
                    runner.getConstant(Actions.class, 61), 2);
              }
            } else if (Str.caml_string_notequal(runner, typeName,
                runner.getConstant(Actions.class, 59)).asLong() == 0
                && l.asBlock().get(1).asLong() == 0) {
              return AbstractNativeRunner.createBlock(ty,
                  runner.getConstant(Actions.class, 60), 2);
            }
            break;
          }
          // The specs built by kindToSpec_322 land here. Head tags 2, 3, 4 and 5 map to type tags
          // 5, 6, 8 and 9 around the same name when the head is alone in the list.
          case 2:
            if (l.asBlock().get(1).asLong() == 0) {
              return AbstractNativeRunner.createBlock(head.asBlock().get(0), 5);
            }
            break;
          case 3:
            if (l.asBlock().get(1).asLong() == 0) {
              return AbstractNativeRunner.createBlock(head.asBlock().get(0), 6);
            }
            break;
          case 4:
            if (l.asBlock().get(1).asLong() == 0) {
              return AbstractNativeRunner.createBlock(head.asBlock().get(0), 8);
            }
            break;
          case 5:
            if (l.asBlock().get(1).asLong() == 0) {
              return AbstractNativeRunner.createBlock(head.asBlock().get(0), 9);
            }
            break;
          default:
            return Value.UNIT;
        }
      }
    }
    return Pervasives.failwith_38(runner,
        Pervasives.__136(runner, runner.getConstant(Actions.class, 44),
            ocaml.stdlib.String.concat_94(runner, runner.getConstant(Actions.class, 45),
                List.map_90(runner, runner.getGlobal("Ast").asBlock().get(9), l))));
  }

  /**
   * Follows field 0 through tag 1, 2 and 3 wrappers to the tag-0 node and returns its name. For
   * example, 1(2(0(a), n)) gives a. An immediate value anywhere in the chain raises Not_found.
   */
  public static Value getDeclId_178(AbstractNativeRunner runner, Value decl)
      throws Fail.Exception, Fatal.Exception {
    Value __res;
    if (decl.isLong()) {
      Fail.raise(AbstractNativeRunner.createBlock(runner.getGlobal("caml_exn_Not_found"), 0));
      __res = Value.UNIT;
    } else {
      switch (decl.asBlock().getTag()) {
        case 0: {
          __res = decl.asBlock().get(0);
          break;
        }
        case 1:
        case 2:
        case 3: {
          __res = Actions.getDeclId_178(runner, decl.asBlock().get(0));
          break;
        }
        default: {
          __res = Value.UNIT;
          break;
        }
      }
    }
    return __res;
  }

  /**
   * Must run before any method that reads the "Actions" global. Slot i holds the closure for the
   * i-th method registered here, with 0 to 38 in order. registerClosureN gets the method's arity:
   * 2 for most, 3 for actionsDeclField_218 and actionsAssign_373. actionsDecl_207,
   * actionsDeclField_218 and actionsScanParms_231 are read back from slots 5, 7 and 9.
   */
  public static Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception {
    runner.createGlobal("Actions", 39);
    runner.getGlobal("Actions").asBlock().set(0,
        runner.registerClosure1(Actions.class, "getDeclId_178"));
    runner.getGlobal("Actions").asBlock().set(1,
        runner.registerClosure1(Actions.class, "specToType_183"));
    runner.getGlobal("Actions").asBlock().set(2,
        runner.registerClosureN(Actions.class, "typeDeclToPair_190", 2));
    runner.getGlobal("Actions").asBlock().set(3,
        runner.registerClosureN(Actions.class, "specDeclToPair_201", 2));
    runner.getGlobal("Actions").asBlock().set(4,
        runner.registerClosureN(Actions.class, "specDeclToType_204", 2));
    runner.getGlobal("Actions").asBlock().set(5,
        runner.registerClosureN(Actions.class, "actionsDecl_207", 2));
    runner.getGlobal("Actions").asBlock().set(6,
        runner.registerClosureN(Actions.class, "actionsDecls_215", 2));
    runner.getGlobal("Actions").asBlock().set(7,
        runner.registerClosureN(Actions.class, "actionsDeclField_218", 3));
    runner.getGlobal("Actions").asBlock().set(8,
        runner.registerClosureN(Actions.class, "actionsDeclFields_228", 2));
    runner.getGlobal("Actions").asBlock().set(9,
        runner.registerClosure1(Actions.class, "actionsScanParms_231"));
    runner.getGlobal("Actions").asBlock().set(10,
        runner.registerClosureN(Actions.class, "actionsFuncDefBegin_234", 2));
    runner.getGlobal("Actions").asBlock().set(11,
        runner.registerClosureN(Actions.class, "actionsFuncDefFinish_248", 2));
    runner.getGlobal("Actions").asBlock().set(12,
        runner.registerClosure1(Actions.class, "actionsLookupSym_251"));
    runner.getGlobal("Actions").asBlock().set(13,
        runner.registerClosure1(Actions.class, "actionsExprAddr_270"));
    runner.getGlobal("Actions").asBlock().set(14,
        runner.registerClosure1(Actions.class, "actionsSplitName_273"));
    runner.getGlobal("Actions").asBlock().set(15,
        runner.registerClosure1(Actions.class, "actionsTranslateGuestProbe_276"));
    runner.getGlobal("Actions").asBlock().set(16,
        runner.registerClosureN(Actions.class, "actionsCheckProbeArgs_290", 2));
    runner.getGlobal("Actions").asBlock().set(17,
        runner.registerClosureN(Actions.class, "actionsProbeDefBegin_294", 2));
    runner.getGlobal("Actions").asBlock().set(18,
        runner.registerClosureN(Actions.class, "actionsProbeDefFinish_300", 2));
    runner.getGlobal("Actions").asBlock().set(19,
        runner.registerClosureN(Actions.class, "actionsDeclPtrMerge_303", 2));
    runner.getGlobal("Actions").asBlock().set(20,
        runner.registerClosureN(Actions.class, "actionsMergeQ_307", 2));
    runner.getGlobal("Actions").asBlock().set(21,
        runner.registerClosureN(Actions.class, "actionsMergeS_312", 2));
    runner.getGlobal("Actions").asBlock().set(22,
        runner.registerClosureN(Actions.class, "actionsMergeT_317", 2));
    runner.getGlobal("Actions").asBlock().set(23,
        runner.registerClosureN(Actions.class, "kindToSpec_322", 2));
    runner.getGlobal("Actions").asBlock().set(24,
        runner.registerClosureN(Actions.class, "actionsStructDecl_324", 2));
    runner.getGlobal("Actions").asBlock().set(25,
        runner.registerClosureN(Actions.class, "actionsStructPush_327", 2));
    runner.getGlobal("Actions").asBlock().set(26,
        runner.registerClosure1(Actions.class, "actionsStructPop_330"));
    runner.getGlobal("Actions").asBlock().set(27,
        runner.registerClosure1(Actions.class, "actionsEnum_332"));
    runner.getGlobal("Actions").asBlock().set(28,
        runner.registerClosure1(Actions.class, "actionsExprIdent_334"));
    runner.getGlobal("Actions").asBlock().set(29,
        runner.registerClosureN(Actions.class, "actionsExprCall_336", 2));
    runner.getGlobal("Actions").asBlock().set(30,
        runner.registerClosure1(Actions.class, "actionsExprComma_339"));
    runner.getGlobal("Actions").asBlock().set(31,
        runner.registerClosureN(Actions.class, "actionsExprIndexed_342", 2));
    runner.getGlobal("Actions").asBlock().set(32,
        runner.registerClosureN(Actions.class, "actionsAssignBagOrAggr_358", 2));
    runner.getGlobal("Actions").asBlock().set(33,
        runner.registerClosure1(Actions.class, "actionsAggrInc_367"));
    runner.getGlobal("Actions").asBlock().set(34,
        runner.registerClosureN(Actions.class, "actionsAssign_373", 3));
    runner.getGlobal("Actions").asBlock().set(35,
        runner.registerClosure1(Actions.class, "actionsSizeOfE_377"));
    runner.getGlobal("Actions").asBlock().set(36,
        runner.registerClosure1(Actions.class, "actionsSizeOfT_379"));
    runner.getGlobal("Actions").asBlock().set(37,
        runner.registerClosure1(Actions.class, "actionsPositiveInt31_381"));
    runner.getGlobal("Actions").asBlock().set(38,
        runner.registerClosure1(Actions.class, "actionsPositiveInt64_385"));
    return Value.ZERO;
  }

  /**
   * Used by actionsTranslateGuestProbe_276, actionsDeclFields_228 and actionsDecls_215. Each of
   * them catches Throwable around a runner.apply call and passes it on unchanged.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Rethrows any Throwable unchanged, checked ones included, by casting through an unchecked
    // type parameter. The declared RuntimeException return lets callers write "throw
    // rethrow(...)", so the compiler treats that branch as ending.
    throw (T) thrown;
  }
}
