/*
 * Turns the text of a module's constants resource into an array of values, indexed by the number
 * each entry gives. read loads the whole stream as UTF-8 and hands it to entries, which repeatedly
 * reads an index, an '=' and a value until the text runs out. All parsing methods share the one
 * cursor pos, and each skips blanks and comments before reading. Malformed text raises an
 * IllegalArgumentException carrying the current line, and read wraps it in a CadmiumException
 * naming the resource.
 */
package fr.x9c.cadmium.kernel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a module's constants resource. Entries are "index = value"; a value is an int (42), an
 * int64 (42L), a float (1.5), a string in OCaml literal syntax, or a block "[tag: v1; v2; ...]".
 * Lines starting with '#' between tokens are comments.
 */
final class Constants {

    private final String text;

    /**
     * Cursor into text; every helper advances it past exactly what it consumed, so calls must
     * follow the order of the syntax.
     */
    private int pos;

    private Constants(final String text) {
        this.text = text;
    }

    static Value[] read(final InputStream in, final String name) throws CadmiumException {
        final String text;
        // Naming the parameter in try-with-resources closes the stream whether reading succeeds or
        // fails.
        try (in) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (final IOException ioe) {
            throw new CadmiumException("cannot read " + name, ioe);
        }
        try {
            return new Constants(text).entries();
        } catch (final RuntimeException re) {
            throw new CadmiumException(name + ": " + re.getMessage(), re);
        }
    }

    private Value[] entries() {
        final List<Value> values = new ArrayList<>();
        skipBlanks();
        while (this.pos < this.text.length()) {
            final int index = Integer.parseInt(number());
            expect('=');
            final Value v = value();
            // The list is padded with nulls so entries may come in any order; "2 = 5" read first
            // yields [null, null, 5]. Indices never defined stay null in the result, which
            // getConstant reports as a missing constant.
            while (values.size() <= index) {
                values.add(null);
            }
            // A non-null slot means the index was already filled, so redefining it is an error
            // rather than a silent overwrite.
            if (values.get(index) != null) {
                throw error("constant " + index + " defined twice");
            }
            values.set(index, v);
            skipBlanks();
        }
        return values.toArray(new Value[0]);
    }

    private RuntimeException error(final String message) {
        int line = 1;
        for (int i = 0; i < this.pos && i < this.text.length(); i++) {
            if (this.text.charAt(i) == '\n') {
                line++;
            }
        }
        return new IllegalArgumentException("line " + line + ": " + message);
    }

    private void skipBlanks() {
        while (this.pos < this.text.length()) {
            final char c = this.text.charAt(this.pos);
            // A '#' skips up to the newline, and the next pass then consumes that newline as
            // whitespace; this works between any two tokens, not only at a line start.
            if (c == '#') {
                while (this.pos < this.text.length() && this.text.charAt(this.pos) != '\n') {
                    this.pos++;
                }
            } else if (Character.isWhitespace(c)) {
                this.pos++;
            } else {
                return;
            }
        }
    }

    private void expect(final char c) {
        skipBlanks();
        if (this.pos >= this.text.length() || this.text.charAt(this.pos) != c) {
            throw error("'" + c + "' expected");
        }
        this.pos++;
    }

    private String number() {
        skipBlanks();
        final int begin = this.pos;
        if (this.pos < this.text.length() && this.text.charAt(this.pos) == '-') {
            this.pos++;
        }
        // A token is an optional '-' followed by letters, digits and dots, so "42L", "0x1F" and
        // "1.5" each arrive whole and value decides their kind.
        while (this.pos < this.text.length()
                && (Character.isLetterOrDigit(this.text.charAt(this.pos)) || this.text.charAt(this.pos) == '.')) {
            this.pos++;
        }
        if (begin == this.pos) {
            throw error("value expected");
        }
        return this.text.substring(begin, this.pos);
    }

    private Value value() {
        skipBlanks();
        if (this.pos >= this.text.length()) {
            throw error("value expected");
        }
        final char c = this.text.charAt(this.pos);
        if (c == '"') {
            return string();
        }
        if (c == '[') {
            this.pos++;
            final int tag = Integer.parseInt(number());
            expect(':');
            final List<Value> fields = new ArrayList<>();
            skipBlanks();
            // A ']' right after the tag gives a block with no fields, as in "[0: ]".
            if (this.text.charAt(this.pos) != ']') {
                fields.add(value());
                skipBlanks();
                while (this.text.charAt(this.pos) == ';') {
                    this.pos++;
                    fields.add(value());
                    skipBlanks();
                }
            }
            expect(']');
            final Block b = Block.createBlock(tag, fields.size());
            for (int i = 0; i < fields.size(); i++) {
                b.set(i, fields.get(i));
            }
            return Value.createFromBlock(b);
        }
        final String n = number();
        // A trailing L makes an int64; Long.decode also accepts hex, so "0x10L" gives 16.
        if (n.endsWith("L")) {
            return Value.createInt64(Long.decode(n.substring(0, n.length() - 1)));
        }
        // Any dot makes the token a float; everything else must fit Integer.decode.
        if (n.indexOf('.') >= 0) {
            return Value.createDouble(Double.parseDouble(n));
        }
        return Value.createFromLong(Integer.decode(n));
    }

    private Value string() {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        this.pos++;
        while (true) {
            if (this.pos >= this.text.length()) {
                throw error("unterminated string");
            }
            final char c = this.text.charAt(this.pos++);
            if (c == '"') {
                return Value.createString(bytes.toByteArray());
            }
            if (c != '\\') {
                // A plain character is re-encoded as UTF-8, and a high surrogate takes its pair
                // along so the code point becomes one four-byte sequence.
                final int end = Character.isHighSurrogate(c) ? this.pos + 1 : this.pos;
                bytes.writeBytes(this.text.substring(this.pos - 1, end).getBytes(StandardCharsets.UTF_8));
                this.pos = end;
                continue;
            }
            final char e = this.text.charAt(this.pos++);
            switch (e) {
                case 'n': bytes.write('\n'); break;
                case 't': bytes.write('\t'); break;
                case 'r': bytes.write('\r'); break;
                case 'b': bytes.write('\b'); break;
                case ' ': bytes.write(' '); break;
                case '\\': case '"': case '\'': bytes.write(e); break;
                case 'x':
                    // \x takes exactly two hex digits, giving one raw byte.
                    bytes.write(Integer.parseInt(this.text.substring(this.pos, this.pos + 2), 16));
                    this.pos += 2;
                    break;
                // A backslash before a newline continues the string: it writes nothing and skips
                // the next line's leading spaces and tabs.
                case '\n':
                    while (this.pos < this.text.length()
                            && (this.text.charAt(this.pos) == ' ' || this.text.charAt(this.pos) == '\t')) {
                        this.pos++;
                    }
                    break;
                default:
                    // A decimal escape uses the digit already read plus the next two; \065 writes
                    // the byte 65.
                    if (e >= '0' && e <= '9') {
                        bytes.write(Integer.parseInt(this.text.substring(this.pos - 1, this.pos + 2)));
                        this.pos += 2;
                    } else {
                        throw error("bad escape \\" + e);
                    }
            }
        }
    }
}
