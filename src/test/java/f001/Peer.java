package f001;

import java.io.*;
import java.net.*;

/** The second account of the 001_core tests: a person on another phone, talking to the stand-in server over HTTP. */
class Peer {
    static final String BASE = "http://www.appsite.example/";
    String cookie;

    /** Signs up (once) and logs in. */
    Peer(String name, String email, String password) throws IOException {
        stubs.server.StubServers.start();
        call("m_auth.php", "dosignup=1&name=" + enc(name) + "&email=" + enc(email) + "&gender=1&year=1980&password=" + enc(password));
        call("m_auth.php", "email=" + enc(email) + "&pass=" + enc(password) + "&dologin=1");
    }

    String call(String script, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + script).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookie != null) c.setRequestProperty("cookie", cookie);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        if (c.getHeaderField("Set-Cookie") != null) cookie = c.getHeaderField("Set-Cookie");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream();
        for (int b; (b = in.read()) != -1; ) out.write(b);
        return out.toString("ISO-8859-1");
    }

    /** The value of the first <tag> in a reply. */
    static String tag(String reply, String tag) {
        int i = reply.indexOf("<" + tag + ">");
        return i < 0 ? null : reply.substring(i + tag.length() + 2, reply.indexOf("</" + tag + ">", i));
    }

    static String enc(String s) throws UnsupportedEncodingException { return URLEncoder.encode(s, "UTF-8"); }
}
