package fr.x9c.cadmium.primitives.cadmiumjdbc;

import fr.x9c.cadmium.kernel.Value;

import java.sql.JDBCType;

/**
 * Helpers shared by the JDBC primitives.
 */
final class Misc {

    /**
     * Holds static helpers only, so no instance is ever needed.
     */
    private Misc() { }

    /**
     * Maps the OCaml-side JDBC type to its java.sql.Types code. The OCaml type has only constant
     * constructors, so a value is the immediate n for the n-th constructor (from 0), in the order
     * java.sql.JDBCType declares its members:
     * 0 BIT, 1 TINYINT, 2 SMALLINT, 3 INTEGER, 4 BIGINT, 5 FLOAT, 6 REAL, 7 DOUBLE, 8 NUMERIC,
     * 9 DECIMAL, 10 CHAR, 11 VARCHAR, 12 LONGVARCHAR, 13 DATE, 14 TIME, 15 TIMESTAMP, 16 BINARY,
     * 17 VARBINARY, 18 LONGVARBINARY, 19 NULL, 20 OTHER, 21 JAVA_OBJECT, 22 DISTINCT, 23 STRUCT,
     * 24 ARRAY, 25 BLOB, 26 CLOB, 27 REF, 28 DATALINK, 29 BOOLEAN, 30 ROWID, 31 NCHAR,
     * 32 NVARCHAR, 33 LONGNVARCHAR, 34 NCLOB, 35 SQLXML, 36 REF_CURSOR, 37 TIME_WITH_TIMEZONE,
     * 38 TIMESTAMP_WITH_TIMEZONE.
     * An immediate outside 0..38 throws ArrayIndexOutOfBoundsException, which the callers hand to
     * Cadmium.fail.
     */
    static int decodeJDBCType(final Value type) {
        return JDBCType.values()[type.asLong()].getVendorTypeNumber();
    }

}
