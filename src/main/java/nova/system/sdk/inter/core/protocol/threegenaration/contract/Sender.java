/*
 * getLength checks only the one address defined here, so every other address answers 0.
 */
package nova.system.sdk.inter.core.protocol.threegenaration.contract;

/**
 * Lengths of the sender card's register fields by logical address.
 */
public class Sender {

    /**
     * The authorization random key, 16 bytes long.
     */
    public static final int AUTHORIZATION_RANDOM_KEY = 0x09000010;

    /**
     * No instances are made; the class has only static members.
     */
    private Sender() {
    }

    /**
     * @return the field's length in bytes, 0 for an address with no known field
     */
    public static int getLength(int regAddress) {
        return regAddress == AUTHORIZATION_RANDOM_KEY ? 16 : 0;
    }
}
