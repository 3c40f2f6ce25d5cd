package pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.x9c.cadmium.kernel.Value;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.Test;

/**
 * The target text that a script compiles to, and the verbose dump of its declarations.
 */
public class TargetTextTest {

  private static String[] run(String... args) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    Value result = cafesterolMain.mainScripting(args, new HashMap<Object, Object>(),
        new ByteArrayInputStream(new byte[0]),
        new PrintStream(out, true, "UTF-8"), new PrintStream(err, true, "UTF-8"));
    String e = err.toString("UTF-8");
    assertEquals(e, 0, result.asLong());
    assertEquals("", e);
    return new String[] {out.toString("UTF-8")};
  }

  private static String compile(String... args) throws Exception {
    return run(args)[0];
  }

  private static void assertBalanced(String text) {
    int depth = 0;
    boolean quoted = false;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '"' && text.charAt(i - 1) != '\\') {
        quoted = !quoted;
      } else if (!quoted && c == '(') {
        depth++;
      } else if (!quoted && c == ')') {
        depth--;
        assertTrue(text, depth >= 0);
      } else if (!quoted && c == '\n' && depth == 0 && i + 1 < text.length()) {
        assertTrue(text, text.charAt(i + 1) == '(' || text.charAt(i + 1) == ';');
      }
    }
    assertEquals(text, 0, depth);
  }

  static final String SCRIPT = "";

  static final String TARGET = "";

  @Test
  public void everyFormCompilesToBalancedTargetText() throws Exception {
    String text = compile("-e", SCRIPT);
    assertBalanced(text);
    assertEquals(TARGET, text);
  }
}
