package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;
import fr.x9c.cadmium.primitives.stdlib.Ints;

public final class Arg {

  // The spec constructors (OCaml 3.11.2 order: Unit, Bool, Set, Clear, String, Set_string, Int,
  // Set_int, Float, Set_float, Tuple, Symbol, Rest) that the option table uses.
  static final int UNIT = 0;
  static final int SET = 2;
  static final int STRING = 4;
  static final int SET_STRING = 5;
  static final int SET_INT = 7;

  // Arg's internal Stop exception: why the command line is refused.
  static final class Stop extends java.lang.Exception {
    private static final long serialVersionUID = 1L;
    final java.lang.String message;
    final boolean help;

    Stop(java.lang.String message, boolean help)
    {
      super(message, null, false, false);
      this.message = message;
      this.help = help;
    }
  }

  /**
   * parse_argv ?current argv speclist anon_fun usage_msg (current is None or Some ref; None means
   * the global ref in slot 6). From the position after !current, an argument starting with '-' is
   * looked up as a key of speclist and its spec run (Unit f: f (); Set r: r := true; String f,
   * Set_string r and Set_int r take the next argument); any other argument goes to anon_fun. An
   * unknown key, a missing argument or a bad integer raise Bad with the message and the usage text;
   * -help and --help not in speclist raise Help with the usage text. Bad raised by anon_fun or a
   * spec function is reported the same way.
   */
  static public Value parse_argv_157(AbstractNativeRunner runner, Value currentOpt, Value argv, Value speclist,
                                     Value anonFun, Value usageMsg) throws Fail.Exception, Fatal.Exception
  {
    Value current = currentOpt.isBlock() ? currentOpt.asBlock().get(0) : runner.getGlobal("Arg").asBlock().get(6);
    int l = argv.asBlock().getWoSize();
    int initpos = current.asBlock().get(0).asLong();
    try {
      incr(current);
      while (pos(current) < l) {
        Value arg = argv.asBlock().get(pos(current));
        byte[] s = arg.asBlock().getBytes();
        if (s.length >= 1 && s[0] == '-') {
          Value spec = assoc3(arg, speclist);
          java.lang.String key = Printf.text(s);
          if (spec == null) {
            throw unknown(key);
          }
          try {
            Value v = spec.asBlock().get(0);
            boolean hasNext = pos(current) + 1 < l;
            switch (spec.asBlock().getTag()) {
              case UNIT:
                runner.apply1(Value.UNIT, v);
                break;
              case SET:
                v.asBlock().set(0, Value.TRUE);
                break;
              case STRING:
                if (!hasNext) {
                  throw new Stop("option `" + key + "' needs an argument", false);
                }
                runner.apply1(argv.asBlock().get(pos(current) + 1), v);
                incr(current);
                break;
              case SET_STRING:
                if (!hasNext) {
                  throw new Stop("option `" + key + "' needs an argument", false);
                }
                v.asBlock().set(0, argv.asBlock().get(pos(current) + 1));
                incr(current);
                break;
              case SET_INT:
                if (!hasNext) {
                  throw new Stop("option `" + key + "' needs an argument", false);
                }
                Value next = argv.asBlock().get(pos(current) + 1);
                int n;
                try {
                  n = (int) ((Ints.parseInt(next.asBlock().getBytes(), 31) << 33) >> 33);
                } catch (Fail.Exception e) {
                  throw new Stop("wrong argument `" + next.asBlock().asString() + "'; option `" + key
                                 + "' expects an integer", false);
                }
                v.asBlock().set(0, Value.createFromLong(n));
                incr(current);
                break;
              default:
                Fail.raiseInvalidArgument("Arg.parse_argv: unsupported spec");
            }
          } catch (Fail.Exception e) {
            throw badMessage(runner, e);
          }
          incr(current);
        } else {
          try {
            runner.apply1(arg, anonFun);
          } catch (Fail.Exception e) {
            throw badMessage(runner, e);
          }
          incr(current);
        }
      }
    } catch (Stop stop) {
      java.lang.String progname = initpos < l ? argv.asBlock().get(initpos).asBlock().asString() : "(?)";
      java.lang.StringBuilder b = new java.lang.StringBuilder();
      if (!stop.help) {
        b.append(progname).append(": ").append(stop.message).append(".\n");
      }
      b.append(usageMsg.asBlock().asString()).append('\n');
      for (Value x = speclist; x.isBlock(); x = x.asBlock().get(1)) {
        Value entry = x.asBlock().get(0);
        b.append("  ").append(entry.asBlock().get(0).asBlock().asString()).append(' ')
         .append(entry.asBlock().get(2).asBlock().asString()).append('\n');
      }
      for (java.lang.String help : new java.lang.String[] { "-help", "--help" }) {
        if (assoc3(Value.createString(help), speclist) == null) {
          b.append("  ").append(help).append("  Display this list of options\n");
        }
      }
      Fail.raise(AbstractNativeRunner.createBlock(runner.getGlobal("Arg").asBlock().get(stop.help ? 2 : 3),
                                                  Value.createString(b.toString()), 0));
    }
    return Value.UNIT;
  }

  static int pos(Value current)
  {
    return current.asBlock().get(0).asLong();
  }

  static void incr(Value current)
  {
    current.asBlock().set(0, Value.createFromLong(pos(current) + 1));
  }

  static Stop unknown(java.lang.String key)
  {
    if (key.equals("-help") || key.equals("--help")) {
      return new Stop(key, true);
    }
    return new Stop("unknown option `" + key + "'", false);
  }

  // A Bad m raised by a callback becomes a refusal with message m; anything else goes on.
  static Stop badMessage(AbstractNativeRunner runner, Fail.Exception e) throws Fail.Exception
  {
    Value exn = e.asValue(runner);
    if (AbstractNativeRunner.equalValues(exn.asBlock().get(0), runner.getGlobal("Arg").asBlock().get(3))) {
      return new Stop(exn.asBlock().get(1).asBlock().asString(), false);
    }
    throw e;
  }

  // The spec of the first (key, spec, doc) whose key equals the string, or null.
  static Value assoc3(Value key, Value speclist)
  {
    for (Value x = speclist; x.isBlock(); x = x.asBlock().get(1)) {
      Value entry = x.asBlock().get(0);
      if (java.util.Arrays.equals(entry.asBlock().get(0).asBlock().getBytes(), key.asBlock().getBytes())) {
        return entry.asBlock().get(1);
      }
    }
    return null;
  }

  static public Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception
  {
    // 3.11.2 layout, 17 slots: 2 Help and 3 Bad (exception ids) and 6 current (int ref) are the
    // ones used.
    runner.createGlobal("Arg", 17);
    runner.getGlobal("Arg").asBlock().set(2, AbstractNativeRunner.createBlock(Value.createString("Arg.Help"), 0));
    runner.getGlobal("Arg").asBlock().set(3, AbstractNativeRunner.createBlock(Value.createString("Arg.Bad"), 0));
    runner.getGlobal("Arg").asBlock().set(6, AbstractNativeRunner.createBlock(Value.ZERO, 0));
    return Value.ZERO;
  }
}
