/*
 * Starts every stand-in server of stubs/ (see README), then, given arguments, MicroEmulator's window
 * with them (org.microemu.app.Main). Tests call start() in-process.
 */
package stubs.server;

import java.io.IOException;

public class StubServers {

    private static HttpStub http;
    private static ControlServer control;

    /**
     * Starts the stand-in servers once, on the ports of the system properties stubs.http.port (8099)
     * and stubs.control.port (15209; 0 takes a free one), and makes the HTTP stand-in this JVM's proxy.
     */
    public static synchronized void start() throws IOException {
        if (http != null) return;
        http = new HttpStub();
        // One route per outside host the programs call; each folder's service is added here.
        http.route("ads.example", new AdService());
        http.route("downloads.example", new DownloadsService());
        http.route("www.appsite.example", new SocialSiteService());
        MicroblogService microblog = new MicroblogService();
        http.route("api.twitter.com", microblog);
        http.route("search.twitter.com", microblog);
        ShopService shop = new ShopService();
        for (String host : new String[] {"m.shop.example", "c.m.shop.example", "api.shop.example", "mobile.store.example", "shop.example"}) {
            http.route(host, shop);
        }
        NewsSiteService news = new NewsSiteService();
        http.route("news.example", news);
        http.route("feeds.example", news);
        http.route("www.rsslivescores.com", new LiveScoresService());
        http.route("acme.example", new SubscriptionCheckService());
        http.start(Integer.getInteger("stubs.http.port", 8099).intValue());
        control = new ControlServer();
        control.start(Integer.getInteger("stubs.control.port", 15209).intValue());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.port()));
    }

    /** The control-server stand-in of 002_part. */
    public static ControlServer control() { return control; }

    /**
     * MicroEmulator 2.0.4 opens the suite jar given on its command line again each time its launcher
     * starts a MIDlet, which loses the user's choice and starts MIDlet-1. Once the suite is open, the
     * emulator is told to start from what is loaded.
     */
    private static void keepLauncherSelection() throws Exception {
        java.lang.reflect.Field instance = org.microemu.app.Common.class.getDeclaredField("instance");
        java.lang.reflect.Field url = org.microemu.app.Common.class.getDeclaredField("midletClassOrUrl");
        instance.setAccessible(true);
        url.setAccessible(true);
        url.set(instance.get(null), null);
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty("supports.video.capture") == null) System.setProperty("supports.video.capture", "true");
        start();
        System.out.println("stand-in servers: HTTP proxy on 127.0.0.1:" + http.port() + ", control server on 127.0.0.1:" + control.port());
        if (args.length > 0) {
            org.microemu.app.Main.main(args);
            keepLauncherSelection();
        } else {
            Thread.currentThread().join();
        }
    }
}
