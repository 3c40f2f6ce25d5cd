package fr.x9c.cadmium.primitives.stdlib;

import fr.x9c.cadmium.kernel.CodeRunner;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Primitive;
import fr.x9c.cadmium.kernel.PrimitiveProvider;
import fr.x9c.cadmium.kernel.Value;

import java.io.File;

/**
 * System primitives.
 */
@PrimitiveProvider
public final class Sys {

    /**
     * Holds static primitives only, so no instance is ever needed.
     */
    private Sys() { }

    /**
     * Sys.file_exists: true when a file or directory of that name exists.
     */
    @Primitive
    public static Value caml_sys_file_exists(final CodeRunner ctxt, final Value name)
            throws Fail.Exception {
        return new File(name.asBlock().asString()).exists() ? Value.TRUE : Value.FALSE;
    }

}
