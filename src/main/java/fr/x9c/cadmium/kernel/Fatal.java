package fr.x9c.cadmium.kernel;

/**
 * Errors that end the whole run: a fatal runtime error, or a call of exit. OCaml handlers never catch
 * them, since they are not Fail exceptions.
 */
public final class Fatal {

    /** Ends the run; exitStatus is the status of an exit call, or -1 for a fatal error. */
    public static class Exception extends java.lang.Exception {

        private static final long serialVersionUID = 1L;

        private final int exitStatus;

        public Exception(final String message) {
            this(message, -1);
        }

        Exception(final String message, final int exitStatus) {
            super(message, null, false, false);
            this.exitStatus = exitStatus;
        }

        public int getExitStatus() {
            return this.exitStatus;
        }
    }

    private Fatal() {
    }
}
