package fr.x9c.cadmium.kernel;

/**
 * OCaml exceptions. A raised exception holds either its bucket (a tag-0 block whose field 0 is the
 * exception's id and whose other fields are its arguments) or, when a primitive raises a predefined
 * exception without a runner at hand, the exception's name and argument; the bucket is then built with
 * the runner's caml_exn_ id the first time a handler asks for it.
 */
public final class Fail {

    public static final class Exception extends java.lang.Exception {

        private static final long serialVersionUID = 1L;

        private Value bucket;

        private final String predefined;

        private final Value argument;

        Exception(final Value bucket, final String predefined, final Value argument) {
            super(predefined, null, false, false);
            this.bucket = bucket;
            this.predefined = predefined;
            this.argument = argument;
        }

        /** Returns the exception's bucket, the same one on every call. */
        public Value asValue(final CodeRunner runner) {
            if (this.bucket == null) {
                final Value id = ((AbstractNativeRunner) runner).getGlobal("caml_exn_" + this.predefined);
                this.bucket = this.argument == null
                        ? AbstractNativeRunner.createBlock(id, 0)
                        : AbstractNativeRunner.createBlock(id, this.argument, 0);
            }
            return this.bucket;
        }

        @Override
        public String getMessage() {
            return this.bucket == null ? this.predefined : AbstractNativeRunner.describeException(this.bucket);
        }
    }

    private Fail() {
    }

    public static void raise(final Value bucket) throws Fail.Exception {
        throw new Fail.Exception(bucket, null, null);
    }

    private static void raisePredefined(final String name, final Value argument) throws Fail.Exception {
        throw new Fail.Exception(null, name, argument);
    }

    public static void raiseZeroDivide() throws Fail.Exception {
        raisePredefined("Division_by_zero", null);
    }

    public static void raiseNotFound() throws Fail.Exception {
        raisePredefined("Not_found", null);
    }

    public static void raiseEndOfFile() throws Fail.Exception {
        raisePredefined("End_of_file", null);
    }

    public static void raiseFailure(final String message) throws Fail.Exception {
        raisePredefined("Failure", Value.createString(message));
    }

    public static void raiseInvalidArgument(final String message) throws Fail.Exception {
        raisePredefined("Invalid_argument", Value.createString(message));
    }

    public static void raiseSysError(final String message) throws Fail.Exception {
        raisePredefined("Sys_error", Value.createString(message));
    }
}
