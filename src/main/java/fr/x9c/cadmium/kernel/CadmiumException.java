package fr.x9c.cadmium.kernel;

/**
 * A failure of the runtime itself while a program is started or run.
 */
public class CadmiumException extends Exception {

    private static final long serialVersionUID = 1L;

    public CadmiumException(final String message) {
        super(message);
    }

    public CadmiumException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
