/*
 * Wraps a byte array as a value object whose equality, hash code and text form all follow the
 * array's contents, so equal contents give equal keys.
 */
package bytes;

import util.Utils;

import java.util.Arrays;

public final class Bytes {
    public final byte[] bytes;

    /**
     * Copies the first length bytes into a new array, so later changes to the source don't reach
     * this object; a length beyond the source array throws.
     */
    public Bytes(final byte[] bytes, final int length) {
        this.bytes = new byte[length];
        System.arraycopy(bytes, 0, this.bytes, 0, length);
    }

    public static Bytes of(final byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("data must be non-null");
        }
        return new Bytes(bytes, bytes.length);
    }

    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof Bytes)) {
            return false;
        }
        return Arrays.equals(((Bytes) obj).bytes, this.bytes);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.bytes);
    }

    @Override
    public final String toString() {
        return "Bytes(" + Utils.toHex(this.bytes) + ")";
    }
}
