/*
 * Tests the kernel's native runner by handing each check, as a Body lambda, to run, which builds a
 * Runner over empty input and discarded output streams, executes it and returns its result value.
 * The runner's moduleMain calls the body on itself, so every assertion runs inside the execution,
 * and sneaky lets checked throwables escape unchanged. The static methods sub3, makeSub3, head and
 * sibling are registered by name as closure code for the application tests.
 */
package fr.x9c.cadmium.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class KernelTest {

    interface Body {
        /**
         * Declared to throw Throwable so test lambdas can call kernel methods with checked
         * exceptions without wrapping them.
         */
        void run(AbstractNativeRunner runner) throws Throwable;
    }

    static final class Runner extends AbstractNativeRunner {
        private final Body body;

        Runner(final Body body) throws CadmiumException {
            super(NativeParameters.fromStream(null, new String[0], new ByteArrayInputStream(new byte[0]),
                    new PrintStream(new ByteArrayOutputStream()), new PrintStream(new ByteArrayOutputStream()),
                    false, "test"));
            this.body = body;
            // Registered in the constructor, before the body runs, because the exception test
            // compares a raised bucket with the global caml_exn_Not_found.
            registerPredefinedException("Not_found");
        }

        @Override
        public AbstractNativeRunner copy() {
            // Hands back this same instance rather than a new runner, so the body is shared.
            return this;
        }

        @Override
        protected void moduleMain() {
            try {
                this.body.run(this);
            } catch (final Throwable t) {
                // The RuntimeException type argument only satisfies the compiler; the original
                // throwable leaves moduleMain unchanged, whether it is a failed assertion, a
                // Fail.Exception or a checked exception.
                throw KernelTest.<RuntimeException>sneaky(t);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T sneaky(final Throwable t) throws T {
        // The cast is erased at run time, so no ClassCastException occurs and t is thrown as it
        // is.
        throw (T) t;
    }

    private static Value run(final Body body) throws CadmiumException {
        final Runner r = new Runner(body);
        r.executeWithBindings(null);
        // Returns the run's result value, which the status tests read as a long, such as 2 after
        // an uncaught exception or 3 after exit(3).
        return r.getResult();
    }

    public static Value sub3(final AbstractNativeRunner runner, final Value a, final Value b, final Value c) {
        // For example, with a=10, b=2 and c=1 this gives 10-2-1=7.
        return Value.createFromLong(a.asLong() - b.asLong() - c.asLong());
    }

    public static Value makeSub3(final AbstractNativeRunner runner, final Value a) {
        // Ignores a and returns a fresh arity-3 closure over sub3.
        return runner.registerClosureN(KernelTest.class, "sub3", 3);
    }

    public static Value head(final AbstractNativeRunner runner, final Value a, final Value self)
            throws Fail.Exception, Fatal.Exception {
        // reaches its sibling at position 3 through its own view
        return runner.apply2(a, Value.ONE, self.asBlock().offset(3));
    }

    public static Value sibling(final AbstractNativeRunner runner, final Value a, final Value b, final Value self) {
        // offset(-3) undoes head's offset(3), so field 1 of the result is the original closure
        // block, as the infix test checks.
        return AbstractNativeRunner.createBlock(Value.createFromLong(a.asLong() + b.asLong()), self.asBlock().offset(-3), 0);
    }

    @Test
    public void applicationIsPartialCurriedAndInfix() throws Exception {
        run(runner -> {
            final Value sub = runner.registerClosureN(KernelTest.class, "sub3", 3);
            final Value partial = runner.apply1(Value.createFromLong(10), sub);
            // The closure already holds 10, and 10-2-1 gives 7.
            assertEquals(7, runner.apply2(Value.TWO, Value.ONE, partial).asLong());
            // over-application: makeSub3 returns the arity-3 closure, which takes the remaining arguments
            final Value makeSub3 = runner.registerClosure1(KernelTest.class, "makeSub3");
            // makeSub3 consumes 0, and its returned closure takes 9, 2 and 3, so the result is
            // 9-2-3=4.
            assertEquals(4, runner.apply4(Value.ZERO, Value.createFromLong(9), Value.TWO, Value.createFromLong(3), makeSub3).asLong());
            // a hand-built curried closure (-3) and an infix entry sharing its block
            final Block b = Block.createClosure(7);
            b.setCustom(b);
            b.setCode(runner.registerClosure(KernelTest.class, "head"));
            b.set(1, Value.ONE);
            runner.registerInfixN(b, 2, KernelTest.class, "sibling", 2);
            // head gets 5 and calls sibling with 5 and 1, which builds a block whose field 0 is
            // 5+1=6.
            final Value r = runner.apply1(Value.createFromLong(5), Value.createFromBlock(b));
            assertEquals(6, r.asBlock().get(0).asLong());
            assertTrue(AbstractNativeRunner.equalValues(r.asBlock().get(1), Value.createFromBlock(b)));
        });
    }

    @Test
    public void raisedExceptionsMatchTheirIds() throws Exception {
        run(runner -> {
            try {
                Fail.raiseNotFound();
                fail();
            } catch (final Fail.Exception e) {
                final Value bucket = e.asValue(runner);
                // Converting the same exception twice must yield the identical bucket.
                assertSame(bucket, e.asValue(runner));
                assertTrue(AbstractNativeRunner.equalValues(bucket.asBlock().get(0), runner.getGlobal("caml_exn_Not_found")));
            }
        });
        // an uncaught exception ends the run with status 2
        assertEquals(2, run(runner -> Fail.raiseNotFound()).asLong());
    }

    @Test
    public void constantsFileValues() throws Exception {
        run(runner -> {
            runner.loadConstant(KernelTest.class);
            assertEquals("a\"b\\\n\tA\u00e9 z", runner.getConstant(KernelTest.class, 0).asBlock().asString());
            assertEquals(-5L, runner.getConstant(KernelTest.class, 1).asBlock().asInt64());
            final Block b = runner.getConstant(KernelTest.class, 2).asBlock();
            assertEquals(3, b.getTag());
            assertEquals(-1, b.get(0).asLong());
            assertEquals(0, b.get(1).asBlock().getWoSize());
            assertEquals("x", b.get(2).asBlock().get(0).asBlock().asString());
            // Repeated lookups of one constant return the same value, not fresh copies.
            assertSame(runner.getConstant(KernelTest.class, 0), runner.getConstant(KernelTest.class, 0));
        });
    }

    @Test
    public void exitEndsAnEmbeddedRunWithItsStatus() throws Exception {
        assertEquals(3, run(runner -> {
            runner.exit(3);
            // Reached only if exit returned normally instead of ending the run.
            fail();
        }).asLong());
    }
}
