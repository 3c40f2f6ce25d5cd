package fr.x9c.cadmium.primitives.cadmium;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.CodeRunner;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Value;

/**
 * Java helpers for primitives that wrap Java objects and report Java exceptions to OCaml code.
 */
public final class Cadmium {

    /**
     * Identifies the OCaml exception that carries a Java exception. Handlers match field 0 of a
     * bucket raised by fail against this block with AbstractNativeRunner.equalValues.
     */
    public static final Value JAVA_EXCEPTION =
            AbstractNativeRunner.createBlock(Value.createString("Java_exception"), 0);

    /**
     * Holds static helpers only, so no instance is ever needed.
     */
    private Cadmium() { }

    /**
     * Never returns normally: raises the OCaml exception [JAVA_EXCEPTION; e wrapped as an object;
     * e's text (class name and message)].
     */
    public static void fail(final CodeRunner ctxt, final Exception e) throws Fail.Exception {
        Fail.raise(AbstractNativeRunner.createBlock(JAVA_EXCEPTION,
                Value.createObject(e),
                Value.createString(e.toString()),
                0));
    }

    /**
     * Wraps o (possibly null) as a custom block whose asCustom() is o.
     */
    public static Value createObject(final Object o) {
        return Value.createObject(o);
    }

}
