package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Channel;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;

public final class Printf {

  // Where the text of a format goes: the run's stdout, its stderr, or a fresh string.
  static final int TO_STDOUT = 0;
  static final int TO_STDERR = 1;
  static final int TO_STRING = 2;

  static public Value printf_425(AbstractNativeRunner runner, Value fmt) throws Fail.Exception, Fatal.Exception
  {
    return start(runner, TO_STDOUT, fmt);
  }

  static public Value eprintf_427(AbstractNativeRunner runner, Value fmt) throws Fail.Exception, Fatal.Exception
  {
    return start(runner, TO_STDERR, fmt);
  }

  static public Value sprintf_446(AbstractNativeRunner runner, Value fmt) throws Fail.Exception, Fatal.Exception
  {
    return start(runner, TO_STRING, fmt);
  }

  /**
   * Counts the conversions of the format (a bad format raises Invalid_argument here, as OCaml's
   * printf does before taking any argument). With none the text is produced at once; otherwise a
   * closure takes the arguments one at a time and produces it when the last one arrives.
   */
  static Value start(AbstractNativeRunner runner, int target, Value fmt) throws Fail.Exception, Fatal.Exception
  {
    int count = interpret(runner, fmt.asBlock().getBytes(), null, null, null);
    if (count == 0) {
      return output(runner, target, fmt, Value.ZERO);
    }
    return collector(runner, target, fmt, Value.ZERO, count);
  }

  // A closure of arity 1 holding the target (field 2), the format (3), the arguments received so
  // far as a list, last first (4), and the number still expected (5).
  static Value collector(AbstractNativeRunner runner, int target, Value fmt, Value args, int remaining)
  {
    Block b = Block.createClosure(6);
    b.setCustom(b);
    b.setCode(runner.registerClosure(Printf.class, "take_arg"));
    b.set(1, Value.ONE);
    b.set(2, Value.createFromLong(target));
    b.set(3, fmt);
    b.set(4, args);
    b.set(5, Value.createFromLong(remaining));
    return Value.createFromBlock(b);
  }

  // Body of the collector closure: each application gives a new closure, so a partial application
  // can be applied again.
  static public Value take_arg(AbstractNativeRunner runner, Value arg, Value self) throws Fail.Exception, Fatal.Exception
  {
    Block b = self.asBlock();
    Value args = AbstractNativeRunner.createBlock(arg, b.get(4), 0);
    int remaining = b.get(5).asLong() - 1;
    if (remaining > 0) {
      return collector(runner, b.get(2).asLong(), b.get(3), args, remaining);
    }
    return output(runner, b.get(2).asLong(), b.get(3), args);
  }

  // Formats with the arguments (a list, last first) and sends the text to its target.
  static Value output(AbstractNativeRunner runner, int target, Value fmt, Value revArgs) throws Fail.Exception, Fatal.Exception
  {
    java.util.ArrayList<Value> args = new java.util.ArrayList<Value>();
    for (Value l = revArgs; l.isBlock(); l = l.asBlock().get(1)) {
      args.add(0, l.asBlock().get(0));
    }
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    Channel channel = target == TO_STDOUT ? runner.getStdout() : target == TO_STDERR ? runner.getStderr() : null;
    interpret(runner, fmt.asBlock().getBytes(), args.toArray(new Value[args.size()]), out, channel);
    if (channel == null) {
      return Value.createString(out.toByteArray());
    }
    send(out, channel, false);
    return Value.UNIT;
  }

  static void send(java.io.ByteArrayOutputStream out, Channel channel, boolean flush) throws Fail.Exception
  {
    try {
      byte[] b = out.toByteArray();
      channel.write(b, 0, b.length);
      out.reset();
      if (flush) {
        channel.flush();
      }
    } catch (java.io.IOException e) {
      Fail.raiseSysError(e.getMessage() == null ? e.toString() : e.getMessage());
    }
  }

  /**
   * Walks the format. With args null it only checks it and returns the number of arguments it
   * takes; otherwise it writes the text to out, and %! sends what is written so far to channel and
   * flushes it. Conversions: %d %i %u %x %X %o on ints, the same after l (int32), n (nativeint)
   * or L (int64), %s, %c, %% and %! and the no-op %,; flags - 0 + space #, a width and a
   * precision.
   */
  static int interpret(AbstractNativeRunner runner, byte[] fmt, Value[] args, java.io.ByteArrayOutputStream out,
                       Channel channel) throws Fail.Exception
  {
    int count = 0;
    int i = 0;
    while (i < fmt.length) {
      byte c = fmt[i];
      if (c != '%') {
        if (out != null) {
          out.write(c);
        }
        i++;
        continue;
      }
      int start = i;
      i++;
      boolean left = false, zero = false, plus = false, space = false, alt = false;
      for (; i < fmt.length; i++) {
        byte f = fmt[i];
        if (f == '-') left = true;
        else if (f == '0') zero = true;
        else if (f == '+') plus = true;
        else if (f == ' ') space = true;
        else if (f == '#') alt = true;
        else break;
      }
      int width = 0;
      while (i < fmt.length && fmt[i] >= '0' && fmt[i] <= '9') {
        width = width * 10 + (fmt[i++] - '0');
      }
      int precision = -1;
      if (i < fmt.length && fmt[i] == '.') {
        precision = 0;
        for (i++; i < fmt.length && fmt[i] >= '0' && fmt[i] <= '9'; i++) {
          precision = precision * 10 + (fmt[i] - '0');
        }
      }
      if (i >= fmt.length) {
        Fail.raiseInvalidArgument("printf: premature end of format string ``" + text(fmt) + "''");
      }
      byte conv = fmt[i];
      // The size of an integer conversion: 31-bit int, int32 or nativeint (32 here), or int64.
      char size = ' ';
      if ((conv == 'l' || conv == 'n' || conv == 'L') && i + 1 < fmt.length && isIntConv(fmt[i + 1])) {
        size = (char) conv;
        i++;
        conv = fmt[i];
      }
      i++;
      if (conv == '%' || conv == '!' || conv == ',') {
        if (out != null && conv == '%') {
          out.write('%');
        } else if (out != null && conv == '!' && channel != null) {
          send(out, channel, true);
        }
        continue;
      }
      if (!isIntConv(conv) && conv != 's' && conv != 'c') {
        Fail.raiseInvalidArgument("printf: bad conversion %" + (char) (conv & 0xFF) + ", at char number " + start
                                  + " in format string ``" + text(fmt) + "''");
      }
      if (args == null) {
        count++;
        continue;
      }
      Value arg = args[count++];
      byte[] body;
      if (conv == 's') {
        body = arg.asBlock().getBytes();
      } else if (conv == 'c') {
        body = new byte[] { (byte) arg.asLong() };
      } else {
        long v;
        boolean wide = size == 'L';
        if (wide) {
          v = arg.asBlock().asInt64();
        } else if (arg.isLong()) {
          v = arg.asLong();
        } else {
          v = arg.asBlock().asInt32();
        }
        body = formatInt(v, wide, conv, plus, space, alt, precision).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        // C ignores the 0 flag when a precision is given.
        if (zero && !left && precision < 0 && body.length < width) {
          int signLen = body.length > 0 && (body[0] == '-' || body[0] == '+' || body[0] == ' ') ? 1 : 0;
          if (alt && (conv == 'x' || conv == 'X') && v != 0) {
            signLen = 2;
          }
          byte[] padded = new byte[width];
          System.arraycopy(body, 0, padded, 0, signLen);
          java.util.Arrays.fill(padded, signLen, width - body.length + signLen, (byte) '0');
          System.arraycopy(body, signLen, padded, width - body.length + signLen, body.length - signLen);
          body = padded;
        }
      }
      pad(out, body, width, left);
    }
    return count;
  }

  static boolean isIntConv(byte c)
  {
    return c == 'd' || c == 'i' || c == 'u' || c == 'x' || c == 'X' || c == 'o';
  }

  // The digits of v as C's printf gives them for an intnat or int64 (wide) of 32 or 64 bits.
  static java.lang.String formatInt(long v, boolean wide, byte conv, boolean plus, boolean space, boolean alt,
                                    int precision)
  {
    java.lang.String digits;
    boolean negative = false;
    switch (conv) {
      case 'u':
        digits = wide ? Long.toUnsignedString(v) : Integer.toUnsignedString((int) v);
        break;
      case 'x':
      case 'X':
        digits = wide ? Long.toHexString(v) : Integer.toHexString((int) v);
        if (conv == 'X') {
          digits = digits.toUpperCase();
        }
        break;
      case 'o':
        digits = wide ? Long.toOctalString(v) : Integer.toOctalString((int) v);
        break;
      default:
        negative = v < 0;
        digits = negative ? Long.toUnsignedString(-v) : Long.toString(v);
        break;
    }
    if (precision == 0 && v == 0) {
      digits = "";
    }
    while (digits.length() < precision) {
      digits = "0" + digits;
    }
    if (alt && v != 0) {
      if (conv == 'x') {
        digits = "0x" + digits;
      } else if (conv == 'X') {
        digits = "0X" + digits;
      } else if (conv == 'o' && !digits.startsWith("0")) {
        digits = "0" + digits;
      }
    }
    if (conv == 'd' || conv == 'i') {
      digits = (negative ? "-" : plus ? "+" : space ? " " : "") + digits;
    }
    return digits;
  }

  // Writes body padded with spaces to width, on the left unless left-justified.
  static void pad(java.io.ByteArrayOutputStream out, byte[] body, int width, boolean left)
  {
    if (left) {
      out.write(body, 0, body.length);
    }
    for (int k = body.length; k < width; k++) {
      out.write(' ');
    }
    if (!left) {
      out.write(body, 0, body.length);
    }
  }

  static java.lang.String text(byte[] b)
  {
    return new java.lang.String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
  }

  static public Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception
  {
    // No module reads a Printf slot: printf, eprintf and sprintf are called directly.
    runner.createGlobal("Printf", 39);
    return Value.ZERO;
  }
}
