/*
 * Drives the cadmiumjdbc prepared-statement primitives against an in-memory H2 database, with a
 * fresh connection for each test. Each test binds parameters on a wrapped INSERT through the
 * primitives and runs it. It then reads the table back with plain JDBC to check what reached the
 * database. The last test checks how a driver error comes out as an OCaml exception.
 */
package fr.x9c.cadmium.primitives.cadmiumjdbc;

import static fr.x9c.cadmium.primitives.cadmiumjdbc.JdbcExample.*;
import static fr.x9c.cadmium.primitives.cadmiumjdbc.PreparedStatements.*;
import static org.junit.Assert.*;

import fr.x9c.cadmium.kernel.AbstractNativeRunner;
import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Value;
import fr.x9c.cadmium.primitives.cadmium.Cadmium;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PreparedStatementsTest {

    private AbstractNativeRunner r;

    private Connection c;

    private Value insert;

    @Before
    public void open() throws Exception {
        r = runner();
        // An unnamed in-memory H2 database lives only as long as this connection, so each test
        // starts from the empty table that CREATE makes.
        c = DriverManager.getConnection("jdbc:h2:mem:");
        c.createStatement().execute(CREATE);
        // The statement has six parameters and is wrapped as a custom block, so the primitives
        // receive it as an OCaml value.
        insert = Cadmium.createObject(c.prepareStatement("INSERT INTO item VALUES (?, ?, ?, ?, ?, ?)"));
    }

    @After
    public void close() throws Exception {
        // Closing the connection drops the in-memory database along with its rows.
        c.close();
    }

    private ResultSet query() throws Exception {
        final Value select = Cadmium.createObject(
                c.prepareStatement("SELECT * FROM item ORDER BY id NULLS LAST"));
        return (ResultSet) cadmiumjdbc_preparedstatement_execute_query(r, select).asBlock().asCustom();
    }

    @Test
    public void bindsEachKindAndNullThenReadsThemBack() throws Exception {
        // Every parameter is an option, and Some carries a value of each kind: a non-ASCII string,
        // an empty string and the smallest int64 among them.
        bind(r, insert, some(int32(-5)), some(Value.createString("caf\u00e9")),
                some(Value.createString("")), some(Value.TRUE),
                some(Value.createInt64(Long.MIN_VALUE)),
                some(Cadmium.createObject(Date.valueOf("1999-12-31"))));
        // execute_update answers a boxed int32 holding the number of rows changed.
        assertEquals(1, cadmiumjdbc_preparedstatement_execute_update(r, insert).asBlock().asInt32());
        // Value.ZERO is None for each parameter, which binds SQL NULL.
        bind(r, insert, Value.ZERO, Value.ZERO, Value.ZERO, Value.ZERO, Value.ZERO, Value.ZERO);
        assertEquals(1, cadmiumjdbc_preparedstatement_execute_update(r, insert).asBlock().asInt32());

        final ResultSet rs = query();
        assertTrue(rs.next());
        assertEquals(-5, rs.getInt(1));
        assertEquals("caf\u00e9", rs.getString(2));
        assertEquals("", rs.getString(3));
        assertEquals(Boolean.TRUE, rs.getObject(4));
        assertEquals(Long.MIN_VALUE, rs.getLong(5));
        assertEquals(Date.valueOf("1999-12-31"), rs.getDate(6));
        assertTrue(rs.next());
        for (int i = 1; i <= 6; i++) {
            assertNull(rs.getObject(i));
        }
        assertFalse(rs.next());
    }

    @Test
    public void batchRunsEveryAddedRow() throws Exception {
        bind(r, insert, some(int32(1)), some(Value.createString("a")), Value.ZERO,
                some(Value.FALSE), Value.ZERO, Value.ZERO);
        cadmiumjdbc_preparedstatement_add_batch(r, insert);
        // Parameter index 1 is the id. The other five bindings carry over from the first row,
        // which the second row's name "a" confirms below.
        cadmiumjdbc_preparedstatement_set_int_idx(r, insert, Value.ONE, some(int32(2)));
        cadmiumjdbc_preparedstatement_add_batch(r, insert);
        // The batch runs on the underlying JDBC statement and returns one update count per added
        // row.
        assertArrayEquals(new int[] {1, 1},
                ((PreparedStatement) insert.asBlock().asCustom()).executeBatch());

        final ResultSet rs = query();
        assertTrue(rs.next());
        assertEquals(Boolean.FALSE, rs.getObject(4));
        assertTrue(rs.next());
        assertEquals(2, rs.getInt(1));
        assertEquals("a", rs.getString(2));
        assertFalse(rs.next());
    }

    @Test
    public void driverErrorRaisesJavaException() throws Exception {
        try {
            // Index 7 is beyond the six parameters, so the driver throws even though the value is
            // None.
            cadmiumjdbc_preparedstatement_set_string_idx(r, insert, Value.createFromLong(7),
                    Value.ZERO);
            fail("no exception");
        } catch (Fail.Exception e) {
            // The bucket holds the JAVA_EXCEPTION tag, the wrapped Java exception and the
            // exception's toString text.
            final Block bucket = e.asValue(r).asBlock();
            assertTrue(AbstractNativeRunner.equalValues(bucket.get(0), Cadmium.JAVA_EXCEPTION));
            final Object cause = bucket.get(1).asBlock().asCustom();
            assertTrue(cause instanceof SQLException);
            assertEquals(cause.toString(), bucket.get(2).asBlock().asString());
        }
    }
}
