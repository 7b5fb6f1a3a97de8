/*
 * Stand-in for the gateway's HHDOne file server (host fileserver.example): HTTPS on
 * 127.0.0.1:8443 with basic authentication, serving a folder (default stubs/server, property
 * gateway.server.dir). Accounts come from <folder>/accounts.properties (user=password). It answers:
 *  - GET <path>: the file <folder>/<path>;
 *  - GET <dir>/read_file.php?Dirfile=<d>: the files of <dir>/<d> as a JSON array of
 *    {"filename":..., "mtime": seconds}, as read_infoFile parses it;
 *  - POST <dir>/upload.php?Dirfile=<d> (multipart/form-data): each file part lands in <dir>/<d>;
 *  - GET <dir>/delete.php?File=<f>&Dirfile=<d>: deletes <dir>/<d>/<f> (404 if it is not there).
 * The TLS key is the PKCS12 keystore target/fileserver.p12 (property gateway.server.keystore,
 * password changeit), which the build makes with keytool.
 */
package standin;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FileServer implements AutoCloseable {
    public static final int PORT = 8443;
    private static final String ISO = "ISO-8859-1";

    private final HttpsServer server;
    private final Path root;

    private FileServer(Path root, HttpsServer server) {
        this.root = root;
        this.server = server;
    }

    /** Starts the server on 127.0.0.1:8443 with the folder and keystore named by the properties. */
    public static FileServer start() throws Exception {
        Path root = Paths.get(System.getProperty("gateway.server.dir", "stubs/server")).toAbsolutePath().normalize();
        String keystore = System.getProperty("gateway.server.keystore", "target/fileserver.p12");
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        Properties accounts = new Properties();
        try (Reader r = Files.newBufferedReader(root.resolve("accounts.properties"))) {
            accounts.load(r);
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        FileServer fs = new FileServer(root, server);
        HttpContext ctx = server.createContext("/", fs::handle);
        ctx.setAuthenticator(new BasicAuthenticator("fileserver") {
            @Override
            public boolean checkCredentials(String user, String password) {
                return password.equals(accounts.getProperty(user));
            }
        });
        server.start();
        return fs;
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Path target = root.resolve(path.substring(1)).normalize();
            Path scriptDir = target.getParent();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String name = target.getFileName() == null ? "" : target.getFileName().toString();
            switch (name) {
                case "read_file.php":
                    send(ex, 200, list(scriptDir.resolve(q.getOrDefault("Dirfile", ""))));
                    break;
                case "upload.php":
                    upload(ex, scriptDir.resolve(q.getOrDefault("Dirfile", "")).normalize());
                    break;
                case "delete.php":
                    Path f = scriptDir.resolve(q.getOrDefault("Dirfile", "")).resolve(q.getOrDefault("File", "")).normalize();
                    boolean deleted = Files.isRegularFile(f) && Files.deleteIfExists(f);
                    System.out.println("FileServer: delete " + root.relativize(f) + (deleted ? "" : " (not found)"));
                    send(ex, deleted ? 200 : 404, deleted ? "deleted" : "not found");
                    break;
                default:
                    if (Files.isRegularFile(target)) {
                        byte[] b = Files.readAllBytes(target);
                        ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
                        ex.getResponseBody().write(b);
                        ex.close();
                    } else {
                        send(ex, 404, "not found");
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, String.valueOf(e));
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    /** The folder's regular files, as read_infoFile expects them. */
    private static String list(Path dir) throws Exception {
        StringBuilder sb = new StringBuilder("[");
        if (Files.isDirectory(dir)) {
            try (Stream<Path> s = Files.list(dir)) {
                for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile).sorted()::iterator) {
                    if (sb.length() > 1) {
                        sb.append(',');
                    }
                    sb.append("{\"filename\":\"").append(p.getFileName().toString().replace("\\", "\\\\").replace("\"", "\\\""))
                            .append("\",\"mtime\":").append(Files.getLastModifiedTime(p).toMillis() / 1000).append('}');
                }
            }
        }
        return sb.append(']').toString();
    }

    /** Saves every file part of a multipart/form-data body into dir. */
    private void upload(HttpExchange ex, Path dir) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(ex.getRequestBody().readAllBytes(), ISO);
        Files.createDirectories(dir);
        int saved = 0;
        int start = body.indexOf(boundary);
        while (start >= 0) {
            int headEnd = body.indexOf("\r\n\r\n", start);
            int next = body.indexOf("\r\n" + boundary, headEnd + 4);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = body.substring(start, headEnd);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                String file = Paths.get(head.substring(fn + 10, head.indexOf('"', fn + 10))).getFileName().toString();
                Files.write(dir.resolve(file), body.substring(headEnd + 4, next).getBytes(ISO));
                System.out.println("FileServer: upload " + root.relativize(dir.resolve(file)));
                saved++;
            }
            start = next + 2;
        }
        send(ex, saved > 0 ? 200 : 400, saved > 0 ? "uploaded" : "no file");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String text) throws Exception {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        FileServer fs = start();
        System.out.println("FileServer: https://127.0.0.1:" + PORT + "/ serving " + fs.root);
        Thread.currentThread().join();
    }
}
