/*
 * Static null check that throws NullPointerException with a fixed message.
 */
package wellatro;

public final class Preconditions2
{
    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException("Object can not be null");
        }
    }
}
