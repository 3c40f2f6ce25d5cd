package fr.x9c.cadmium.kernel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a program compiled to Java: its module globals, constants, closures and standard channels.
 *
 * A closure is a block whose field 0 is a code id and field 1 its arity 1; for arity n >= 2, field 0
 * is -(n+1), field 1 is n and field 2 the code id. Captured values follow. A code id names a public
 * static method (runner, a1, ..., an) or (runner, a1, ..., an, closure), whose extra last parameter
 * receives the closure (or the infix view) it was applied through.
 */
public abstract class AbstractNativeRunner implements CodeRunner {

    /** A registered method, looked up by name on its first call. */
    private static final class Code {
        final Class<?> owner;
        final String name;
        Method method;

        Code(final Class<?> owner, final String name) {
            this.owner = owner;
            this.name = name;
        }

        Method method() {
            if (this.method == null) {
                for (final Method m : this.owner.getMethods()) {
                    if (m.getName().equals(this.name) && Modifier.isStatic(m.getModifiers())) {
                        this.method = m;
                        break;
                    }
                }
                if (this.method == null) {
                    throw new IllegalStateException("no method " + this.owner.getName() + "." + this.name);
                }
            }
            return this.method;
        }
    }

    /** A partial application: the closure and the arguments it was given so far. */
    private static final class Partial {
        final Value closure;
        final Value[] arguments;

        Partial(final Value closure, final Value[] arguments) {
            this.closure = closure;
            this.arguments = arguments;
        }
    }

    private static final List<Code> CODES = new ArrayList<>();

    private static final Map<String, Integer> CODE_IDS = new HashMap<>();

    protected Value result;

    private final NativeParameters parameters;

    private final Map<String, Value> globals;

    private final Map<Class<?>, Value[]> constants;

    private final Channel stdin;

    private final Channel stdout;

    private final Channel stderr;

    private int globalsInited;

    protected AbstractNativeRunner(final NativeParameters parameters) {
        this.parameters = parameters;
        this.globals = new HashMap<>();
        this.constants = new HashMap<>();
        this.stdin = new Channel(parameters.in);
        this.stdout = new Channel(parameters.out);
        this.stderr = new Channel(parameters.err);
        this.result = Value.UNIT;
    }

    /** A runner of the same program and parameters, sharing the loaded constants. */
    protected AbstractNativeRunner(final AbstractNativeRunner that) {
        this.parameters = that.parameters;
        this.globals = new HashMap<>(that.globals);
        this.constants = that.constants;
        this.stdin = that.stdin;
        this.stdout = that.stdout;
        this.stderr = that.stderr;
        this.result = Value.UNIT;
    }

    public abstract AbstractNativeRunner copy();

    /** Runs the entries of the program's modules, in order. */
    protected abstract void moduleMain();

    protected final void incrGlobalsInited() {
        this.globalsInited++;
    }

    // ----- start-up and run -----

    public void registerPredefinedException(final String name) throws CadmiumException {
        this.globals.put("caml_exn_" + name, createBlock(Value.createString(name), 0));
    }

    public void loadConstant(final Class<?> module) throws CadmiumException {
        final String name = module.getSimpleName() + ".constants";
        final InputStream in = module.getResourceAsStream(name);
        this.constants.put(module, in == null ? new Value[0] : Constants.read(in, name));
    }

    /**
     * Runs the program on the command line: an exit ends the process with its status, and an
     * uncaught exception is reported and ends it with status 2.
     */
    public void execute() throws CadmiumException {
        final int status = run();
        if (status >= 0) {
            System.exit(status);
        }
    }

    /**
     * Runs the program for an embedding caller: the run ends, and control returns to the caller.
     * The result is the last module entry's value, or the status of an exit or an uncaught exception.
     */
    public void executeWithBindings(final java.util.Map bindings) throws CadmiumException {
        final int status = run();
        if (status >= 0) {
            this.result = Value.createFromLong(status);
        }
    }

    /** Runs moduleMain; returns -1 when it completes, else the status the run ends with. */
    private int run() throws CadmiumException {
        try {
            moduleMain();
            return -1;
        } catch (final Throwable t) {
            if (t instanceof Fatal.Exception && ((Fatal.Exception) t).getExitStatus() >= 0) {
                return ((Fatal.Exception) t).getExitStatus();
            }
            if (t instanceof Fail.Exception) {
                flush(this.stdout);
                flush(this.stderr);
                this.parameters.err.println("Fatal error: exception "
                        + describeException(((Fail.Exception) t).asValue(this)));
                return 2;
            }
            if (t instanceof StackOverflowError) {
                flush(this.stdout);
                flush(this.stderr);
                this.parameters.err.println("Fatal error: exception Stack_overflow");
                return 2;
            }
            throw new CadmiumException("run failed: " + t, t);
        } finally {
            flush(this.stdout);
            flush(this.stderr);
            this.parameters.err.flush();
        }
    }

    private static void flush(final Channel c) {
        try {
            c.flush();
        } catch (final IOException ioe) {
            // an unwritable standard channel loses its output, as in OCaml's at_exit flush
        }
    }

    /** The exception as OCaml prints it when uncaught, e.g. Failure("message"). */
    static String describeException(final Value bucket) {
        final Block b = bucket.asBlock();
        final StringBuilder sb = new StringBuilder(b.get(0).asBlock().get(0).asBlock().asString());
        for (int i = 1; i < b.getWoSize(); i++) {
            sb.append(i == 1 ? "(" : ", ");
            final Value v = b.get(i);
            if (v.isLong()) {
                sb.append(v.asLong());
            } else if (v.asBlock().getTag() == Block.STRING_TAG) {
                sb.append('"').append(v.asBlock().asString()).append('"');
            } else {
                sb.append('_');
            }
        }
        return b.getWoSize() > 1 ? sb.append(')').toString() : sb.toString();
    }

    public Value getResult() {
        return this.result;
    }

    /** Ends the whole run with the given status, after flushing the standard channels. */
    public void exit(final int status) throws Fatal.Exception {
        flush(this.stdout);
        flush(this.stderr);
        throw new Fatal.Exception("exit", status);
    }

    public String[] getArgv() {
        final String[] argv = new String[this.parameters.arguments.length + 1];
        argv[0] = this.parameters.programName;
        System.arraycopy(this.parameters.arguments, 0, argv, 1, this.parameters.arguments.length);
        return argv;
    }

    public Channel getStdin() {
        return this.stdin;
    }

    public Channel getStdout() {
        return this.stdout;
    }

    public Channel getStderr() {
        return this.stderr;
    }

    // ----- globals and constants -----

    public Value getGlobal(final String name) {
        final Value v = this.globals.get(name);
        if (v == null) {
            throw new IllegalStateException("no global " + name);
        }
        return v;
    }

    public void createGlobal(final String name, final int size) {
        this.globals.put(name, Value.createFromBlock(Block.createBlock(0, size)));
    }

    public Value getConstant(final Class<?> module, final int index) {
        final Value[] values = this.constants.get(module);
        if (values == null || index >= values.length || values[index] == null) {
            throw new IllegalStateException("no constant " + index + " of " + module.getSimpleName());
        }
        return values[index];
    }

    // ----- closures -----

    public int registerClosure(final Class<?> c, final String method) {
        synchronized (CODES) {
            final String key = c.getName() + '#' + method;
            Integer id = CODE_IDS.get(key);
            if (id == null) {
                id = CODES.size();
                CODES.add(new Code(c, method));
                CODE_IDS.put(key, id);
            }
            return id;
        }
    }

    private static Code code(final int id) {
        synchronized (CODES) {
            return CODES.get(id);
        }
    }

    public Value registerClosure1(final Class<?> c, final String method) {
        final Block b = Block.createClosure(2);
        b.setCustom(b);
        b.setCode(registerClosure(c, method));
        b.set(1, Value.ONE);
        return Value.createFromBlock(b);
    }

    public Value registerClosureN(final Class<?> c, final String method, final int arity) {
        final Block b = Block.createClosure(3);
        b.setCustom(b);
        b.setCode(-(arity + 1));
        b.set(1, Value.createFromLong(arity));
        b.set(2, Value.createFromLong(registerClosure(c, method)));
        return Value.createFromBlock(b);
    }

    /** An infix entry of arity 1 at pos: header, code, arity; its view is offset(pos + 1). */
    public void registerInfix1(final Block closure, final int pos, final Class<?> c, final String method) {
        closure.set(pos, Value.createFromLong(pos + 1));
        closure.set(pos + 1, Value.createFromLong(registerClosure(c, method)));
        closure.set(pos + 2, Value.ONE);
    }

    /** An infix entry of arity n at pos: header, -(n+1), n, code; its view is offset(pos + 1). */
    public void registerInfixN(final Block closure, final int pos, final Class<?> c, final String method,
            final int arity) {
        closure.set(pos, Value.createFromLong(pos + 1));
        closure.set(pos + 1, Value.createFromLong(-(arity + 1)));
        closure.set(pos + 2, Value.createFromLong(arity));
        closure.set(pos + 3, Value.createFromLong(registerClosure(c, method)));
    }

    public Value apply1(final Value a1, final Value f) throws Fail.Exception, Fatal.Exception {
        return apply(f, a1);
    }

    public Value apply2(final Value a1, final Value a2, final Value f) throws Fail.Exception, Fatal.Exception {
        return apply(f, a1, a2);
    }

    public Value apply3(final Value a1, final Value a2, final Value a3, final Value f)
            throws Fail.Exception, Fatal.Exception {
        return apply(f, a1, a2, a3);
    }

    public Value apply4(final Value a1, final Value a2, final Value a3, final Value a4, final Value f)
            throws Fail.Exception, Fatal.Exception {
        return apply(f, a1, a2, a3, a4);
    }

    /** Applies f to the arguments: exactly, partially, or over-applied (the result gets the rest). */
    public Value apply(Value f, Value... args) throws Fail.Exception, Fatal.Exception {
        while (true) {
            final Block b = f.asBlock();
            if (b.asCustom() instanceof Partial) {
                final Partial p = (Partial) b.asCustom();
                final Value[] all = new Value[p.arguments.length + args.length];
                System.arraycopy(p.arguments, 0, all, 0, p.arguments.length);
                System.arraycopy(args, 0, all, p.arguments.length, args.length);
                f = p.closure;
                args = all;
                continue;
            }
            final int field0 = b.get(0).asLong();
            final int arity = b.get(1).asLong();
            if (args.length < arity) {
                final Block partial = Block.createClosure(2);
                partial.setCustom(new Partial(f, args));
                partial.set(1, Value.createFromLong(arity - args.length));
                return Value.createFromBlock(partial);
            }
            final Value r = invoke(field0 < 0 ? b.get(2).asLong() : field0, f, args, arity);
            if (args.length == arity) {
                return r;
            }
            final Value[] rest = new Value[args.length - arity];
            System.arraycopy(args, arity, rest, 0, rest.length);
            f = r;
            args = rest;
        }
    }

    private Value invoke(final int id, final Value closure, final Value[] args, final int arity)
            throws Fail.Exception, Fatal.Exception {
        final Method m = code(id).method();
        final Object[] actual = new Object[m.getParameterCount()];
        actual[0] = this;
        System.arraycopy(args, 0, actual, 1, arity);
        if (actual.length == arity + 2) {
            actual[arity + 1] = closure;
        } else if (actual.length != arity + 1) {
            throw new Fatal.Exception(m.getName() + " applied to " + arity + " arguments");
        }
        try {
            return (Value) m.invoke(null, actual);
        } catch (final InvocationTargetException ite) {
            throw AbstractNativeRunner.<RuntimeException>rethrow(ite.getCause());
        } catch (final IllegalAccessException iae) {
            throw new Fatal.Exception(iae.toString());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /** Signals are not delivered to programs on this runtime: nothing is ever pending. */
    public void checkSignals() throws Fail.Exception, Fatal.Exception {
    }

    // ----- blocks, tuples and closure environments -----

    public static Value createBlock(final Value f0, final int tag) {
        final Block b = Block.createBlock(tag, 1);
        b.set(0, f0);
        return Value.createFromBlock(b);
    }

    public static Value createBlock(final Value f0, final Value f1, final int tag) {
        final Block b = Block.createBlock(tag, 2);
        b.set(0, f0);
        b.set(1, f1);
        return Value.createFromBlock(b);
    }

    public static Value createBlock(final Value f0, final Value f1, final Value f2, final int tag) {
        final Block b = Block.createBlock(tag, 3);
        b.set(0, f0);
        b.set(1, f1);
        b.set(2, f2);
        return Value.createFromBlock(b);
    }

    public static Value createBlock(final Value f0, final Value f1, final Value f2, final Value f3,
            final int tag) {
        final Block b = Block.createBlock(tag, 4);
        b.set(0, f0);
        b.set(1, f1);
        b.set(2, f2);
        b.set(3, f3);
        return Value.createFromBlock(b);
    }

    /** Starts an accumulator for count values at fields first.., filled from the right by folds. */
    public static Value createClosureVars(final int first, final int count) {
        return createValues(first, count);
    }

    public static Value createValues(final int first, final int count) {
        final Block acc = Block.createBlock(0, first + count);
        acc.accumulatorFirst = first;
        acc.accumulatorNext = first + count;
        return Value.createFromBlock(acc);
    }

    private static Value fold(final Value acc, final Value... vs) {
        final Block b = acc.asBlock();
        b.accumulatorNext -= vs.length;
        for (int i = 0; i < vs.length; i++) {
            b.set(b.accumulatorNext + i, vs[i]);
        }
        return acc;
    }

    public static Value foldClosure1(final Value v1, final Value acc) {
        return fold(acc, v1);
    }

    public static Value foldClosure2(final Value v1, final Value v2, final Value acc) {
        return fold(acc, v1, v2);
    }

    public static Value foldClosure3(final Value v1, final Value v2, final Value v3, final Value acc) {
        return fold(acc, v1, v2, v3);
    }

    public static Value foldClosure4(final Value v1, final Value v2, final Value v3, final Value v4,
            final Value acc) {
        return fold(acc, v1, v2, v3, v4);
    }

    public static Value foldValues1(final Value v1, final Value acc) {
        return fold(acc, v1);
    }

    public static Value foldValues3(final Value v1, final Value v2, final Value v3, final Value acc) {
        return fold(acc, v1, v2, v3);
    }

    public static Value foldValues4(final Value v1, final Value v2, final Value v3, final Value v4,
            final Value acc) {
        return fold(acc, v1, v2, v3, v4);
    }

    /** Writes the accumulated values into the closure, at the fields they were placed for. */
    public static Value returnClosure(final Block closure, final Value vars) {
        final Block acc = vars.asBlock();
        for (int i = acc.accumulatorFirst; i < acc.getWoSize(); i++) {
            closure.set(i, acc.get(i));
        }
        return Value.createFromBlock(closure);
    }

    /** A fresh tag-0 block of the accumulated values. */
    public static Value returnValues(final Value acc) {
        final Block a = acc.asBlock();
        final Block b = Block.createBlock(0, a.getWoSize() - a.accumulatorFirst);
        for (int i = 0; i < b.getWoSize(); i++) {
            b.set(i, a.get(a.accumulatorFirst + i));
        }
        return Value.createFromBlock(b);
    }

    // ----- physical equality and integer comparisons -----

    public static boolean equalValues(final Value a, final Value b) {
        if (a.isLong() || b.isLong()) {
            return a.isLong() && b.isLong() && a.asLong() == b.asLong();
        }
        return Block.same(a.asBlock(), b.asBlock());
    }

    public static boolean notEqualValues(final Value a, final Value b) {
        return !equalValues(a, b);
    }

    public static boolean lowerThanValue(final Value a, final Value b) {
        return a.asLong() < b.asLong();
    }

    public static boolean lowerEqualValue(final Value a, final Value b) {
        return a.asLong() <= b.asLong();
    }

    public static boolean greaterThanValue(final Value a, final Value b) {
        return a.asLong() > b.asLong();
    }

    public static boolean greaterEqualValue(final Value a, final Value b) {
        return a.asLong() >= b.asLong();
    }

    /** OCaml's isout: x < 0 or x > bound. */
    public static boolean isOutValue(final Value bound, final Value x) {
        return Integer.compareUnsigned(x.asLong(), bound.asLong()) > 0;
    }
}
