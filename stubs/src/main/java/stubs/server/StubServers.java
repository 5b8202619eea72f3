/*
 * Starts every stand-in server of stubs/ (see README), then, given arguments, MicroEmulator's window
 * with them (org.microemu.app.Main). Tests call start() in-process.
 */
package stubs.server;

import java.io.IOException;

public class StubServers {

    private static HttpStub http;

    /** Starts the stand-in servers once, on the port of the system property stubs.http.port (8099). */
    public static synchronized void start() throws IOException {
        if (http != null) return;
        http = new HttpStub();
        // One route per outside host the programs call; each folder's service is added here.
        http.route("www.appsite.example", new SocialSiteService());
        http.start(Integer.getInteger("stubs.http.port", 8099).intValue());
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty("supports.video.capture") == null) System.setProperty("supports.video.capture", "true");
        start();
        System.out.println("stand-in servers: HTTP proxy on 127.0.0.1:" + http.port());
        if (args.length > 0) org.microemu.app.Main.main(args);
        else Thread.currentThread().join();
    }
}
