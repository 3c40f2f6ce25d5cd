/*
 * Runs the stdlib's lexer and parser engines on fixed tables built in Java. next plays the lexer's
 * loop over Lexing.engine_118, and token turns its actions into parser tokens. The act methods are
 * the semantic actions that yyparse_192 calls through registered closures. The lexer test checks
 * refills, buffer growth and a failed match; the parser test checks a sum and a syntax error
 * reported through onError.
 */
package ocaml.stdlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Channel;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Value;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The two engines on tables made by ocamllex and ocamlyacc (4.13, same format as 3.11.2) from
 *   rule token = parse [' ' '\n'] {token lexbuf} | ['0'-'9']+ {1} | ['a'-'z']+ {2} | "+" {3} | eof {0}
 * (actions 0 to 4) and
 *   %token <int> INT  %token PLUS EOF  %start main
 *   main: expr EOF {$1};  expr: INT {$1} | expr PLUS INT {$1 + $3};
 */
public class EnginesTest {

  // A string of 16-bit little-endian shorts, given as (count, value) runs.
  private static Value shorts(int... runs) {
    java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
    for (int i = 0; i < runs.length; i += 2) {
      for (int k = 0; k < runs[i]; k++) {
        // Each value is written low byte first: the run (1, 258) gives bytes 2 then 1, and -1
        // gives 255 twice.
        b.write(runs[i + 1] & 0xFF);
        b.write((runs[i + 1] >> 8) & 0xFF);
      }
    }
    return Value.createString(b.toByteArray());
  }

  private static Value array(int... xs) {
    // A tag-0 block of OCaml ints, as an int array is laid out.
    Block b = Block.createBlock(0, xs.length);
    for (int i = 0; i < xs.length; i++) {
      b.set(i, Value.createFromLong(xs[i]));
    }
    return Value.createFromBlock(b);
  }

  private static final Value LEX_TABLES;

  static {
    Block t = Block.createBlock(0, 11);
    t.set(0, shorts(1, 0, 1, -5, 1, -4, 1, 26, 1, 10, 1, -1));
    t.set(1, shorts(3, -1, 1, 2, 1, 1, 1, -1));
    t.set(2, shorts(1, -1, 2, 0, 2, -1, 1, 0));
    t.set(3, shorts(10, 0, 1, 5, 21, 0, 1, 5, 10, 0, 1, 2, 4, 0, 20, 4, 29, 0, 52, 3, 107, 0, 1, 1, 26, 0));
    t.set(4, shorts(10, -1, 1, 0, 21, -1, 1, 0, 10, -1, 1, 0, 4, -1, 10, 0, 10, 4, 29, -1, 26, 0, 26, 3,
                    107, -1, 1, 0, 26, -1));
    // Only the first five tables are filled; the remaining six are left as empty strings.
    for (int i = 5; i < 11; i++) {
      t.set(i, shorts());
    }
    LEX_TABLES = Value.createFromBlock(t);
  }

  // The generated lexer's loop: refill and resume on a negative answer, skip blanks (action 0).
  private static int next(AbstractNativeRunner r, Value lexbuf) throws Exception {
    Value state = Value.ZERO;
    while (true) {
      Value res = Lexing.engine_118(r, LEX_TABLES, state, lexbuf);
      // A negative answer means the buffer needs more input. The refill closure in lexbuf field 0
      // is applied to lexbuf, and the answer is passed back as the state to resume from.
      if (res.asLong() < 0) {
        r.apply1(lexbuf, lexbuf.asBlock().get(0));
        state = res;
      } else if (res.asLong() == 0) {
        // Action 0 is the blank rule, so scanning starts over from state 0.
        state = Value.ZERO;
      } else {
        // Actions 1 to 4 are returned, so next never returns 0.
        return res.asLong();
      }
    }
  }

  @Test
  public void lexerEngineReadsAcrossRefillsAndFailsOnNoMatch() throws Exception {
    AbstractNativeRunner r = StdlibTestRunner.start(new java.lang.String[0], System.out, System.err, Lexing.class, Parsing.class);
    StringBuilder in = new StringBuilder();
    for (int i = 0; i < 200; i++) {
      // Each line is 7 bytes and gives three tokens, letters (2), digits (1) and plus (3), with
      // blanks skipped: 600 tokens in all.
      in.append("ab 12+\n");
    }
    // 1400 bytes slide the 1024-byte buffer; a 1500-byte token makes it grow.
    java.lang.String digits = "9".repeat(1500);
    in.append(digits).append(" z");
    Value ic = Value.createObject(new Channel(new ByteArrayInputStream(in.toString().getBytes(StandardCharsets.UTF_8))));
    Value lexbuf = Lexing.from_channel_143(r, ic);
    for (int i = 0; i < 600; i++) {
      assertEquals(new int[] {2, 1, 3}[i % 3], next(r, lexbuf));
    }
    assertEquals(1, next(r, lexbuf));
    assertEquals(digits, Lexing.lexeme_150(r, lexbuf).asBlock().asString());
    // Fields 10 and 11 hold the token's start and current positions, whose field 3 is the
    // character offset. The digits start at 200 * 7 = 1400 and end at 1400 + 1500 = 2900.
    assertEquals(1400, lexbuf.asBlock().get(10).asBlock().get(3).asLong());
    assertEquals(2900, lexbuf.asBlock().get(11).asBlock().get(3).asLong());
    // " z" gives a letters token, and the end of input then gives action 4.
    assertEquals(2, next(r, lexbuf));
    assertEquals(4, next(r, lexbuf));
    try {
      // "#" matches no rule, so the engine raises an exception whose message field is checked.
      next(r, Lexing.from_string_147(r, Value.createString("#")));
      fail();
    } catch (Fail.Exception e) {
      assertEquals("lexing: empty token", e.asValue(r).asBlock().get(1).asBlock().asString());
    }
  }

  // The parser's lexer: INT n is a tag-0 block, PLUS immediate 0, EOF immediate 1.
  public static Value token(AbstractNativeRunner r, Value lexbuf) throws Exception {
    switch (next(r, lexbuf)) {
      case 1:
        return AbstractNativeRunner.createBlock(Value.createFromLong(Integer.parseInt(
            Lexing.lexeme_150(r, lexbuf).asBlock().asString())), 0);
      case 3:
        return Value.ZERO;
      // Letters (2) and end of input (4) both become EOF.
      default:
        return Value.ONE;
    }
  }

  /**
   * Collects onError's messages for the whole class; only the parser test registers onError.
   */
  private static final StringBuilder ERRORS = new StringBuilder();

  public static Value onError(AbstractNativeRunner r, Value msg) {
    ERRORS.append(msg.asBlock().asString());
    return Value.UNIT;
  }

  public static Value act1(AbstractNativeRunner r, Value env) throws Exception {
    // peek_val at depth 1 reads the value one below the top of the stack.
    return Parsing.peek_val_213(r, env, Value.ONE);
  }

  public static Value act2(AbstractNativeRunner r, Value env) throws Exception {
    return Parsing.peek_val_213(r, env, Value.ZERO);
  }

  public static Value act3(AbstractNativeRunner r, Value env) throws Exception {
    // Adds the values at depths 2 and 0, the outer operands of a three-symbol rule such as expr
    // PLUS INT.
    return Value.createFromLong(Parsing.peek_val_213(r, env, Value.TWO).asLong()
                                + Parsing.peek_val_213(r, env, Value.ZERO).asLong());
  }

  public static Value act4(AbstractNativeRunner r, Value env) throws Exception {
    // Raises a tag-0 bucket made of Parsing slot 11 and the top value. The 42 returned below shows
    // that yyparse_192 hands this value back as its result.
    Fail.raise(AbstractNativeRunner.createBlock(r.getGlobal("Parsing").asBlock().get(11),
                                                Parsing.peek_val_213(r, env, Value.ZERO), 0));
    return Value.UNIT;
  }

  @Test
  public void parserEngineReturnsStartValueOrRaisesParseError() throws Exception {
    AbstractNativeRunner r = StdlibTestRunner.start(new java.lang.String[0], System.out, System.err, Lexing.class, Parsing.class);
    Block actions = Block.createBlock(0, 5);
    // Only slots 1 to 4 are filled, with closures over act1 to act4.
    for (int i = 1; i < 5; i++) {
      actions.set(i, r.registerClosure1(EnginesTest.class, "act" + i));
    }
    Block t = Block.createBlock(0, 16);
    t.set(0, Value.createFromBlock(actions));
    t.set(1, array(258, 0, 0));
    t.set(2, array(257, 0));
    t.set(3, shorts(1, -1, 1, 1, 2, 2, 1, 0));
    t.set(4, shorts(2, 2, 1, 1, 1, 3, 1, 2));
    t.set(5, shorts(3, 0, 1, 2, 1, 4, 2, 0, 1, 1, 1, 3));
    t.set(6, shorts(1, 2, 1, 4, 1, 5));
    t.set(7, shorts(1, -1, 1, -255, 3, 0, 1, 1, 1, -254, 2, 0));
    t.set(8, shorts(9, 0));
    t.set(9, shorts(3, 0));
    t.set(10, Value.createFromLong(259));
    t.set(11, shorts(1, 1, 1, 7, 1, 3, 1, 8, 255, 0, 1, 6));
    t.set(12, shorts(1, 1, 1, 0, 2, 257, 255, -1, 1, 258));
    // Field 13 is the error function, which is called with "syntax error" on the bad input below.
    t.set(13, r.registerClosure1(EnginesTest.class, "onError"));
    Value tables = Value.createFromBlock(t);
    Value lexer = r.registerClosure1(EnginesTest.class, "token");

    // 1 + 2 + 39 = 42, and no error message is reported.
    assertEquals(42, Parsing.yyparse_192(r, tables, Value.ONE, lexer,
                                         Lexing.from_string_147(r, Value.createString("1 + 2+39"))).asLong());
    assertEquals("", ERRORS.toString());

    Value lexbuf = Lexing.from_string_147(r, Value.createString("1 + + 2"));
    try {
      Parsing.yyparse_192(r, tables, Value.ONE, lexer, lexbuf);
      fail();
    } catch (Fail.Exception e) {
      assertTrue(AbstractNativeRunner.equalValues(e.asValue(r).asBlock().get(0),
                                                  r.getGlobal("Parsing").asBlock().get(9)));
    }
    assertEquals("syntax error", ERRORS.toString());
    // The lexbuf stops after the offending second '+'.
    assertEquals(5, lexbuf.asBlock().get(11).asBlock().get(3).asLong());
  }
}
