package fr.x9c.cadmium.kernel;

import java.io.InputStream;
import java.io.PrintStream;

/**
 * What a run is started with: its arguments, its standard streams and its program name.
 */
public final class NativeParameters {

    final String[] arguments;

    final InputStream in;

    final PrintStream out;

    final PrintStream err;

    final String programName;

    private NativeParameters(final String[] arguments, final InputStream in, final PrintStream out,
            final PrintStream err, final String programName) {
        this.arguments = arguments.clone();
        this.in = in;
        this.out = out;
        this.err = err;
        this.programName = programName;
    }

    /**
     * Builds the parameters of a run. params is a parameters resource; none is used, so it may be
     * null. The flag is unused too.
     */
    public static NativeParameters fromStream(final InputStream params, final String[] args,
            final InputStream in, final PrintStream out, final PrintStream err, final boolean flag,
            final String programName) throws CadmiumException {
        return new NativeParameters(args, in, out, err, programName);
    }
}
