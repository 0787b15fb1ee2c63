/*
 * Stand-in for Android 5.1's android.security.KeyStore, which API 35 lacks (keystore2 needs no
 * unlocking): a non-empty password unlocks it.
 */
package android.security;

public class KeyStore {

    private static final KeyStore INSTANCE = new KeyStore();

    public static KeyStore getInstance() {
        return INSTANCE;
    }

    /**
     * Any non-empty password unlocks in this stub, while Android 5.1's keystore accepts only the
     * password it was set up with.
     */
    public boolean unlock(String password) {
        return password != null && !password.isEmpty();
    }
}
