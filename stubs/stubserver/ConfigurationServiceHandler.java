/*
 * Stand-in for the dynamic-screen configuration service (prod/dev.api.config-service.example): it takes
 * the app manifest that the SDK posts to /dynamic-configuration (see rendaria.DynamicScreenSynchronizer)
 * and answers with the configuration as a zip, built on each request from the files of stubs/ds_configuration/
 * (ds3_dynamic_configuration.json, its page containers and pages). The assets that the pages load (XML
 * vector drawables) are served by GET /assets/<name> from stubs/ds_configuration/assets/.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ConfigurationServiceHandler implements HttpHandler {

    /** The manifest keys that a request must hold; the one configuration is served whatever their values. */
    private static final String[] MANIFEST_KEYS = {
            "app_version", "ds_sdk_version", "installation_id", "placement_key_to_requirements", "capabilities"
    };

    private final File folder;

    public ConfigurationServiceHandler(File folder) {
        this.folder = folder;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/assets/")) {
            File asset = new File(new File(folder, "assets"), path.substring("/assets/".length()));
            if (!asset.isFile() || !asset.getCanonicalPath().startsWith(new File(folder, "assets").getCanonicalPath())) {
                StubServer.respond(exchange, 404, "{\"error\":\"no asset " + path + "\"}");
            } else {
                StubServer.respond(exchange, 200, "text/xml; charset=utf-8", Files.readAllBytes(asset.toPath()));
            }
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !"/dynamic-configuration".equals(exchange.getRequestURI().getPath())) {
            StubServer.respond(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        if (exchange.getRequestHeaders().getFirst("X-App-Token") == null) {
            StubServer.respond(exchange, 401, "{\"error\":\"missing X-App-Token\"}");
            return;
        }
        String manifest = StubServer.body(exchange);
        for (String key : MANIFEST_KEYS) {
            if (!manifest.contains("\"" + key + "\"")) {
                StubServer.respond(exchange, 400, "{\"error\":\"manifest lacks " + key + "\"}");
                return;
            }
        }
        StubServer.respond(exchange, 200, "application/zip", zipFolder());
    }

    private byte[] zipFolder() throws IOException {
        File[] files = folder.listFiles(File::isFile);
        if (files == null) {
            throw new IOException("No configuration folder " + folder);
        }
        Arrays.sort(files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
