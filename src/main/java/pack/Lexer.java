/*
 * Turns input text into token values on the Cadmium OCaml runtime. The token lexer runs the Lexing
 * engine over the tables in field 5 of the Lexer global, refilling the buffer through the lexbuf's
 * own refill closure whenever the engine asks. It then maps each action number to a token: plain
 * integers for constant constructors, tagged blocks for identifiers (checked against a Symtab
 * list) and numeric literals (parsed by parseNumber or parseDecimal). Comments are handed to a
 * second automaton that calls back into the token lexer when the comment ends. Both lexers mutate
 * the shared lexbuf record, and entry must run first so that the global holds the tables and
 * closures they read.
 */
package pack;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;
import fr.x9c.cadmium.primitives.stdlib.Ints;
import fr.x9c.cadmium.primitives.stdlib.Str;

import ocaml.stdlib.Lexing;
import ocaml.stdlib.List;
import ocaml.stdlib.Pervasives;
import ocaml.stdlib.Printf;

/**
 * Lexer generated from an ocamllex specification, running on the Cadmium runtime.
 */
public final class Lexer {
	
	/**
	 * Runs the comment automaton from the given state until an action fires, then continues lexing
	 * according to that action; each iteration re-reads the tables from the Lexer global.
	 */
	public static Value __ocaml_lex_comment_rec_206(AbstractNativeRunner runner, Value lexbuf, Value __ocaml_lex_state) throws Fail.Exception, Fatal.Exception { try {
		Value state = __ocaml_lex_state;
	      
		while (true) {
		  Value current = state;
		  // The engine returns either an action number or a state to continue from once more input
		  // is available.
		  Value next =
		    Lexing.engine_118(runner, runner.getGlobal("Lexer").asBlock().get(5), current, lexbuf);
		  // The test is against 2, the largest action handled by the switch below; anything out of
		  // that range means the automaton needs more input.
		  if (AbstractNativeRunner.isOutValue(Value.TWO, next)) {
		    // no action selected yet: refill the lexing buffer and resume
		    Value refill = lexbuf.asBlock().get(0);
		    // Field 0 of the lexbuf record is refill_buff; it is applied to the lexbuf, so the
		    // engine sees new bytes on the next pass.
		    runner.apply1(lexbuf, refill);
		    runner.checkSignals();
		    // The loop resumes from the engine's returned value rather than the starting state, so
		    // a refill does not restart the match.
		    state = next;
		  } else {
		    Value action = next;
		    switch (action.asLong()) {
		      // Action 0 closes the comment; the value returned is the next token after it, so
		      // callers of comment never see a comment marker.
		      case 0:
		        return token_203(runner, lexbuf);
		      case 1:
		        // Action 1 is a line break inside a comment: the line counter must advance before
		        // lexing continues, or later error line numbers drift.
		        incLine_187(runner, lexbuf);
		        return comment_205(runner, lexbuf);
		      case 2:
		        return comment_205(runner, lexbuf);
		      default:
		        return Value.UNIT;
		    }
		  }
		}
		} catch (Throwable t) { throw rethrow(t); } }

  /**
   * Starts the comment automaton at state 208 of the shared tables.
   */
  public static Value comment_205(AbstractNativeRunner runner, Value lexbuf) throws Fail.Exception, Fatal.Exception {
	return __ocaml_lex_comment_rec_206(runner, lexbuf, Value.createFromLong(208)); }

  /**
   * Runs the token automaton from the given state and converts the chosen action into a token
   * value, looping only while the engine asks for a refill.
   */
  public static Value __ocaml_lex_token_rec_204(AbstractNativeRunner runner, Value lexbuf, Value __ocaml_lex_state) throws Fail.Exception, Fatal.Exception { try {
		Value state = __ocaml_lex_state;
	      
		while (true) {
		  Value current = state;
		  Value next =
		    Lexing.engine_118(runner, runner.getGlobal("Lexer").asBlock().get(5), current, lexbuf);
		  // 78 is the largest action handled by the switch, so results outside that range mean a
		  // refill is needed.
		  if (AbstractNativeRunner.isOutValue(Value.createFromLong(78), next)) {
		    // no action selected yet: refill the lexing buffer and resume
		    Value refill = lexbuf.asBlock().get(0);
		    runner.apply1(lexbuf, refill);
		    runner.checkSignals();
		    state = next;
		  } else {
		    Value action = next;
		    Value result;
		    switch (action.asLong()) {
		      // Actions 0 and 75 produce no token: the matched text is dropped and lexing restarts
		      // at state 0 for the next token.
		      case 0:
		      case 75:
		        result = token_203(runner, lexbuf);
		        break;
		      // Same as action 0 but for a line break, so the position record is updated first.
		      case 1:
		        incLine_187(runner, lexbuf);
		        result = token_203(runner, lexbuf);
		        break;
		      // Actions 2 to 68 give constant constructors as plain integers, but not in order:
		      // action 40 gives 41 while 44 gives 39, and action 67 gives 59, so check each case
		      // when changing the token type.
		      case 2:
		        result = Value.ONE;
		        break;
		      case 3:
		        result = Value.TWO;
		        break;
		      case 4:
		        result = Value.createFromLong(3);
		        break;
		      case 5:
		        result = Value.createFromLong(4);
		        break;
		      case 6:
		        result = Value.createFromLong(5);
		        break;
		      case 7:
		        result = Value.createFromLong(10);
		        break;
		      case 8:
		        result = Value.createFromLong(11);
		        break;
		      case 9:
		        result = Value.createFromLong(12);
		        break;
		      case 10:
		        result = Value.createFromLong(13);
		        break;
		      case 11:
		        result = Value.createFromLong(14);
		        break;
		      case 12:
		        result = Value.createFromLong(15);
		        break;
		      case 13:
		        result = Value.createFromLong(16);
		        break;
		      case 14:
		        result = Value.createFromLong(17);
		        break;
		      case 15:
		        result = Value.createFromLong(18);
		        break;
		      case 16:
		        result = Value.createFromLong(19);
		        break;
		      case 17:
		        result = Value.createFromLong(21);
		        break;
		      case 18:
		        result = Value.createFromLong(67);
		        break;
		      case 19:
		        result = Value.createFromLong(68);
		        break;
		      case 20:
		        result = Value.createFromLong(69);
		        break;
		      case 21:
		        result = Value.createFromLong(71);
		        break;
		      case 22:
		        // notSupported always raises Failure, so result is never assigned here; the
		        // message carries the current lexeme.
		        result = notSupported_198(runner, Lexing.lexeme_150(runner, lexbuf));
		        break;
		      case 23:
		        result = Value.createFromLong(22);
		        break;
		      case 24:
		        result = Value.createFromLong(23);
		        break;
		      case 25:
		        result = Value.createFromLong(24);
		        break;
		      case 26:
		        result = Value.createFromLong(25);
		        break;
		      case 27:
		        result = Value.createFromLong(26);
		        break;
		      case 28:
		        result = Value.createFromLong(27);
		        break;
		      case 29:
		        result = Value.createFromLong(28);
		        break;
		      case 30:
		        result = Value.createFromLong(29);
		        break;
		      case 31:
		        result = Value.createFromLong(30);
		        break;
		      case 32:
		        result = Value.createFromLong(31);
		        break;
		      case 33:
		        result = Value.createFromLong(32);
		        break;
		      case 34:
		        result = Value.createFromLong(33);
		        break;
		      case 35:
		        result = Value.createFromLong(34);
		        break;
		      case 36:
		        result = Value.createFromLong(35);
		        break;
		      case 37:
		        result = Value.createFromLong(36);
		        break;
		      case 38:
		        result = Value.createFromLong(37);
		        break;
		      case 39:
		        result = Value.createFromLong(38);
		        break;
		      case 40:
		        result = Value.createFromLong(41);
		        break;
		      case 41:
		        result = Value.createFromLong(42);
		        break;
		      case 42:
		        result = Value.createFromLong(43);
		        break;
		      case 43:
		        result = Value.createFromLong(44);
		        break;
		      case 44:
		        result = Value.createFromLong(39);
		        break;
		      case 45:
		        result = Value.createFromLong(40);
		        break;
		      case 46:
		        result = Value.createFromLong(45);
		        break;
		      case 47:
		        result = Value.createFromLong(46);
		        break;
		      case 48:
		        result = Value.createFromLong(47);
		        break;
		      case 49:
		        result = Value.createFromLong(48);
		        break;
		      case 50:
		        result = Value.createFromLong(49);
		        break;
		      case 51:
		        result = Value.createFromLong(50);
		        break;
		      case 52:
		        result = Value.createFromLong(51);
		        break;
		      case 53:
		        result = Value.createFromLong(52);
		        break;
		      case 54:
		        result = Value.createFromLong(53);
		        break;
		      case 55:
		        result = Value.createFromLong(54);
		        break;
		      case 56:
		        result = Value.createFromLong(55);
		        break;
		      case 57:
		        result = Value.createFromLong(56);
		        break;
		      case 58:
		        result = Value.createFromLong(57);
		        break;
		      case 59:
		        result = Value.createFromLong(58);
		        break;
		      case 60:
		        result = Value.createFromLong(60);
		        break;
		      case 61:
		        result = Value.createFromLong(61);
		        break;
		      case 62:
		        result = Value.createFromLong(62);
		        break;
		      case 63:
		        result = Value.createFromLong(63);
		        break;
		      case 64:
		        result = Value.createFromLong(64);
		        break;
		      case 65:
		        result = Value.createFromLong(65);
		        break;
		      case 66:
		        result = Value.createFromLong(66);
		        break;
		      case 67:
		        result = Value.createFromLong(59);
		        break;
		      case 68:
		        result = Value.createFromLong(70);
		        break;
		      case 69:
		        {
		          // Fields 4 and 5 of the lexbuf are lex_start_pos and lex_curr_pos, so the slice
		          // is the whole matched text.
		          Value start = lexbuf.asBlock().get(4);
		          Value end = lexbuf.asBlock().get(5);
		          Value name =
		                  Lexing.sub_lexeme_154(runner, lexbuf, start, end);
		          // Field 0 of the Symtab global is read as a block whose first field is an
		          // association list keyed by name.
		          Value symbols = runner.getGlobal("Symtab").asBlock().get(0).asBlock().get(0);
		          // A name found as a key in that list becomes a tag-3 block carrying the name;
		          // any other name becomes tag 2, so the same text lexes differently once it is
		          // added to the list.
		          result = List.mem_assoc_207(runner, name, symbols).asLong() != 0
		            ? AbstractNativeRunner.createBlock(name, 3)
		            : AbstractNativeRunner.createBlock(name, 2);
		          break;
		        }
		      case 70:
		        // Tag 1 carries the whole matched text unchanged.
		        result = AbstractNativeRunner.createBlock(Lexing.sub_lexeme_154(runner, lexbuf, lexbuf.asBlock().get(4), lexbuf.asBlock().get(5)), 1);
		        break;
		      case 71:
		        {
		          // Skips the first matched character; for a 5-character match starting at offset
		          // 10, digits covers offsets 11 to 14, and constant 0 is put in front before
		          // parsing.
		          Value start =
                        Value.createFromLong(lexbuf.asBlock().get(4).asLong() + 1);
		          Value end = lexbuf.asBlock().get(5);
		          Value digits =
		                  Lexing.sub_lexeme_154(runner, lexbuf, start, end);
		          Value prefix = runner.getConstant(Lexer.class, 0);
		          Value literal =
		                  Pervasives.__136(runner, prefix, digits);
		          // Tag 0 wraps the Int64 result, the same tag used by actions 72 and 73, so all
		          // three literal forms reach the caller alike.
		          result =
		              AbstractNativeRunner.createBlock(parseNumber_190(runner, literal), 0);
		          break;
		        }
		      case 72:
		        {
		          Value start =
                        Value.createFromLong(lexbuf.asBlock().get(4).asLong() + 2);
		          Value end = lexbuf.asBlock().get(5);
		          Value digits =
		                  Lexing.sub_lexeme_154(runner, lexbuf, start, end);
		          Value prefix = runner.getConstant(Lexer.class, 1);
		          Value literal = Pervasives.__136(runner, prefix, digits);
		          result =
		              AbstractNativeRunner.createBlock(parseNumber_190(runner, literal), 0);
		          break;
		        }
		      case 73:
		        {
		          Value start = lexbuf.asBlock().get(4);
		          Value end = lexbuf.asBlock().get(5);
		          Value digits =
		                  Lexing.sub_lexeme_154(runner, lexbuf, start, end);
		          // The whole match goes to parseDecimal, which tolerates the one literal that
		          // overflows to the Int64 minimum.
		          result =
		              AbstractNativeRunner.createBlock(parseDecimal_192(runner, digits), 0);
		          break;
		        }
		      case 74:
		        {
		          Value first = runner.getConstant(Lexer.class, 2);
		          Value second = runner.getConstant(Lexer.class, 3);
		          // failwith always raises, so the break after it is never reached; the message
		          // joins constants 2 and 3.
		          result = Pervasives.failwith_38(runner, Pervasives.__136(runner, first, second));
		          break;
		        }
		      case 76:
		        // The comment lexer's result is returned directly, since it is already the token
		        // that follows the comment.
		        return comment_205(runner, lexbuf);
		      case 77:
		        // Action 77 gives constructor 0.
		        result = Value.ZERO;
		        break;
		      case 78:
		        {
		          // Reads the character at lex_start_pos from lex_buffer, field 1, i.e. the first
		          // character of the unmatched input.
		          Value position = lexbuf.asBlock().get(4);
		          Value character =
		              Str.caml_string_get(runner, lexbuf.asBlock().get(1), position);
		          // The format in constant 4 is applied to the line number from lex_curr_p, field
		          // 1, and the offending character, printing to standard error.
		          Value printer = Printf.eprintf_427(runner, runner.getConstant(Lexer.class, 4));
		          runner.apply2(
		                  lexbuf.asBlock().get(11).asBlock().get(1),
		                  character,
		                  printer);
		          runner.checkSignals();
		          // The process exits with status 1 here, so this branch never yields a token.
		          result = Pervasives.exit_350(runner, Value.ONE);
		          break;
		        }
		      default:
		        result = Value.UNIT;
		        break;
		    }
		    return result;
		  }
		}
		} catch (Throwable t) { throw rethrow(t); } }

  public static Value token_203(AbstractNativeRunner runner, Value lexbuf) throws Fail.Exception, Fatal.Exception {
	// Token lexing always starts from state 0.
	return __ocaml_lex_token_rec_204(runner, lexbuf, Value.ZERO); }



  /**
   * Always raises Failure with constant 5 followed by s; within this file it is only stored in
   * field 4 of the Lexer global.
   */
  public static Value reservedVP_200(AbstractNativeRunner runner, Value s) throws Fail.Exception, Fatal.Exception {
    Value prefix = runner.getConstant(Lexer.class, 5);
    return Pervasives.failwith_38(runner, Pervasives.__136(runner,
      prefix, s)); }

  /**
   * Always raises Failure with constant 6 followed by s; token action 22 passes the current
   * lexeme.
   */
  public static Value notSupported_198(AbstractNativeRunner runner, Value s) throws Fail.Exception, Fatal.Exception {
    Value prefix = runner.getConstant(Lexer.class, 6);
    return Pervasives.failwith_38(runner, Pervasives.__136(runner,
      prefix, s)); }

  /**
   * Parses s as an Int64, with one exception for an overflowing value. "9223372036854775808" fails
   * the first parse, then 922337203685477580 * 10 + 8 wraps to -9223372036854775808, which is
   * returned. Other overflows wrap to another number or fail on the head, and both are
   * reported with constant 8 followed by s.
   */
  public static Value parseDecimal_192(AbstractNativeRunner runner, Value s) throws Fail.Exception, Fatal.Exception {
		Value exn;
		try{
		  // Most literals succeed here and return at once.
		  return Ints.caml_int64_of_string(runner, s);} catch(Fail.Exception e){
		exn=e.asValue(runner);
		// Only Failure is handled; any other exception is re-raised unchanged below.
		if( AbstractNativeRunner.equalValues(exn.asBlock().get(0), runner.getGlobal("caml_exn_Failure"))){
		  // retry with the last digit split off from the rest
		  Value length = Str.caml_ml_string_length(runner, s);
		  // The retry splits s into all but the last character and the last character; an empty s
		  // gives length -1 here, and the resulting exception is raised outside the inner try and
		  // propagates to the caller.
		  Value head = ocaml.stdlib.String.sub_74(runner, s, Value.ZERO, Value.createFromLong(length.asLong() - 1));
		  Value last = ocaml.stdlib.String.sub_74(runner, s, Value.createFromLong(length.asLong() - 1), Value.ONE);
		  try{
		    Value lastDigit = Ints.caml_int64_of_string(runner, last);
		    Value number = Ints.caml_int64_add(runner, lastDigit,
		                               Ints.caml_int64_mul(runner, Ints.caml_int64_of_string(runner, head),
		                                                   Ints.caml_int64_of_int(runner, Value.createFromLong(10))));
		    // only the result that wrapped to Int64.min_int is accepted
		    if (!AbstractNativeRunner.equalValues(Ints.caml_int64_compare(runner, number,
		            runner.getGlobal("Int64").asBlock().get(6)), Value.ZERO)) {
		      // This Failure is caught by the handler just below, so the caller sees the constant
		      // 8 message, not constant 7.
		      Fail.raise(AbstractNativeRunner.createBlock(runner.getGlobal("caml_exn_Failure"),
		              runner.getConstant(Lexer.class, 7), 0));
		      return Value.UNIT;}
		    else {
		      return number;} } catch(Fail.Exception e1){
		    exn=e1.asValue(runner);
		    if( AbstractNativeRunner.equalValues(exn.asBlock().get(0), runner.getGlobal("caml_exn_Failure"))){
		      Value prefix = runner.getConstant(Lexer.class, 8);
		      return Pervasives.failwith_38(runner, Pervasives.__136(runner,
		        prefix, s));}
		    else {
		      // Non-Failure exceptions from the retry are passed on untouched.
		      Fail.raise(exn);
		      return Value.UNIT;} }}
		else {
		  Fail.raise(exn);
		  return Value.UNIT;} }}

  /**
   * Parses s as an Int64; a Failure from the parse becomes a Failure with constant 9 followed by
   * s, and other exceptions are re-raised.
   */
  public static Value parseNumber_190(AbstractNativeRunner runner, Value s) throws Fail.Exception, Fatal.Exception {
		Value exn;
		try{
		  return Ints.caml_int64_of_string(runner, s);} catch(Fail.Exception e){
		exn=e.asValue(runner);
		if( AbstractNativeRunner.equalValues(exn.asBlock().get(0), runner.getGlobal("caml_exn_Failure"))){
		  Value prefix = runner.getConstant(Lexer.class, 9);
		  return Pervasives.failwith_38(runner, Pervasives.__136(runner,
		    prefix, s));}
		else {
		  Fail.raise(exn);
		  return Value.UNIT;} }}

  /**
   * Advances the line count in lex_curr_p: with pos_lnum 4 and pos_cnum 120, the new record has
   * pos_lnum 5 and pos_bol 120, so the new line starts at the current offset; pos_fname is kept.
   */
  public static Value incLine_187(AbstractNativeRunner runner, Value lexbuf) throws Fail.Exception, Fatal.Exception {
		Value pos = lexbuf.asBlock().get(11);
		Value _pos = AbstractNativeRunner.createBlock
		  (pos.asBlock().get(0),
		   Value.createFromLong(pos.asBlock().get(1).asLong() + 1),
		   pos.asBlock().get(3),
		   pos.asBlock().get(3),
		   0);
		// A fresh record replaces field 11 rather than the old one being mutated, so positions
		// captured earlier keep their values.
		lexbuf.asBlock().set(11, _pos);
		return Value.UNIT; }


  /**
   * Fills the Lexer global; it must run before token or comment is called, because both read the
   * tables from field 5 on every engine step.
   */
  public static Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception {
		
		// Init
		runner.createGlobal("Lexer", 10);
		 
		// Fetch the global module block where all the definitions of the OCaml module are collected
		// and then write into the allocated block starting at index 0 
		Value incLine = runner.registerClosure1(Lexer.class, "incLine_187");
		runner.getGlobal("Lexer").asBlock().set(0, incLine);
		Value parseNumber = runner.registerClosure1(Lexer.class, "parseNumber_190");
		runner.getGlobal("Lexer").asBlock().set(1, parseNumber);
		Value parseDecimal = runner.registerClosure1(Lexer.class, "parseDecimal_192");
		runner.getGlobal("Lexer").asBlock().set(2, parseDecimal);
		Value notSupported = runner.registerClosure1(Lexer.class, "notSupported_198");
		runner.getGlobal("Lexer").asBlock().set(3, notSupported);
		Value reservedVP = runner.registerClosure1(Lexer.class, "reservedVP_200");
		runner.getGlobal("Lexer").asBlock().set(4, reservedVP);
		// Constant 10 holds the automaton tables used by both lexers through field 5.
		Value tables = runner.getConstant(Lexer.class, 10);
		runner.getGlobal("Lexer").asBlock().set(5, tables);
		
		// mutually recursive lexer entry points share one closure block
		Block closure = Block.createClosure(13);
		closure.setCustom(closure);
		int code = runner.registerClosure(Lexer.class, "token_203");
		closure.setCode(code);
		closure.set(1, Value.ONE);
		runner.registerInfixN(closure, 2, Lexer.class, "__ocaml_lex_token_rec_204", 2);
		runner.registerInfix1(closure, 6, Lexer.class, "comment_205");
		runner.registerInfixN(closure, 9, Lexer.class, "__ocaml_lex_comment_rec_206", 2);
		Value tokenClosure = AbstractNativeRunner.returnClosure(closure, AbstractNativeRunner.createClosureVars(13, 0));

		runner.getGlobal("Lexer").asBlock().set(6, tokenClosure);
		// Offsets 3, 7 and 10 point into that same block, giving the token-state, comment and
		// comment-state closures stored in fields 7 to 9.
		Value tokenRecClosure = tokenClosure.asBlock().offset(3);
		runner.getGlobal("Lexer").asBlock().set(7, tokenRecClosure);
		Value commentClosure = tokenClosure.asBlock().offset(7);
		runner.getGlobal("Lexer").asBlock().set(8, commentClosure);
		Value commentRecClosure = tokenClosure.asBlock().offset(10);
		runner.getGlobal("Lexer").asBlock().set(9, commentRecClosure);

		// Returns unit to the runtime once all fields are set.
		return Value.ZERO; 
	}

	/**
	 * Throws any Throwable without wrapping it; the unchecked cast lets checked Fail and Fatal
	 * exceptions escape the catch blocks above unchanged, and the return type lets callers write
	 * throw rethrow(t).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {throw (T)t;}  
}
