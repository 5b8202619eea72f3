/*
 * Stand-in HTTP server for the outside services the programs talk to. The emulator's JVM uses it as
 * its HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort), so every request arrives with the absolute URL
 * in its request line; the server routes it by host to the service stand-in registered for it.
 */
package stubs.server;

import java.io.*;
import java.net.*;
import java.util.*;

public class HttpStub {

    /** One request as the stand-in services see it. */
    public static class Request {
        public String method, host, path, query;
        public final Map<String, String> headers = new HashMap<String, String>();
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];

        /** A parameter from the query string or a form-encoded body, or null. */
        public String param(String name) { return params.get(name); }

        public String bodyText() {
            try { return new String(body, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new RuntimeException(e); }
        }
    }

    /** The answer of a service. */
    public static class Response {
        public int status = 200;
        public String type = "text/plain; charset=UTF-8";
        public byte[] body;

        public Response(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }

        public static Response text(String text) { return text(200, text); }

        public static Response text(int status, String text) {
            try { return new Response(status, "text/plain; charset=UTF-8", text.getBytes("UTF-8")); }
            catch (UnsupportedEncodingException e) { throw new RuntimeException(e); }
        }

        /** Extra reply headers, such as Set-Cookie. */
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
    }

    /** A service stand-in. */
    public interface Service { Response handle(Request r) throws IOException; }

    private final Map<String, Service> services = new HashMap<String, Service>();
    private ServerSocket socket;

    /** Routes requests for this host (without port) to the service. */
    public HttpStub route(String host, Service service) { services.put(host, service); return this; }

    public int port() { return socket.getLocalPort(); }

    public HttpStub start(int port) throws IOException {
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket s = socket.accept();
                        new Thread(new Runnable() { public void run() { serve(s); } }).start();
                    } catch (IOException e) { /* closed */ }
                }
            }
        }, "http-stub");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() throws IOException { socket.close(); }

    private void serve(Socket s) {
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            Response res;
            Request r = null;
            try {
                r = read(in);
                Service service = r == null ? null : services.get(r.host);
                res = service == null ? Response.text(404, "no service for " + (r == null ? "?" : r.host)) : service.handle(r);
            } catch (Exception e) {
                e.printStackTrace();
                res = Response.text(500, String.valueOf(e));
            }
            Writer w = new OutputStreamWriter(out, "ISO-8859-1");
            w.write("HTTP/1.0 " + res.status + (res.status == 200 ? " OK" : " Error") + "\r\n");
            for (Map.Entry<String, String> h : res.headers.entrySet()) w.write(h.getKey() + ": " + h.getValue() + "\r\n");
            w.write("Content-Type: " + res.type + "\r\nContent-Length: " + res.body.length + "\r\nConnection: close\r\n\r\n");
            w.flush();
            out.write(res.body);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try { s.close(); } catch (IOException e) { /* gone */ }
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.append((char) c);
        return c == -1 && b.length() == 0 ? null : b.toString();
    }

    static Request read(InputStream in) throws IOException {
        String first = line(in);
        if (first == null) return null;
        String[] parts = first.split(" ");
        Request r = new Request();
        r.method = parts[0];
        for (String h; (h = line(in)) != null && h.length() > 0; ) {
            int i = h.indexOf(':');
            if (i > 0) r.headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
        }
        // The target runs to the protocol: some programs put spaces in it unencoded, and a % that starts
        // no escape (some clients send them) stands for itself.
        int end = first.lastIndexOf(" HTTP/");
        String target = end > parts[0].length() ? first.substring(parts[0].length() + 1, end) : parts[1];
        URI uri = URI.create(target.replace(" ", "%20").replaceAll("%(?![0-9A-Fa-f]{2})", "%25"));
        // A client that goes through an operator's gateway names the real host in X-Online-Host.
        String host = r.headers.get("x-online-host") != null ? r.headers.get("x-online-host") : uri.getHost() != null ? uri.getHost() : r.headers.get("host");
        r.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        r.path = uri.getRawPath();
        r.query = uri.getRawQuery();
        String length = r.headers.get("content-length");
        if (length != null) {
            r.body = new byte[Integer.parseInt(length)];
            new DataInputStream(in).readFully(r.body);
        }
        parse(r.query, r.params);
        String type = r.headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(r.bodyText(), r.params);
        return r;
    }

    static void parse(String encoded, Map<String, String> into) throws UnsupportedEncodingException {
        if (encoded == null) return;
        for (String pair : encoded.split("&")) {
            if (pair.length() == 0) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(decode(k), decode(v));
        }
    }

    /** Decodes %XX escapes (UTF-8) and +; a value with a malformed escape is kept as it came. */
    private static String decode(String s) throws UnsupportedEncodingException {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
