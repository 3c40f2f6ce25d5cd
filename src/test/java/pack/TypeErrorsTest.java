/*
 * Passes each script the compiler must refuse with -e and checks the exact standard error, status
 * 1 and empty standard output. Cases are pairs of a script and its full expected message, split
 * into declaration errors and type errors. Most of the second group read "Type error:", though
 * several of its checks report "Error:".
 */
package pack;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Each declaration error and type error a script can meet: its message and exit status 1.
 */
public class TypeErrorsTest {

  /**
   * Each case is {script, expected standard error}, with the script as the assertion message so a
   * failure names its case; cases run in order and the first failure ends the test.
   */
  private static void assertRefused(String[][] cases) throws Exception {
    for (String[] c : cases) {
      CompilerRun r = CompilerRun.run("", "-e", c[0]);
      assertEquals(c[0], c[1], r.err);
      assertEquals(c[0], 1, r.status);
      assertEquals(c[0], "", r.out);
    }
  }

  @Test
  public void declarationErrors() throws Exception {
    // Field offsets, array sizes and bag sizes need integer constants, and offsets and bag sizes
    // also reject -1. A string-typed expression cannot be sized, and division or modulo by a
    // literal 0 is refused while compiling. Entry probes take at most 10 arguments and exit and
    // write probes 1, so the eleven-parameter case fails. A probe symbol must be known, and with
    // no -s here, nosuch is not.
    assertRefused(new String[][] {
      {"int f { return 1; }",
       "Error: Missing parameter list in the definition of f\n"},
      {"struct s { [x] int a; };",
       "Error: Integer constant expected: x\n"},
      {"struct s { [-1] int a; };",
       "Error: Non-negative integer constant expected: -1\n"},
      {"int x; int a[x];",
       "Error: Integer constant expected: x\n"},
      {"bag b[-1];",
       "Error: Integer constant out of range or negative: -1\n"},
      {"int x = sizeof(string);",
       "Error: Cannot compute the size of type string\n"},
      {"string n; int x = sizeof(n);",
       "Error: Cannot compute the size of expression n\n"},
      {"int f(int a) { 1++; return a; }",
       "Error: Cannot increment: 1\n"},
      {"bag b[4]; int f(int a) { b[1]++; return a; }",
       "Error: Cannot increment a bag element: b[1]\n"},
      {"int f(int a) { 1 <- 2; return a; }",
       "Error: Cannot aggregate into: 1\n"},
      {"int *ip; int f(int a) { return ip[1, 2]; }",
       "Error: Pointers and arrays take exactly one index: ip[1, 2]\n"},
      {"int x; int f(int a) { return x[1]; }",
       "Error: Cannot index: x[1] (x has type int32)\n"},
      {"bag b[4]; int f(int a) { return b[1, 2]; }",
       "Error: Bags take exactly one index: b[1, 2]\n"},
      {"int f(int a) { return (u + 1)[2]; }",
       "Error: Undeclared identifier in indexed expression: (u + 1)[2]\n"},
      {"probe \"entry:0x10\" (int a, int b, int c, int d, int e, int f, int g, int h, int i, int j, int k) { }",
       "Error: Too many arguments (at most 10) for probe entry:0x10\n"},
      {"probe \"exit:0x10\" (int a, int b) { }",
       "Error: Too many arguments (at most 1) for probe exit:0x10\n"},
      {"probe \"write:0x10\" (int a, int b) { }",
       "Error: Too many arguments (at most 1) for probe write:0x10\n"},
      {"probe \"read:nosuch\" { }",
       "Error: Unknown symbol: nosuch\n"},
      {"int f(int) { return 1; }",
       "Error: Parameters must be named\n"},
      {"struct s { typedef int t; };",
       "Error: typedef is not allowed in a struct field\n"},
      {"struct s { int : 3; };",
       "Error: Struct fields must be named\n"},
      {"int y; int x = y;",
       "Error: Initializer must be a constant: y\n"},
      {"int f(int a);",
       "Error: Function declarations without a body are not supported: f\n"},
      {"unsigned short x;",
       "Error: Invalid type specifier: unsigned short\n"},
      {"int f(int a) { return a / 0; }",
       "Error: Division by zero\n"},
      {"int f(int a) { return a % 0; }",
       "Error: Modulo by zero\n"}
    });
  }

  @Test
  public void typeErrors() throws Exception {
    // Messages echo expressions in the dump's C-like form, so h[1] prints as h[1; ] and an
    // assignment as (s = 1); the literal 1 is typed int64. h declared with one int key and one
    // string key does not match a write with one int key. A struct holding a string cannot be
    // sized.
    assertRefused(new String[][] {
      {"aggr h[1][0]; int x; int f(int a) { x = h[1]; return a; }",
       "Type error: Aggregation elements cannot be read: h[1; ]\n"},
      {"string s; int f(int a) { s = 1; return a; }",
       "Type error: Invalid assignment: Cannot assign int64 to string: (s = 1)\n"},
      {"aggr h[1][1]; int f(int a) { h[1] <- 1; return a; }",
       "Type error: aggr[1][1] does not match aggr[1][0]: (h[1; ] <- 1)\n"},
      {"int f(int a) { nosuch(1); return a; }",
       "Error: Unknown function: nosuch\n"},
      {"int add(int x, int y) { return x; } int f(int a) { return add(\"s\", 1); }",
       "Type error: Invalid argument: Cannot assign string to int32: add(\"s\", 1)\n"},
      {"int add(int x, int y) { return x; } int f(int a) { return add(1); }",
       "Type error: Wrong number of arguments: add(1)\n"},
      {"bag b[4]; int f(int a) { return (int) b; }",
       "Type error: Cannot cast a bag: (int32)b\n"},
      {"aggr h[1][1]; int f(int a) { return (int) h; }",
       "Type error: Cannot cast an aggregation: (int32)h\n"},
      {"struct t *p;",
       "Error: Struct declared but never defined: t\n"},
      {"int f(int a) { a = 1; }",
       "Error: Missing return at the end of function f\n"},
      {"int f(int a) { return \"s\"; }",
       "Error: Return type mismatch in function f: expected int32, got string\n"},
      {"void f(int a) { return a; }",
       "Error: Void function returns a value: f\n"},
      {"string n; int f(int a) { if (n) a = 1; else a = 2; return a; }",
       "Error: If condition must be an integer\n"},
      {"aggr h[1][1]; bag b[4]; int f(int a) { h[b, \"x\"] <- 1; return a; }",
       "Error: Aggregation key must be an integer or a string: b\n"},
      {"struct s { string a; }; int x = sizeof(struct s);",
       "Error: Cannot compute the size of type struct s\n"}
    });
  }
}
