/*
 * Test/start stand-in for the app's server, written from the app's callers (the request keys they
 * send and the response keys they read). It listens on 127.0.0.1:80 (http) and 127.0.0.1:443
 * (https, certificate in stubs/stub.jks); the app's JVM reaches it through
 * -Djdk.net.hosts.file=stubs/hosts. One small HTTP/1.1 reader serves both ports, since the app's
 * raw-socket upload and its unencoded query strings need a lenient one. State lives in State,
 * the answers are computed by Api.
 */
package com.weltetia.cloud.jbox.stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One HTTP request as read from the socket. Header names are lower-case. */
    static final class Request {
        String method;
        String path;
        String query = "";
        String scheme;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        String header(String name) {
            return headers.get(name);
        }

        /** A query parameter, raw (the app does not encode its query values). */
        String param(String name) {
            for (String kv : query.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0 && kv.substring(0, eq).equals(name)) return kv.substring(eq + 1);
            }
            return null;
        }
    }

    static final class Response {
        int code = 200;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.body = body;
            if (contentType != null) headers.put("Content-Type", contentType);
        }
    }

    private static volatile State state = new State();
    private static boolean started;

    private StubServer() {
    }

    /** Starts the http and https listeners once; later calls do nothing. */
    public static synchronized void start() {
        if (started) return;
        try {
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            ServerSocket http = new ServerSocket();
            http.setReuseAddress(true);
            http.bind(new InetSocketAddress(System.getProperty("stub.addr", "127.0.0.1"), 80));
            ServerSocket https = sslContext().getServerSocketFactory().createServerSocket();
            https.setReuseAddress(true);
            https.bind(new InetSocketAddress(System.getProperty("stub.addr", "127.0.0.1"), 443));
            accept(http, "http", pool);
            accept(https, "https", pool);
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    /** The live state; tests seed and inspect it (synchronize on it for compound reads). */
    public static State state() {
        return state;
    }

    /** Drops all state: users, sessions, devices, files, uploads, feedback, purchases. */
    public static void reset() {
        state = new State();
    }

    public static State.User addUser(String name, String password) {
        return state.addUser(name, password);
    }

    /** A folder under parentId (-1 = the user's root). */
    public static State.Node addFolder(String user, long parentId, String name) {
        State s = state;
        synchronized (s) {
            return s.newNode(user, parentId == -1 ? s.users.get(user).rootId : parentId, name, 1);
        }
    }

    /** A file with these bytes under parentId (-1 = the user's root). */
    public static State.Node addFile(String user, long parentId, String name, byte[] data) {
        State s = state;
        synchronized (s) {
            State.Node n = s.newNode(user, parentId == -1 ? s.users.get(user).rootId : parentId, name, 0);
            n.data = data;
            return n;
        }
    }

    /** Buys a catalogue book (State.books) for the user; returns the order id. */
    public static long addBookPurchase(String user, long bookId) {
        return addOrder(state.users.get(user).bookOrders, bookId);
    }

    /** Buys catalogue songs (State.songs) for the user in one order; returns the order id. */
    public static long addMusicPurchase(String user, long... songIds) {
        return addOrder(state.users.get(user).musicOrders, songIds);
    }

    private static long addOrder(java.util.List<State.Order> orders, long... itemIds) {
        State s = state;
        synchronized (s) {
            State.Order o = new State.Order();
            o.orderId = s.nextId();
            o.created = State.now();
            for (long id : itemIds) o.itemIds.add(id);
            orders.add(o);
            return o.orderId;
        }
    }

    /** Starts the server and blocks. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server listening on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
        new CountDownLatch(1).await();
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stub.keystore", "stubs/stub.jks");
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void accept(ServerSocket server, String scheme, ExecutorService pool) {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    pool.execute(() -> serve(s, scheme));
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-accept-" + scheme);
        t.setDaemon(true);
        t.start();
    }

    /** One request per connection; the answer closes it (the raw-socket upload reads to EOF). */
    private static void serve(Socket socket, String scheme) {
        try (Socket s = socket) {
            s.setSoTimeout(60 * 1000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            Request r = read(in, scheme);
            if (r == null) return;
            Response resp;
            try {
                resp = Api.handle(state, r);
            } catch (Exception e) {
                resp = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            write(s.getOutputStream(), resp);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static Request read(InputStream in, String scheme) throws IOException {
        String head = readHead(in);
        if (head == null || head.isEmpty()) return null;
        String[] lines = head.split("\r\n");
        String line = lines[0];
        int a = line.indexOf(' ');
        int b = line.lastIndexOf(' ');
        if (a < 0 || b <= a) return null;
        Request r = new Request();
        r.scheme = scheme;
        r.method = line.substring(0, a);
        String target = line.substring(a + 1, b);
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        r.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) r.query = target.substring(q + 1);
        for (int k = 1; k < lines.length; k++) {
            int c = lines[k].indexOf(':');
            if (c > 0) {
                r.headers.put(lines[k].substring(0, c).trim().toLowerCase(), lines[k].substring(c + 1).trim());
            }
        }
        String len = r.header("content-length");
        if (len != null) {
            r.body = in.readNBytes(Integer.parseInt(len.trim()));
        } else if ("chunked".equalsIgnoreCase(r.header("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in).trim();
                int semi = size.indexOf(';');
                int n = Integer.parseInt(semi < 0 ? size : size.substring(0, semi), 16);
                if (n == 0) {
                    while (!readLine(in).isEmpty()) { /* trailers */ }
                    break;
                }
                body.write(in.readNBytes(n));
                readLine(in);
            }
            r.body = body.toByteArray();
        }
        return r;
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            buf.write(c);
            int n = buf.size();
            if (n >= 4) {
                byte[] x = buf.toByteArray();
                if (x[n - 4] == '\r' && x[n - 3] == '\n' && x[n - 2] == '\r' && x[n - 1] == '\n') {
                    return new String(x, 0, n - 4, StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') buf.write(c);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    private static void write(OutputStream out, Response r) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(r.code).append(' ').append(reason(r.code)).append("\r\n");
        for (Map.Entry<String, String> h : r.headers.entrySet()) {
            sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        sb.append("Content-Length: ").append(r.body.length).append("\r\n");
        sb.append("Connection: close\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        out.write(r.body);
        out.flush();
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 206: return "Partial Content";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 416: return "Range Not Satisfiable";
            default: return "Error";
        }
    }
}
