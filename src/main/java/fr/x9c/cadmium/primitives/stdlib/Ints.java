package fr.x9c.cadmium.primitives.stdlib;

import fr.x9c.cadmium.kernel.CodeRunner;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Primitive;
import fr.x9c.cadmium.kernel.PrimitiveProvider;
import fr.x9c.cadmium.kernel.Value;

/**
 * Int64 primitives. An int64 is a custom block (Value.createInt64, Block.asInt64); arithmetic
 * wraps modulo 2^64. Shift counts and native ints are immediates.
 */
@PrimitiveProvider
public final class Ints {

    /**
     * Holds static primitives only, so no instance is ever needed.
     */
    private Ints() { }

    private static long get(final Value v) {
        return v.asBlock().asInt64();
    }

    @Primitive
    public static Value caml_int64_of_int(final CodeRunner ctxt, final Value i)
            throws Fail.Exception {
        return Value.createInt64(i.asLong());
    }

    /**
     * Sign-extends the boxed int32.
     */
    @Primitive
    public static Value caml_int64_of_int32(final CodeRunner ctxt, final Value i)
            throws Fail.Exception {
        return Value.createInt64(i.asBlock().asInt32());
    }

    /**
     * Keeps the low 31 bits, sign-extended: native ints are 31-bit immediates, so 2^30 gives
     * -2^30 and 2^31 gives 0.
     */
    @Primitive
    public static Value caml_int64_to_int(final CodeRunner ctxt, final Value a)
            throws Fail.Exception {
        return Value.createFromLong((int) ((get(a) << 33) >> 33));
    }

    @Primitive
    public static Value caml_int64_neg(final CodeRunner ctxt, final Value a)
            throws Fail.Exception {
        return Value.createInt64(-get(a));
    }

    @Primitive
    public static Value caml_int64_add(final CodeRunner ctxt, final Value a, final Value b)
            throws Fail.Exception {
        return Value.createInt64(get(a) + get(b));
    }

    @Primitive
    public static Value caml_int64_sub(final CodeRunner ctxt, final Value a, final Value b)
            throws Fail.Exception {
        return Value.createInt64(get(a) - get(b));
    }

    @Primitive
    public static Value caml_int64_mul(final CodeRunner ctxt, final Value a, final Value b)
            throws Fail.Exception {
        return Value.createInt64(get(a) * get(b));
    }

    /**
     * Truncated division; raises Division_by_zero. min_int / -1 wraps to min_int.
     */
    @Primitive
    public static Value caml_int64_div(final CodeRunner ctxt, final Value a, final Value b)
            throws Fail.Exception {
        final long d = get(b);
        if (d == 0) {
            Fail.raiseZeroDivide();
        }
        return Value.createInt64(get(a) / d);
    }

    /**
     * Remainder with the dividend's sign; raises Division_by_zero.
     */
    @Primitive
    public static Value caml_int64_mod(final CodeRunner ctxt, final Value a, final Value b)
            throws Fail.Exception {
        final long d = get(b);
        if (d == 0) {
            Fail.raiseZeroDivide();
        }
        return Value.createInt64(get(a) % d);
    }

    @Primitive
    public static Value caml_int64_and(final CodeRunner ctxt, final Value a, final Value b)
            throws Fail.Exception {
        return Value.createInt64(get(a) & get(b));
    }

    @Primitive
    public static Value caml_int64_or(final CodeRunner ctxt, final Value a, final Value b)
            throws Fail.Exception {
        return Value.createInt64(get(a) | get(b));
    }

    @Primitive
    public static Value caml_int64_xor(final CodeRunner ctxt, final Value a, final Value b)
            throws Fail.Exception {
        return Value.createInt64(get(a) ^ get(b));
    }

    @Primitive
    public static Value caml_int64_shift_left(final CodeRunner ctxt, final Value a, final Value n)
            throws Fail.Exception {
        return Value.createInt64(get(a) << n.asLong());
    }

    /**
     * Arithmetic shift: the sign bit is copied in.
     */
    @Primitive
    public static Value caml_int64_shift_right(final CodeRunner ctxt, final Value a, final Value n)
            throws Fail.Exception {
        return Value.createInt64(get(a) >> n.asLong());
    }

    /**
     * Signed comparison as the immediate -1, 0 or 1.
     */
    @Primitive
    public static Value caml_int64_compare(final CodeRunner ctxt, final Value a, final Value b)
            throws Fail.Exception {
        return Value.createFromLong(Long.compare(get(a), get(b)));
    }

    /**
     * Int64.of_string with the OCaml 3.11 rules: an optional '-', then decimal digits, or 0x/0X
     * hex, 0o/0O octal, 0b/0B binary digits; '_' may follow the first digit anywhere. Decimal must
     * fit -2^63..2^63-1; the other bases accept up to 2^64-1, which wraps (0xFFFFFFFFFFFFFFFF is
     * -1). Anything else, an empty number included, raises Failure "int_of_string".
     */
    @Primitive
    public static Value caml_int64_of_string(final CodeRunner ctxt, final Value s)
            throws Fail.Exception {
        return Value.createInt64(parseInt(s.asBlock().getBytes(), 64));
    }

    /**
     * OCaml's integer parsing for an integer of nbits bits (31 for int, 32 for int32, 64 for
     * int64), with the rules above: decimal must fit the signed nbits range, the other bases
     * accept up to 2^nbits-1. The caller truncates the result to nbits.
     */
    public static long parseInt(final byte[] b, final int nbits) throws Fail.Exception {
        int p = 0;
        boolean negative = false;
        if ((p < b.length) && (b[p] == '-')) {
            negative = true;
            p++;
        }
        int base = 10;
        if ((p + 1 < b.length) && (b[p] == '0')) {
            switch (b[p + 1]) {
            case 'x': case 'X': base = 16; p += 2; break;
            case 'o': case 'O': base = 8; p += 2; break;
            case 'b': case 'B': base = 2; p += 2; break;
            default: break;
            }
        }
        if ((p >= b.length) || (digit(b[p]) >= base)) {
            failIntOfString();
        }
        // res holds an unsigned 64-bit value; threshold is the largest res that base * res
        // cannot overflow.
        final long threshold = Long.divideUnsigned(-1L, base);
        long res = digit(b[p]);
        for (p++; p < b.length; p++) {
            if (b[p] == '_') {
                continue;
            }
            final int d = digit(b[p]);
            if (d >= base) {
                failIntOfString();
            }
            if (Long.compareUnsigned(res, threshold) > 0) {
                failIntOfString();
            }
            res = res * base + d;
            if (Long.compareUnsigned(res, d) < 0) {
                failIntOfString();
            }
        }
        if ((nbits < 64) && (Long.compareUnsigned(res, 1L << nbits) >= 0)) {
            failIntOfString();
        }
        final long limit = 1L << (nbits - 1);
        if ((base == 10)
            && (Long.compareUnsigned(res, limit) > 0 || (res == limit && !negative))) {
            failIntOfString();
        }
        return negative ? -res : res;
    }

    /**
     * The value of an ASCII digit 0-9, a-f or A-F; anything else gives 16, above every base.
     */
    private static int digit(final byte c) {
        if ((c >= '0') && (c <= '9')) {
            return c - '0';
        } else if ((c >= 'a') && (c <= 'f')) {
            return c - 'a' + 10;
        } else if ((c >= 'A') && (c <= 'F')) {
            return c - 'A' + 10;
        } else {
            return 16;
        }
    }

    private static void failIntOfString() throws Fail.Exception {
        Fail.raiseFailure("int_of_string");
    }

}
