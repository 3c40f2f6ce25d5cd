package pack;

import static org.junit.Assert.assertTrue;

import fr.x9c.cadmium.kernel.Value;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * One run of the compiler through mainScripting, as an embedding caller runs it: its status
 * (0, or the status it exits with), standard output and standard error.
 */
final class CompilerRun {

  final int status;
  final String out;
  final String err;

  private CompilerRun(int status, String out, String err) {
    this.status = status;
    this.out = out;
    this.err = err;
  }

  static CompilerRun run(String stdin, String... args) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    Value result = cafesterolMain.mainScripting(args, new HashMap<Object, Object>(),
        new ByteArrayInputStream(stdin.getBytes(StandardCharsets.UTF_8)),
        new PrintStream(out, true, "UTF-8"), new PrintStream(err, true, "UTF-8"));
    return new CompilerRun(result.asLong(), out.toString("UTF-8"), err.toString("UTF-8"));
  }

  static void assertContains(String text, String... parts) {
    for (String part : parts) {
      assertTrue("expected <" + part + "> in:\n" + text, text.contains(part));
    }
  }
}
