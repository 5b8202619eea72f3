/*
 * Starts every stand-in server of stubs/ (see README), then, given arguments, MicroEmulator's window
 * with them (org.microemu.app.Main). Tests call start() in-process.
 */
package stubs.server;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.microemu.MIDletEntry;
import org.microemu.app.classloader.MIDletClassLoader;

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
     * emulator is told to start from what is loaded, and each entry of the launcher loads its MIDlet
     * from the suite anew when it starts, as a phone does: no static state of an earlier run stays.
     */
    private static void keepLauncherSelection() throws Exception {
        java.lang.reflect.Field instance = org.microemu.app.Common.class.getDeclaredField("instance");
        java.lang.reflect.Field url = org.microemu.app.Common.class.getDeclaredField("midletClassOrUrl");
        java.lang.reflect.Field entries = org.microemu.app.launcher.Launcher.class.getDeclaredField("midletEntries");
        instance.setAccessible(true);
        url.setAccessible(true);
        entries.setAccessible(true);
        url.set(instance.get(null), null);
        @SuppressWarnings("unchecked")
        java.util.Vector<Object> loaded = (java.util.Vector<Object>) entries.get(null);
        for (int i = 0; i < loaded.size(); i++) loaded.set(i, new FreshEntry((MIDletEntry) loaded.get(i), instance.get(null)));
    }

    /** A launcher entry whose MIDlet class comes from a new class loader of the suite at each start. */
    private static final class FreshEntry extends MIDletEntry {
        private final String className;
        private final URL[] suite;
        private final Object common;

        FreshEntry(MIDletEntry loaded, Object common) {
            super(loaded.getName(), loaded.getMIDletClass());
            className = loaded.getMIDletClass().getName();
            suite = ((URLClassLoader) loaded.getMIDletClass().getClassLoader()).getURLs();
            this.common = common;
        }

        public Class getMIDletClass() {
            try {
                // The emulator's own loader for a suite, which also points the MIDlet's resources at it.
                Method create = org.microemu.app.Common.class.getDeclaredMethod("createMIDletClassLoader", boolean.class);
                create.setAccessible(true);
                MIDletClassLoader loader = (MIDletClassLoader) create.invoke(common, true);
                for (URL u : suite) loader.addURL(u);
                return loader.loadClass(className);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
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
