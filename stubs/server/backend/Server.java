// Stand-in for the app's backend: the HTTP/1.1 side. It is reached as a proxy through CONNECT tunnels answered over
// TLS with a key made at start (plain absolute-form requests are refused), so the host is ignored and path and
// action route.
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Listens on loopback and serves each connection on its own thread, which handles only one
 * request. A request must open with CONNECT: the reply is 200, then the same socket is wrapped in
 * a server-side TLS socket. The TLS key is a self-signed PKCS12 key that keytool makes once per
 * JVM. Inside the tunnel it reads one request, answers Expect 100-continue, and reads the body by
 * Content-Length or chunked. It merges query, form and multipart fields into one map and collapses
 * repeated slashes. It logs the action with Store.heard, then writes Store.handle's reply with
 * Connection: close. Any other first request gets 403, and stop closes the listener, which ends
 * the accept loop.
 */
class Server {
    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static final char[] PASS = "backend".toCharArray();
    private static KeyStore keys;

    final ServerSocket socket;
    final SSLContext tls;
    private final Store store;

    Server(int port, Store store) throws Exception {
        this.store = store;
        tls = SSLContext.getInstance("TLS");
        KeyManagerFactory f = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        f.init(keys(), PASS);
        tls.init(f.getKeyManagers(), null, null);
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "backend-" + socket.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    /** A self-signed key for the https hosts, made once per JVM with the JDK's keytool. */
    static synchronized KeyStore keys() throws Exception {
        if (keys != null) return keys;
        File f = File.createTempFile("backend", ".p12");
        f.delete();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "backend",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=backend",
                "-ext", "SAN=dns:*.example,dns:api.ordering.example,dns:api.ridehail.example,dns:api.taxi-service.example,"
                        + "dns:app.carfleet.example,dns:app.carpool.example,dns:app.carservice.example,dns:app.server.example,"
                        + "dns:app.service.example,dns:app.transit-service.example,dns:localhost", "-storetype", "PKCS12",
                "-keystore", f.getPath(), "-storepass", "backend", "-keypass", "backend").redirectErrorStream(true).start();
        read(p.getInputStream(), -1);
        if (p.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(f)) {
            k.load(in, PASS);
        }
        f.delete();
        return keys = k;
    }

    void accept() {
        while (!socket.isClosed()) {
            try {
                Socket c = socket.accept();
                new Thread(() -> serve(c)).start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    void serve(Socket c) {
        try (Socket s = c) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> h = headers(in);
            if (line[0].equals("CONNECT")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                s.getOutputStream().flush();
                try (SSLSocket t = (SSLSocket) tls.getSocketFactory().createSocket(s, "backend", s.getPort(), true)) {
                    t.setUseClientMode(false);
                    InputStream tin = new BufferedInputStream(t.getInputStream());
                    line = readLine(tin).split(" ");
                    exchange(line, headers(tin), tin, t.getOutputStream());
                }
            } else {
                // the app's hosts are served over TLS only
                s.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    void exchange(String[] line, Map<String, String> h, InputStream in, OutputStream out) throws IOException {
        if ("100-continue".equalsIgnoreCase(h.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        byte[] body = "chunked".equalsIgnoreCase(h.get("transfer-encoding")) ? chunked(in)
                : read(in, h.containsKey("content-length") ? Integer.parseInt(h.get("content-length").trim()) : 0);
        String target = line.length > 1 ? line[1] : "/";
        if (!target.startsWith("/")) {
            int at = target.indexOf('/', target.indexOf("//") + 2);
            target = at < 0 ? "/" : target.substring(at);
        }
        int q = target.indexOf('?');
        Map<String, String> p = new HashMap<>();
        if (q >= 0) form(target.substring(q + 1), p);
        Object[] img = null;
        String type = h.getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data"))
            img = multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), p);
        else form(new String(body, StandardCharsets.UTF_8), p);
        String path = (q >= 0 ? target.substring(0, q) : target).replaceAll("/+", "/");
        store.heard(p.getOrDefault("action", path), q >= 0 ? target.substring(q + 1) : "");
        Reply r = store.handle(path, p, img);
        out.write(("HTTP/1.1 " + r.code + (r.code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + r.type
                + "\r\nContent-Length: " + r.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(r.body);
        out.flush();
    }

    static void form(String s, Map<String, String> p) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            p.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Puts the text parts into {@code p} and returns the file part as {file name, bytes}. */
    static Object[] multipart(byte[] body, String boundary, Map<String, String> p) {
        Object[] file = null;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end), data = part.substring(end + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) file = new Object[]{fileName, bytes};
            else if (name != null) p.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
        return file;
    }

    static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return new String(head.substring(from, head.indexOf('"', from)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    static Map<String, String> headers(InputStream in) throws IOException {
        Map<String, String> h = new HashMap<>();
        for (String l = readLine(in); !l.isEmpty(); l = readLine(in)) {
            int c = l.indexOf(':');
            if (c > 0) h.put(l.substring(0, c).trim().toLowerCase(Locale.US), l.substring(c + 1).trim());
        }
        return h;
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') b.write(c);
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    static byte[] chunked(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0; n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
            b.write(read(in, n));
            readLine(in);
        }
        headers(in);
        return b.toByteArray();
    }

    /** {@code n} bytes, or everything up to the end when {@code n} is negative. */
    static byte[] read(InputStream in, int n) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (n < 0 || b.size() < n) {
            int r = in.read(buf, 0, n < 0 ? buf.length : Math.min(buf.length, n - b.size()));
            if (r < 0) {
                if (n < 0) break;
                throw new IOException("short body");
            }
            b.write(buf, 0, r);
        }
        return b.toByteArray();
    }

    void stop() throws IOException {
        socket.close();
    }
}
