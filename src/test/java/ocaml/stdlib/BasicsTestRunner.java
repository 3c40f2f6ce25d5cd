package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.NativeParameters;

/**
 * A runner whose program is the entries of the basic modules (Pervasives to Filename), for BasicsTest.
 */
public final class BasicsTestRunner extends AbstractNativeRunner {

  private static final Class<?>[] MODULES = {
    Pervasives.class, Array.class, List.class, Char.class, String.class, Sys.class, Hashtbl.class,
    Int64.class, Filename.class
  };

  private BasicsTestRunner(NativeParameters parameters) {
    super(parameters);
  }

  @Override
  public AbstractNativeRunner copy() {
    throw new UnsupportedOperationException();
  }

  @Override
  protected void moduleMain() {
    try {
      for (Class<?> m : MODULES) {
        this.result = (fr.x9c.cadmium.kernel.Value) m.getMethod("entry", AbstractNativeRunner.class).invoke(null, this);
        incrGlobalsInited();
      }
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** A runner with the globals created; args follow the program name "test" in Sys.argv. */
  public static BasicsTestRunner start(java.lang.String... args) throws Exception {
    BasicsTestRunner r = new BasicsTestRunner(NativeParameters.fromStream(null, args,
        new java.io.ByteArrayInputStream(new byte[0]), System.out, System.err, false, "test"));
    for (java.lang.String name : new java.lang.String[] { "Sys_error", "Failure", "Invalid_argument",
        "End_of_file", "Not_found" }) {
      r.registerPredefinedException(name);
    }
    for (Class<?> m : MODULES) {
      r.loadConstant(m);
    }
    r.executeWithBindings(new java.util.HashMap<Object, Object>());
    return r;
  }
}
