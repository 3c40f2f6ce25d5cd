package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Custom;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;
import fr.x9c.cadmium.primitives.stdlib.Ints;

public final class Scanf {

  /**
   * A scanning buffer over a string: the bytes, the position of the next unread one (which is also
   * the number of characters read), and the token being built by the current conversion.
   */
  static final class Scanbuf {
    final byte[] input;
    int pos;
    final java.io.ByteArrayOutputStream token = new java.io.ByteArrayOutputStream();

    Scanbuf(byte[] input)
    {
      this.input = input;
    }

    boolean eof()
    {
      return pos >= input.length;
    }

    // The next character; End_of_file when there is none.
    int checkedPeek() throws Fail.Exception
    {
      if (eof()) {
        Fail.raiseEndOfFile();
      }
      return input[pos] & 0xFF;
    }

    // Keeps the next character in the token and returns the width left.
    int store(int max)
    {
      token.write(input[pos++]);
      return max - 1;
    }

    // Skips the next character, counting it in the width.
    int ignore(int max)
    {
      pos++;
      return max - 1;
    }

    byte[] takeToken()
    {
      byte[] t = token.toByteArray();
      token.reset();
      return t;
    }
  }

  // Scanning.from_string: reading past the end raises End_of_file.
  static public Value from_string_148(AbstractNativeRunner runner, Value s) throws Fail.Exception, Fatal.Exception
  {
    return Value.createObject(new Scanbuf(s.asBlock().getBytes()));
  }

  /**
   * kscanf ib ef fmt f (slot 6, a closure of arity 4, so kscanf ib ef is a partial application as
   * sscanf inlines it): scans the format against ib, then applies f to the values read. A
   * Scan_failure, Failure or End_of_file raised while scanning goes to ef ib exn instead; an
   * exception raised by f goes through unchanged.
   */
  static public Value kscanf(AbstractNativeRunner runner, Value ib, Value ef, Value fmt, Value f) throws Fail.Exception, Fatal.Exception
  {
    Scanbuf buf = (Scanbuf) ib.asBlock().asCustom();
    java.util.ArrayList<Value> values = new java.util.ArrayList<Value>();
    buf.token.reset();
    try {
      scan_format(runner, buf, fmt.asBlock().getBytes(), values);
    } catch (Fail.Exception e) {
      Value exn = e.asValue(runner);
      Value id = exn.asBlock().get(0);
      if (AbstractNativeRunner.equalValues(id, runner.getGlobal("Scanf").asBlock().get(1))
          || AbstractNativeRunner.equalValues(id, runner.getGlobal("caml_exn_Failure"))
          || AbstractNativeRunner.equalValues(id, runner.getGlobal("caml_exn_End_of_file"))) {
        return runner.apply2(ib, exn, ef);
      }
      throw e;
    }
    if (values.isEmpty()) {
      return f;
    }
    return runner.apply(f, values.toArray(new Value[values.size()]));
  }

  /**
   * The error continuation of sscanf (slot 86): Scan_failure s and Failure s become Scan_failure
   * "scanf: bad input at char number N: s", N being the number of characters read; any other
   * exception is raised again.
   */
  static public Value scanf_bad_input(AbstractNativeRunner runner, Value ib, Value exn) throws Fail.Exception, Fatal.Exception
  {
    Value id = exn.asBlock().get(0);
    if (AbstractNativeRunner.equalValues(id, runner.getGlobal("Scanf").asBlock().get(1))
        || AbstractNativeRunner.equalValues(id, runner.getGlobal("caml_exn_Failure"))) {
      Scanbuf buf = (Scanbuf) ib.asBlock().asCustom();
      bad_input(runner, "scanf: bad input at char number " + buf.pos + ": " + exn.asBlock().get(1).asBlock().asString());
    }
    Fail.raise(exn);
    return Value.UNIT;
  }

  static void bad_input(AbstractNativeRunner runner, java.lang.String message) throws Fail.Exception
  {
    Fail.raise(AbstractNativeRunner.createBlock(runner.getGlobal("Scanf").asBlock().get(1), Value.createString(message), 0));
  }

  static void bad_format(byte[] fmt, int i) throws Fail.Exception
  {
    Fail.raiseInvalidArgument("scanf: bad conversion %" + (i < fmt.length ? java.lang.String.valueOf((char) (fmt[i] & 0xFF)) : "")
                              + ", at char number " + i + " in format \"" + Printf.text(fmt) + "\"");
  }

  static boolean isWhite(int c)
  {
    return c == ' ' || c == '\t' || c == '\n' || c == '\r';
  }

  static java.lang.String quote(int c)
  {
    return "'" + (char) c + "'";
  }

  /**
   * The OCaml 3.11.2 format rules: a space skips any whitespace (none included); any other plain
   * character, and %% and %@, must match the next input character; %! matches the end of input;
   * %, does nothing. A conversion is %[_][width] then d i u x X o (an int), ld li lu lx lX lo
   * (int32), Ld Li Lu Lx LX Lo (int64), s (a string up to whitespace, or up to and past c when
   * written %s@c), c (one character), or [set] (the longest run of characters in the set, ^ for the
   * complement, ranges a-z, a leading ] taken literally; @c as for %s). Conversions skip no
   * whitespace, the width bounds the characters read, and _ drops the value.
   */
  static void scan_format(AbstractNativeRunner runner, Scanbuf buf, byte[] fmt, java.util.List<Value> values) throws Fail.Exception
  {
    int i = 0;
    while (i < fmt.length) {
      int c = fmt[i] & 0xFF;
      i++;
      if (c == ' ') {
        while (!buf.eof() && isWhite(buf.input[buf.pos])) {
          buf.pos++;
        }
        continue;
      }
      if (c != '%') {
        check_char(runner, buf, c);
        continue;
      }
      if (i >= fmt.length) {
        Fail.raiseInvalidArgument("scanf: premature end of format \"" + Printf.text(fmt) + "\"");
      }
      int conv = fmt[i] & 0xFF;
      if (conv == '%' || conv == '@') {
        check_char(runner, buf, conv);
        i++;
        continue;
      }
      if (conv == '!') {
        if (!buf.eof()) {
          bad_input(runner, "end of input not found");
        }
        i++;
        continue;
      }
      if (conv == ',') {
        i++;
        continue;
      }
      boolean skip = false;
      if (conv == '_') {
        skip = true;
        i++;
      }
      int width = 0;
      boolean hasWidth = false;
      while (i < fmt.length && fmt[i] >= '0' && fmt[i] <= '9') {
        width = width * 10 + (fmt[i++] - '0');
        hasWidth = true;
      }
      int max = hasWidth ? width : Integer.MAX_VALUE;
      if (i >= fmt.length) {
        Fail.raiseInvalidArgument("scanf: premature end of format \"" + Printf.text(fmt) + "\"");
      }
      conv = fmt[i] & 0xFF;
      Value value;
      if (conv == 'c') {
        i++;
        value = Value.createFromLong(buf.checkedPeek());
        buf.pos++;
      } else if (conv == 's' || conv == '[') {
        boolean[] set = null;
        if (conv == '[') {
          set = new boolean[256];
          i = read_char_set(fmt, i + 1, set);
        } else {
          i++;
        }
        int stop = -1;
        if (i + 1 < fmt.length && fmt[i] == '@') {
          stop = fmt[i + 1] & 0xFF;
          i += 2;
        }
        while (max > 0 && !buf.eof()) {
          int ch = buf.input[buf.pos] & 0xFF;
          if (ch == stop) {
            max = buf.ignore(max);
            break;
          }
          if (set != null ? !set[ch] : stop < 0 && isWhite(ch)) {
            break;
          }
          max = buf.store(max);
        }
        value = Value.createString(buf.takeToken());
      } else {
        char size = ' ';
        if ((conv == 'l' || conv == 'L') && i + 1 < fmt.length && Printf.isIntConv(fmt[i + 1])) {
          size = (char) conv;
          i++;
          conv = fmt[i] & 0xFF;
        }
        if (!Printf.isIntConv((byte) conv)) {
          bad_format(fmt, i);
        }
        i++;
        scan_int(runner, buf, conv, max);
        byte[] token = buf.takeToken();
        java.lang.String prefix = conv == 'x' || conv == 'X' ? "0x" : conv == 'o' ? "0o" : "";
        byte[] literal = (prefix + Printf.text(token)).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        if (size == 'L') {
          value = Value.createInt64(Ints.parseInt(literal, 64));
        } else if (size == 'l') {
          Block b = Block.createCustom(4, Custom.INT_32_OPS);
          b.setInt32((int) Ints.parseInt(literal, 32));
          value = Value.createFromBlock(b);
        } else {
          value = Value.createFromLong((int) ((Ints.parseInt(literal, 31) << 33) >> 33));
        }
      }
      if (!skip) {
        values.add(value);
      }
    }
  }

  static void check_char(AbstractNativeRunner runner, Scanbuf buf, int c) throws Fail.Exception
  {
    int ci = buf.checkedPeek();
    if (ci != c) {
      bad_input(runner, "looking for " + quote(c) + ", found " + quote(ci));
    }
    buf.pos++;
  }

  // Reads the set of a %[ conversion from index i (just after the '[') into set; returns the
  // index after the closing ']'.
  static int read_char_set(byte[] fmt, int i, boolean[] set) throws Fail.Exception
  {
    boolean complement = false;
    if (i < fmt.length && fmt[i] == '^') {
      complement = true;
      i++;
    }
    int start = i;
    while (true) {
      if (i >= fmt.length) {
        Fail.raiseInvalidArgument("scanf: premature end of format \"" + Printf.text(fmt) + "\"");
      }
      int c = fmt[i] & 0xFF;
      if (c == ']' && i > start) {
        i++;
        break;
      }
      if (i + 2 < fmt.length && fmt[i + 1] == '-' && fmt[i + 2] != ']') {
        int last = fmt[i + 2] & 0xFF;
        for (int k = c; k <= last; k++) {
          set[k] = true;
        }
        i += 3;
      } else {
        set[c] = true;
        i++;
      }
    }
    if (complement) {
      for (int k = 0; k < 256; k++) {
        set[k] = !set[k];
      }
    }
    return i;
  }

  // Reads the text of an integer conversion into the token: d and i take an optional sign, i also
  // a 0x/0o/0b prefix; one digit at least, then digits and '_' (dropped).
  static void scan_int(AbstractNativeRunner runner, Scanbuf buf, int conv, int max) throws Fail.Exception
  {
    if (conv == 'd' || conv == 'i') {
      int c = buf.checkedPeek();
      if (c == '-' || c == '+') {
        max = buf.store(max);
      }
    }
    int base = conv == 'x' || conv == 'X' ? 16 : conv == 'o' ? 8 : 10;
    if (conv == 'i' && max > 1 && !buf.eof() && buf.input[buf.pos] == '0' && buf.pos + 1 < buf.input.length) {
      int p = buf.input[buf.pos + 1];
      int prefixed = p == 'x' || p == 'X' ? 16 : p == 'o' ? 8 : p == 'b' ? 2 : 0;
      if (prefixed != 0) {
        base = prefixed;
        max = buf.store(max);
        max = buf.store(max);
      }
    }
    if (max == 0) {
      return;
    }
    int c = buf.checkedPeek();
    if (digit(c) >= base) {
      bad_input(runner, "character " + quote(c) + (base == 16 ? " is not an hexadecimal digit" : base == 10 ? " is not a decimal digit" : " is not a digit"));
    }
    max = buf.store(max);
    while (max > 0 && !buf.eof()) {
      c = buf.input[buf.pos] & 0xFF;
      if (c == '_') {
        max = buf.ignore(max);
      } else if (digit(c) < base) {
        max = buf.store(max);
      } else {
        break;
      }
    }
  }

  static int digit(int c)
  {
    if (c >= '0' && c <= '9') {
      return c - '0';
    } else if (c >= 'a' && c <= 'f') {
      return c - 'a' + 10;
    } else if (c >= 'A' && c <= 'F') {
      return c - 'A' + 10;
    }
    return 99;
  }

  static public Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception
  {
    // 3.11.2 layout, 91 slots; the others are read by no module. Slot 1 is the Scan_failure id,
    // slot 6 kscanf and slot 86 the internal scanf_bad_input that sscanf passes to kscanf.
    runner.createGlobal("Scanf", 91);
    runner.getGlobal("Scanf").asBlock().set(1, AbstractNativeRunner.createBlock(Value.createString("Scanf.Scan_failure"), 0));
    runner.getGlobal("Scanf").asBlock().set(6, runner.registerClosureN(Scanf.class, "kscanf", 4));
    runner.getGlobal("Scanf").asBlock().set(86, runner.registerClosureN(Scanf.class, "scanf_bad_input", 2));
    return Value.ZERO;
  }
}
