/*
 * Exposes the operations of a JDBC PreparedStatement as interpreter primitives. Each one takes the
 * statement as a custom block wrapping the Java object, calls a single JDBC method on it and turns
 * the result back into a Value. The setters share one convention: a block argument carries the
 * value in field 0, and an immediate argument binds SQL NULL with a type code picked per setter.
 * Parameters bound through the setters stay on the shared statement until cleared or overwritten,
 * so they must be bound before execute, execute_query, execute_update or add_batch reads them. Any
 * exception is routed to Cadmium.fail.
 */
package fr.x9c.cadmium.primitives.cadmiumjdbc;

import fr.x9c.cadmium.kernel.Block;
import fr.x9c.cadmium.kernel.Channel;
import fr.x9c.cadmium.kernel.CodeRunner;
import fr.x9c.cadmium.kernel.Custom;
import fr.x9c.cadmium.kernel.Fail;
import fr.x9c.cadmium.kernel.Primitive;
import fr.x9c.cadmium.kernel.PrimitiveProvider;
import fr.x9c.cadmium.kernel.Value;
import fr.x9c.cadmium.primitives.cadmium.Cadmium;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Holds only static primitives, which are found through the annotation and bound by name at
 * runtime rather than referenced from Java code.
 */
@PrimitiveProvider
@SuppressWarnings("unused") // this class will see it primitives used at runtime
public final class PreparedStatements {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private PreparedStatements() { }

    /**
     * Queues the parameters bound so far as one batch entry on the statement and returns unit. The
     * bindings stay in place, so later setters overwrite only the indices they touch before the
     * next entry is added.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_add_batch(
            CodeRunner ctxt, Value preparedStatement)
            throws Fail.Exception {
        try {
            // The cast fails with ClassCastException if the custom payload is not a
            // PreparedStatement; the catch below reports that like a driver error.
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            ps.addBatch();
            return Value.UNIT;
        } catch (Exception e) {
            // Any exception, whether from the cast or from the driver, is handed to Cadmium.fail.
            // The UNIT return only matters if that call returns normally.
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Drops every parameter bound on the statement, so a reused statement does not keep values
     * from the previous run.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_clear_parameters(
            CodeRunner ctxt, Value preparedStatement)
            throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            ps.clearParameters();
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Runs the statement in whatever form it takes and reports the JDBC flag as a boolean. True
     * means a result set is available, and false means an update count or no result.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_execute(
            CodeRunner ctxt, Value preparedStatement)
            throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            // The Java boolean becomes the interpreter's immediate TRUE or FALSE constant and is
            // not boxed.
            return ps.execute() ? Value.TRUE : Value.FALSE;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Runs a query and wraps the returned ResultSet so the interpreted program can go on to call
     * result set primitives on it.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_execute_query(
            CodeRunner ctxt, Value preparedStatement)
            throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            final ResultSet res = ps.executeQuery();
            // Cadmium.createObject turns the Java object into the Value handed back to the caller.
            return Cadmium.createObject(res);
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Runs an update and returns the affected row count as a boxed 32-bit integer, not as an
     * immediate value.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_execute_update(
            CodeRunner ctxt, Value preparedStatement)
            throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            // A 4-byte custom block with the int32 operations, so the caller sees a 32-bit
            // integer. For example, an update touching 3 rows yields a block holding 3.
            final Block res = Block.createCustom(4, Custom.INT_32_OPS);
            res.setInt32(ps.executeUpdate());
            return Value.createFromBlock(res);
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Returns the column description of the result the statement would produce, wrapped as an
     * object. A driver may return null here when it cannot describe the result ahead of time.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_get_meta_data(
            CodeRunner ctxt,
            Value preparedStatement
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            final ResultSetMetaData res = ps.getMetaData();
            return Cadmium.createObject(res);
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Returns the description of the statement's placeholders (count, types, nullability), wrapped
     * with Cadmium.createObject like the other metadata.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_get_parameter_meta_data(
            CodeRunner ctxt,
            Value preparedStatement
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            final ParameterMetaData res = ps.getParameterMetaData();
            return Cadmium.createObject(res);
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a java.sql.Array at index idx. Like every setter here, idx is the immediate integer
     * JDBC uses as a 1-based placeholder position, so 1 is the first '?'.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_array_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            // A block means a value is present. Its field 0 is itself a custom block whose payload
            // is the Java object to bind.
            if (x.isBlock()) {
                ps.setArray(idx.asLong(), (Array)x.asBlock().get(0)
                        .asBlock().asCustom());
            } else {
                // An immediate argument binds SQL NULL typed as ARRAY.
                ps.setNull(idx.asLong(), Types.ARRAY);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds an ASCII stream read from an interpreter channel, leaving its length for the driver to
     * work out.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_ascii_stream_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                final Channel ch = (Channel)x.asBlock().get(0)
                        .asBlock().asCustom();
                // The channel's input stream is handed to the driver as is. The driver reads it
                // when the statement runs, not now, so the channel must stay open until then.
                ps.setAsciiStream(idx.asLong(),
                        ch.asInputStream()
                );
            } else {
                // All three ASCII stream setters pass the same type code, so a NULL bind
                // is the same whichever of them is called.
                ps.setNull(idx.asLong(), Types.LONGVARCHAR);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Same as the ASCII stream setter, but passes a length that the caller gives as a boxed 32-bit
     * integer.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_ascii_stream_length_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x,
            Value length
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                final Channel ch = (Channel)x.asBlock().get(0)
                        .asBlock().asCustom();
                // length is read with asInt32, so it must be an int32 custom block, not an
                // immediate integer.
                ps.setAsciiStream(idx.asLong(),
                        ch.asInputStream(),
                        length.asBlock().asInt32()
                );
            } else {
                ps.setNull(idx.asLong(), Types.LONGVARCHAR);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * The 64-bit variant of the ASCII stream setter: the length comes from an int64 custom block
     * and goes to the long overload.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_ascii_stream_length64_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x,
            Value length
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                final Channel ch = (Channel)x.asBlock().get(0)
                        .asBlock().asCustom();
                // asInt64 reads the length, so a stream longer than the 32-bit range can be
                // declared.
                ps.setAsciiStream(idx.asLong(),
                        ch.asInputStream(),
                        length.asBlock().asInt64()
                );
            } else {
                ps.setNull(idx.asLong(), Types.LONGVARCHAR);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a BigDecimal taken from the custom payload in field 0, or NULL typed as NUMERIC.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_big_decimal_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                ps.setBigDecimal(idx.asLong(), (BigDecimal)x.asBlock()
                        .get(0).asBlock().asCustom()
                );
            } else {
                ps.setNull(idx.asLong(), Types.NUMERIC);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a binary stream read from an interpreter channel, with no length given.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_binary_stream_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                final Channel ch = (Channel)x.asBlock().get(0)
                        .asBlock().asCustom();
                // As with the ASCII setters, the driver takes the channel's input stream and may
                // read it only at execution time.
                ps.setBinaryStream(idx.asLong(),
                        ch.asInputStream()
                );
            } else {
                // All three binary stream setters pass the same type code, so their NULL
                // binds agree.
                ps.setNull(idx.asLong(), Types.LONGVARBINARY);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binary stream setter with a length taken from an int32 custom block.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_binary_stream_length_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x,
            Value length
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                final Channel ch = (Channel)x.asBlock().get(0)
                        .asBlock().asCustom();
                // The third argument uses the int overload of setBinaryStream, chosen by asInt32's
                // result type.
                ps.setBinaryStream(idx.asLong(),
                        ch.asInputStream(),
                        length.asBlock().asInt32()
                );
            } else {
                ps.setNull(idx.asLong(), Types.LONGVARBINARY);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binary stream setter with a 64-bit length taken from an int64 custom block.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_binary_stream_length64_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x,
            Value length
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                final Channel ch = (Channel)x.asBlock().get(0)
                        .asBlock().asCustom();
                // The length is read with asInt64 and so selects the long overload of
                // setBinaryStream.
                ps.setBinaryStream(idx.asLong(),
                        ch.asInputStream(),
                        length.asBlock().asInt64()
                );
            } else {
                ps.setNull(idx.asLong(), Types.LONGVARBINARY);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a Blob object from the custom payload in field 0, or NULL typed as BLOB.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_blob_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                ps.setBlob(idx.asLong(), (Blob)x.asBlock().get(0)
                        .asBlock().asCustom());
            } else {
                ps.setNull(idx.asLong(), Types.BLOB);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a boolean taken from an immediate in field 0, or NULL typed as BOOLEAN.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_boolean_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                // Field 0 is an immediate bool: non-zero (true) binds true, zero binds false.
                ps.setBoolean(idx.asLong(), x.asBlock().get(0).asLong() != 0);
            } else {
                ps.setNull(idx.asLong(), Types.BOOLEAN);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a byte read from an immediate integer in field 0, or NULL typed as TINYINT.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_byte_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                // The cast keeps only the low 8 bits, with no range check. For example, 300 binds
                // 44 (300 - 256) and 200 binds -56.
                ps.setByte(idx.asLong(), (byte)x.asBlock().get(0).asLong());
            } else {
                ps.setNull(idx.asLong(), Types.TINYINT);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a byte array taken from the block in field 0. With no value, it binds NULL and tries
     * two binary type codes in turn.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_bytes_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                // getBytes on the inner block gives the byte array that is bound.
                ps.setBytes(idx.asLong(), x.asBlock().get(0).asBlock().getBytes());
            } else {
                // VARBINARY is tried first for NULL. A driver that rejects that code throws
                // SQLException, which sends control to the LONGVARBINARY attempt.
                try {
                    ps.setNull(idx.asLong(), Types.VARBINARY);
                } catch (SQLException se) {
                    // If this second attempt also fails, its SQLException reaches the outer catch
                    // and goes to Cadmium.fail.
                    ps.setNull(idx.asLong(), Types.LONGVARBINARY);
                }
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a Clob from the custom payload in field 0, or NULL typed as CLOB.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_clob_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                ps.setClob(idx.asLong(), (Clob)x.asBlock().get(0).asBlock().asCustom());
            } else {
                ps.setNull(idx.asLong(), Types.CLOB);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a java.sql.Date held as a custom payload in field 0, or NULL typed as DATE.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_date_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                ps.setDate(idx.asLong(), (Date)x.asBlock().get(0)
                        .asBlock().asCustom());
            } else {
                ps.setNull(idx.asLong(), Types.DATE);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a double read from a boxed float block in field 0, or NULL typed as DOUBLE.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_double_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                // Field 0 is a block, and asDouble reads the float it holds.
                ps.setDouble(idx.asLong(), x.asBlock().get(0)
                        .asBlock().asDouble());
            } else {
                ps.setNull(idx.asLong(), Types.DOUBLE);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a float: the boxed double in field 0 is narrowed to float. With no value, it binds
     * NULL typed as REAL.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_float_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                // Narrowing to float drops precision. For example, 0.1 binds as the nearest float,
                // about 0.10000000149, and values beyond the float range become infinity.
                ps.setFloat(idx.asLong(), (float)x.asBlock().get(0)
                        .asBlock().asDouble());
            } else {
                ps.setNull(idx.asLong(), Types.REAL);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds an int from an int32 custom block in field 0, or NULL typed as INTEGER.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_int_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                // asInt32 reads a boxed 32-bit integer, so an immediate integer in field 0 would
                // not be accepted here.
                ps.setInt(idx.asLong(), x.asBlock().get(0)
                        .asBlock().asInt32());
            } else {
                ps.setNull(idx.asLong(), Types.INTEGER);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a long from an int64 custom block in field 0, or NULL typed as BIGINT.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_long_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                // asInt64 requires a boxed 64-bit integer block in field 0.
                ps.setLong(idx.asLong(), x.asBlock().get(0)
                        .asBlock().asInt64());
            } else {
                ps.setNull(idx.asLong(), Types.BIGINT);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds an NClob from the custom payload in field 0, or NULL typed as NCLOB.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_nclob_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                ps.setNClob(idx.asLong(), (NClob)x.asBlock().get(0)
                        .asBlock().asCustom());
            } else {
                ps.setNull(idx.asLong(), Types.NCLOB);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a national character string from the string block in field 0. For NULL it tries three
     * national type codes in order until the driver accepts one.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_nstring_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                // asString converts the inner string block to a Java String before the driver
                // binds it.
                ps.setNString(idx.asLong(), x.asBlock().get(0)
                        .asBlock().asString());
            } else {
                // The NULL attempts run from NCHAR to NVARCHAR to LONGNVARCHAR, and each
                // SQLException moves on to the next code.
                try {
                    ps.setNull(idx.asLong(), Types.NCHAR);
                } catch (SQLException se1) {
                    try {
                        ps.setNull(idx.asLong(), Types.NVARCHAR);
                    } catch (SQLException se2) {
                        // This is the last attempt, so a SQLException here goes to the outer catch
                        // and Cadmium.fail.
                        ps.setNull(idx.asLong(), Types.LONGNVARCHAR);
                    }
                }
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds an arbitrary Java object and lets the driver infer its SQL type. With no value, it
     * binds NULL typed as JAVA_OBJECT.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_object_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                // The custom payload is passed as a plain Object. No cast is done here, so any
                // mismatch surfaces from the driver.
                ps.setObject(idx.asLong(), x.asBlock().get(0)
                        .asBlock().asCustom());
            } else {
                ps.setNull(idx.asLong(), Types.JAVA_OBJECT);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds an object with an explicit target SQL type. The type Value is run through
     * Misc.decodeJDBCType only when a value is present.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_object_type_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x,
            Value type
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                // Misc.decodeJDBCType's result is passed as the targetSqlType of setObject, so the
                // driver converts the object to that type.
                ps.setObject(idx.asLong(), x.asBlock().get(0)
                        .asBlock().asCustom(),
                        Misc.decodeJDBCType(type)
                );
            } else {
                ps.setNull(idx.asLong(), Types.JAVA_OBJECT);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds an object with an explicit target SQL type and a scale. Scale is an immediate integer,
     * which JDBC applies to decimal and numeric targets.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_object_type_scale_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x,
            Value type,
            Value scale
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                // scale.asLong() is the scaleOrLength argument: digits after the point for numeric
                // types, or a length for stream and reader types.
                ps.setObject(idx.asLong(), x.asBlock().get(0)
                        .asBlock().asCustom(),
                        Misc.decodeJDBCType(type),
                        scale.asLong()
                );
            } else {
                ps.setNull(idx.asLong(), Types.JAVA_OBJECT);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a Ref from the custom payload in field 0, or NULL typed as REF.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_ref_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                ps.setRef(idx.asLong(), (Ref)x.asBlock().get(0)
                        .asBlock().asCustom());
            } else {
                ps.setNull(idx.asLong(), Types.REF);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a RowId from the custom payload in field 0, or NULL typed as ROWID.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_row_id_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                ps.setRowId(idx.asLong(), (RowId)x.asBlock().get(0)
                        .asBlock().asCustom());
            } else {
                ps.setNull(idx.asLong(), Types.ROWID);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a short read from an immediate integer in field 0, or NULL typed as SMALLINT.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_short_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                // The cast keeps only the low 16 bits. For example, 70000 binds 4464 (70000 -
                // 65536).
                ps.setShort(idx.asLong(), (short)x.asBlock().get(0).asLong());
            } else {
                ps.setNull(idx.asLong(), Types.SMALLINT);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a SQLXML object from the custom payload in field 0, or NULL typed as SQLXML.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_sqlxml_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                ps.setSQLXML(idx.asLong(), (SQLXML)x.asBlock().get(0)
                        .asBlock().asCustom());
            } else {
                ps.setNull(idx.asLong(), Types.SQLXML);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a string from the string block in field 0. For NULL it tries VARCHAR first, then
     * LONGVARCHAR.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_string_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                ps.setString(idx.asLong(), x.asBlock().get(0)
                        .asBlock().asString());
            } else {
                // A driver that rejects VARCHAR for NULL throws SQLException. The second attempt's
                // failure is not caught here and reaches Cadmium.fail.
                try {
                    ps.setNull(idx.asLong(), Types.VARCHAR);
                } catch (SQLException se) {
                    ps.setNull(idx.asLong(), Types.LONGVARCHAR);
                }
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a java.sql.Time from the custom payload in field 0, or NULL typed as TIME.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_time_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                ps.setTime(idx.asLong(), (Time)x.asBlock().get(0)
                        .asBlock().asCustom());
            } else {
                ps.setNull(idx.asLong(), Types.TIME);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a java.sql.Timestamp from the custom payload in field 0, or NULL typed as TIMESTAMP.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_timestamp_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                ps.setTimestamp(idx.asLong(), (Timestamp)x.asBlock().get(0)
                        .asBlock().asCustom());
            } else {
                ps.setNull(idx.asLong(), Types.TIMESTAMP);
            }
            return Value.UNIT;
        } catch  (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

    /**
     * Binds a URL parsed from the string in field 0, or NULL typed as DATALINK.
     */
    @Primitive
    public static Value cadmiumjdbc_preparedstatement_set_url_idx(
            CodeRunner ctxt,
            Value preparedStatement,
            Value idx,
            Value x
    ) throws Fail.Exception {
        try {
            final PreparedStatement ps = (PreparedStatement)
                    preparedStatement.asBlock().asCustom();
            if (x.isBlock()) {
                // The string is parsed into a java.net.URL here. A malformed string throws
                // MalformedURLException before the driver is called, and the outer catch reports
                // it.
                ps.setURL(idx.asLong(), new URL(x.asBlock().get(0)
                        .asBlock().asString()));
            } else {
                // DATALINK is the JDBC type code that pairs with setURL, so a NULL bound here
                // matches what a non-null URL would have used.
                ps.setNull(idx.asLong(), Types.DATALINK);
            }
            return Value.UNIT;
        } catch (Exception e) {
            Cadmium.fail(ctxt, e);
            return Value.UNIT;
        }
    }

}
