/*
 * Runs the given stdlib modules as one program for the stdlib tests, on a Cadmium native runner.
 * start sets up the parameters with empty standard input and the caller's output streams. It then
 * registers the predefined exceptions and loads each module's constants before executing with an
 * empty bindings map. moduleMain, the program body, invokes each module's entry in the order
 * given.
 */
package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.NativeParameters;
import fr.x9c.cadmium.kernel.Value;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A runner whose program is the entries of the given stdlib modules, in order, for the stdlib tests.
 */
public final class StdlibTestRunner extends AbstractNativeRunner {

  private static final java.lang.String[] PREDEFINED = { "Sys_error", "Failure", "Invalid_argument",
    "End_of_file", "Division_by_zero", "Not_found" };

  private final Class<?>[] modules;

  private StdlibTestRunner(NativeParameters parameters, Class<?>[] modules) {
    super(parameters);
    this.modules = modules;
  }

  @Override
  public AbstractNativeRunner copy() {
    // Copying is not supported; every call gets UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }

  @Override
  protected void moduleMain() {
    try {
      for (Class<?> m : this.modules) {
        // Each module needs a public static entry(AbstractNativeRunner); the value left in result
        // is the last module's.
        this.result = (Value) m.getMethod("entry", AbstractNativeRunner.class).invoke(null, this);
        incrGlobalsInited();
      }
    } catch (Exception e) {
      // Reflection failures and exceptions thrown inside an entry both surface as one unchecked
      // exception carrying the cause.
      throw new IllegalStateException(e);
    }
  }

  /** A runner with the modules' globals created; args follow the program name "test" in Sys.argv. */
  public static StdlibTestRunner start(java.lang.String[] args, OutputStream out, OutputStream err,
      Class<?>... modules) throws Exception {
    // Standard input is an empty stream, so a module reading it meets end of file at once; "test"
    // is the program name placed before args.
    StdlibTestRunner r = new StdlibTestRunner(NativeParameters.fromStream(null, args,
        new ByteArrayInputStream(new byte[0]), new PrintStream(out), new PrintStream(err), false, "test"),
        modules);
    for (java.lang.String name : PREDEFINED) {
      r.registerPredefinedException(name);
    }
    for (Class<?> m : modules) {
      r.loadConstant(m);
    }
    r.executeWithBindings(new java.util.HashMap<Object, Object>());
    return r;
  }
}
