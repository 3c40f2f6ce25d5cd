package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Channel;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;

/**
 * Lexer buffers and the table-driven engine behind ocamllex output. A lexbuf is OCaml's 12-field
 * record: 0 refill_buff, 1 lex_buffer, 2 lex_buffer_len, 3 lex_abs_pos, 4 lex_start_pos,
 * 5 lex_curr_pos, 6 lex_last_pos, 7 lex_last_action, 8 lex_eof_reached, 9 lex_mem, 10 lex_start_p,
 * 11 lex_curr_p. Positions are {pos_fname; pos_lnum; pos_bol; pos_cnum}.
 */
public final class Lexing {

  // Entry n of a table: the signed 16-bit little-endian number at bytes 2n and 2n+1.
  private static int shortAt(Value table, int n)
  {
    byte[] b = table.asBlock().getBytes();
    return (short) ((b[2 * n] & 0xFF) | (b[2 * n + 1] << 8));
  }

  /**
   * Runs the automaton of tables (lex_base, lex_backtrk, lex_default, lex_trans, lex_check in fields
   * 0 to 4) from state. A state >= 0 starts a new token; -(s+1) resumes state s after a refill. The
   * result is an action number, or -(s+1) when the buffer ran out before end of input. On an action,
   * lex_start_p takes the old lex_curr_p and lex_curr_p becomes a new record with the token's end
   * offset as pos_cnum.
   */
  static public Value engine_118(AbstractNativeRunner runner, Value tables, Value state, Value lexbuf) throws Fail.Exception, Fatal.Exception
  {
    Block tbl = tables.asBlock();
    Block buf = lexbuf.asBlock();
    int s = state.asLong();
    if (s >= 0) {
      buf.set(6, buf.get(5));
      buf.set(4, buf.get(5));
      buf.set(7, Value.MINUS_ONE);
    } else {
      s = -s - 1;
    }
    int result;
    while (true) {
      int base = shortAt(tbl.get(0), s);
      if (base < 0) {
        result = -base - 1;
        break;
      }
      int backtrk = shortAt(tbl.get(1), s);
      if (backtrk >= 0) {
        buf.set(6, buf.get(5));
        buf.set(7, Value.createFromLong(backtrk));
      }
      int curr = buf.get(5).asLong();
      int c;
      if (curr >= buf.get(2).asLong()) {
        if (buf.get(8).asLong() == 0) {
          return Value.createFromLong(-s - 1);
        }
        c = 256;
      } else {
        c = buf.get(1).asBlock().getUnsignedByte(curr);
        buf.set(5, Value.createFromLong(curr + 1));
      }
      if (shortAt(tbl.get(4), base + c) == s) {
        s = shortAt(tbl.get(3), base + c);
      } else {
        s = shortAt(tbl.get(2), s);
      }
      if (s < 0) {
        buf.set(5, buf.get(6));
        if (buf.get(7).asLong() == -1) {
          Fail.raiseFailure("lexing: empty token");
        }
        result = buf.get(7).asLong();
        break;
      } else if (c == 256) {
        // The end-of-input pseudo-character was consumed, so a later call sees end of input again
        // only after another refill.
        buf.set(8, Value.FALSE);
      }
    }
    Block curr = buf.get(11).asBlock();
    buf.set(10, buf.get(11));
    buf.set(11, AbstractNativeRunner.createBlock(curr.get(0), curr.get(1), curr.get(2),
        Value.createFromLong(buf.get(3).asLong() + buf.get(5).asLong()), 0));
    return Value.createFromLong(result);
  }

  /**
   * The refill closure of a channel lexbuf (the channel is captured in field 2): reads at most 512
   * bytes, as input does, marks end of input when none come, and appends them to the buffer after
   * sliding the live data [lex_start_pos, lex_buffer_len) to the front or doubling the buffer.
   */
  static public Value lex_refill_128(AbstractNativeRunner runner, Value lexbuf, Value self) throws Fail.Exception, Fatal.Exception
  {
    Channel ic = (Channel) self.asBlock().get(2).asBlock().asCustom();
    Block buf = lexbuf.asBlock();
    byte[] aux = new byte[512];
    int n;
    try {
      n = ic.asInputStream().read(aux, 0, aux.length);
    } catch (java.io.IOException e) {
      Fail.raiseSysError(java.lang.String.valueOf(e.getMessage()));
      return Value.UNIT;
    }
    if (n <= 0) {
      n = 0;
      buf.set(8, Value.TRUE);
    }
    int len = buf.get(2).asLong();
    int start = buf.get(4).asLong();
    byte[] data = buf.get(1).asBlock().getBytes();
    if (len + n > data.length) {
      if (len - start + n <= data.length) {
        System.arraycopy(data, start, data, 0, len - start);
      } else {
        int newlen = (int) Math.min(2L * data.length, Integer.MAX_VALUE - 8);
        if (len - start + n > newlen) {
          Fail.raiseFailure("Lexing.lex_refill: cannot grow buffer");
        }
        byte[] grown = new byte[newlen];
        System.arraycopy(data, start, grown, 0, len - start);
        data = grown;
        buf.set(1, Value.createString(grown));
      }
      buf.set(3, Value.createFromLong(buf.get(3).asLong() + start));
      buf.set(5, Value.createFromLong(buf.get(5).asLong() - start));
      buf.set(4, Value.ZERO);
      buf.set(6, Value.createFromLong(buf.get(6).asLong() - start));
      len -= start;
      Block mem = buf.get(9).asBlock();
      for (int i = 0; i < mem.getWoSize(); i++) {
        if (mem.get(i).asLong() >= 0) {
          mem.set(i, Value.createFromLong(mem.get(i).asLong() - start));
        }
      }
    }
    System.arraycopy(aux, 0, data, len, n);
    buf.set(2, Value.createFromLong(len + n));
    return Value.UNIT;
  }

  // The refill closure of a string lexbuf: the whole input is already in the buffer.
  static public Value fun_149(AbstractNativeRunner runner, Value lexbuf) throws Fail.Exception, Fatal.Exception
  {
    lexbuf.asBlock().set(8, Value.TRUE);
    return Value.UNIT;
  }

  private static Value lexbuf(AbstractNativeRunner runner, Value refill, byte[] data, int len, Value eof)
  {
    Block b = Block.createBlock(0, 12);
    b.set(0, refill);
    b.set(1, Value.createString(data));
    b.set(2, Value.createFromLong(len));
    b.set(8, eof);
    b.set(9, Value.createFromBlock(Block.createBlock(0, 0)));
    Value zeroPos = runner.getGlobal("Lexing").asBlock().get(19);
    b.set(10, zeroPos);
    b.set(11, zeroPos);
    return Value.createFromBlock(b);
  }

  // A lexbuf over a channel: a 1024-byte buffer, filled 512 bytes at a time by lex_refill_128.
  static public Value from_channel_143(AbstractNativeRunner runner, Value ic) throws Fail.Exception, Fatal.Exception
  {
    Block refill = Block.createClosure(3);
    refill.setCustom(refill);
    refill.setCode(runner.registerClosure(Lexing.class, "lex_refill_128"));
    refill.set(1, Value.ONE);
    refill.set(2, ic);
    return lexbuf(runner, Value.createFromBlock(refill), new byte[1024], 0, Value.FALSE);
  }

  // A lexbuf over a copy of s, with end of input already reached.
  static public Value from_string_147(AbstractNativeRunner runner, Value s) throws Fail.Exception, Fatal.Exception
  {
    byte[] data = s.asBlock().getBytes().clone();
    return lexbuf(runner, runner.registerClosure1(Lexing.class, "fun_149"), data, data.length, Value.TRUE);
  }

  // The matched text: a fresh copy of the buffer from lex_start_pos to lex_curr_pos.
  static public Value lexeme_150(AbstractNativeRunner runner, Value lexbuf) throws Fail.Exception, Fatal.Exception
  {
    return sub_lexeme_154(runner, lexbuf, lexbuf.asBlock().get(4), lexbuf.asBlock().get(5));
  }

  // A fresh copy of the buffer from i1 to i2.
  static public Value sub_lexeme_154(AbstractNativeRunner runner, Value lexbuf, Value i1, Value i2) throws Fail.Exception, Fatal.Exception
  {
    byte[] data = lexbuf.asBlock().get(1).asBlock().getBytes();
    return Value.createString(java.util.Arrays.copyOfRange(data, i1.asLong(), i2.asLong()));
  }

  /**
   * Creates the 20-slot Lexing global: 0 dummy_pos, 1 from_channel, 2 from_string, 4 lexeme,
   * 12 sub_lexeme, 16 engine, 19 zero_pos. The other slots are left unit, since nothing reads them.
   */
  public static Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception
  {
    runner.createGlobal("Lexing", 20);
    Block glob = runner.getGlobal("Lexing").asBlock();
    Value empty = runner.getConstant(Lexing.class, 0);
    glob.set(0, AbstractNativeRunner.createBlock(empty, Value.ZERO, Value.ZERO, Value.MINUS_ONE, 0));
    glob.set(1, runner.registerClosure1(Lexing.class, "from_channel_143"));
    glob.set(2, runner.registerClosure1(Lexing.class, "from_string_147"));
    glob.set(4, runner.registerClosure1(Lexing.class, "lexeme_150"));
    glob.set(12, runner.registerClosureN(Lexing.class, "sub_lexeme_154", 3));
    glob.set(16, runner.registerClosureN(Lexing.class, "engine_118", 3));
    glob.set(19, AbstractNativeRunner.createBlock(empty, Value.ONE, Value.ZERO, Value.ZERO, 0));
    return Value.UNIT;
  }
}
