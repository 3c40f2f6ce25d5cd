package fr.x9c.cadmium.primitives.stdlib;

import fr.x9c.cadmium.kernel.Channel;
import fr.x9c.cadmium.kernel.CodeRunner;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Primitive;
import fr.x9c.cadmium.kernel.PrimitiveProvider;
import fr.x9c.cadmium.kernel.Value;

import java.io.IOException;

/**
 * Channel primitives. A channel is a custom block whose payload is a kernel Channel.
 */
@PrimitiveProvider
public final class Io {

    /**
     * Holds static primitives only, so no instance is ever needed.
     */
    private Io() { }

    /**
     * Closes the channel's stream and returns unit; an I/O error raises Sys_error.
     */
    @Primitive
    public static Value caml_ml_close_channel(final CodeRunner ctxt, final Value chan)
            throws Fail.Exception {
        try {
            ((Channel) chan.asBlock().asCustom()).close();
        } catch (IOException ioe) {
            Fail.raiseSysError(ioe.toString());
        }
        return Value.UNIT;
    }

}
