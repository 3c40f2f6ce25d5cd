package fr.x9c.cadmium.primitives.stdlib;

import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.CodeRunner;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Primitive;
import fr.x9c.cadmium.kernel.PrimitiveProvider;
import fr.x9c.cadmium.kernel.Value;

import java.util.Arrays;

/**
 * String primitives. A string is a block of bytes; lengths, offsets and chars are immediates.
 */
@PrimitiveProvider
public final class Str {

    /**
     * Holds static primitives only, so no instance is ever needed.
     */
    private Str() { }

    @Primitive
    public static Value caml_ml_string_length(final CodeRunner ctxt, final Value s)
            throws Fail.Exception {
        return Value.createFromLong(s.asBlock().getBytes().length);
    }

    /**
     * A fresh string of len zero bytes.
     */
    @Primitive
    public static Value caml_create_string(final CodeRunner ctxt, final Value len)
            throws Fail.Exception {
        return Value.createFromBlock(Block.createString(len.asLong()));
    }

    @Primitive
    public static Value caml_string_equal(final CodeRunner ctxt, final Value s1, final Value s2)
            throws Fail.Exception {
        return Arrays.equals(s1.asBlock().getBytes(), s2.asBlock().getBytes())
                ? Value.TRUE : Value.FALSE;
    }

    @Primitive
    public static Value caml_string_notequal(final CodeRunner ctxt, final Value s1, final Value s2)
            throws Fail.Exception {
        return Arrays.equals(s1.asBlock().getBytes(), s2.asBlock().getBytes())
                ? Value.FALSE : Value.TRUE;
    }

    /**
     * s.[i] as a char code; raises Invalid_argument "index out of bounds" when i is outside the
     * string.
     */
    @Primitive
    public static Value caml_string_get(final CodeRunner ctxt, final Value s, final Value i)
            throws Fail.Exception {
        final byte[] b = s.asBlock().getBytes();
        final int idx = i.asLong();
        if ((idx < 0) || (idx >= b.length)) {
            Fail.raiseInvalidArgument("index out of bounds");
        }
        return Value.createFromLong(b[idx] & 0xFF);
    }

    /**
     * Copies len bytes; the ranges are checked by the callers. Overlapping ranges of one string
     * are copied as if through a temporary buffer.
     */
    @Primitive
    public static Value caml_blit_string(final CodeRunner ctxt,
                                         final Value src, final Value srcOff,
                                         final Value dst, final Value dstOff,
                                         final Value len)
            throws Fail.Exception {
        System.arraycopy(src.asBlock().getBytes(), srcOff.asLong(),
                         dst.asBlock().getBytes(), dstOff.asLong(),
                         len.asLong());
        return Value.UNIT;
    }

    @Primitive
    public static Value caml_fill_string(final CodeRunner ctxt, final Value s,
                                         final Value off, final Value len, final Value c)
            throws Fail.Exception {
        final int start = off.asLong();
        Arrays.fill(s.asBlock().getBytes(), start, start + len.asLong(), (byte) c.asLong());
        return Value.UNIT;
    }

    /**
     * Printable in the C locale: the codes 32 (space) to 126 ('~').
     */
    @Primitive
    public static Value caml_is_printable(final CodeRunner ctxt, final Value c)
            throws Fail.Exception {
        final int code = c.asLong();
        return ((code >= 32) && (code <= 126)) ? Value.TRUE : Value.FALSE;
    }

}
