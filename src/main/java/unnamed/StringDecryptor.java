package unnamed;

/**
 * Reads the app's hidden texts (fun facts, the remove-ads product id). Their key is not part of
 * this build, so no text can be read: every call answers null, which the callers treat as an
 * unreadable text.
 */
public final class StringDecryptor {
    public static String decrypt(String hidden) {
        return null;
    }
}
