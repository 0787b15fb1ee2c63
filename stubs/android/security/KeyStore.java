/*
 * Stand-in for Android 5.1's android.security.KeyStore, which API 35 lacks (keystore2 needs no
 * unlocking): it keeps whether the store was unlocked.
 */
package android.security;

public class KeyStore {

    private static final KeyStore INSTANCE = new KeyStore();

    private boolean unlocked;

    public static KeyStore getInstance() {
        return INSTANCE;
    }

    public synchronized boolean unlock(String password) {
        unlocked = password != null && !password.isEmpty();
        return unlocked;
    }
}
