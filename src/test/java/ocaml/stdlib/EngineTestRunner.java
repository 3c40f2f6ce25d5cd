package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.NativeParameters;

/**
 * A runner whose program is just Lexing's and Parsing's entries, for the engine tests.
 */
public final class EngineTestRunner extends AbstractNativeRunner {

  private EngineTestRunner(NativeParameters parameters) {
    super(parameters);
  }

  @Override
  public AbstractNativeRunner copy() {
    throw new UnsupportedOperationException();
  }

  @Override
  protected void moduleMain() {
    try {
      this.result = Lexing.entry(this);
      incrGlobalsInited();
      this.result = Parsing.entry(this);
      incrGlobalsInited();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** A runner with both globals created. */
  public static EngineTestRunner start() throws Exception {
    EngineTestRunner r = new EngineTestRunner(NativeParameters.fromStream(null, new java.lang.String[0],
        System.in, System.out, System.err, false, "test"));
    r.registerPredefinedException("Failure");
    r.loadConstant(Lexing.class);
    r.loadConstant(Parsing.class);
    r.executeWithBindings(new java.util.HashMap<Object, Object>());
    return r;
  }
}
