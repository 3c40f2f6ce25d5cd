package ocaml.stdlib;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;

/**
 * The driver of ocamlyacc parsers. The parser env (global slot 16) is OCaml's 16-field record:
 * 0 s_stack, 1 v_stack, 2 symb_start_stack, 3 symb_end_stack, 4 stacksize, 5 stackbase,
 * 6 curr_char, 7 lval, 8 symb_start, 9 symb_end, 10 asp, 11 rule_len, 12 rule_number, 13 sp,
 * 14 state, 15 errflag. The parse tables are the 16-field record: 0 actions, 1 transl_const,
 * 2 transl_block, 3 lhs, 4 len, 5 defred, 6 dgoto, 7 sindex, 8 rindex, 9 gindex, 10 tablesize,
 * 11 table, 12 check, 13 error_function, 14 names_const, 15 names_block.
 */
public final class Parsing {

  // What the engine is told (parser_input) and what it answers (parser_output), in OCaml's order.
  private static final int START = 0, TOKEN_READ = 1, STACKS_GROWN_1 = 2, STACKS_GROWN_2 = 3,
      SEMANTIC_ACTION_COMPUTED = 4, ERROR_DETECTED = 5;

  private static final int READ_TOKEN = 0, RAISE_PARSE_ERROR = 1, GROW_STACKS_1 = 2, GROW_STACKS_2 = 3,
      COMPUTE_SEMANTIC_ACTION = 4, CALL_ERROR_FUNCTION = 5;

  // The pseudo-terminal error recovery shifts.
  private static final int ERRCODE = 256;

  // Points of the automaton that are reached by jumps.
  private static final int LOOP = 0, TESTSHIFT = 1, RECOVER = 2, SHIFT = 3, SHIFT_RECOVER = 4,
      PUSH = 5, REDUCE = 6, SEMANTIC_ACTION = 7;

  // Entry n of a table: the signed 16-bit little-endian number at bytes 2n and 2n+1.
  private static int shortAt(Value table, int n)
  {
    byte[] b = table.asBlock().getBytes();
    return (short) ((b[2 * n] & 0xFF) | (b[2 * n + 1] << 8));
  }

  private static int intAt(Value array, int n)
  {
    return array.asBlock().get(n).asLong();
  }

  private static void setAt(Value array, int n, Value v)
  {
    array.asBlock().set(n, v);
  }

  // Whether n1 + x indexes an entry of table whose check is x (n1 = 0 means no entry).
  private static boolean hits(Block tables, int n1, int x)
  {
    int n2 = n1 + x;
    return n1 != 0 && n2 >= 0 && n2 <= tables.get(10).asLong() && shortAt(tables.get(12), n2) == x;
  }

  /**
   * The LALR automaton: resumes after cmd (with arg, a token or a semantic value) and runs until it
   * needs the driver. state, sp and errflag live in the env between calls.
   */
  private static int parseEngine(Block tables, Block env, int cmd, Value arg)
  {
    int state = env.get(14).asLong();
    int sp = env.get(13).asLong();
    int errflag = env.get(15).asLong();
    int n = 0;
    int n2 = 0;
    int pc;
    switch (cmd) {
      case START:
        state = 0;
        errflag = 0;
        pc = LOOP;
        break;
      case TOKEN_READ:
        if (arg.isBlock()) {
          env.set(6, tables.get(2).asBlock().get(arg.asBlock().getTag()));
          env.set(7, arg.asBlock().get(0));
        } else {
          env.set(6, tables.get(1).asBlock().get(arg.asLong()));
          env.set(7, Value.ZERO);
        }
        pc = TESTSHIFT;
        break;
      case STACKS_GROWN_1:
        pc = PUSH;
        break;
      case STACKS_GROWN_2:
        pc = SEMANTIC_ACTION;
        break;
      case SEMANTIC_ACTION_COMPUTED:
        setAt(env.get(0), sp, Value.createFromLong(state));
        setAt(env.get(1), sp, arg);
        int asp = env.get(10).asLong();
        Value end = env.get(3).asBlock().get(asp);
        setAt(env.get(3), sp, end);
        if (sp > asp) {
          // An empty rule: it starts where it ends.
          setAt(env.get(2), sp, end);
        }
        pc = LOOP;
        break;
      default: // ERROR_DETECTED
        pc = RECOVER;
        break;
    }
    int answer;
    run:
    while (true) {
      switch (pc) {
        case LOOP:
          n = shortAt(tables.get(5), state);
          if (n != 0) {
            pc = REDUCE;
          } else if (env.get(6).asLong() >= 0) {
            pc = TESTSHIFT;
          } else {
            answer = READ_TOKEN;
            break run;
          }
          break;
        case TESTSHIFT: {
          int curr = env.get(6).asLong();
          int n1 = shortAt(tables.get(7), state);
          if (hits(tables, n1, curr)) {
            n2 = n1 + curr;
            pc = SHIFT;
            break;
          }
          n1 = shortAt(tables.get(8), state);
          if (hits(tables, n1, curr)) {
            n = shortAt(tables.get(11), n1 + curr);
            pc = REDUCE;
          } else if (errflag > 0) {
            pc = RECOVER;
          } else {
            answer = CALL_ERROR_FUNCTION;
            break run;
          }
          break;
        }
        case RECOVER:
          if (errflag < 3) {
            errflag = 3;
            while (true) {
              int n1 = shortAt(tables.get(7), intAt(env.get(0), sp));
              if (hits(tables, n1, ERRCODE)) {
                n2 = n1 + ERRCODE;
                pc = SHIFT_RECOVER;
                break;
              }
              if (sp <= env.get(5).asLong()) {
                answer = RAISE_PARSE_ERROR;
                break run;
              }
              sp--;
            }
          } else {
            if (env.get(6).asLong() == 0) {
              answer = RAISE_PARSE_ERROR;
              break run;
            }
            // Drop the lookahead token and go on.
            env.set(6, Value.MINUS_ONE);
            pc = LOOP;
          }
          break;
        case SHIFT:
          env.set(6, Value.MINUS_ONE);
          if (errflag > 0) {
            errflag--;
          }
          pc = SHIFT_RECOVER;
          break;
        case SHIFT_RECOVER:
          state = shortAt(tables.get(11), n2);
          sp++;
          if (sp >= env.get(4).asLong()) {
            answer = GROW_STACKS_1;
            break run;
          }
          pc = PUSH;
          break;
        case PUSH:
          setAt(env.get(0), sp, Value.createFromLong(state));
          setAt(env.get(1), sp, env.get(7));
          setAt(env.get(2), sp, env.get(8));
          setAt(env.get(3), sp, env.get(9));
          pc = LOOP;
          break;
        case REDUCE: {
          int m = shortAt(tables.get(4), n);
          env.set(10, Value.createFromLong(sp));
          env.set(12, Value.createFromLong(n));
          env.set(11, Value.createFromLong(m));
          sp = sp - m + 1;
          m = shortAt(tables.get(3), n);
          int state1 = intAt(env.get(0), sp - 1);
          int n1 = shortAt(tables.get(9), m);
          state = hits(tables, n1, state1) ? shortAt(tables.get(11), n1 + state1) : shortAt(tables.get(6), m);
          if (sp >= env.get(4).asLong()) {
            answer = GROW_STACKS_2;
            break run;
          }
          pc = SEMANTIC_ACTION;
          break;
        }
        default:
          answer = COMPUTE_SEMANTIC_ACTION;
          break run;
      }
    }
    env.set(13, Value.createFromLong(sp));
    env.set(14, Value.createFromLong(state));
    env.set(15, Value.createFromLong(errflag));
    return answer;
  }

  // Doubles the four stacks of the parser env, keeping their contents.
  static public Value grow_stacks_182(AbstractNativeRunner runner, Value u) throws Fail.Exception, Fatal.Exception
  {
    Block env = runner.getGlobal("Parsing").asBlock().get(16).asBlock();
    int oldsize = env.get(4).asLong();
    Value dummy = runner.getGlobal("Lexing").asBlock().get(0);
    Value[] fill = {Value.ZERO, Value.UNIT, dummy, dummy};
    for (int k = 0; k < 4; k++) {
      Block grown = Block.createBlock(0, 2 * oldsize);
      for (int i = 0; i < 2 * oldsize; i++) {
        grown.set(i, i < oldsize ? env.get(k).asBlock().get(i) : fill[k]);
      }
      env.set(k, Value.createFromBlock(grown));
    }
    env.set(4, Value.createFromLong(2 * oldsize));
    return Value.UNIT;
  }

  // Forgets the semantic values held by the stack and the last token.
  static public Value clear_parser_189(AbstractNativeRunner runner, Value u) throws Fail.Exception, Fatal.Exception
  {
    Block env = runner.getGlobal("Parsing").asBlock().get(16).asBlock();
    for (int i = 0; i < env.get(4).asLong(); i++) {
      setAt(env.get(1), i, Value.UNIT);
    }
    env.set(7, Value.UNIT);
    return Value.UNIT;
  }

  /**
   * Parses with tables from entry point start (the token code of a %start symbol), reading tokens
   * with runner.apply1(lexbuf, lexer). Returns the value carried by YYexit, which the start rule's
   * action raises. A syntax error calls error_function "syntax error"; when recovery fails it raises
   * Parse_error (slot 9). On any exception the env's asp, sp, stackbase, state, curr_char and errflag
   * get back their values from before the call, so nested parses leave the outer one intact.
   */
  static public Value yyparse_192(AbstractNativeRunner runner, Value tables, Value start, Value lexer, Value lexbuf) throws Fail.Exception, Fatal.Exception
  {
    Block glob = runner.getGlobal("Parsing").asBlock();
    Value envValue = glob.get(16);
    Block env = envValue.asBlock();
    Value parseError = glob.get(9);
    Value[] saved = new Value[16];
    for (int i : new int[] {5, 6, 10, 13, 14, 15}) {
      saved[i] = env.get(i);
    }
    env.set(5, Value.createFromLong(env.get(13).asLong() + 1));
    env.set(6, start);
    env.set(9, lexbuf.asBlock().get(11));
    try {
      int cmd = START;
      Value arg = Value.UNIT;
      while (true) {
        switch (parseEngine(tables.asBlock(), env, cmd, arg)) {
          case READ_TOKEN:
            arg = runner.apply1(lexbuf, lexer);
            env.set(8, lexbuf.asBlock().get(10));
            env.set(9, lexbuf.asBlock().get(11));
            cmd = TOKEN_READ;
            break;
          case RAISE_PARSE_ERROR:
            Fail.raise(AbstractNativeRunner.createBlock(parseError, 0));
            break;
          case COMPUTE_SEMANTIC_ACTION:
            try {
              Value action = tables.asBlock().get(0).asBlock().get(env.get(12).asLong());
              arg = runner.apply1(envValue, action);
              cmd = SEMANTIC_ACTION_COMPUTED;
            } catch (Fail.Exception e) {
              if (!AbstractNativeRunner.equalValues(e.asValue(runner).asBlock().get(0), parseError)) {
                throw e;
              }
              // An action raising Parse_error starts error recovery.
              arg = Value.UNIT;
              cmd = ERROR_DETECTED;
            }
            break;
          case GROW_STACKS_1:
            grow_stacks_182(runner, Value.UNIT);
            arg = Value.UNIT;
            cmd = STACKS_GROWN_1;
            break;
          case GROW_STACKS_2:
            grow_stacks_182(runner, Value.UNIT);
            arg = Value.UNIT;
            cmd = STACKS_GROWN_2;
            break;
          default:
            runner.apply1(runner.getConstant(Parsing.class, 2), tables.asBlock().get(13));
            runner.checkSignals();
            arg = Value.UNIT;
            cmd = ERROR_DETECTED;
            break;
        }
      }
    } catch (Fail.Exception e) {
      for (int i : new int[] {5, 6, 10, 13, 14, 15}) {
        env.set(i, saved[i]);
      }
      Value exn = e.asValue(runner);
      if (AbstractNativeRunner.equalValues(exn.asBlock().get(0), glob.get(11))) {
        return exn.asBlock().get(1);
      }
      throw e;
    }
  }

  // The semantic value of the n-th symbol from the right end of the rule being reduced (0 = last).
  static public Value peek_val_213(AbstractNativeRunner runner, Value env, Value n) throws Fail.Exception, Fatal.Exception
  {
    return env.asBlock().get(1).asBlock().get(env.asBlock().get(10).asLong() - n.asLong());
  }

  private static Block env(AbstractNativeRunner runner)
  {
    return runner.getGlobal("Parsing").asBlock().get(16).asBlock();
  }

  // Where the rule being reduced starts: its first symbol's start, or for an empty rule the end of
  // what precedes it.
  static public Value symbol_start_pos_216(AbstractNativeRunner runner, Value u) throws Fail.Exception, Fatal.Exception
  {
    Block env = env(runner);
    int asp = env.get(10).asLong();
    int len = env.get(11).asLong();
    return len > 0 ? env.get(2).asBlock().get(asp - len + 1) : env.get(3).asBlock().get(asp);
  }

  static public Value symbol_end_pos_217(AbstractNativeRunner runner, Value u) throws Fail.Exception, Fatal.Exception
  {
    Block env = env(runner);
    return env.get(3).asBlock().get(env.get(10).asLong());
  }

  // The start of the n-th symbol (from 1) of the rule being reduced.
  static public Value rhs_start_pos_218(AbstractNativeRunner runner, Value n) throws Fail.Exception, Fatal.Exception
  {
    Block env = env(runner);
    return env.get(2).asBlock().get(env.get(10).asLong() - (env.get(11).asLong() - n.asLong()));
  }

  static public Value rhs_end_pos_220(AbstractNativeRunner runner, Value n) throws Fail.Exception, Fatal.Exception
  {
    Block env = env(runner);
    return env.get(3).asBlock().get(env.get(10).asLong() - (env.get(11).asLong() - n.asLong()));
  }

  // The same four as character offsets (pos_cnum).
  static public Value symbol_start_222(AbstractNativeRunner runner, Value u) throws Fail.Exception, Fatal.Exception
  {
    return symbol_start_pos_216(runner, u).asBlock().get(3);
  }

  static public Value symbol_end_223(AbstractNativeRunner runner, Value u) throws Fail.Exception, Fatal.Exception
  {
    return symbol_end_pos_217(runner, u).asBlock().get(3);
  }

  static public Value rhs_start_224(AbstractNativeRunner runner, Value n) throws Fail.Exception, Fatal.Exception
  {
    return rhs_start_pos_218(runner, n).asBlock().get(3);
  }

  static public Value rhs_end_226(AbstractNativeRunner runner, Value n) throws Fail.Exception, Fatal.Exception
  {
    return rhs_end_pos_220(runner, n).asBlock().get(3);
  }

  // The default error_function: does nothing.
  static public Value parse_error_230(AbstractNativeRunner runner, Value msg) throws Fail.Exception, Fatal.Exception
  {
    return Value.UNIT;
  }

  /**
   * Creates the 19-slot Parsing global. Filled: 0-7 the position functions, 8 clear_parser,
   * 9 Parse_error, 11 YYexit, 12 yyparse, 13 peek_val, 15 parse_error, 16 the parser env (stacks of
   * 100), 17 grow_stacks. Left unit: 10 set_trace, 14 is_current_lookahead, 18 its function ref.
   * Needs Lexing's global (dummy_pos) to exist.
   */
  public static Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception
  {
    runner.createGlobal("Parsing", 19);
    Block glob = runner.getGlobal("Parsing").asBlock();
    glob.set(0, runner.registerClosure1(Parsing.class, "symbol_start_222"));
    glob.set(1, runner.registerClosure1(Parsing.class, "symbol_end_223"));
    glob.set(2, runner.registerClosure1(Parsing.class, "rhs_start_224"));
    glob.set(3, runner.registerClosure1(Parsing.class, "rhs_end_226"));
    glob.set(4, runner.registerClosure1(Parsing.class, "symbol_start_pos_216"));
    glob.set(5, runner.registerClosure1(Parsing.class, "symbol_end_pos_217"));
    glob.set(6, runner.registerClosure1(Parsing.class, "rhs_start_pos_218"));
    glob.set(7, runner.registerClosure1(Parsing.class, "rhs_end_pos_220"));
    glob.set(8, runner.registerClosure1(Parsing.class, "clear_parser_189"));
    glob.set(9, AbstractNativeRunner.createBlock(runner.getConstant(Parsing.class, 1), 0));
    glob.set(11, AbstractNativeRunner.createBlock(runner.getConstant(Parsing.class, 0), 0));
    glob.set(12, runner.registerClosureN(Parsing.class, "yyparse_192", 4));
    glob.set(13, runner.registerClosureN(Parsing.class, "peek_val_213", 2));
    glob.set(15, runner.registerClosure1(Parsing.class, "parse_error_230"));
    Value dummy = runner.getGlobal("Lexing").asBlock().get(0);
    Block env = Block.createBlock(0, 16);
    Value[] fill = {Value.ZERO, Value.UNIT, dummy, dummy};
    for (int k = 0; k < 4; k++) {
      Block stack = Block.createBlock(0, 100);
      for (int i = 0; i < 100; i++) {
        stack.set(i, fill[k]);
      }
      env.set(k, Value.createFromBlock(stack));
    }
    env.set(4, Value.createFromLong(100));
    env.set(8, dummy);
    env.set(9, dummy);
    glob.set(16, Value.createFromBlock(env));
    glob.set(17, runner.registerClosure1(Parsing.class, "grow_stacks_182"));
    return Value.UNIT;
  }
}
