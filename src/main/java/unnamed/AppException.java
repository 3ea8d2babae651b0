/*
 * Checked exception for application errors, built from a message, a message with a cause, or a
 * cause alone.
 */
package unnamed;

public final class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppException(Throwable throwable) {
        super(throwable);
    }
}
