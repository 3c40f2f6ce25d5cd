/*
 * Implements OCaml list functions as static methods over cons cells. The empty list is the
 * immediate 0, and a non-empty list is a tag-0 block with the head in field 0 and the tail in
 * field 1. Traversals follow field 1 until they reach the immediate 0. Functions that build a list
 * front to back first gather elements in a Java list, then cons them from the last one (ofItems).
 * Closures run through runner.apply1 or apply2, and anything they raise propagates. entry creates
 * the List global and fills four of its slots with registered closures.
 */
package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;
import fr.x9c.cadmium.primitives.stdlib.Compare;

public final class List {

  /**
   * Adds the number of cells to the starting count: len = 2 with [a; b; c] returns 5.
   */
  static public Value length_aux_58(AbstractNativeRunner runner, Value len, Value l) throws Fail.Exception, Fatal.Exception
  {
    int n = len.asLong();
    for (; l.asLong() != 0; l = l.asBlock().get(1)) n++;
    return Value.createFromLong(n);
  }

  static public Value hd_64(AbstractNativeRunner runner, Value l) throws Fail.Exception, Fatal.Exception
  {
    // The empty list goes to failwith with the module's constant 0. The result of that call is
    // returned as is.
    if (l.asLong() == 0) return Pervasives.failwith_38(runner, runner.getConstant(List.class, 0));
    return l.asBlock().get(0);
  }

  static public Value tl_67(AbstractNativeRunner runner, Value l) throws Fail.Exception, Fatal.Exception
  {
    // Same as hd, but with constant 1.
    if (l.asLong() == 0) return Pervasives.failwith_38(runner, runner.getConstant(List.class, 1));
    return l.asBlock().get(1);
  }

  static public Value rev_append_79(AbstractNativeRunner runner, Value l1, Value l2) throws Fail.Exception, Fatal.Exception
  {
    // Conses each head of l1 onto l2, so l1 ends up reversed in front of l2: [1; 2] and [3] give
    // [2; 1; 3]. The cells of l2 are reused, not rebuilt.
    for (; l1.asLong() != 0; l1 = l1.asBlock().get(1)) {
      l2 = AbstractNativeRunner.createBlock(l1.asBlock().get(0), l2, 0);
    }
    return l2;
  }

  static public Value rev_84(AbstractNativeRunner runner, Value l) throws Fail.Exception, Fatal.Exception
  {
    // Reverses by prepending onto the empty list.
    return rev_append_79(runner, l, Value.ZERO);
  }

  static public Value flatten_86(AbstractNativeRunner runner, Value l) throws Fail.Exception, Fatal.Exception
  {
    // l1 @ (l2 @ (... @ [])): append from the last list backwards.
    Value res = Value.ZERO;
    // Walking the outer list reversed lets each step put the next earlier list in front of res:
    // [[1]; [2]] gives [2] then [1; 2].
    for (Value r = rev_84(runner, l); r.asLong() != 0; r = r.asBlock().get(1)) {
      res = Pervasives.__167(runner, r.asBlock().get(0), res);
    }
    return res;
  }

  // Builds an OCaml list of the items, first to last.
  private static Value ofItems(java.util.List<Value> items)
  {
    Value res = Value.ZERO;
    // Consing from the last index keeps the first item at the head. An empty items list yields the
    // immediate 0.
    for (int i = items.size() - 1; i >= 0; i--) res = AbstractNativeRunner.createBlock(items.get(i), res, 0);
    return res;
  }

  // The elements of an OCaml list, first to last.
  private static java.util.ArrayList<Value> toItems(Value l)
  {
    final java.util.ArrayList<Value> items = new java.util.ArrayList<Value>();
    // Collects only the heads, so tail cells are not copied.
    for (; l.asLong() != 0; l = l.asBlock().get(1)) items.add(l.asBlock().get(0));
    return items;
  }

  static public Value map_90(AbstractNativeRunner runner, Value f, Value l) throws Fail.Exception, Fatal.Exception
  {
    // f is applied first to last, as in let r = f a in r :: map f l.
    final java.util.ArrayList<Value> items = new java.util.ArrayList<Value>();
    // Every call to f finishes before any cell is built. If f raises partway, no partial list is
    // produced.
    for (; l.asLong() != 0; l = l.asBlock().get(1)) items.add(runner.apply1(l.asBlock().get(0), f));
    return ofItems(items);
  }

  static public Value iter_102(AbstractNativeRunner runner, Value f, Value l) throws Fail.Exception, Fatal.Exception
  {
    // The results of f are discarded.
    for (; l.asLong() != 0; l = l.asBlock().get(1)) runner.apply1(l.asBlock().get(0), f);
    return Value.UNIT;
  }

  static public Value fold_left_106(AbstractNativeRunner runner, Value f, Value accu, Value l) throws Fail.Exception, Fatal.Exception
  {
    // The accumulator is passed first: for [x; y] this computes f (f accu x) y.
    for (; l.asLong() != 0; l = l.asBlock().get(1)) accu = runner.apply2(accu, l.asBlock().get(0), f);
    return accu;
  }

  static public Value exists_169(AbstractNativeRunner runner, Value p, Value l) throws Fail.Exception, Fatal.Exception
  {
    for (; l.asLong() != 0; l = l.asBlock().get(1)) {
      // Stops at the first element p accepts, so p is not applied to later elements.
      if (runner.apply1(l.asBlock().get(0), p).asLong() != 0) return Value.TRUE;
    }
    return Value.FALSE;
  }

  // compare a x = 0, the structural equality used by mem and the assoc functions.
  private static boolean same(AbstractNativeRunner runner, Value a, Value x) throws Fail.Exception, Fatal.Exception
  {
    return Compare.caml_compare(runner, a, x).asLong() == 0;
  }

  static public Value mem_189(AbstractNativeRunner runner, Value x, Value l) throws Fail.Exception, Fatal.Exception
  {
    for (; l.asLong() != 0; l = l.asBlock().get(1)) {
      // Returns true at the first element that compares equal to x.
      if (same(runner, l.asBlock().get(0), x)) return Value.TRUE;
    }
    return Value.FALSE;
  }

  static public Value assoc_197(AbstractNativeRunner runner, Value x, Value l) throws Fail.Exception, Fatal.Exception
  {
    for (; l.asLong() != 0; l = l.asBlock().get(1)) {
      // Each element must be a pair block. The first pair whose key matches wins.
      final Block pair = l.asBlock().get(0).asBlock();
      if (same(runner, pair.get(0), x)) return pair.get(1);
    }
    Fail.raiseNotFound();
    return Value.UNIT;
  }

  static public Value mem_assoc_207(AbstractNativeRunner runner, Value x, Value l) throws Fail.Exception, Fatal.Exception
  {
    for (; l.asLong() != 0; l = l.asBlock().get(1)) {
      if (same(runner, l.asBlock().get(0).asBlock().get(0), x)) return Value.TRUE;
    }
    return Value.FALSE;
  }

  static public Value remove_assoc_217(AbstractNativeRunner runner, Value x, Value l) throws Fail.Exception, Fatal.Exception
  {
    // Only the first binding of x goes; the cells before it are copied, the rest is shared.
    final java.util.ArrayList<Value> before = new java.util.ArrayList<Value>();
    for (Value c = l; c.asLong() != 0; c = c.asBlock().get(1)) {
      final Value pair = c.asBlock().get(0);
      if (same(runner, pair.asBlock().get(0), x)) {
        Value res = c.asBlock().get(1);
        // For x = k and [(a,1); (k,2); (b,3)], before holds (a,1), and res starts at [(b,3)]. The
        // result is [(a,1); (b,3)].
        for (int i = before.size() - 1; i >= 0; i--) res = AbstractNativeRunner.createBlock(before.get(i), res, 0);
        return res;
      }
      before.add(pair);
    }
    // With no matching key, the original list itself is returned.
    return l;
  }

  static public Value find_229(AbstractNativeRunner runner, Value p, Value l) throws Fail.Exception, Fatal.Exception
  {
    for (; l.asLong() != 0; l = l.asBlock().get(1)) {
      final Value x = l.asBlock().get(0);
      // Returns the first element p accepts, not the result of p.
      if (runner.apply1(x, p).asLong() != 0) return x;
    }
    Fail.raiseNotFound();
    return Value.UNIT;
  }

  // The stable merge sort of OCaml 3.11.2 (sort = stable_sort), working on slices of an array of the
  // elements. Each call is applied as cmp a b, in the same order as the OCaml code applies it.
  static public Value stable_sort_283(AbstractNativeRunner runner, Value cmp, Value l) throws Fail.Exception, Fatal.Exception
  {
    final java.util.ArrayList<Value> items = toItems(l);
    // Empty and one-element lists come back unchanged, and cmp is never called.
    if (items.size() < 2) return l;
    return ofItems(sort(runner, cmp, items, 0, items.size(), false));
  }

  private static boolean le(AbstractNativeRunner runner, Value cmp, Value a, Value b) throws Fail.Exception, Fatal.Exception
  {
    // True when cmp a b is zero or negative. Equal elements therefore count as already in order.
    return runner.apply2(a, b, cmp).asLong() <= 0;
  }

  // Sorts items[from, from+n) ascending, or descending (the reverse of the stable ascending order)
  // when rev is true.
  private static java.util.List<Value> sort(AbstractNativeRunner runner, Value cmp, java.util.List<Value> items, int from, int n, boolean rev) throws Fail.Exception, Fatal.Exception
  {
    if (n == 2) {
      final Value x1 = items.get(from), x2 = items.get(from + 1);
      // Comparing against rev flips the test for descending output. With rev false, equal x1 and
      // x2 keep their order.
      return (le(runner, cmp, x1, x2) != rev) ? java.util.Arrays.asList(x1, x2) : java.util.Arrays.asList(x2, x1);
    } else if (n == 3) {
      final Value x1 = items.get(from), x2 = items.get(from + 1), x3 = items.get(from + 2);
      if (le(runner, cmp, x1, x2) != rev) {
        if (le(runner, cmp, x2, x3) != rev) return java.util.Arrays.asList(x1, x2, x3);
        else if (le(runner, cmp, x1, x3) != rev) return java.util.Arrays.asList(x1, x3, x2);
        else return java.util.Arrays.asList(x3, x1, x2);
      } else {
        if (le(runner, cmp, x1, x3) != rev) return java.util.Arrays.asList(x2, x1, x3);
        else if (le(runner, cmp, x2, x3) != rev) return java.util.Arrays.asList(x2, x3, x1);
        else return java.util.Arrays.asList(x3, x2, x1);
      }
    } else {
      // n1 is n/2 rounded down: n = 5 gives halves of 2 and 3. Because sizes 2 and 3 are handled
      // directly, each half of an n ≥ 4 slice has at least two elements.
      final int n1 = n >> 1;
      final int n2 = n - n1;
      // sort merges two descending halves (rev_merge_rev), rev_sort two ascending ones (rev_merge).
      final java.util.List<Value> s1 = sort(runner, cmp, items, from, n1, !rev);
      final java.util.List<Value> s2 = sort(runner, cmp, items, from + n1, n2, !rev);
      final java.util.ArrayList<Value> merged = new java.util.ArrayList<Value>(n);
      int i = 0, j = 0;
      // Trace of [3; 1; 2; 4] with rev false: the halves are sorted descending to [3; 1] and [4;
      // 2]. Picking the larger head each time gives 4, 3, 2, 1, which the reverse turns into [1;
      // 2; 3; 4].
      while (i < s1.size() && j < s2.size()) {
        // rev_merge takes h1 when cmp h1 h2 <= 0; rev_merge_rev takes h1 when cmp h1 h2 > 0.
        if (le(runner, cmp, s1.get(i), s2.get(j)) == rev) merged.add(s1.get(i++));
        else merged.add(s2.get(j++));
      }
      while (i < s1.size()) merged.add(s1.get(i++));
      while (j < s2.size()) merged.add(s2.get(j++));
      // The merge accumulates in reverse, which turns the order around.
      java.util.Collections.reverse(merged);
      return merged;
    }
  }

  static public Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception
  {
    // The global gets 43 slots, but this method fills only slots 4, 10, 12 and 37.
    runner.createGlobal("List", 43);
    final Block glob = runner.getGlobal("List").asBlock();
    glob.set(4, runner.registerClosure1(List.class, "rev_84"));
    glob.set(10, runner.registerClosureN(List.class, "map_90", 2));
    glob.set(12, runner.registerClosureN(List.class, "fold_left_106", 3));
    glob.set(37, runner.registerClosureN(List.class, "stable_sort_283", 2));
    return Value.ZERO;
  }
}
