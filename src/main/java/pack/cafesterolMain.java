/*
 * Runs the whole program on the Cadmium runtime. A static entry point (`main`, `mainWithReturn` or
 * `mainScripting`) builds a runner from the bundled "cadmium.parameters" resource and the chosen
 * arguments and streams. It then registers the standard exception names and loads the constants of
 * every module class before starting execution. Execution reaches `moduleMain`, which calls each
 * module's `entry` in a fixed order so that every global is created before later modules look it
 * up. Any throwable from that sequence is rethrown unchanged through `rethrow`.
 */
package pack;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.CadmiumException;
import fr.x9c.cadmium.kernel.NativeParameters;
import fr.x9c.cadmium.kernel.Value;

import java.io.InputStream;
import java.io.PrintStream;

import ocaml.stdlib.Arg;
import ocaml.stdlib.Array;
import ocaml.stdlib.ArrayLabels;
import ocaml.stdlib.Buffer;
import ocaml.stdlib.Callback;
import ocaml.stdlib.CamlinternalLazy;
import ocaml.stdlib.CamlinternalMod;
import ocaml.stdlib.CamlinternalOO;
import ocaml.stdlib.Char;
import ocaml.stdlib.Complex;
import ocaml.stdlib.Digest;
import ocaml.stdlib.Filename;
import ocaml.stdlib.Format;
import ocaml.stdlib.Gc;
import ocaml.stdlib.Genlex;
import ocaml.stdlib.Hashtbl;
import ocaml.stdlib.Int32;
import ocaml.stdlib.Int64;
import ocaml.stdlib.Lazy;
import ocaml.stdlib.Lexing;
import ocaml.stdlib.List;
import ocaml.stdlib.ListLabels;
import ocaml.stdlib.Map;
import ocaml.stdlib.Marshal;
import ocaml.stdlib.MoreLabels;
import ocaml.stdlib.Nativeint;
import ocaml.stdlib.Obj;
import ocaml.stdlib.Oo;
import ocaml.stdlib.Parsing;
import ocaml.stdlib.Pervasives;
import ocaml.stdlib.Printexc;
import ocaml.stdlib.Printf;
import ocaml.stdlib.Queue;
import ocaml.stdlib.Random;
import ocaml.stdlib.Scanf;
import ocaml.stdlib.Set;
import ocaml.stdlib.Sort;
import ocaml.stdlib.Stack;
import ocaml.stdlib.StdLabels;
import ocaml.stdlib.Stream;
import ocaml.stdlib.StringLabels;
import ocaml.stdlib.Sys;
import ocaml.stdlib.Weak;

/**
 * A runner subclass whose only program-specific logic is the module start-up order in
 * `moduleMain`; the rest is inherited from `AbstractNativeRunner`.
 */
public final class cafesterolMain extends AbstractNativeRunner {

    /**
     * Used by both static entry points; the parameters carry the arguments, standard streams and
     * settings for this run.
     */
    private cafesterolMain(final NativeParameters parameters) {
        super(parameters);
    }

    /**
     * Builds a runner from an existing one by passing it to the superclass; `copy()` relies on
     * this.
     */
    private cafesterolMain(final cafesterolMain that) {
        super(that);
    }

    @Override
    public AbstractNativeRunner copy() {
        return new cafesterolMain(this);
    }

    @Override
    protected void moduleMain() {
        try {
            // Each `entry` overwrites `result`, so after a normal run it holds the value returned
            // by `Main.entry`, the last module.
            this.result = Pervasives.entry(this);
            // Counts one more initialized global after each `entry` returns. If an `entry` throws,
            // the count stops at the number of modules that finished.
            incrGlobalsInited();
            this.result = Array.entry(this);
            incrGlobalsInited();
            this.result = List.entry(this);
            incrGlobalsInited();
            this.result = Char.entry(this);
            incrGlobalsInited();
            this.result = ocaml.stdlib.String.entry(this);
            incrGlobalsInited();
            this.result = Sys.entry(this);
            incrGlobalsInited();
            this.result = Hashtbl.entry(this);
            incrGlobalsInited();
            this.result = Sort.entry(this);
            incrGlobalsInited();
            this.result = Marshal.entry(this);
            incrGlobalsInited();
            this.result = Obj.entry(this);
            incrGlobalsInited();
            this.result = Int32.entry(this);
            incrGlobalsInited();
            this.result = Int64.entry(this);
            incrGlobalsInited();
            this.result = Nativeint.entry(this);
            incrGlobalsInited();
            this.result = Lexing.entry(this);
            incrGlobalsInited();
            this.result = Parsing.entry(this);
            incrGlobalsInited();
            this.result = Set.entry(this);
            incrGlobalsInited();
            this.result = Map.entry(this);
            incrGlobalsInited();
            this.result = Stack.entry(this);
            incrGlobalsInited();
            this.result = Queue.entry(this);
            incrGlobalsInited();
            this.result = CamlinternalLazy.entry(this);
            incrGlobalsInited();
            this.result = Lazy.entry(this);
            incrGlobalsInited();
            this.result = Stream.entry(this);
            incrGlobalsInited();
            this.result = Buffer.entry(this);
            incrGlobalsInited();
            this.result = Printf.entry(this);
            incrGlobalsInited();
            this.result = Format.entry(this);
            incrGlobalsInited();
            this.result = Scanf.entry(this);
            incrGlobalsInited();
            this.result = Arg.entry(this);
            incrGlobalsInited();
            this.result = Printexc.entry(this);
            incrGlobalsInited();
            this.result = Gc.entry(this);
            incrGlobalsInited();
            this.result = Digest.entry(this);
            incrGlobalsInited();
            this.result = Random.entry(this);
            incrGlobalsInited();
            this.result = Callback.entry(this);
            incrGlobalsInited();
            this.result = CamlinternalOO.entry(this);
            incrGlobalsInited();
            this.result = Oo.entry(this);
            incrGlobalsInited();
            this.result = CamlinternalMod.entry(this);
            incrGlobalsInited();
            this.result = Genlex.entry(this);
            incrGlobalsInited();
            this.result = Weak.entry(this);
            incrGlobalsInited();
            this.result = Filename.entry(this);
            incrGlobalsInited();
            this.result = Complex.entry(this);
            incrGlobalsInited();
            this.result = ArrayLabels.entry(this);
            incrGlobalsInited();
            this.result = ListLabels.entry(this);
            incrGlobalsInited();
            this.result = StringLabels.entry(this);
            incrGlobalsInited();
            this.result = MoreLabels.entry(this);
            incrGlobalsInited();
            this.result = StdLabels.entry(this);
            incrGlobalsInited();
            // The program's own modules start here, after all library modules they may call.
            this.result = Defaults.entry(this);
            incrGlobalsInited();
            this.result = Globals.entry(this);
            incrGlobalsInited();
            this.result = Memmodel.entry(this);
            incrGlobalsInited();
            this.result = Ast.entry(this);
            incrGlobalsInited();
            // `Symtab` must be started before `Predef` and the later modules, which insert into or
            // read from its global.
            this.result = Symtab.entry(this);
            incrGlobalsInited();
            // Only builds the "Predef" global; the symbols themselves are inserted later, when its
            // `insertPredefs` closure is called.
            this.result = Predef.entry(this);
            incrGlobalsInited();
            this.result = Type.entry(this);
            incrGlobalsInited();
            this.result = Actions.entry(this);
            incrGlobalsInited();
            this.result = Lower.entry(this);
            incrGlobalsInited();
            this.result = Vp.entry(this);
            incrGlobalsInited();
            this.result = Lexer.entry(this);
            incrGlobalsInited();
            this.result = Parser.entry(this);
            incrGlobalsInited();
            // Started last, so its `entry` runs with every other global already in place.
            this.result = Main.entry(this);
            incrGlobalsInited();
        } catch (Throwable t) {
            // `rethrow` throws `t` itself, so checked exceptions and errors leave `moduleMain`
            // unwrapped even though the method declares none.
            throw rethrow(t);
        }
    }

    /**
     * Runs the program with the real `System` streams and returns the runner after execution, so a
     * caller can inspect its state. `main` uses it and ignores the return value.
     */
    public static cafesterolMain mainWithReturn(final String[] args)
            throws CadmiumException {
        // The settings come from the "cadmium.parameters" resource next to this class, combined
        // with the command-line arguments and the process's standard input, output and error.
        cafesterolMain nativeCode = new cafesterolMain(
                NativeParameters.fromStream(cafesterolMain.class.getResourceAsStream("cadmium.parameters") 
                        , args, System.in,
                        System.out, System.err, false, "emmett.jar"));
        // Registers the standard exception names before any module runs, so they are known by the
        // time module code raises or matches them.
        nativeCode.registerPredefinedException("Out_of_memory");
        nativeCode.registerPredefinedException("Sys_error");
        nativeCode.registerPredefinedException("Failure");
        nativeCode.registerPredefinedException("Invalid_argument");
        nativeCode.registerPredefinedException("End_of_file");
        nativeCode.registerPredefinedException("Division_by_zero");
        nativeCode.registerPredefinedException("Not_found");
        nativeCode.registerPredefinedException("Match_failure");
        nativeCode.registerPredefinedException("Stack_overflow");
        nativeCode.registerPredefinedException("Sys_blocked_io");
        nativeCode.registerPredefinedException("Assert_failure");
        nativeCode.registerPredefinedException("Undefined_recursive_module");
        // Loads each module's constants, in the same order as `moduleMain`, before execution.
        // `entry` methods read them at once; for example, `Predef.entry` calls
        // `getConstant(Predef.class, n)` for n from 0 to 23.
        nativeCode.loadConstant(Pervasives.class);
        nativeCode.loadConstant(Array.class);
        nativeCode.loadConstant(List.class);
        nativeCode.loadConstant(Char.class);
        nativeCode.loadConstant(ocaml.stdlib.String.class);
        nativeCode.loadConstant(Sys.class);
        nativeCode.loadConstant(Hashtbl.class);
        nativeCode.loadConstant(Sort.class);
        nativeCode.loadConstant(Marshal.class);
        nativeCode.loadConstant(Obj.class);
        nativeCode.loadConstant(Int32.class);
        nativeCode.loadConstant(Int64.class);
        nativeCode.loadConstant(Nativeint.class);
        nativeCode.loadConstant(Lexing.class);
        nativeCode.loadConstant(Parsing.class);
        nativeCode.loadConstant(Set.class);
        nativeCode.loadConstant(Map.class);
        nativeCode.loadConstant(Stack.class);
        nativeCode.loadConstant(Queue.class);
        nativeCode.loadConstant(CamlinternalLazy.class);
        nativeCode.loadConstant(Lazy.class);
        nativeCode.loadConstant(Stream.class);
        nativeCode.loadConstant(Buffer.class);
        nativeCode.loadConstant(Printf.class);
        nativeCode.loadConstant(Format.class);
        nativeCode.loadConstant(Scanf.class);
        nativeCode.loadConstant(Arg.class);
        nativeCode.loadConstant(Printexc.class);
        nativeCode.loadConstant(Gc.class);
        nativeCode.loadConstant(Digest.class);
        nativeCode.loadConstant(Random.class);
        nativeCode.loadConstant(Callback.class);
        nativeCode.loadConstant(CamlinternalOO.class);
        nativeCode.loadConstant(Oo.class);
        nativeCode.loadConstant(CamlinternalMod.class);
        nativeCode.loadConstant(Genlex.class);
        nativeCode.loadConstant(Weak.class);
        nativeCode.loadConstant(Filename.class);
        nativeCode.loadConstant(Complex.class);
        nativeCode.loadConstant(ArrayLabels.class);
        nativeCode.loadConstant(ListLabels.class);
        nativeCode.loadConstant(StringLabels.class);
        nativeCode.loadConstant(MoreLabels.class);
        nativeCode.loadConstant(StdLabels.class);
        nativeCode.loadConstant(Defaults.class);
        nativeCode.loadConstant(Globals.class);
        nativeCode.loadConstant(Memmodel.class);
        nativeCode.loadConstant(Ast.class);
        nativeCode.loadConstant(Symtab.class);
        nativeCode.loadConstant(Predef.class);
        nativeCode.loadConstant(Type.class);
        nativeCode.loadConstant(Actions.class);
        nativeCode.loadConstant(Lower.class);
        nativeCode.loadConstant(Vp.class);
        nativeCode.loadConstant(Lexer.class);
        nativeCode.loadConstant(Parser.class);
        nativeCode.loadConstant(Main.class);
        // Runs the program; it returns only after the module start-up sequence has completed.
        nativeCode.execute();
        return nativeCode;
    }

    /**
     * Same set-up as `mainWithReturn`, but the caller supplies the input, output and error streams
     * and a map of bindings. The method returns the program's result value instead of the runner,
     * so the caller can use it without access to the runner itself.
     */
    public static Value mainScripting(final String[] args,
            final java.util.Map bindings, final InputStream in,
            final PrintStream out, final PrintStream err) throws CadmiumException {
        // Unlike `mainWithReturn`, no `System` stream is used here; all I/O goes to the caller's
        // streams.
        AbstractNativeRunner nativeCode = new cafesterolMain(
                NativeParameters.fromStream(cafesterolMain.class.getResourceAsStream("cadmium.parameters")
                        , args, in,
                        out, err, false, "emmett.jar"));
        // The exception registration must match `mainWithReturn` so that module code behaves the
        // same under both entry points.
        nativeCode.registerPredefinedException("Out_of_memory");
        nativeCode.registerPredefinedException("Sys_error");
        nativeCode.registerPredefinedException("Failure");
        nativeCode.registerPredefinedException("Invalid_argument");
        nativeCode.registerPredefinedException("End_of_file");
        nativeCode.registerPredefinedException("Division_by_zero");
        nativeCode.registerPredefinedException("Not_found");
        nativeCode.registerPredefinedException("Match_failure");
        nativeCode.registerPredefinedException("Stack_overflow");
        nativeCode.registerPredefinedException("Sys_blocked_io");
        nativeCode.registerPredefinedException("Assert_failure");
        nativeCode.registerPredefinedException("Undefined_recursive_module");
        // The constant loading also repeats the order used by `moduleMain` and `mainWithReturn`; a
        // module added to one list must be added to all three.
        nativeCode.loadConstant(Pervasives.class);
        nativeCode.loadConstant(Array.class);
        nativeCode.loadConstant(List.class);
        nativeCode.loadConstant(Char.class);
        nativeCode.loadConstant(ocaml.stdlib.String.class);
        nativeCode.loadConstant(Sys.class);
        nativeCode.loadConstant(Hashtbl.class);
        nativeCode.loadConstant(Sort.class);
        nativeCode.loadConstant(Marshal.class);
        nativeCode.loadConstant(Obj.class);
        nativeCode.loadConstant(Int32.class);
        nativeCode.loadConstant(Int64.class);
        nativeCode.loadConstant(Nativeint.class);
        nativeCode.loadConstant(Lexing.class);
        nativeCode.loadConstant(Parsing.class);
        nativeCode.loadConstant(Set.class);
        nativeCode.loadConstant(Map.class);
        nativeCode.loadConstant(Stack.class);
        nativeCode.loadConstant(Queue.class);
        nativeCode.loadConstant(CamlinternalLazy.class);
        nativeCode.loadConstant(Lazy.class);
        nativeCode.loadConstant(Stream.class);
        nativeCode.loadConstant(Buffer.class);
        nativeCode.loadConstant(Printf.class);
        nativeCode.loadConstant(Format.class);
        nativeCode.loadConstant(Scanf.class);
        nativeCode.loadConstant(Arg.class);
        nativeCode.loadConstant(Printexc.class);
        nativeCode.loadConstant(Gc.class);
        nativeCode.loadConstant(Digest.class);
        nativeCode.loadConstant(Random.class);
        nativeCode.loadConstant(Callback.class);
        nativeCode.loadConstant(CamlinternalOO.class);
        nativeCode.loadConstant(Oo.class);
        nativeCode.loadConstant(CamlinternalMod.class);
        nativeCode.loadConstant(Genlex.class);
        nativeCode.loadConstant(Weak.class);
        nativeCode.loadConstant(Filename.class);
        nativeCode.loadConstant(Complex.class);
        nativeCode.loadConstant(ArrayLabels.class);
        nativeCode.loadConstant(ListLabels.class);
        nativeCode.loadConstant(StringLabels.class);
        nativeCode.loadConstant(MoreLabels.class);
        nativeCode.loadConstant(StdLabels.class);
        nativeCode.loadConstant(Defaults.class);
        nativeCode.loadConstant(Globals.class);
        nativeCode.loadConstant(Memmodel.class);
        nativeCode.loadConstant(Ast.class);
        nativeCode.loadConstant(Symtab.class);
        nativeCode.loadConstant(Predef.class);
        nativeCode.loadConstant(Type.class);
        nativeCode.loadConstant(Actions.class);
        nativeCode.loadConstant(Lower.class);
        nativeCode.loadConstant(Vp.class);
        nativeCode.loadConstant(Lexer.class);
        nativeCode.loadConstant(Parser.class);
        nativeCode.loadConstant(Main.class);
        // Starts execution with the caller's bindings made available to the run; the raw
        // `java.util.Map` type leaves the key and value types unchecked.
        nativeCode.executeWithBindings(bindings);
        // Hands back the runner's result, which after a normal run is whatever the last `entry`
        // stored in `result`.
        return nativeCode.getResult();
    }

    /**
     * Command-line start; the returned runner is discarded, and any `CadmiumException` propagates
     * out of `main`.
     */
    public static void main(final String[] args) throws CadmiumException {
        cafesterolMain.mainWithReturn(args);
    }

    /**
     * Throws `t` as itself while the Java compiler treats it as an unchecked `T`, so no wrapping
     * happens. It never returns normally; the declared `RuntimeException` return type only lets
     * callers write `throw rethrow(t)` so that the method's flow ends visibly at that point.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t)
            throws T {
        throw (T) t;
    }

}
