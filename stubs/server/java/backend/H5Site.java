// Backend stand-in for the tests and the start command (not the real server): the h5.example
// site: the offline package (config JSON and a zip built in memory), plain H5 pages and images.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class H5Site {

    static final String CONFIG_URL = State.H5 + "/offline/config.json";

    private static final Map<String, String> PAGES = new LinkedHashMap<>();

    static {
        PAGES.put("agreement", "User agreement");
        PAGES.put("privacy", "Privacy policy");
        PAGES.put("about", "About us");
        PAGES.put("service", "Customer service");
        PAGES.put("invite", "Invite friends");
        PAGES.put("ask-card", "Ask for a card");
        PAGES.put("give-card", "Receive a card");
        PAGES.put("rule-call", "Call rules");
        PAGES.put("rule-wheel", "Lucky wheel rules");
        PAGES.put("rule-dice", "Dice rules");
        PAGES.put("exchange", "How to claim a prize");
        PAGES.put("event", "This week's event");
    }

    int version;
    long updatedTime;
    String zipPath;
    private byte[] zip;
    private final Map<String, String> files = new LinkedHashMap<>();

    H5Site() {
        publish(false);
    }

    /** A newer package: updatedTime goes up, the zip gets a new name and content. */
    void publish(boolean climbOut) {
        version++;
        updatedTime = Math.max(updatedTime + 1, Instant.now().toEpochMilli());
        files.clear();
        files.put("index.html", "<!doctype html><html><head><meta charset=\"utf-8\"><title>Offline v" + version
                + "</title><link rel=\"stylesheet\" href=\"css/app.css\"></head><body><h1>Offline package v"
                + version + "</h1><script src=\"js/app.js\"></script></body></html>\n");
        files.put("css/app.css", "/* v" + version + " */\nbody { font-family: sans-serif; color: #333; }\n");
        files.put("js/app.js", "// v" + version + "\ndocument.title += ' (" + version + ")';\n");
        Map<String, String> entries = new LinkedHashMap<>(files);
        if (climbOut) {
            entries.put("../x", "written outside the package folder\n");
        }
        zip = zip(entries);
        zipPath = "/offline/pkg-" + version + ".zip";
    }

    String projectUrl() {
        return State.H5 + zipPath;
    }

    /** The content type and bytes for a path of h5.example, or null when there is none. */
    Object[] serve(String path) {
        if (path.equals("/offline/config.json")) {
            String json = Json.write(Json.obj("projectUrl", projectUrl(), "updatedTime", updatedTime));
            return new Object[] {"application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8)};
        }
        if (path.equals(zipPath)) {
            return new Object[] {"application/zip", zip};
        }
        String file = files.get(path.startsWith("/") ? path.substring(1) : path);
        if (file != null) {
            return new Object[] {type(path), file.getBytes(StandardCharsets.UTF_8)};
        }
        if (path.startsWith("/pages/") && path.endsWith(".html")) {
            String name = path.substring(7, path.length() - 5);
            String title = PAGES.containsKey(name) ? PAGES.get(name)
                    : name.matches("goods-\\d+") ? "Prize " + name.substring(6) : null;
            if (title != null) {
                String html = "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>This page is served by the test server.</p>"
                        + "</body></html>\n";
                return new Object[] {"text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
            }
        }
        if (path.startsWith("/img/") && path.endsWith(".png") && path.length() > 9) {
            return new Object[] {"image/png", png(path.hashCode())};
        }
        return null;
    }

    private static String type(String path) {
        if (path.endsWith(".css")) {
            return "text/css; charset=utf-8";
        }
        return path.endsWith(".js") ? "application/javascript; charset=utf-8" : "text/html; charset=utf-8";
    }

    private static byte[] zip(Map<String, String> entries) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> e : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /** A 16x16 PNG of one colour taken from the seed. */
    static byte[] png(int seed) {
        int size = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(seed >> 16);
                raw.write(seed >> 8);
                raw.write(seed | 0x40);
            }
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(data, new Deflater())) {
            raw.writeTo(z);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", data.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
        out.writeBytes(name);
        out.writeBytes(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
