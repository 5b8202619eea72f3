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
        http.route("downloads.example", new DownloadsService());
        http.route("ads.example", new AdService());
        http.start(Integer.getInteger("stubs.http.port", 8099).intValue());
    }

    /** The port the HTTP stand-in listens on. */
    public static int port() { return http.port(); }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in servers: HTTP proxy on 127.0.0.1:" + http.port());
        if (args.length > 0) {
            org.microemu.app.Main.main(args);
            // MicroEmulator opens the suite named on its command line again at each start from the
            // launcher, which resets the launcher's choice to the first program; it is open by now.
            java.lang.reflect.Field suite = org.microemu.app.Common.class.getDeclaredField("midletClassOrUrl");
            suite.setAccessible(true);
            suite.set(org.microemu.MIDletBridge.getMicroEmulator(), null);
        }
        else Thread.currentThread().join();
    }
}
