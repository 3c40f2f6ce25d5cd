/*
 * Reads the command line into a list of inputs (standard input, inline code strings or files),
 * parses each input with the parser tables and lexer taken from the Parser and Lexer globals, and
 * hands control to later stages in Symtab, Type, Lower and Vp. The only state kept here is the
 * input list in field 0 of the Main global. setCmd and setFile prepend to it while Arg walks the
 * arguments, parseCommandLine reverses it, and parseInputs iterates over it. Option values land in
 * fields of the Globals global, which later steps read. Parse errors, file-open failures and
 * Failure exceptions that reach entry print to stderr and exit with status 1.
 */
package pack;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Fatal;
import fr.x9c.cadmium.kernel.Value;
import fr.x9c.cadmium.primitives.stdlib.Sys;

import ocaml.stdlib.Arg;
import ocaml.stdlib.Lexing;
import ocaml.stdlib.List;
import ocaml.stdlib.Parsing;
import ocaml.stdlib.Pervasives;
import ocaml.stdlib.Printf;

public final class Main {

  /**
   * Parses one input value of the kind built by setCmd or setFile, or the immediate value used for
   * standard input. On success it returns what yyparse returns. On Parsing.Parse_error it prints a
   * message and exits with status 1, and any other exception propagates unchanged.
   */
  public static Value parseInput_151(AbstractNativeRunner runner, Value u) throws Fail.Exception, Fatal.Exception {
    Value lexbuf = (getLexbuf_138(runner, u));
    Value name = (inputName_141(runner, u));
    // The ref in field 1 of Globals is filled by one of the Set options in parseCommandLine; when
    // it holds true, the input's name is printed before parsing.
    if (runner.getGlobal("Globals").asBlock().get(1).asBlock().get(0).asLong() != 0) {
      // apply1 applies the closure that printf returns for format constant 0 to the name, so that
      // format must take exactly one argument.
      runner.apply1((name),
                    ((Printf.printf_425((runner), (runner.getConstant(Main.class, 0))))));
      runner.checkSignals();
    }
    Value result;
    try {
      // Value.ONE is the start-symbol number passed to yyparse, the tables come from field 15 of
      // Parser, and the token function from field 6 of Lexer.
      result =
             ((Parsing.yyparse_192(runner,
                                   (runner.getGlobal("Parser").asBlock().get(15)),
                                   (Value.ONE),
                                   (runner.getGlobal("Lexer").asBlock().get(6)),
                                   (lexbuf))));
    } catch (Fail.Exception e) {
      Value exn = (e.asValue(runner));
      // Exceptions are matched by comparing their field 0, the exception identity, with the
      // Parse_error constructor stored at field 9 of the Parsing global.
      if ((AbstractNativeRunner.equalValues((exn.asBlock().get(0)),
                                            ((runner.getGlobal("Parsing").asBlock().get(9)))))) {
        // If an inline code string names an existing file or passes the Filename check, the fixed
        // message in constant 1 is printed instead of a position.
        if (codeLooksLikeFilename_131((runner), (u)).asLong() != 0) {
          Printf.eprintf_427(runner, (runner.getConstant(Main.class, 1)));
        } else {
          // Format constant 2 receives the input name and then the line, column and lexeme string
          // built by posInfo.
          runner.apply2((name),
                        (posInfo_143((runner), (lexbuf))),
                        ((Printf.eprintf_427((runner), (runner.getConstant(Main.class, 2))))));
          runner.checkSignals();
        }
        // The value assigned here is only there so that result is assigned on every path through
        // the handler.
        result = ((Pervasives.exit_350((runner), (Value.ONE))));
      } else {
        // Exceptions other than Parse_error are raised again unchanged.
        Fail.raise(exn);
        result = ((Value.UNIT));
      }
    }
    return result;
  }

  /**
   * Builds a string through nested Pervasives.__136 calls, each taking one of constants 3 to 8 and
   * the result of the inner call, with constant 9 innermost. It prints that string to stderr with
   * format constant 10 and exits with status 0. The three Unit options use it, and so does
   * parseCommandLine after any Arg failure, so bad arguments also end with status 0.
   */
  public static Value printUsage_129(AbstractNativeRunner runner, Value u) throws Fail.Exception, Fatal.Exception {
    runner.apply1((Pervasives.__136(runner, (runner.getConstant(Main.class, 3)), ((Pervasives.__136(runner, (runner.getConstant(Main.class, 4)), ((Pervasives.__136(runner, (runner.getConstant(Main.class, 5)), ((Pervasives.__136(runner, (runner.getConstant(Main.class, 6)), ((Pervasives.__136(runner, (runner.getConstant(Main.class, 7)), ((Pervasives.__136(runner, (runner.getConstant(Main.class, 8)), ((runner.getConstant(Main.class, 9)))))))))))))))))))),
                  ((Printf.eprintf_427((runner), (runner.getConstant(Main.class, 10))))));
    runner.checkSignals();
    return Pervasives.exit_350(runner, Value.ZERO);
  }

  // Prepends a file input (tag 1) to the list of inputs.
  public static Value setFile_127(AbstractNativeRunner runner, Value file) throws Fail.Exception, Fatal.Exception {
    ((runner.getGlobal("Main").asBlock().get(0))).asBlock().set(0, AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock((file), 1),
                                                                                                     (((runner.getGlobal("Main").asBlock().get(0))).asBlock().get(0)),
                                                                                                     0));
    // Because each input is prepended, parseCommandLine reverses the list after Arg finishes. For
    // example, anonymous arguments f1 then f2 build [File f2; File f1], which reversal turns into
    // [File f1; File f2].
    return Value.UNIT;
  }

  // Prepends a command-line code input (tag 0) to the list of inputs.
  public static Value setCmd_125(AbstractNativeRunner runner, Value cmd) throws Fail.Exception, Fatal.Exception {
    ((runner.getGlobal("Main").asBlock().get(0))).asBlock().set(0, AbstractNativeRunner.createBlock(AbstractNativeRunner.createBlock((cmd), 0),
                                                                                                     (((runner.getGlobal("Main").asBlock().get(0))).asBlock().get(0)),
                                                                                                     0));
    // Code and file inputs share one list, so a mix of them keeps its command-line order after the
    // reversal.
    return Value.UNIT;
  }

  public static Value parseInputs_150(AbstractNativeRunner runner, Value u) throws Fail.Exception, Fatal.Exception {
    // List.iter applies parseInput to every input in list order. A parse error exits inside
    // parseInput, so later inputs are never parsed and symtabPrintASTs is not reached.
    List.iter_102(runner, (runner.registerClosure1(Main.class, "parseInput_151")), ((((runner.getGlobal("Main").asBlock().get(0))).asBlock().get(0))));
    return (Symtab.symtabPrintASTs_449((runner), (Value.ZERO)));
  }

  /**
   * Builds a position string from lex_curr_p (field 11 of the lexbuf). The line is pos_lnum (field
   * 1) and the column is pos_cnum minus pos_bol. These and the current lexeme go to sprintf with
   * format constant 11. For example, pos_bol 40 and pos_cnum 47 give column 7.
   */
  public static Value posInfo_143(AbstractNativeRunner runner, Value lexbuf) throws Fail.Exception, Fatal.Exception {
    Value pos = ((lexbuf.asBlock().get(11)));
    Value result = (runner.apply3((pos.asBlock().get(1)),
                                  ((Value.createFromLong((pos.asBlock().get(3)).asLong() - (pos.asBlock().get(2)).asLong()))),
                                  ((Lexing.lexeme_150((runner), (lexbuf)))),
                                  ((Printf.sprintf_446((runner), (runner.getConstant(Main.class, 11)))))));
    runner.checkSignals();
    return result;
  }

  /**
   * Returns the name shown in messages: constant 12 for standard input, constant 13 for every
   * inline code string, and the path itself for a file input.
   */
  public static Value inputName_141(AbstractNativeRunner runner, Value u) throws Fail.Exception, Fatal.Exception {
    Value result;
    if ((u.isLong())) {
      result = ((runner.getConstant(Main.class, 12)));
    } else {
      switch (u.asBlock().getTag()) {
        case 0 :
          result = ((runner.getConstant(Main.class, 13)));
          break;
        case 1 :
          result = ((u.asBlock().get(0)));
          break;
        default :
          result = ((Value.UNIT));
          break;
      }
    }
    return result;
  }

  // Standard input, a code string (tag 0) or a file (tag 1).
  public static Value getLexbuf_138(AbstractNativeRunner runner, Value u) throws Fail.Exception, Fatal.Exception {
    Value result;
    if ((u.isLong())) {
      // Field 22 of Pervasives is the channel read when the input is the immediate value.
      result = ((Lexing.from_channel_143(runner, (runner.getGlobal("Pervasives").asBlock().get(22)))));
    } else {
      switch (u.asBlock().getTag()) {
        case 0 :
          result = ((Lexing.from_string_147((runner), (u.asBlock().get(0)))));
          break;
        case 1 :
          // openFile exits on Sys_error, so a lexbuf is returned only for a file that opened.
          result = ((Lexing.from_channel_143((runner), (openFile_135((runner), (u.asBlock().get(0)))))));
          break;
        default :
          result = ((Value.UNIT));
          break;
      }
    }
    return result;
  }

  /**
   * Opens the named file for reading. On Sys_error it prints constant 14 when the name contains
   * ';', or otherwise the system message through format 15. In both cases it then exits with
   * status 1. Other exceptions propagate unchanged.
   */
  public static Value openFile_135(AbstractNativeRunner runner, Value name) throws Fail.Exception, Fatal.Exception {
    Value result;
    try {
      result = ((Pervasives.open_in_242(runner, name)));
    } catch (Fail.Exception e) {
      Value exn = (e.asValue(runner));
      if ((AbstractNativeRunner.equalValues((exn.asBlock().get(0)),
                                            ((runner.getGlobal("caml_exn_Sys_error")))))) {
        // contains_from starts at index 0, so a ';' anywhere in the name selects the fixed
        // message; this is the same test filenameLooksLikeCode performs.
        if (ocaml.stdlib.String.contains_from_160((runner), (name), (Value.ZERO), (Value.createFromLong(';'))).asLong() != 0) {
          Printf.eprintf_427((runner), (runner.getConstant(Main.class, 14)));
        } else {
          // Field 1 of the Sys_error value is its message string, which becomes the format's
          // single argument.
          runner.apply1((exn.asBlock().get(1)),
                        ((Printf.eprintf_427((runner), (runner.getConstant(Main.class, 15))))));
          runner.checkSignals();
        }
        result = ((Pervasives.exit_350((runner), (Value.ONE))));
      } else {
        Fail.raise(exn);
        result = ((Value.UNIT));
      }
    }
    return result;
  }

  /**
   * Returns an OCaml boolean that is true when the string has a ';' at any index. For example,
   * "a;b" gives true and "a.txt" gives false.
   */
  public static Value filenameLooksLikeCode_133(AbstractNativeRunner runner, Value filename) throws Fail.Exception, Fatal.Exception {
    return ocaml.stdlib.String.contains_from_160(runner, filename, Value.ZERO, Value.createFromLong(';'));
  }

  /**
   * Returns true only for an inline code string (tag 0) that names an existing file or passes the
   * Filename check. Standard input and file inputs always give false.
   */
  public static Value codeLooksLikeFilename_131(AbstractNativeRunner runner, Value u) throws Fail.Exception, Fatal.Exception {
    Value result;
    if ((u.isLong())) {
      result = ((Value.ZERO));
    } else {
      switch (u.asBlock().getTag()) {
        case 0 :
          {
            Value filename =
              ((u.asBlock().get(0)));
            Value fileExists =
              ((Sys.caml_sys_file_exists((runner), (filename))));
            int looksLikeFilename;
            if (fileExists.asLong() == 0) {
              // apply2 calls the closure at field 6 of Filename with the string first and constant
              // 16 second; its result is read as 0 or 1.
              looksLikeFilename =
                (runner.apply2((filename),
                               (runner.getConstant(Main.class, 16)),
                               ((runner.getGlobal("Filename").asBlock().get(6)))).asLong());
              runner.checkSignals();
            } else {
              // The existence test was already true, so the second check is skipped.
              looksLikeFilename = (fileExists.asLong());
            }
            result = (Value.createFromLong(looksLikeFilename));
            break;
          }
        case 1 :
          result = ((Value.ZERO));
          break;
        default :
          result = ((Value.UNIT));
          break;
      }
    }
    return result;
  }

  /**
   * Registers the setters and usage printer as closures, builds the option list, and runs
   * Arg.parse_argv over the array in field 0 of Sys. Anonymous arguments go to setFile, and
   * constant 35 is the usage message. It then settles the input list and initialises the memory
   * model.
   */
  public static Value parseCommandLine_124(AbstractNativeRunner runner, Value u) throws Fail.Exception, Fatal.Exception {
    // cmdFun is the action of the String option, so each occurrence of that option adds one inline
    // code input.
    Value cmdFun = ((runner.registerClosure1(Main.class, "setCmd_125")));
    Value fileFun = ((runner.registerClosure1(Main.class, "setFile_127")));
    Value usageFun = ((runner.registerClosure1(Main.class, "printUsage_129")));
    // List of (key, spec, doc) entries; spec tags: 0 Unit, 2 Set, 4 String, 5 Set_string, 7 Set_int
    Value specs =
      AbstractNativeRunner.createBlock(
        AbstractNativeRunner.createBlock(runner.getConstant(Main.class, 17),
                                         AbstractNativeRunner.createBlock(runner.getGlobal("Globals").asBlock().get(3), 2),
                                         runner.getConstant(Main.class, 18), 0),
      AbstractNativeRunner.createBlock(
        AbstractNativeRunner.createBlock(runner.getConstant(Main.class, 19),
                                         AbstractNativeRunner.createBlock(cmdFun, 4),
                                         runner.getConstant(Main.class, 20), 0),
      AbstractNativeRunner.createBlock(
        AbstractNativeRunner.createBlock(runner.getConstant(Main.class, 21),
                                         AbstractNativeRunner.createBlock(runner.getGlobal("Globals").asBlock().get(2), 7),
                                         runner.getConstant(Main.class, 22), 0),
      AbstractNativeRunner.createBlock(
        AbstractNativeRunner.createBlock(runner.getConstant(Main.class, 23),
                                         AbstractNativeRunner.createBlock(runner.getGlobal("Globals").asBlock().get(4), 5),
                                         runner.getConstant(Main.class, 24), 0),
      AbstractNativeRunner.createBlock(
        AbstractNativeRunner.createBlock(runner.getConstant(Main.class, 25),
                                         AbstractNativeRunner.createBlock(runner.getGlobal("Globals").asBlock().get(5), 5),
                                         runner.getConstant(Main.class, 26), 0),
      AbstractNativeRunner.createBlock(
        AbstractNativeRunner.createBlock(runner.getConstant(Main.class, 27),
                                         AbstractNativeRunner.createBlock(runner.getGlobal("Globals").asBlock().get(1), 2),
                                         runner.getConstant(Main.class, 28), 0),
      AbstractNativeRunner.createBlock(
        AbstractNativeRunner.createBlock(runner.getConstant(Main.class, 29),
                                         AbstractNativeRunner.createBlock(usageFun, 0),
                                         runner.getConstant(Main.class, 30), 0),
      AbstractNativeRunner.createBlock(
        AbstractNativeRunner.createBlock(runner.getConstant(Main.class, 31),
                                         AbstractNativeRunner.createBlock(usageFun, 0),
                                         runner.getConstant(Main.class, 32), 0),
      AbstractNativeRunner.createBlock(
        AbstractNativeRunner.createBlock(runner.getConstant(Main.class, 33),
                                         AbstractNativeRunner.createBlock(usageFun, 0),
                                         runner.getConstant(Main.class, 34), 0),
        Value.ZERO, 0), 0), 0), 0), 0), 0), 0), 0), 0);
    // Value.ZERO is None for parse_argv's optional current-index argument.
    try {
      Arg.parse_argv_157(runner,
                         Value.ZERO,
                         runner.getGlobal("Sys").asBlock().get(0),
                         specs,
                         fileFun,
                         runner.getConstant(Main.class, 35));
    } catch (Fail.Exception e) {
      // The exception value is ignored: any failure raised while parsing arguments leads to
      // printUsage, which exits.
      e.asValue(runner);
      printUsage_129(runner, (Value.ZERO));
    }
    // With no inputs given, the list is replaced by constant 36 before the reversal below.
    if ((AbstractNativeRunner.equalValues(runner.getGlobal("Main").asBlock().get(0).asBlock().get(0),
                                          Value.ZERO))) {
      (runner.getGlobal("Main").asBlock().get(0)).asBlock().set(0, ((runner.getConstant(Main.class, 36))));
    }
    (runner.getGlobal("Main").asBlock().get(0)).asBlock().set(0, List.rev_append_79(runner, (((runner.getGlobal("Main").asBlock().get(0))).asBlock().get(0)), (Value.ZERO)));
    // Field 4 of Globals is the ref filled by the first Set_string option; its content is passed
    // to symtabInitMemModel after the input list is final.
    return (Symtab.symtabInitMemModel_240(runner, (runner.getGlobal("Globals").asBlock().get(4).asBlock().get(0))));
  }

  /**
   * Runs at program start. It creates the Main global with the input-list ref in field 0 and the
   * closures in fields 1 to 8, then runs the stages in sequence.
   */
  public static Value entry(AbstractNativeRunner runner) throws Fail.Exception, Fatal.Exception {
    runner.createGlobal("Main", 9);
    // Field 0 is a one-field block used as a mutable reference; its content starts as the empty
    // list.
    runner.getGlobal("Main").asBlock().set(0, AbstractNativeRunner.createBlock(Value.ZERO, 0));
    runner.getGlobal("Main").asBlock().set(1, runner.registerClosure1(Main.class, "parseCommandLine_124"));
    runner.getGlobal("Main").asBlock().set(2, runner.registerClosure1(Main.class, "codeLooksLikeFilename_131"));
    runner.getGlobal("Main").asBlock().set(3, runner.registerClosure1(Main.class, "filenameLooksLikeCode_133"));
    runner.getGlobal("Main").asBlock().set(4, runner.registerClosure1(Main.class, "openFile_135"));
    runner.getGlobal("Main").asBlock().set(5, runner.registerClosure1(Main.class, "getLexbuf_138"));
    runner.getGlobal("Main").asBlock().set(6, runner.registerClosure1(Main.class, "inputName_141"));
    runner.getGlobal("Main").asBlock().set(7, runner.registerClosure1(Main.class, "posInfo_143"));
    runner.getGlobal("Main").asBlock().set(8, runner.registerClosure1(Main.class, "parseInputs_150"));
    // Each stage is called with unit in this fixed order, and a stage that returns normally leads
    // to the next one.
    try {
      Predef.insertPredefs_163((runner), (Value.ZERO));
      parseCommandLine_124((runner), (Value.ZERO));
      Symtab.parseSymbolFile_459((runner), (Value.ZERO));
      parseInputs_150((runner), (Value.ZERO));
      Type.typeCheckPass_353((runner), (Value.ZERO));
      Lower.lowerPass_244((runner), (Value.ZERO));
      Vp.vpEmitPass_330((runner), (Value.ZERO));
    } catch (Fail.Exception e) {
      Value exn = (e.asValue(runner));
      // Only Failure is handled here. Its message (field 1) goes to stderr through format constant
      // 37 and the program exits with status 1. Any other exception is raised again.
      if ((AbstractNativeRunner.equalValues((exn.asBlock().get(0)), ((runner.getGlobal("caml_exn_Failure")))))) {
        runner.apply1((exn.asBlock().get(1)),
                      ((Printf.eprintf_427((runner), (runner.getConstant(Main.class, 37))))));
        runner.checkSignals();
        Pervasives.exit_350((runner), (Value.ONE));
      } else {
        Fail.raise(exn);
      }
    }
    return Value.ZERO;
  }
}
