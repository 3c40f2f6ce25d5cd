/*
 * Represents an OCaml value as either an immediate int or a Block reference. Immediates from -128
 * to 1151 are built once into a shared cache, so constants such as TRUE and ONE are the same
 * objects that createFromLong returns. Blocks are wrapped by wrap, and the factories build
 * strings, doubles and custom blocks through Block.
 */
package fr.x9c.cadmium.kernel;

import java.nio.charset.StandardCharsets;

/**
 * An OCaml value: an immediate integer, or a reference to a block. Immediates are OCaml's 31-bit
 * ints; their raw form is the tagged word 2n+1.
 */
public final class Value {

    private static final int CACHE_LOW = -128;

    /**
     * Covers -128..1151: index = v - CACHE_LOW, so -128 maps to 0 and 1151 maps to 1279.
     */
    private static final Value[] CACHE = new Value[1280];

    static {
        for (int i = 0; i < CACHE.length; i++) {
            CACHE[i] = new Value(i + CACHE_LOW, null);
        }
    }

    /**
     * Declared after the static block that fills CACHE, so that createFromLong here already finds
     * the cached objects.
     */
    public static final Value ZERO = createFromLong(0);

    public static final Value UNIT = ZERO;

    public static final Value FALSE = ZERO;

    public static final Value ONE = createFromLong(1);

    public static final Value TRUE = ONE;

    public static final Value TWO = createFromLong(2);

    public static final Value MINUS_ONE = createFromLong(-1);

    private final int immediate;

    private final Block block;

    private Value(final int immediate, final Block block) {
        this.immediate = immediate;
        this.block = block;
    }

    /** Small immediates are shared, so that true is always the very object TRUE. */
    public static Value createFromLong(final int v) {
        final int i = v - CACHE_LOW;
        // For example, 5 gives index 133, so the cached object is returned; 2000 gives 2128, so a
        // fresh Value is built.
        return i >= 0 && i < CACHE.length ? CACHE[i] : new Value(v, null);
    }

    public static Value createFromRawValue(final int raw) {
        // The arithmetic shift keeps the sign: raw 11 gives 5, and raw -1 gives -1.
        return createFromLong(raw >> 1);
    }

    public int getRawValue() {
        // For example, 5 gives 11. An immediate outside -2^30..2^30-1 loses its top bit here.
        return (this.immediate << 1) | 1;
    }

    public static Value createFromBlock(final Block b) {
        return b.value();
    }

    static Value wrap(final Block b) {
        // The immediate stays 0; the non-null block alone makes isLong false.
        return new Value(0, b);
    }

    public static Value createString(final String s) {
        return createString(s.getBytes(StandardCharsets.UTF_8));
    }

    public static Value createString(final byte[] bytes) {
        return Block.createString(bytes).value();
    }

    public static Value createInt64(final long v) {
        final Block b = Block.createCustom(8, Custom.INT_64_OPS);
        b.setCustom(v);
        return b.value();
    }

    public static Value createDouble(final double d) {
        return Block.createDouble(d).value();
    }

    public static Value createObject(final Object o) {
        final Block b = Block.createCustom(0, Custom.OBJECT_OPS);
        b.setCustom(o);
        return b.value();
    }

    /** The integer of an immediate; any block gives 1, so that a non-empty list or Some is not 0. */
    public int asLong() {
        return this.block == null ? this.immediate : 1;
    }

    public boolean isLong() {
        return this.block == null;
    }

    public boolean isBlock() {
        return this.block != null;
    }

    public Block asBlock() {
        if (this.block == null) {
            throw new IllegalStateException("immediate " + this.immediate + " used as a block");
        }
        return this.block;
    }

    @Override
    public String toString() {
        // An immediate prints as its decimal integer.
        return this.block == null ? Integer.toString(this.immediate) : this.block.toString();
    }
}
