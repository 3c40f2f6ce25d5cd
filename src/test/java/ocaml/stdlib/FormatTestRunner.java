package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.NativeParameters;

/**
 * A runner whose program is just Printf's, Scanf's and Arg's entries, for the format tests.
 */
public final class FormatTestRunner extends AbstractNativeRunner {

  private FormatTestRunner(NativeParameters parameters) {
    super(parameters);
  }

  @Override
  public AbstractNativeRunner copy() {
    throw new UnsupportedOperationException();
  }

  @Override
  protected void moduleMain() {
    try {
      this.result = Printf.entry(this);
      incrGlobalsInited();
      this.result = Scanf.entry(this);
      incrGlobalsInited();
      this.result = Arg.entry(this);
      incrGlobalsInited();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** A runner with the three globals created, writing its stdout and stderr to out and err. */
  public static FormatTestRunner start(java.io.OutputStream out, java.io.OutputStream err) throws Exception {
    FormatTestRunner r = new FormatTestRunner(NativeParameters.fromStream(null, new java.lang.String[0],
        new java.io.ByteArrayInputStream(new byte[0]), new java.io.PrintStream(out), new java.io.PrintStream(err),
        false, "test"));
    for (java.lang.String name : new java.lang.String[] { "Failure", "Invalid_argument", "End_of_file" }) {
      r.registerPredefinedException(name);
    }
    r.executeWithBindings(new java.util.HashMap<Object, Object>());
    return r;
  }
}
