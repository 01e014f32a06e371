package rendaria;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface StreamToFileWriter {
    /**
     * Writes the whole stream into the file, replacing it; returns whether the file was written.
     */
    boolean write(InputStream inputStream, File file) throws IOException;
}
