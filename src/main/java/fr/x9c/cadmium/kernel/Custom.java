package fr.x9c.cadmium.kernel;

/**
 * The kinds of custom blocks: a custom block holds a Java payload, and its operations name its kind.
 */
public final class Custom {

    /** The operations of a kind of custom block. */
    public interface Operations {
        String getIdentifier();
    }

    /** Boxed 32-bit integers (OCaml's int32): the payload is an Integer. */
    public static final Operations INT_32_OPS = () -> "_i";

    /** Boxed 64-bit integers (OCaml's int64): the payload is a Long. */
    public static final Operations INT_64_OPS = () -> "_j";

    /** Any other Java object, null included. */
    public static final Operations OBJECT_OPS = () -> "_object";

    private Custom() {
    }
}
