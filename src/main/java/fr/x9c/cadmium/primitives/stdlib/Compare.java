package fr.x9c.cadmium.primitives.stdlib;

import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.CodeRunner;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Primitive;
import fr.x9c.cadmium.kernel.PrimitiveProvider;
import fr.x9c.cadmium.kernel.Value;

/**
 * Polymorphic structural comparison, with OCaml's order: immediates (by value) before blocks;
 * blocks by tag, then by size, then field by field; strings byte-wise as unsigned bytes, a prefix
 * first; floats, int64 and int32 by value. Functional values raise Invalid_argument
 * "equal: functional value", other customs "equal: abstract value".
 */
@PrimitiveProvider
public final class Compare {

    /** Result of a float comparison with a NaN when the order is not total. */
    private static final int UNORDERED = Integer.MIN_VALUE;

    /**
     * Holds static primitives only, so no instance is ever needed.
     */
    private Compare() { }

    @Primitive
    public static Value caml_equal(final CodeRunner ctxt, final Value a, final Value b)
            throws Fail.Exception {
        return compare(a, b, false) == 0 ? Value.TRUE : Value.FALSE;
    }

    @Primitive
    public static Value caml_notequal(final CodeRunner ctxt, final Value a, final Value b)
            throws Fail.Exception {
        return compare(a, b, false) != 0 ? Value.TRUE : Value.FALSE;
    }

    /**
     * The immediate -1, 0 or 1. The order is total: nan equals nan and is below every float.
     */
    @Primitive
    public static Value caml_compare(final CodeRunner ctxt, final Value a, final Value b)
            throws Fail.Exception {
        final int res = compare(a, b, true);
        return Value.createFromLong(res < 0 ? -1 : (res > 0 ? 1 : 0));
    }

    /**
     * Negative, zero or positive; with total false, a float NaN gives UNORDERED (non-zero).
     * Recurses on all fields but the last, which is walked in the loop so that long lists do not
     * deepen the Java stack.
     */
    private static int compare(Value a, Value b, final boolean total) throws Fail.Exception {
        while (true) {
            if (a.isLong()) {
                return b.isLong() ? Integer.compare(a.asLong(), b.asLong()) : -1;
            }
            if (b.isLong()) {
                return 1;
            }
            final Block x = a.asBlock();
            final Block y = b.asBlock();
            if ((x == y) && total) {
                return 0;
            }
            final int tx = x.getTag();
            final int ty = y.getTag();
            if (tx != ty) {
                return Integer.compare(tx, ty);
            }
            switch (tx) {
            case Block.STRING_TAG:
                return compareStrings(x.getBytes(), y.getBytes());
            case Block.DOUBLE_TAG:
                return compareDoubles(x.asDouble(), y.asDouble(), total);
            case Block.CUSTOM_TAG:
                return compareCustoms(x.asCustom(), y.asCustom());
            case Block.CLOSURE_TAG:
            case Block.INFIX_TAG:
                Fail.raiseInvalidArgument("equal: functional value");
                return 0;
            default:
                final int sx = x.getWoSize();
                final int sy = y.getWoSize();
                if (sx != sy) {
                    return Integer.compare(sx, sy);
                }
                if (sx == 0) {
                    return 0;
                }
                for (int i = 0; i < sx - 1; i++) {
                    final int res = compare(x.get(i), y.get(i), total);
                    if (res != 0) {
                        return res;
                    }
                }
                a = x.get(sx - 1);
                b = y.get(sx - 1);
                break;
            }
        }
    }

    private static int compareStrings(final byte[] x, final byte[] y) {
        final int len = Math.min(x.length, y.length);
        for (int i = 0; i < len; i++) {
            final int res = Integer.compare(x[i] & 0xFF, y[i] & 0xFF);
            if (res != 0) {
                return res;
            }
        }
        return Integer.compare(x.length, y.length);
    }

    private static int compareDoubles(final double x, final double y, final boolean total) {
        if (x < y) {
            return -1;
        } else if (x > y) {
            return 1;
        } else if (x == y) {
            return 0;
        } else if (!total) {
            return UNORDERED;
        } else {
            // At least one NaN: NaN equals NaN and is below any other float.
            return Boolean.compare(!Double.isNaN(x), !Double.isNaN(y));
        }
    }

    private static int compareCustoms(final Object x, final Object y) throws Fail.Exception {
        if ((x instanceof Long) && (y instanceof Long)) {
            return Long.compare((Long) x, (Long) y);
        } else if ((x instanceof Integer) && (y instanceof Integer)) {
            return Integer.compare((Integer) x, (Integer) y);
        } else {
            Fail.raiseInvalidArgument("equal: abstract value");
            return 0;
        }
    }

}
