package fr.x9c.cadmium.kernel;

import java.nio.charset.StandardCharsets;

/**
 * An OCaml block: fields under a tag, the bytes of a string, or a custom payload. A closure block may
 * be seen through a view (offset) that starts at one of its infix entries; a view shares the fields
 * of its base.
 */
public final class Block {

    public static final int CLOSURE_TAG = 247;

    public static final int INFIX_TAG = 249;

    public static final int STRING_TAG = 252;

    public static final int DOUBLE_TAG = 253;

    public static final int CUSTOM_TAG = 255;

    private final int tag;

    private final Value[] fields;

    private final int start;

    private byte[] bytes;

    private Object custom;

    private Custom.Operations ops;

    private Value value;

    /** Accumulators (createValues, createClosureVars): first field to fill and next free position. */
    int accumulatorFirst;

    int accumulatorNext;

    private Block(final int tag, final Value[] fields, final int start) {
        this.tag = tag;
        this.fields = fields;
        this.start = start;
    }

    Value value() {
        if (this.value == null) {
            this.value = Value.wrap(this);
        }
        return this.value;
    }

    public static Block createBlock(final int tag, final int size) {
        final Value[] f = new Value[size];
        java.util.Arrays.fill(f, Value.UNIT);
        return new Block(tag, f, 0);
    }

    public static Block createClosure(final int size) {
        return createBlock(CLOSURE_TAG, size);
    }

    public static Block createString(final int length) {
        return createString(new byte[length]);
    }

    static Block createString(final byte[] bytes) {
        final Block b = new Block(STRING_TAG, null, 0);
        b.bytes = bytes;
        return b;
    }

    static Block createDouble(final double d) {
        final Block b = new Block(DOUBLE_TAG, null, 0);
        b.custom = d;
        return b;
    }

    public static Block createCustom(final int sizeInBytes, final Custom.Operations ops) {
        final Block b = new Block(CUSTOM_TAG, null, 0);
        b.ops = ops;
        return b;
    }

    public int getTag() {
        return this.start > 0 ? INFIX_TAG : this.tag;
    }

    public int getWoSize() {
        return this.fields == null ? 0 : this.fields.length - this.start;
    }

    public Value get(final int i) {
        return this.fields[this.start + i];
    }

    public void set(final int i, final Value v) {
        this.fields[this.start + i] = v;
    }

    /** The view of the same closure block that starts delta fields further on. */
    public Value offset(final int delta) {
        final Block view = new Block(this.tag, this.fields, this.start + delta);
        view.custom = this.custom;
        return view.value();
    }

    /** Whether a and b are the same block, or the same view of one block. */
    static boolean same(final Block a, final Block b) {
        return a == b || (a.fields != null && a.fields == b.fields && a.start == b.start);
    }

    public void setCode(final int code) {
        set(0, Value.createFromLong(code));
    }

    public void setCustom(final Object o) {
        this.custom = o;
    }

    public Object asCustom() {
        return this.custom;
    }

    public Custom.Operations getOperations() {
        return this.ops;
    }

    public int asInt32() {
        return (Integer) this.custom;
    }

    public void setInt32(final int v) {
        this.custom = v;
    }

    public long asInt64() {
        return (Long) this.custom;
    }

    public double asDouble() {
        return (Double) this.custom;
    }

    public int getUnsignedByte(final int i) {
        return this.bytes[i] & 0xFF;
    }

    public void setUnsignedByte(final int i, final int b) {
        this.bytes[i] = (byte) b;
    }

    /** The bytes of a string: the block's own array, whose length is the string's length. */
    public byte[] getBytes() {
        return this.bytes;
    }

    /** The string decoded as UTF-8. */
    public String asString() {
        return new String(this.bytes, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        if (this.bytes != null) {
            return '"' + asString() + '"';
        }
        if (this.fields == null) {
            return String.valueOf(this.custom);
        }
        final StringBuilder sb = new StringBuilder("[").append(getTag()).append(':');
        for (int i = this.start; i < this.fields.length; i++) {
            sb.append(i > this.start ? "; " : " ");
            final Value v = this.fields[i];
            sb.append(v.isBlock() && v.asBlock().fields == this.fields ? "<self>" : v.toString());
        }
        return sb.append(']').toString();
    }
}
