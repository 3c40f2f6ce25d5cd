package fr.x9c.cadmium.primitives.cadmiumjdbc;

import static fr.x9c.cadmium.primitives.cadmiumjdbc.PreparedStatements.*;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Custom;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Value;
import fr.x9c.cadmium.primitives.cadmium.Cadmium;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Arrays;

import ocaml.stdlib.StdlibTestRunner;
import org.junit.Test;

/**
 * The JDBC primitives on an in-memory H2 database: binds each kind of value (and NULL) the way
 * OCaml code passes them, runs an update, a batch and a query, reads the metadata, and shows a
 * driver error arriving as the exception Cadmium.fail raises.
 * Run: mvn -q -o test -Dtest=JdbcExample
 */
public class JdbcExample {

    /** A bare runner, for the primitives and the exception handler. */
    static AbstractNativeRunner runner() throws Exception {
        return StdlibTestRunner.start(new String[0], System.out, System.err);
    }

    /** Some v. (None is Value.ZERO.) */
    static Value some(final Value v) {
        return AbstractNativeRunner.createBlock(v, 0);
    }

    /** A boxed int32, as OCaml's int32 values are. */
    static Value int32(final int i) {
        final Block b = Block.createCustom(4, Custom.INT_32_OPS);
        b.setInt32(i);
        return Value.createFromBlock(b);
    }

    /** Binds id, name, note, active, big and born (parameters 1 to 6) through the primitives. */
    static void bind(final AbstractNativeRunner r, final Value ps, final Value id, final Value name,
            final Value note, final Value active, final Value big, final Value born) throws Exception {
        cadmiumjdbc_preparedstatement_set_int_idx(r, ps, Value.createFromLong(1), id);
        cadmiumjdbc_preparedstatement_set_string_idx(r, ps, Value.createFromLong(2), name);
        cadmiumjdbc_preparedstatement_set_string_idx(r, ps, Value.createFromLong(3), note);
        cadmiumjdbc_preparedstatement_set_boolean_idx(r, ps, Value.createFromLong(4), active);
        cadmiumjdbc_preparedstatement_set_long_idx(r, ps, Value.createFromLong(5), big);
        cadmiumjdbc_preparedstatement_set_date_idx(r, ps, Value.createFromLong(6), born);
    }

    static final String CREATE = "CREATE TABLE item(id INT, name VARCHAR(40), note VARCHAR(40),"
            + " active BOOLEAN, big BIGINT, born DATE)";

    @Test
    public void run() throws Exception {
        final AbstractNativeRunner r = runner();
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:example")) {
            c.createStatement().execute(CREATE);
            final Value insert = Cadmium.createObject(
                    c.prepareStatement("INSERT INTO item VALUES (?, ?, ?, ?, ?, ?)"));

            // One row as an update: the note is None, so it is bound as SQL NULL.
            bind(r, insert, some(int32(1)), some(Value.createString("first")), Value.ZERO,
                    some(Value.TRUE), some(Value.createInt64(1L << 40)),
                    some(Cadmium.createObject(Date.valueOf("2024-05-01"))));
            final Value count = cadmiumjdbc_preparedstatement_execute_update(r, insert);
            System.out.println("update count: " + count.asBlock().asInt32());

            // Two rows as a batch; the primitives add to it, JDBC runs it.
            bind(r, insert, some(int32(2)), some(Value.createString("second")),
                    some(Value.createString("batched")), some(Value.FALSE),
                    some(Value.createInt64(-7)), Value.ZERO);
            cadmiumjdbc_preparedstatement_add_batch(r, insert);
            bind(r, insert, some(int32(3)), Value.ZERO, Value.ZERO, Value.ZERO, Value.ZERO,
                    Value.ZERO);
            cadmiumjdbc_preparedstatement_add_batch(r, insert);
            System.out.println("batch counts: " + Arrays.toString(
                    ((PreparedStatement) insert.asBlock().asCustom()).executeBatch()));

            // Read back: the query's result set comes wrapped as an object.
            final Value select = Cadmium.createObject(
                    c.prepareStatement("SELECT * FROM item WHERE id >= ? ORDER BY id"));
            cadmiumjdbc_preparedstatement_set_int_idx(r, select, Value.ONE, some(int32(1)));
            final ResultSetMetaData md = (ResultSetMetaData)
                    cadmiumjdbc_preparedstatement_get_meta_data(r, select).asBlock().asCustom();
            final StringBuilder header = new StringBuilder("columns:");
            for (int i = 1; i <= md.getColumnCount(); i++) {
                header.append(' ').append(md.getColumnName(i)).append('/')
                        .append(md.getColumnTypeName(i));
            }
            System.out.println(header);
            final ResultSet rs = (ResultSet)
                    cadmiumjdbc_preparedstatement_execute_query(r, select).asBlock().asCustom();
            while (rs.next()) {
                final StringBuilder row = new StringBuilder("row:");
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    row.append(' ').append(rs.getObject(i));
                }
                System.out.println(row);
            }

            // A driver error (there is no parameter 9) reaches the caller as an OCaml exception.
            try {
                cadmiumjdbc_preparedstatement_set_int_idx(r, insert, Value.createFromLong(9),
                        some(int32(0)));
            } catch (Fail.Exception e) {
                final Block bucket = e.asValue(r).asBlock();
                if (AbstractNativeRunner.equalValues(bucket.get(0), Cadmium.JAVA_EXCEPTION)) {
                    System.out.println("caught Java_exception: " + bucket.get(2).asBlock().asString());
                }
            }
        }
    }
}
