/*
 * Stand-in for the app's image-enhancing server (https://backend.example/prd/app/, data/remote/ImageApi):
 * POST file with one multipart part "file" holding an image. It really enhances the picture, from its own
 * pixels: a contrast stretch (the 0.5 % darkest and lightest channel values become black and white, one
 * mapping for the three channels) followed by an unsharp mask (each pixel pushed away from its 3x3
 * neighbourhood average). The answer keeps the size and pixel layout of the upload, carries the upload's EXIF orientation and is JPEG.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Each request passes through a fixed chain of steps. First it checks the path and the POST
 * method, giving 404 or 405 otherwise. Next it cuts the "file" part out of the raw multipart bytes
 * and decodes it with ImageIO, giving 400 when the part is missing or not a readable image. The
 * decoded pixels are then stretched, sharpened and encoded as JPEG at quality 0.92. Last, the
 * orientation tag read from the upload's own bytes is written into a fresh EXIF segment, which is
 * added only when that tag is above zero.
 */
public final class EnhanceServiceHandler implements HttpHandler {

    private static final String PATH = "/prd/app/file";
    private static final double CLIP = 0.005;
    private static final float SHARPEN_AMOUNT = 0.8f;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!PATH.equals(exchange.getRequestURI().getPath())) {
            StubServer.respond(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.respond(exchange, 405, "{\"error\":\"method not allowed\"}");
            return;
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        byte[] upload = filePart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        BufferedImage image = upload == null ? null : ImageIO.read(new ByteArrayInputStream(upload));
        if (image == null) {
            StubServer.respond(exchange, 400, "{\"error\":\"no image in part 'file'\"}");
            return;
        }
        byte[] jpeg = withOrientation(jpeg(sharpen(stretchContrast(image))), exifOrientation(upload));
        StubServer.respond(exchange, 200, "image/jpeg", jpeg);
    }

    /** The bytes of the part named "file" of a multipart/form-data body, or null. */
    static byte[] filePart(String contentType, byte[] body) {
        if (contentType == null || !contentType.startsWith("multipart/")) {
            return null;
        }
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, headerEnd, headersStart);
            if (headersEnd < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            int contentStart = headersEnd + headerEnd.length;
            int next = indexOf(body, delimiter, contentStart);
            if (next < 0) {
                return null;
            }
            if (headers.contains("name=\"file\"")) {
                int contentEnd = next - 2; // the CRLF before the delimiter
                byte[] part = new byte[contentEnd - contentStart];
                System.arraycopy(body, contentStart, part, 0, part.length);
                return part;
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Maps the image's [0.5 %, 99.5 %] range of values (darkest and lightest over the three channels)
     * onto [0, 255], the same for each channel so the colour balance stays.
     */
    static BufferedImage stretchContrast(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        int[][] histogram = new int[3][256];
        for (int pixel : pixels) {
            histogram[0][(pixel >> 16) & 0xff]++;
            histogram[1][(pixel >> 8) & 0xff]++;
            histogram[2][pixel & 0xff]++;
        }
        long clip = (long) (pixels.length * CLIP);
        int low = 255;
        int high = 0;
        for (int c = 0; c < 3; c++) {
            int channelLow = 0;
            for (long count = 0; channelLow < 255 && (count += histogram[c][channelLow]) <= clip; ) {
                channelLow++;
            }
            int channelHigh = 255;
            for (long count = 0; channelHigh > 0 && (count += histogram[c][channelHigh]) <= clip; ) {
                channelHigh--;
            }
            low = Math.min(low, channelLow);
            high = Math.max(high, channelHigh);
        }
        int[] lookup = new int[256];
        for (int v = 0; v < 256; v++) {
            lookup[v] = high <= low ? v : clamp(Math.round((v - low) * 255f / (high - low)));
        }
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            pixels[i] = lookup[(pixel >> 16) & 0xff] << 16 | lookup[(pixel >> 8) & 0xff] << 8 | lookup[pixel & 0xff];
        }
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, width, height, pixels, 0, width);
        return out;
    }

    /** Unsharp mask: value + amount * (value - mean of its 3x3 neighbourhood), edges clamped. */
    static BufferedImage sharpen(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        int[] result = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] sum = new int[3];
                for (int dy = -1; dy <= 1; dy++) {
                    int row = Math.min(Math.max(y + dy, 0), height - 1) * width;
                    for (int dx = -1; dx <= 1; dx++) {
                        int pixel = pixels[row + Math.min(Math.max(x + dx, 0), width - 1)];
                        sum[0] += (pixel >> 16) & 0xff;
                        sum[1] += (pixel >> 8) & 0xff;
                        sum[2] += pixel & 0xff;
                    }
                }
                int pixel = pixels[y * width + x];
                int value = 0;
                for (int c = 0; c < 3; c++) {
                    int v = (pixel >> (16 - 8 * c)) & 0xff;
                    value = value << 8 | clamp(Math.round(v + SHARPEN_AMOUNT * (v - sum[c] / 9f)));
                }
                result[y * width + x] = value;
            }
        }
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, width, height, result, 0, width);
        return out;
    }

    private static int clamp(int value) {
        return Math.min(Math.max(value, 0), 255);
    }

    private static byte[] jpeg(BufferedImage image) throws IOException {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
        ImageWriter writer = writers.next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream output = new MemoryCacheImageOutputStream(bytes)) {
            writer.setOutput(output);
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(0.92f);
            writer.write(null, new IIOImage(image, null, null), param);
        } finally {
            writer.dispose();
        }
        return bytes.toByteArray();
    }

    /** The EXIF orientation (tag 0x0112 of IFD0) of a JPEG, or 0 when it has none. */
    static int exifOrientation(byte[] jpeg) {
        if (jpeg.length < 4 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
            return 0;
        }
        int at = 2;
        while (at + 4 <= jpeg.length && (jpeg[at] & 0xff) == 0xff) {
            int marker = jpeg[at + 1] & 0xff;
            int length = (jpeg[at + 2] & 0xff) << 8 | (jpeg[at + 3] & 0xff);
            if (marker == 0xda || marker == 0xd9) {
                return 0;
            }
            int tiff = at + 10;
            if (marker == 0xe1 && tiff + 8 <= jpeg.length
                    && new String(jpeg, at + 4, 6, StandardCharsets.ISO_8859_1).equals("Exif\0\0")) {
                boolean little = jpeg[tiff] == 'I';
                int ifd = tiff + readInt(jpeg, tiff + 4, 4, little);
                int entries = readInt(jpeg, ifd, 2, little);
                for (int i = 0; i < entries; i++) {
                    int entry = ifd + 2 + 12 * i;
                    if (entry + 12 > jpeg.length) {
                        return 0;
                    }
                    if (readInt(jpeg, entry, 2, little) == 0x0112) {
                        return readInt(jpeg, entry + 8, 2, little);
                    }
                }
                return 0;
            }
            at += 2 + length;
        }
        return 0;
    }

    private static int readInt(byte[] data, int at, int size, boolean little) {
        int value = 0;
        for (int i = 0; i < size; i++) {
            int b = data[at + (little ? size - 1 - i : i)] & 0xff;
            value = value << 8 | b;
        }
        return value;
    }

    /** Puts an EXIF segment holding only the orientation right after the JPEG's start marker. */
    static byte[] withOrientation(byte[] jpeg, int orientation) {
        if (orientation <= 0) {
            return jpeg;
        }
        byte[] exif = {
                (byte) 0xff, (byte) 0xe1, 0, 34,
                'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8,           // big-endian TIFF header, IFD0 at 8
                0, 1,                                   // one entry
                0x01, 0x12, 0, 3, 0, 0, 0, 1,           // orientation, SHORT, count 1
                (byte) (orientation >> 8), (byte) orientation, 0, 0,
                0, 0, 0, 0                              // no next IFD
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream(jpeg.length + exif.length);
        out.write(jpeg, 0, 2);
        out.write(exif, 0, exif.length);
        out.write(jpeg, 2, jpeg.length - 2);
        return out.toByteArray();
    }
}
