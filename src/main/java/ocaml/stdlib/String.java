/*
 * Provides the String module's functions for programs run by a Cadmium native runner: making,
 * copying, slicing, filling and blitting byte strings, iterating and mapping over bytes, joining a
 * list with a separator, escaping, searching for a byte and comparing. Each function takes the
 * runner first and works on Value arguments, leaving byte work to the Str primitives and reporting
 * bad ranges through Pervasives.invalid_arg_40 with an error constant from this class. entry must
 * run before any OCaml code looks the functions up: it creates the 24-slot global "String" and
 * stores a registered closure for each of the 24 public functions in a fixed slot. Mutable
 * counters and positions are one-field blocks shared between a method and the closures it builds,
 * as concat_94 does with fun_188 and fun_191, and escaped_108 reuses its length cell as a write
 * position.
 */
package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;
import fr.x9c.cadmium.primitives.stdlib.Compare;
import fr.x9c.cadmium.primitives.stdlib.Str;

/**
 * Holds only static methods; the class object is what registerClosure and getConstant receive, so
 * method names passed as strings, such as "fun_188", must match the declarations here.
 */
public final class String {

  // Closure body used by concat: counts the strings and sums their lengths.
  static public Value fun_188(AbstractNativeRunner runner, Value s, Value env) throws Fail.Exception, Fatal.Exception
  {
    // Slot 2 of env is the counter cell num and slot 3 the length cell len, in the order concat_94
    // passes them to foldClosure2. Adding 2 to the raw value raises the stored integer by one, so
    // after the list walk num holds the number of strings.
    env.asBlock().get(2).asBlock().set(0, Value.createFromRawValue(env.asBlock().get(2).asBlock().get(0).getRawValue() + 2));
    Value res = Value.UNIT;
    Value total = env.asBlock().get(3);
    // Adds this string's byte length to the running total; for ["a"; "bc"] the total goes 0, 1, 3.
    Value sum = Value.createFromLong(env.asBlock().get(3).asBlock().get(0).asLong() + Str.caml_ml_string_length(runner, s).asLong());
    total.asBlock().set(0, sum);
    return res;
  }

  // Closure body used by concat: appends the separator, then the string, at the current position.
  static public Value fun_191(AbstractNativeRunner runner, Value s, Value env) throws Fail.Exception, Fatal.Exception
  {
    // Env slot 2 is sep, slot 3 the result buffer and slot 4 the position cell, as concat_94
    // passes them. The separator goes first because concat_94 already copied the head with nothing
    // before it, so each later string is preceded by exactly one separator.
    Str.caml_blit_string(runner, env.asBlock().get(2), Value.ZERO, env.asBlock().get(3), env.asBlock().get(4).asBlock().get(0), Str.caml_ml_string_length(runner, env.asBlock().get(2)));
    Value pos = env.asBlock().get(4);
    // The position must move past the separator before the string is copied, or the string would
    // overwrite it.
    Value newPos = Value.createFromLong(env.asBlock().get(4).asBlock().get(0).asLong() + Str.caml_ml_string_length(runner, env.asBlock().get(2)).asLong());
    pos.asBlock().set(0, newPos);
    Value res = Value.UNIT;
    // Copies s at the updated position; concat_94 sized the buffer so the last write ends exactly
    // at its length.
    Str.caml_blit_string(runner, s, Value.ZERO, env.asBlock().get(3), env.asBlock().get(4).asBlock().get(0), Str.caml_ml_string_length(runner, s));
    Value pos2 = env.asBlock().get(4);
    Value newPos2 = Value.createFromLong(env.asBlock().get(4).asBlock().get(0).asLong() + Str.caml_ml_string_length(runner, s).asLong());
    pos2.asBlock().set(0, newPos2);
    return res;
  }

  static public Value make_66(AbstractNativeRunner runner, Value n, Value c) throws Fail.Exception, Fatal.Exception
  {
    // Allocates a string of n bytes, then sets every byte to c; that new string is the result.
    Value s = Str.caml_create_string(runner, n);
    Str.caml_fill_string(runner, s, Value.ZERO, n, c);
    return s;
  }

  static public Value copy_70(AbstractNativeRunner runner, Value s) throws Fail.Exception, Fatal.Exception
  {
    // Allocates a second string of the same length and copies every byte, so later fill_79 or
    // blit_84 calls on the copy leave s as it was.
    Value len = Str.caml_ml_string_length(runner, s);
    Value r = Str.caml_create_string(runner, len);
    Str.caml_blit_string(runner, s, Value.ZERO, r, Value.ZERO, len);
    return r;
  }

  static public Value sub_74(AbstractNativeRunner runner, Value s, Value start, Value len) throws Fail.Exception, Fatal.Exception
  {
    // Accepts only 0 <= start, 0 <= len and start + len <= length(s), the last written as start >
    // length - len. With length 5, start 3 passes for len 2 but fails for len 3, since 3 > 5 - 3.
    if (AbstractNativeRunner.lowerThanValue(start, Value.ZERO) || AbstractNativeRunner.lowerThanValue(len, Value.ZERO) || AbstractNativeRunner.greaterThanValue(start, Value.createFromLong(Str.caml_ml_string_length(runner, s).asLong() - len.asLong()))) {
      // Out-of-range arguments go to invalid_arg_40 with error constant 0, and its result is what
      // this method returns.
      return ocaml.stdlib.Pervasives.invalid_arg_40(runner, runner.getConstant(ocaml.stdlib.String.class, 0));
    } else {
      // len bytes from start are copied into a new string and s is not changed; len 0 gives an
      // empty new string.
      Value r = Str.caml_create_string(runner, len);
      Str.caml_blit_string(runner, s, start, r, Value.ZERO, len);
      return r;
    }
  }

  static public Value fill_79(AbstractNativeRunner runner, Value s, Value start, Value len, Value c) throws Fail.Exception, Fatal.Exception
  {
    // Same range rule as sub_74, but the bytes are overwritten in s itself and nothing new is
    // allocated.
    if (AbstractNativeRunner.lowerThanValue(start, Value.ZERO) || AbstractNativeRunner.lowerThanValue(len, Value.ZERO) || AbstractNativeRunner.greaterThanValue(start, Value.createFromLong(Str.caml_ml_string_length(runner, s).asLong() - len.asLong()))) {
      return ocaml.stdlib.Pervasives.invalid_arg_40(runner, runner.getConstant(ocaml.stdlib.String.class, 1));
    } else {
      return Str.caml_fill_string(runner, s, start, len, c);
    }
  }

  static public Value blit_84(AbstractNativeRunner runner, Value s1, Value o1, Value s2, Value o2, Value len) throws Fail.Exception, Fatal.Exception
  {
    // Both ranges must fit: o1 to o1 + len - 1 inside s1, and o2 to o2 + len - 1 inside s2; any
    // failure uses error constant 2.
    if (AbstractNativeRunner.lowerThanValue(len, Value.ZERO) || AbstractNativeRunner.lowerThanValue(o1, Value.ZERO) || AbstractNativeRunner.greaterThanValue(o1, Value.createFromLong(Str.caml_ml_string_length(runner, s1).asLong() - len.asLong())) || AbstractNativeRunner.lowerThanValue(o2, Value.ZERO) || AbstractNativeRunner.greaterThanValue(o2, Value.createFromLong(Str.caml_ml_string_length(runner, s2).asLong() - len.asLong()))) {
      return ocaml.stdlib.Pervasives.invalid_arg_40(runner, runner.getConstant(ocaml.stdlib.String.class, 2));
    } else {
      return Str.caml_blit_string(runner, s1, o1, s2, o2, len);
    }
  }

  static public Value iter_90(AbstractNativeRunner runner, Value f, Value a) throws Fail.Exception, Fatal.Exception
  {
    try {
      // last is read once before the loop; for an empty string it is -1 and f is never called.
      for (int i = 0, last = (Str.caml_ml_string_length(runner, a).asLong() - 1); i <= last; i++) {
        // Signals are checked before and after each call to f, so a pending signal is handled
        // between bytes rather than only at the end.
        runner.checkSignals();
        // Each byte goes to f as an unsigned integer 0 to 255; runner.apply1 takes the argument
        // first and the closure second.
        runner.apply1(Value.createFromLong(a.asBlock().getUnsignedByte(i)), f);
        runner.checkSignals();
      }
      return Value.UNIT;
    } catch (Throwable thrown) {
      // Any throwable from f, checked or not, leaves unchanged through rethrow; the throw keyword
      // only marks that the method ends here.
      throw rethrow(thrown);
    }
  }

  static public Value concat_94(AbstractNativeRunner runner, Value sep, Value l) throws Fail.Exception, Fatal.Exception
  {
    // The empty list is the immediate integer 0; it returns constant 3 without building anything.
    if (l.asLong() != 0) {
      Value tl = l.asBlock().get(1);
      Value hd = l.asBlock().get(0);
      // num and len are one-field blocks so fun_188 can update them through its environment while
      // List.iter_102 walks the list.
      Value num = AbstractNativeRunner.createBlock(Value.ZERO, 0);
      Value len = AbstractNativeRunner.createBlock(Value.ZERO, 0);
      Block clos = Block.createClosure(4);
      clos.setCustom(clos);
      // registerClosure finds fun_188 by name in this class, so renaming that method breaks
      // concat_94.
      clos.setCode(runner.registerClosure(ocaml.stdlib.String.class, "fun_188"));
      clos.set(1, Value.ONE);
      // The first walk covers the whole list, head included, so num counts every string.
      ocaml.stdlib.List.iter_102(runner, AbstractNativeRunner.returnClosure(clos, AbstractNativeRunner.foldClosure2(num, len, AbstractNativeRunner.createClosureVars(2, 2))), l);
      // The result length is the total of all lengths plus one separator between each pair: for
      // sep ", " and ["a"; "bc"; "d"], 4 + 2 * (3 - 1) = 8, giving "a, bc, d".
      Value res = Str.caml_create_string(runner, Value.createFromLong(len.asBlock().get(0).asLong() + Str.caml_ml_string_length(runner, sep).asLong() * (num.asBlock().get(0).asLong() - 1)));
      // The head is copied at offset 0 with no separator, and pos starts right after it.
      Str.caml_blit_string(runner, hd, Value.ZERO, res, Value.ZERO, Str.caml_ml_string_length(runner, hd));
      Value pos = AbstractNativeRunner.createBlock(Str.caml_ml_string_length(runner, hd), 0);
      Block clos_2 = Block.createClosure(5);
      clos_2.setCustom(clos_2);
      clos_2.setCode(runner.registerClosure(ocaml.stdlib.String.class, "fun_191"));
      clos_2.set(1, Value.ONE);
      // The second walk covers only the tail; fun_191 writes sep then each string and moves pos,
      // which ends equal to the result length.
      ocaml.stdlib.List.iter_102(runner, AbstractNativeRunner.returnClosure(clos_2, AbstractNativeRunner.foldClosure3(sep, res, pos, AbstractNativeRunner.createClosureVars(2, 3))), tl);
      return res;
    } else return runner.getConstant(ocaml.stdlib.String.class, 3);
  }

  static public Value escaped_108(AbstractNativeRunner runner, Value t) throws Fail.Exception, Fatal.Exception
  {
    try {
      // first pass: length of the escaped string
      final Value len = AbstractNativeRunner.createBlock(Value.ZERO, 0);
      // First pass: sums, byte by byte, how many output bytes each will take, using the same case
      // split the second pass uses.
      int i = 0, last = (Str.caml_ml_string_length(runner, t).asLong() - 1);
      while (i <= last) {
        runner.checkSignals();
        int n = (len.asBlock().get(0).asLong());
        final Value c = Value.createFromLong(t.asBlock().getUnsignedByte(i));
        // Codes 14 and above: 34 and 92 cost 2 bytes, any other printable byte 1, and a
        // non-printable byte 4 for a backslash and three digits.
        if (AbstractNativeRunner.greaterEqualValue(c, Value.createFromLong(14))) {
          if (AbstractNativeRunner.notEqualValues(c, Value.createFromLong(34))) {
            if (AbstractNativeRunner.notEqualValues(c, Value.createFromLong(92))) {
              if (Str.caml_is_printable(runner, c).asLong() != 0) n++;
              else n += 4;
            }
            else n += 2;
          } else n += 2;
        } else if (AbstractNativeRunner.greaterEqualValue(c, Value.createFromLong(11))) {
          // Codes 11 to 13: 13 costs 2 bytes, while 11 and 12 cost 1 or 4 depending on
          // caml_is_printable.
          if (AbstractNativeRunner.greaterEqualValue(c, Value.createFromLong(13))) n += 2;
          else {
            if (Str.caml_is_printable(runner, c).asLong() != 0) n++;
            else n += 4;
          }
        } else if (AbstractNativeRunner.greaterEqualValue(c, Value.createFromLong(8))) {
          // Codes 8 to 10 always cost 2 bytes, a backslash and a letter.
          n += 2;
        } else {
          // Codes 0 to 7 cost 1 or 4 bytes depending on caml_is_printable.
          if (Str.caml_is_printable(runner, c).asLong() != 0) n++;
          else n += 4;
        }
        // The running total is written back after each byte; for the two bytes 34 and 9 it goes 2,
        // then 4.
        len.asBlock().set(0, Value.createFromLong(n));
        Value res = Value.UNIT;
        i++;
      }
      // If no byte needed escaping, the computed length equals the input length and t itself is
      // returned, not a copy.
      if (!AbstractNativeRunner.equalValues(len.asBlock().get(0), Str.caml_ml_string_length(runner, t))) {
        // second pass: write the escaped characters, len is reused as write position
        final Value r = Str.caml_create_string(runner, len.asBlock().get(0));
        // Resetting len to 0 turns the same cell into the write position for the second pass.
        len.asBlock().set(0, Value.ZERO);
        Value res_1 = Value.UNIT;
        int last2 = (Str.caml_ml_string_length(runner, t).asLong() - 1);
        for (int j = 0; j <= last2; j++) {
          runner.checkSignals();
          final Value c = Value.createFromLong(t.asBlock().getUnsignedByte(j));
          final Value d = Value.createFromLong(c.asLong() - 34);
          escape : {
            // isOutValue(58, d) holds when d lies outside 0 to 58, that is c below 34 or above 92;
            // of those, bytes under 14 go to the switch and the rest fall through to the printable
            // check.
            if (AbstractNativeRunner.isOutValue(Value.createFromLong(58), d)) {
              if (!AbstractNativeRunner.greaterEqualValue(d, Value.createFromLong(-20))) {
                // Switches on c itself (d + 34): codes 0 to 7, 11 and 12 leave the switch and
                // reach the printable check, while 8, 9, 10 and 13 write a backslash and one
                // letter.
                switch (Value.createFromLong(d.asLong() + 34).asLong()) {
                  case 0 :
                  case 1 :
                  case 2 :
                  case 3 :
                  case 4 :
                  case 5 :
                  case 6 :
                  case 7 :
                  case 11 :
                  case 12 :
                    break;
                  case 8 :
                    {
                      // Writes the backslash, moves the position by one by adding 2 to the raw
                      // value, then writes 'b' there; the step after the labeled block moves past
                      // that letter.
                      r.asBlock().setUnsignedByte(len.asBlock().get(0).asLong(), 92 & 255);
                      Value res_2 = Value.UNIT;
                      final Block pos = len.asBlock();
                      pos.set(0, Value.createFromRawValue(pos.get(0).getRawValue() + 2));
                      Value res_3 = Value.UNIT;
                      r.asBlock().setUnsignedByte(len.asBlock().get(0).asLong(), 98 & 255);
                      Value res_4 = Value.UNIT;
                      break escape;
                    }
                  case 9 :
                    {
                      // Same pattern for code 9, with 't' as the letter.
                      r.asBlock().setUnsignedByte(len.asBlock().get(0).asLong(), 92 & 255);
                      Value res_5 = Value.UNIT;
                      final Block pos = len.asBlock();
                      pos.set(0, Value.createFromRawValue(pos.get(0).getRawValue() + 2));
                      Value res_6 = Value.UNIT;
                      r.asBlock().setUnsignedByte(len.asBlock().get(0).asLong(), 116 & 255);
                      Value res_7 = Value.UNIT;
                      break escape;
                    }
                  case 10 :
                    {
                      // Same pattern for code 10, with 'n' as the letter.
                      r.asBlock().setUnsignedByte(len.asBlock().get(0).asLong(), 92 & 255);
                      Value res_8 = Value.UNIT;
                      final Block pos = len.asBlock();
                      pos.set(0, Value.createFromRawValue(pos.get(0).getRawValue() + 2));
                      Value res_9 = Value.UNIT;
                      r.asBlock().setUnsignedByte(len.asBlock().get(0).asLong(), 110 & 255);
                      Value res_10 = Value.UNIT;
                      break escape;
                    }
                  case 13 :
                    {
                      // Same pattern for code 13, with 'r' as the letter.
                      r.asBlock().setUnsignedByte(len.asBlock().get(0).asLong(), 92 & 255);
                      Value res_11 = Value.UNIT;
                      final Block pos = len.asBlock();
                      pos.set(0, Value.createFromRawValue(pos.get(0).getRawValue() + 2));
                      Value res_12 = Value.UNIT;
                      r.asBlock().setUnsignedByte(len.asBlock().get(0).asLong(), 114 & 255);
                      Value res_13 = Value.UNIT;
                      break escape;
                    }
                  default :
                    break escape;
                }
              }
            } else {
              // e = c - 35 maps 35 to 91 onto 0 to 56, so within this branch only 34 and 92 are
              // out of range.
              final Value e = Value.createFromLong(d.asLong() - 1);
              // '"' and '\\' get a backslash in front
              if (AbstractNativeRunner.isOutValue(Value.createFromLong(56), e)) {
                r.asBlock().setUnsignedByte(len.asBlock().get(0).asLong(), 92 & 255);
                Value res_14 = Value.UNIT;
                final Block pos = len.asBlock();
                pos.set(0, Value.createFromRawValue(pos.get(0).getRawValue() + 2));
                Value res_15 = Value.UNIT;
                // The escaped byte itself follows the backslash unchanged.
                r.asBlock().setUnsignedByte(len.asBlock().get(0).asLong(), c.asLong() & 255);
                Value res_16 = Value.UNIT;
                break escape;
              }
            }
            // Printable bytes are copied as they are and take one output byte.
            if (Str.caml_is_printable(runner, c).asLong() != 0) {
              r.asBlock().setUnsignedByte(len.asBlock().get(0).asLong(), c.asLong() & 255);
              Value res_17 = Value.UNIT;
            } else {
              // non-printable characters become a three-digit decimal escape
              r.asBlock().setUnsignedByte(len.asBlock().get(0).asLong(), 92 & 255);
              Value res_18 = Value.UNIT;
              final Block pos1 = len.asBlock();
              pos1.set(0, Value.createFromRawValue(pos1.get(0).getRawValue() + 2));
              Value res_19 = Value.UNIT;
              final Block buf1 = r.asBlock();
              final int at1 = (len.asBlock().get(0).asLong());
              // The three digits are c / 100, (c / 10) % 10 and c % 10, each added to 48; for c =
              // 200 they are 2, 0, 0 and for c = 7 they are 0, 0, 7. Bytes are at most 255, so the
              // first digit is at most 2.
              int hundreds = (c.asLong());
              if (100 != 0) {
                hundreds /= 100;
              } else Fail.raiseZeroDivide();
              buf1.setUnsignedByte(at1, 48 + hundreds & 255);
              Value res_20 = Value.UNIT;
              final Block pos2 = len.asBlock();
              pos2.set(0, Value.createFromRawValue(pos2.get(0).getRawValue() + 2));
              Value res_21 = Value.UNIT;
              final Block buf2 = r.asBlock();
              final int at2 = (len.asBlock().get(0).asLong());
              int tens = (c.asLong());
              if (10 != 0) {
                tens /= 10;
              } else Fail.raiseZeroDivide();
              if (10 != 0) {
                tens %= 10;
              } else Fail.raiseZeroDivide();
              buf2.setUnsignedByte(at2, 48 + tens & 255);
              Value res_22 = Value.UNIT;
              final Block pos3 = len.asBlock();
              pos3.set(0, Value.createFromRawValue(pos3.get(0).getRawValue() + 2));
              Value res_23 = Value.UNIT;
              final Block buf3 = r.asBlock();
              final int at3 = (len.asBlock().get(0).asLong());
              int units = (c.asLong());
              if (10 != 0) {
                units %= 10;
              } else Fail.raiseZeroDivide();
              buf3.setUnsignedByte(at3, 48 + units & 255);
              Value res_24 = Value.UNIT;
            }
          }
          final Block next = len.asBlock();
          // Every byte, whichever branch it took, ends with this step, so the position sits just
          // after its last written byte.
          next.set(0, Value.createFromRawValue(next.get(0).getRawValue() + 2));
          Value res_25 = Value.UNIT;
        }
        // By now the position equals the first-pass length, so r is filled exactly.
        return r;
      }
      return t;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  static public Value map_118(AbstractNativeRunner runner, Value f, Value a) throws Fail.Exception, Fatal.Exception
  {
    try {
      final Value len = Str.caml_ml_string_length(runner, a);
      // An empty input is returned itself, not a copy, and f is never called.
      if (!AbstractNativeRunner.equalValues(len, Value.ZERO)) {
        final Value r = Str.caml_create_string(runner, len);
        int i = 0, last = (len.asLong() - 1);
        for (; i <= last; i++) {
          runner.checkSignals();
          final Block block = r.asBlock();
          // f gets each byte as 0 to 255, and only the low 8 bits of its integer result are
          // stored, so a result of 321 stores 65.
          final int mapped = (runner.apply1(Value.createFromLong(a.asBlock().getUnsignedByte(i)), f).asLong());
          runner.checkSignals();
          block.setUnsignedByte(i, mapped & 255);
          Value res = Value.UNIT;
        }
        return r;
      } else return a;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  static public Value uppercase_124(AbstractNativeRunner runner, Value s) throws Fail.Exception, Fatal.Exception
  {
    // Maps every byte with the closure in slot 3 of the global Char block; an empty string comes
    // back as the same value.
    return map_118(runner, runner.getGlobal("Char").asBlock().get(3), s);
  }

  static public Value lowercase_126(AbstractNativeRunner runner, Value s) throws Fail.Exception, Fatal.Exception
  {
    // Same as uppercase_124 but with the closure in Char slot 2.
    return map_118(runner, runner.getGlobal("Char").asBlock().get(2), s);
  }

  // Applies f to the first character of a copy of s.
  static public Value apply1_128(AbstractNativeRunner runner, Value f, Value s) throws Fail.Exception, Fatal.Exception
  {
    try {
      if (AbstractNativeRunner.equalValues(Str.caml_ml_string_length(runner, s), Value.ZERO)) {
        // The empty string is returned itself, with f never called.
        return s;
      } else {
        // The copy keeps every byte of s; only byte 0 is then replaced, with the low 8 bits of f's
        // result on the original first byte.
        final Value r = copy_70(runner, s);
        final Block block = r.asBlock();
        final int mapped = (runner.apply1(Value.createFromLong(s.asBlock().getUnsignedByte(0)), f).asLong());
        runner.checkSignals();
        block.setUnsignedByte(0, mapped & 255);
        Value res = Value.UNIT;
        return r;
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  static public Value capitalize_132(AbstractNativeRunner runner, Value s) throws Fail.Exception, Fatal.Exception
  {
    // Uses the same Char slot 3 as uppercase_124, but through apply1_128, so only the first byte
    // changes.
    return apply1_128(runner, runner.getGlobal("Char").asBlock().get(3), s);
  }

  static public Value uncapitalize_134(AbstractNativeRunner runner, Value s) throws Fail.Exception, Fatal.Exception
  {
    // Char slot 2 applied to the first byte only, as lowercase_126 applies it to every byte.
    return apply1_128(runner, runner.getGlobal("Char").asBlock().get(2), s);
  }

  static public Value index_rec_136(AbstractNativeRunner runner, Value s, Value lim, Value i, Value c) throws Fail.Exception, Fatal.Exception
  {
    for (;;) {
      // Scans upward from i while i < lim; reaching lim raises Not_found, built as a one-field
      // block holding the global caml_exn_Not_found. No bounds are checked here, so callers must
      // keep 0 <= i and lim <= length(s).
      if (AbstractNativeRunner.greaterEqualValue(i, lim)) {
        Fail.raise(AbstractNativeRunner.createBlock(runner.getGlobal("caml_exn_Not_found"), 0));
        return Value.UNIT;
      } else {
        // Returns the first matching index; for s = "abca", c = 'a', i = 1 and lim = 4 the result
        // is 3.
        if (AbstractNativeRunner.equalValues(Value.createFromLong(s.asBlock().getUnsignedByte(i.asLong())), c)) return i;
        else {
          i = Value.createFromLong(i.asLong() + 1);
        }
      }
    }
  }

  static public Value index_141(AbstractNativeRunner runner, Value s, Value c) throws Fail.Exception, Fatal.Exception
  {
    // Searches the whole string; an empty s raises Not_found at once since 0 >= 0.
    return index_rec_136(runner, s, Str.caml_ml_string_length(runner, s), Value.ZERO, c);
  }

  static public Value index_from_144(AbstractNativeRunner runner, Value s, Value i, Value c) throws Fail.Exception, Fatal.Exception
  {
    final Value len = Str.caml_ml_string_length(runner, s);
    // Only i < 0 or i > length is rejected; i equal to the length passes and index_rec_136 then
    // raises Not_found.
    if (AbstractNativeRunner.lowerThanValue(i, Value.ZERO) || AbstractNativeRunner.greaterThanValue(i, len)) {
      return ocaml.stdlib.Pervasives.invalid_arg_40(runner, runner.getConstant(ocaml.stdlib.String.class, 4));
    } else return index_rec_136(runner, s, len, i, c);
  }

  static public Value rindex_rec_149(AbstractNativeRunner runner, Value s, Value i, Value c) throws Fail.Exception, Fatal.Exception
  {
    for (;;) {
      // Scans downward from i to 0, and going below 0 raises Not_found; no upper check is made, so
      // i must be at most length - 1.
      if (AbstractNativeRunner.lowerThanValue(i, Value.ZERO)) {
        Fail.raise(AbstractNativeRunner.createBlock(runner.getGlobal("caml_exn_Not_found"), 0));
        return Value.UNIT;
      } else {
        if (AbstractNativeRunner.equalValues(Value.createFromLong(s.asBlock().getUnsignedByte(i.asLong())), c)) return i;
        else {
          i = Value.createFromLong(i.asLong() - 1);
        }
      }
    }
  }

  static public Value rindex_153(AbstractNativeRunner runner, Value s, Value c) throws Fail.Exception, Fatal.Exception
  {
    // Starts at the last byte; an empty s starts at -1 and raises Not_found at once.
    return rindex_rec_149(runner, s, Value.createFromLong(Str.caml_ml_string_length(runner, s).asLong() - 1), c);
  }

  static public Value rindex_from_156(AbstractNativeRunner runner, Value s, Value i, Value c) throws Fail.Exception, Fatal.Exception
  {
    // Accepts i from -1 to length - 1; -1 passes and just yields Not_found, as index_from_144 lets
    // i = length through.
    if (AbstractNativeRunner.lowerThanValue(i, Value.MINUS_ONE) || AbstractNativeRunner.greaterEqualValue(i, Str.caml_ml_string_length(runner, s))) {
      return ocaml.stdlib.Pervasives.invalid_arg_40(runner, runner.getConstant(ocaml.stdlib.String.class, 5));
    } else return rindex_rec_149(runner, s, i, c);
  }

  static public Value contains_from_160(AbstractNativeRunner runner, Value s, Value i, Value c) throws Fail.Exception, Fatal.Exception
  {
    final Value len = Str.caml_ml_string_length(runner, s);
    if (AbstractNativeRunner.lowerThanValue(i, Value.ZERO) || AbstractNativeRunner.greaterThanValue(i, len)) {
      return ocaml.stdlib.Pervasives.invalid_arg_40(runner, runner.getConstant(ocaml.stdlib.String.class, 6));
    } else {
      try {
        // Only success or failure matters: the index found is dropped and Value.ONE returned.
        index_rec_136(runner, s, len, i, c);
        final Value res = Value.UNIT;
        return Value.ONE;
      } catch (Fail.Exception ex) {
        final Value bucket = ex.asValue(runner);
        // Not_found is recognised by comparing the exception's first field with the
        // caml_exn_Not_found global and becomes Value.ZERO; any other exception is raised again
        // unchanged.
        if (AbstractNativeRunner.equalValues(bucket.asBlock().get(0), runner.getGlobal("caml_exn_Not_found"))) return Value.ZERO;
        else {
          Fail.raise(bucket);
          return Value.UNIT;
        }
      }
    }
  }

  static public Value contains_165(AbstractNativeRunner runner, Value s, Value c) throws Fail.Exception, Fatal.Exception
  {
    // Starts at 0, so every byte of s is searched; an empty s gives Value.ZERO.
    return contains_from_160(runner, s, Value.ZERO, c);
  }

  static public Value rcontains_from_168(AbstractNativeRunner runner, Value s, Value i, Value c) throws Fail.Exception, Fatal.Exception
  {
    // Unlike rindex_from_156, i = -1 is rejected here, so an empty s always fails with
    // invalid_arg.
    if (AbstractNativeRunner.lowerThanValue(i, Value.ZERO) || AbstractNativeRunner.greaterEqualValue(i, Str.caml_ml_string_length(runner, s))) {
      return ocaml.stdlib.Pervasives.invalid_arg_40(runner, runner.getConstant(ocaml.stdlib.String.class, 7));
    } else {
      try {
        // Searches from i down to 0 and turns the outcome into Value.ONE or Value.ZERO as
        // contains_from_160 does.
        rindex_rec_149(runner, s, i, c);
        final Value res = Value.UNIT;
        return Value.ONE;
      } catch (Fail.Exception ex) {
        final Value bucket = ex.asValue(runner);
        if (AbstractNativeRunner.equalValues(bucket.asBlock().get(0), runner.getGlobal("caml_exn_Not_found"))) return Value.ZERO;
        else {
          Fail.raise(bucket);
          return Value.UNIT;
        }
      }
    }
  }

  static public Value compare_173(AbstractNativeRunner runner, Value x, Value y) throws Fail.Exception, Fatal.Exception
  {
    // Delegates to the generic structural comparison primitive and returns its result as is.
    return Compare.caml_compare(runner, x, y);
  }

  static public Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception
  {
    // The global block gets 24 slots and all are filled below; slot numbers, not registration
    // order, decide placement, so iter goes to 6 although it is registered before concat at 5.
    runner.createGlobal("String", 24);
    // The last argument of registerClosureN equals the Java method's parameter count without the
    // runner; one-argument functions use registerClosure1 instead.
    final Value make = runner.registerClosureN(ocaml.stdlib.String.class, "make_66", 2);
    runner.getGlobal("String").asBlock().set(0, make);
    Value res = Value.UNIT;
    final Value copy = runner.registerClosure1(ocaml.stdlib.String.class, "copy_70");
    runner.getGlobal("String").asBlock().set(1, copy);
    Value res_2 = Value.UNIT;
    final Value sub = runner.registerClosureN(ocaml.stdlib.String.class, "sub_74", 3);
    runner.getGlobal("String").asBlock().set(2, sub);
    Value res_3 = Value.UNIT;
    final Value fill = runner.registerClosureN(ocaml.stdlib.String.class, "fill_79", 4);
    runner.getGlobal("String").asBlock().set(3, fill);
    Value res_4 = Value.UNIT;
    final Value blit = runner.registerClosureN(ocaml.stdlib.String.class, "blit_84", 5);
    runner.getGlobal("String").asBlock().set(4, blit);
    Value res_5 = Value.UNIT;
    final Value iter = runner.registerClosureN(ocaml.stdlib.String.class, "iter_90", 2);
    runner.getGlobal("String").asBlock().set(6, iter);
    Value res_6 = Value.UNIT;
    final Value concat = runner.registerClosureN(ocaml.stdlib.String.class, "concat_94", 2);
    runner.getGlobal("String").asBlock().set(5, concat);
    Value res_7 = Value.UNIT;
    final Value escaped = runner.registerClosure1(ocaml.stdlib.String.class, "escaped_108");
    runner.getGlobal("String").asBlock().set(7, escaped);
    Value res_8 = Value.UNIT;
    final Value map = runner.registerClosureN(ocaml.stdlib.String.class, "map_118", 2);
    // map_118, apply1_128 and the two recursive searches take slots 20 to 23, after compare at 19.
    runner.getGlobal("String").asBlock().set(20, map);
    Value res_9 = Value.UNIT;
    final Value uppercase = runner.registerClosure1(ocaml.stdlib.String.class, "uppercase_124");
    runner.getGlobal("String").asBlock().set(15, uppercase);
    Value res_10 = Value.UNIT;
    final Value lowercase = runner.registerClosure1(ocaml.stdlib.String.class, "lowercase_126");
    runner.getGlobal("String").asBlock().set(16, lowercase);
    Value res_11 = Value.UNIT;
    final Value apply1 = runner.registerClosureN(ocaml.stdlib.String.class, "apply1_128", 2);
    runner.getGlobal("String").asBlock().set(21, apply1);
    Value res_12 = Value.UNIT;
    final Value capitalize = runner.registerClosure1(ocaml.stdlib.String.class, "capitalize_132");
    runner.getGlobal("String").asBlock().set(17, capitalize);
    Value res_13 = Value.UNIT;
    final Value uncapitalize = runner.registerClosure1(ocaml.stdlib.String.class, "uncapitalize_134");
    runner.getGlobal("String").asBlock().set(18, uncapitalize);
    Value res_14 = Value.UNIT;
    final Value indexRec = runner.registerClosureN(ocaml.stdlib.String.class, "index_rec_136", 4);
    runner.getGlobal("String").asBlock().set(22, indexRec);
    Value res_15 = Value.UNIT;
    final Value index = runner.registerClosureN(ocaml.stdlib.String.class, "index_141", 2);
    runner.getGlobal("String").asBlock().set(8, index);
    Value res_16 = Value.UNIT;
    final Value indexFrom = runner.registerClosureN(ocaml.stdlib.String.class, "index_from_144", 3);
    runner.getGlobal("String").asBlock().set(10, indexFrom);
    Value res_17 = Value.UNIT;
    final Value rindexRec = runner.registerClosureN(ocaml.stdlib.String.class, "rindex_rec_149", 3);
    runner.getGlobal("String").asBlock().set(23, rindexRec);
    Value res_18 = Value.UNIT;
    final Value rindex = runner.registerClosureN(ocaml.stdlib.String.class, "rindex_153", 2);
    runner.getGlobal("String").asBlock().set(9, rindex);
    Value res_19 = Value.UNIT;
    final Value rindexFrom = runner.registerClosureN(ocaml.stdlib.String.class, "rindex_from_156", 3);
    runner.getGlobal("String").asBlock().set(11, rindexFrom);
    Value res_20 = Value.UNIT;
    final Value containsFrom = runner.registerClosureN(ocaml.stdlib.String.class, "contains_from_160", 3);
    runner.getGlobal("String").asBlock().set(13, containsFrom);
    Value res_21 = Value.UNIT;
    final Value contains = runner.registerClosureN(ocaml.stdlib.String.class, "contains_165", 2);
    runner.getGlobal("String").asBlock().set(12, contains);
    Value res_22 = Value.UNIT;
    final Value rcontainsFrom = runner.registerClosureN(ocaml.stdlib.String.class, "rcontains_from_168", 3);
    runner.getGlobal("String").asBlock().set(14, rcontainsFrom);
    Value res_23 = Value.UNIT;
    final Value compare = runner.registerClosureN(ocaml.stdlib.String.class, "compare_173", 2);
    runner.getGlobal("String").asBlock().set(19, compare);
    Value res_24 = Value.UNIT;
    // Returns Value.ZERO once every slot has been set.
    return Value.ZERO;
  }

  // Rethrows any throwable unchanged without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast to T is unchecked and erased, so it never fails at runtime and a checked exception
    // passes out undeclared; callers write throw rethrow(...) so their code path visibly ends
    // there.
    throw (T) thrown;
  }
}
