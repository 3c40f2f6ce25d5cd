/*
 * Implements the table creation, insertion and lookup of OCaml's Hashtbl over a record block of
 * binding count and bucket array. add prepends a binding to the bucket chosen by the structural
 * hash modulo the bucket count and grows the array through resize when the count exceeds twice the
 * bucket count. find picks the bucket the same way and compares keys with the runtime's structural
 * compare, so hash and compare must agree on which values are equal.
 */
package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;
import fr.x9c.cadmium.primitives.stdlib.Compare;

// A table is the record { mutable size; mutable data }: field 0 the binding count, field 1 an array
// of buckets, each Empty (0) or Cons (key, data, rest) as a tag-0 block of 3 fields.
public final class Hashtbl {

  // Structural hash (hash_param 10 100): walks the value breadth-first, mixing at most 10 meaningful
  // parts out of at most 100 visited, so equal values (strings by content) hash equal.
  private static int hash(Value v)
  {
    final java.util.ArrayDeque<Value> queue = new java.util.ArrayDeque<Value>();
    queue.add(v);
    int h = 0, meaningful = 0, visited = 0;
    // The walk stops at the first limit reached, so large or deep values hash only on their early
    // parts.
    while (!queue.isEmpty() && meaningful < 10 && visited < 100) {
      final Value x = queue.poll();
      visited++;
      if (x.isLong()) {
        h = h * 65599 + x.asLong();
        meaningful++;
        continue;
      }
      final Block b = x.asBlock();
      final int tag = b.getTag();
      if (tag == Block.STRING_TAG) {
        for (byte c : b.getBytes()) h = h * 19 + (c & 255);
        meaningful++;
      } else if (tag == Block.DOUBLE_TAG) {
        final long bits = Double.doubleToLongBits(b.asDouble());
        h = h * 65599 + (int) (bits ^ (bits >>> 32));
        meaningful++;
      } else if (tag == Block.CUSTOM_TAG) {
        final Object o = b.asCustom();
        h = h * 65599 + (o == null ? 0 : o.hashCode());
        meaningful++;
      } else if (tag < Block.CLOSURE_TAG) {
        h = h * 65599 + tag;
        meaningful++;
        for (int i = 0; i < b.getWoSize(); i++) queue.add(b.get(i));
      }
    }
    // The mask keeps the result in 0 to 2^30 - 1, so the modulo in add, find and resize never
    // yields a negative index.
    return h & 0x3FFFFFFF;
  }

  static public Value create_79(AbstractNativeRunner runner, Value initial_size) throws Fail.Exception, Fatal.Exception
  {
    // At least one bucket is always allocated, so the modulo by the bucket count never divides by
    // zero; a size of 0 or less gives one bucket.
    final int s = Math.max(1, initial_size.asLong());
    return AbstractNativeRunner.createBlock(Value.ZERO, Value.createFromBlock(Block.createBlock(0, s)), 0);
  }

  // Doubles the bucket array plus one, keeping the order of each bucket's bindings.
  private static void resize(Block tbl)
  {
    final Block odata = tbl.get(1).asBlock();
    final int osize = odata.getWoSize();
    // Growth runs 1, 3, 7, 15 buckets, always an odd count.
    final int nsize = 2 * osize + 1;
    final Block ndata = Block.createBlock(0, nsize);
    for (int i = 0; i < osize; i++) {
      final java.util.ArrayList<Block> cells = new java.util.ArrayList<Block>();
      for (Value c = odata.get(i); c.asLong() != 0; c = c.asBlock().get(2)) cells.add(c.asBlock());
      // Re-inserting each bucket's cells from last to first while prepending rebuilds them in
      // their old relative order.
      for (int k = cells.size() - 1; k >= 0; k--) {
        final Block c = cells.get(k);
        final int nidx = hash(c.get(0)) % nsize;
        ndata.set(nidx, AbstractNativeRunner.createBlock(c.get(0), c.get(1), ndata.get(nidx), 0));
      }
    }
    tbl.set(1, Value.createFromBlock(ndata));
  }

  static public Value add_102(AbstractNativeRunner runner, Value h, Value key, Value info) throws Fail.Exception, Fatal.Exception
  {
    final Block tbl = h.asBlock();
    final Block data = tbl.get(1).asBlock();
    final int i = hash(key) % data.getWoSize();
    // The new cell goes in front of the bucket, so find returns the most recent binding for a
    // repeated key.
    data.set(i, AbstractNativeRunner.createBlock(key, info, data.get(i), 0));
    final int size = tbl.get(0).asLong() + 1;
    tbl.set(0, Value.createFromLong(size));
    // With one bucket, the third add makes the size 3 > 2 and the table grows to three buckets.
    if (size > data.getWoSize() << 1) resize(tbl);
    return Value.UNIT;
  }

  static public Value find_121(AbstractNativeRunner runner, Value h, Value key) throws Fail.Exception, Fatal.Exception
  {
    final Block data = h.asBlock().get(1).asBlock();
    for (Value c = data.get(hash(key) % data.getWoSize()); c.asLong() != 0; c = c.asBlock().get(2)) {
      // Keys match when compare returns 0, so keys equal by content match even when they are
      // distinct blocks.
      if (Compare.caml_compare(runner, key, c.asBlock().get(0)).asLong() == 0) return c.asBlock().get(1);
    }
    Fail.raiseNotFound();
    return Value.UNIT;
  }

  static public Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception
  {
    // The 16-slot global gets no closures here; the functions above are reached as static methods.
    runner.createGlobal("Hashtbl", 16);
    return Value.ZERO;
  }
}
