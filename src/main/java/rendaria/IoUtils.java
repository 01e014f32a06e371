package rendaria;

import java.io.Closeable;

final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes each non-null closeable, ignoring what closing throws.
     */
    static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }
}
