/*
 * Checks two stdlib primitives directly on a runner. The first is int64 parsing, which must accept
 * and reject strings as OCaml does and otherwise raise Failure "int_of_string". The second is
 * structural comparison on strings and nested blocks.
 */
package fr.x9c.cadmium.primitives.stdlib;

import static org.junit.Assert.*;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Value;

import ocaml.stdlib.StdlibTestRunner;
import org.junit.Test;

public class PrimitivesTest {

    private final AbstractNativeRunner r;

    public PrimitivesTest() throws Exception {
        // Each test instance gets one runner, with no arguments and the process's standard
        // streams.
        r = StdlibTestRunner.start(new String[0], System.out, System.err);
    }

    private long parse(final String s) throws Fail.Exception {
        return Ints.caml_int64_of_string(r, Value.createString(s)).asBlock().asInt64();
    }

    private void assertIntOfStringFails(final String s) {
        try {
            parse(s);
            fail(s + " parsed");
        } catch (Fail.Exception e) {
            final Value exn = e.asValue(r);
            // Field 0 of the bucket is the Failure exception itself, and field 1 is its message.
            assertTrue(AbstractNativeRunner.equalValues(exn.asBlock().get(0),
                    r.getGlobal("caml_exn_Failure")));
            assertEquals("int_of_string", exn.asBlock().get(1).asBlock().asString());
        }
    }

    @Test
    public void int64OfStringFollowsOcamlRules() throws Exception {
        // Positive decimal input stops at 2^63 - 1, while the negative bound reaches
        // Long.MIN_VALUE; underscores between digits are skipped.
        assertEquals(9223372036854775807L, parse("9223372036854775807"));
        assertEquals(Long.MIN_VALUE, parse("-9223372036854775808"));
        assertEquals(-1_000L, parse("-1_000"));
        assertIntOfStringFails("9223372036854775808");
        assertIntOfStringFails("12a");
        assertIntOfStringFails("");
        // Hex, octal and binary accept up to 2^64 - 1, which wraps.
        assertEquals(-1L, parse("0xFFFFFFFFFFFFFFFF"));
        assertEquals(255L, parse("0Xff"));
        // The sign applies after the octal value: 0o10 is 8, so the result is -8.
        assertEquals(-8L, parse("-0o10"));
        assertEquals(5L, parse("0b101"));
        // Seventeen hex digits exceed 64 bits; 0o8 has no octal digit, and 0x has no digits at
        // all.
        assertIntOfStringFails("0x10000000000000000");
        assertIntOfStringFails("0o8");
        assertIntOfStringFails("0x");
    }

    @Test
    public void structuralEqualityOnStringsAndBlocks() throws Exception {
        // a and b are separate objects with equal contents: tag-1 blocks holding a string and a
        // tag-0 block with a boxed int64.
        final Value a = AbstractNativeRunner.createBlock(Value.createString("x"),
                AbstractNativeRunner.createBlock(Value.createInt64(3), Value.ZERO, 0), 1);
        final Value b = AbstractNativeRunner.createBlock(Value.createString("x"),
                AbstractNativeRunner.createBlock(Value.createInt64(3), Value.ZERO, 0), 1);
        final Value c = AbstractNativeRunner.createBlock(Value.createString("y"),
                AbstractNativeRunner.createBlock(Value.createInt64(3), Value.ZERO, 0), 1);
        assertEquals(Value.TRUE, Compare.caml_equal(r, a, b));
        assertEquals(Value.TRUE, Compare.caml_notequal(r, a, c));
        // a and c first differ at their strings, and "x" sorts before "y".
        assertEquals(-1, Compare.caml_compare(r, a, c).asLong());
        // A proper prefix sorts first.
        assertEquals(-1, Compare.caml_compare(r, Value.createString("ab"),
                Value.createString("abc")).asLong());
        // é sorts after z because its code is above that of z.
        assertEquals(1, Compare.caml_compare(r, Value.createString("\u00e9"),
                Value.createString("z")).asLong());
    }
}
