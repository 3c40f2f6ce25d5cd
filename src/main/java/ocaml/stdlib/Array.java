/*
 * Implements OCaml's array operations directly over runtime blocks, and entry publishes them as
 * closures in the Array global. Element count is always the block's word size, and the checked
 * operations share one bounds test before touching any field. Builders (create, init, map, sub,
 * concat) allocate a fresh tag-0 block and fill it, so the result never aliases an argument array,
 * while fill, blit and stable_sort write into the array they are given. List conversions walk or
 * build cons cells whose field 0 is the head and field 1 the tail, ending in the integer 0.
 */
package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;

// Arrays are tag-0 blocks, one field per element. Slots 0 to 19 hold the exported values that
// ArrayLabels copies; nothing in the program applies them.
public final class Array {

  /**
   * Every slot receives the same x value, so a mutable x is shared by all elements; n = 0 gives an
   * empty block, and a negative n raises through invalid_arg with constant 1.
   */
  private static Value create(AbstractNativeRunner runner, int n, Value x) throws Fail.Exception, Fatal.Exception
  {
    if (n < 0) return Pervasives.invalid_arg_40(runner, runner.getConstant(Array.class, 1));
    final Block b = Block.createBlock(0, n);
    for (int i = 0; i < n; i++) b.set(i, x);
    return Value.createFromBlock(b);
  }

  private static int length(Value a)
  {
    // Word size equals element count because each element takes exactly one field.
    return a.asBlock().getWoSize();
  }

  // True when ofs and len do not make a slice of a.
  private static boolean outside(Value a, Value ofs, Value len)
  {
    // Testing ofs > length - len instead of ofs + len > length keeps the sum from overflowing; for
    // length 5, ofs 3 and len 3, 3 > 2 so the slice is rejected.
    return ofs.asLong() < 0 || len.asLong() < 0 || ofs.asLong() > length(a) - len.asLong();
  }

  static public Value init_64(AbstractNativeRunner runner, Value l, Value f) throws Fail.Exception, Fatal.Exception
  {
    // A negative length raises through invalid_arg with constant 0 before anything is allocated.
    if (l.asLong() < 0) return Pervasives.invalid_arg_40(runner, runner.getConstant(Array.class, 0));
    final Block b = Block.createBlock(0, l.asLong());
    // f is applied to the indices 0, 1, … in increasing order, so its side effects happen in that
    // order.
    for (int i = 0; i < l.asLong(); i++) b.set(i, runner.apply1(Value.createFromLong(i), f));
    return Value.createFromBlock(b);
  }

  static public Value make_matrix_70(AbstractNativeRunner runner, Value sx, Value sy, Value init) throws Fail.Exception, Fatal.Exception
  {
    // The outer array is first filled with one empty placeholder array, and a negative sx raises
    // here.
    final Value res = create(runner, sx.asLong(), Value.createFromBlock(Block.createBlock(0, 0)));
    // Each row is created separately, so rows are distinct blocks, and only the init value inside
    // them is shared.
    for (int x = 0; x < sx.asLong(); x++) res.asBlock().set(x, create(runner, sy.asLong(), init));
    return res;
  }

  static public Value append_84(AbstractNativeRunner runner, Value a1, Value a2) throws Fail.Exception, Fatal.Exception
  {
    // Builds the two-element list a1 :: a2 :: [] and hands it to concat_93, so both inputs are
    // copied into a new array.
    return concat_93(runner, AbstractNativeRunner.createBlock(a1, AbstractNativeRunner.createBlock(a2, Value.ZERO, 0), 0));
  }

  static public Value concat_93(AbstractNativeRunner runner, Value l) throws Fail.Exception, Fatal.Exception
  {
    final java.util.ArrayList<Value> items = new java.util.ArrayList<Value>();
    // The loop stops at the integer 0 that ends the list; an empty list or all-empty arrays yield
    // a zero-length block.
    for (; l.asLong() != 0; l = l.asBlock().get(1)) {
      final Block a = l.asBlock().get(0).asBlock();
      for (int i = 0; i < a.getWoSize(); i++) items.add(a.get(i));
    }
    return ofItems(items);
  }

  private static Value ofItems(java.util.ArrayList<Value> items)
  {
    final Block b = Block.createBlock(0, items.size());
    for (int i = 0; i < items.size(); i++) b.set(i, items.get(i));
    return Value.createFromBlock(b);
  }

  static public Value sub_95(AbstractNativeRunner runner, Value a, Value ofs, Value len) throws Fail.Exception, Fatal.Exception
  {
    // The bounds check comes first, so an invalid slice raises without allocating; ofs 1 and len 2
    // on [|a;b;c|] give [|b;c|].
    if (outside(a, ofs, len)) return Pervasives.invalid_arg_40(runner, runner.getConstant(Array.class, 2));
    final Block b = Block.createBlock(0, len.asLong());
    for (int i = 0; i < len.asLong(); i++) b.set(i, a.asBlock().get(ofs.asLong() + i));
    return Value.createFromBlock(b);
  }

  static public Value copy_100(AbstractNativeRunner runner, Value a) throws Fail.Exception, Fatal.Exception
  {
    // The range 0 to length always passes the bounds check, so copying never raises.
    return sub_95(runner, a, Value.ZERO, Value.createFromLong(length(a)));
  }

  static public Value fill_103(AbstractNativeRunner runner, Value a, Value ofs, Value len, Value v) throws Fail.Exception, Fatal.Exception
  {
    if (outside(a, ofs, len)) return Pervasives.invalid_arg_40(runner, runner.getConstant(Array.class, 3));
    for (int i = 0; i < len.asLong(); i++) a.asBlock().set(ofs.asLong() + i, v);
    return Value.UNIT;
  }

  static public Value blit_109(AbstractNativeRunner runner, Value a1, Value ofs1, Value a2, Value ofs2, Value len) throws Fail.Exception, Fatal.Exception
  {
    // Both ranges are checked before any write, so a failing blit leaves a2 untouched.
    if (outside(a1, ofs1, len) || outside(a2, ofs2, len)) return Pervasives.invalid_arg_40(runner, runner.getConstant(Array.class, 4));
    // Copies through a snapshot, so overlapping ranges of one array work.
    final Value src = sub_95(runner, a1, ofs1, len);
    for (int i = 0; i < len.asLong(); i++) a2.asBlock().set(ofs2.asLong() + i, src.asBlock().get(i));
    return Value.UNIT;
  }

  static public Value iter_116(AbstractNativeRunner runner, Value f, Value a) throws Fail.Exception, Fatal.Exception
  {
    for (int i = 0; i < length(a); i++) runner.apply1(a.asBlock().get(i), f);
    return Value.UNIT;
  }

  static public Value map_120(AbstractNativeRunner runner, Value f, Value a) throws Fail.Exception, Fatal.Exception
  {
    final Block b = Block.createBlock(0, length(a));
    // The new block is filled left to right; if f raises partway, the partly filled block is
    // dropped and a is not changed.
    for (int i = 0; i < length(a); i++) b.set(i, runner.apply1(a.asBlock().get(i), f));
    return Value.createFromBlock(b);
  }

  static public Value iteri_127(AbstractNativeRunner runner, Value f, Value a) throws Fail.Exception, Fatal.Exception
  {
    // The index comes first and the element second, matching the order of apply2's arguments.
    for (int i = 0; i < length(a); i++) runner.apply2(Value.createFromLong(i), a.asBlock().get(i), f);
    return Value.UNIT;
  }

  static public Value mapi_131(AbstractNativeRunner runner, Value f, Value a) throws Fail.Exception, Fatal.Exception
  {
    final Block b = Block.createBlock(0, length(a));
    for (int i = 0; i < length(a); i++) b.set(i, runner.apply2(Value.createFromLong(i), a.asBlock().get(i), f));
    return Value.createFromBlock(b);
  }

  static public Value to_list_138(AbstractNativeRunner runner, Value a) throws Fail.Exception, Fatal.Exception
  {
    Value res = Value.ZERO;
    // Walking from the last element and consing in front leaves the list in array order; [|a;b|]
    // becomes a :: b :: [].
    for (int i = length(a) - 1; i >= 0; i--) res = AbstractNativeRunner.createBlock(a.asBlock().get(i), res, 0);
    return res;
  }

  static public Value of_list_146(AbstractNativeRunner runner, Value l) throws Fail.Exception, Fatal.Exception
  {
    final java.util.ArrayList<Value> items = new java.util.ArrayList<Value>();
    for (; l.asLong() != 0; l = l.asBlock().get(1)) items.add(l.asBlock().get(0));
    return ofItems(items);
  }

  static public Value fold_left_155(AbstractNativeRunner runner, Value f, Value x, Value a) throws Fail.Exception, Fatal.Exception
  {
    // The accumulator is the first argument; for f = (-), x = 10 and [|1;2|] the result is
    // (10-1)-2 = 7.
    for (int i = 0; i < length(a); i++) x = runner.apply2(x, a.asBlock().get(i), f);
    return x;
  }

  static public Value fold_right_163(AbstractNativeRunner runner, Value f, Value a, Value x) throws Fail.Exception, Fatal.Exception
  {
    // Starting from the last element with the element as first argument, f = (-) on [|1;2|] with x
    // = 0 gives 1-(2-0) = -1.
    for (int i = length(a) - 1; i >= 0; i--) x = runner.apply2(a.asBlock().get(i), x, f);
    return x;
  }

  // Sorts a in place with List's stable merge sort; this also meets sort's contract.
  static public Value stable_sort_230(AbstractNativeRunner runner, Value cmp, Value a) throws Fail.Exception, Fatal.Exception
  {
    Value l = List.stable_sort_283(runner, cmp, to_list_138(runner, a));
    // The sorted list has the same length as a, so the write-back index stays in range and every
    // slot is overwritten.
    for (int i = 0; l.asLong() != 0; i++, l = l.asBlock().get(1)) a.asBlock().set(i, l.asBlock().get(0));
    return Value.UNIT;
  }

  static public Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception
  {
    // The global is created before any slot is set; only slots 0 to 19 are filled here.
    runner.createGlobal("Array", 24);
    final Block glob = runner.getGlobal("Array").asBlock();
    // Closures used in more than one slot are registered once and reused, so those slots hold the
    // same closure value.
    final Value makeMatrix = runner.registerClosureN(Array.class, "make_matrix_70", 3);
    final Value stableSort = runner.registerClosureN(Array.class, "stable_sort_230", 2);
    glob.set(0, runner.registerClosureN(Array.class, "init_64", 2));
    glob.set(1, makeMatrix);
    glob.set(2, makeMatrix);
    glob.set(3, runner.registerClosureN(Array.class, "append_84", 2));
    glob.set(4, runner.registerClosure1(Array.class, "concat_93"));
    glob.set(5, runner.registerClosureN(Array.class, "sub_95", 3));
    glob.set(6, runner.registerClosure1(Array.class, "copy_100"));
    glob.set(7, runner.registerClosureN(Array.class, "fill_103", 4));
    glob.set(8, runner.registerClosureN(Array.class, "blit_109", 5));
    glob.set(9, runner.registerClosure1(Array.class, "to_list_138"));
    glob.set(10, runner.registerClosure1(Array.class, "of_list_146"));
    glob.set(11, runner.registerClosureN(Array.class, "iter_116", 2));
    glob.set(12, runner.registerClosureN(Array.class, "map_120", 2));
    glob.set(13, runner.registerClosureN(Array.class, "iteri_127", 2));
    glob.set(14, runner.registerClosureN(Array.class, "mapi_131", 2));
    glob.set(15, runner.registerClosureN(Array.class, "fold_left_155", 3));
    glob.set(16, runner.registerClosureN(Array.class, "fold_right_163", 3));
    glob.set(17, stableSort);
    glob.set(18, stableSort);
    glob.set(19, stableSort);
    return Value.ZERO;
  }
}
