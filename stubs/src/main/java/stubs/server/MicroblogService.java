/*
 * Stand-in for the microblog feeds that 006_valmefen reads (hosts api.twitter.com and
 * search.twitter.com): an author's timeline as RSS 2.0 and a term search as Atom, built from the
 * posts kept in stubs/server/microblog/posts.txt on the class path, newest first.
 */
package stubs.server;

import java.io.*;
import java.text.SimpleDateFormat;
import java.util.*;

public class MicroblogService implements HttpStub.Service {

    /** One stored post. */
    static class Post {
        String author, text;
        Date time;
    }

    private final List<Post> posts = new ArrayList<Post>();

    public MicroblogService() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                MicroblogService.class.getResourceAsStream("microblog/posts.txt"), "UTF-8"));
        SimpleDateFormat iso = format("yyyy-MM-dd'T'HH:mm:ss'Z'");
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("#") || line.trim().length() == 0) continue;
            String[] f = line.split("\\|", 3);
            Post p = new Post();
            p.author = f[0];
            p.text = f[2];
            try { p.time = iso.parse(f[1]); } catch (java.text.ParseException e) { throw new IOException(e.toString()); }
            posts.add(p);
        }
        in.close();
        Collections.sort(posts, new Comparator<Post>() {
            public int compare(Post a, Post b) { return b.time.compareTo(a.time); }
        });
    }

    /**
     * This stub reads only screen_name and q and ignores Twitter's paging and count parameters, so
     * each feed holds every matching stored post.
     */
    public HttpStub.Response handle(HttpStub.Request r) throws IOException {
        if ("api.twitter.com".equals(r.host) && r.path.endsWith("/statuses/user_timeline.rss")) return timeline(r.param("screen_name"));
        if ("search.twitter.com".equals(r.host) && r.path.equals("/search.atom")) return search(r.param("q"));
        return HttpStub.Response.text(404, "not found: " + r.path);
    }

    private HttpStub.Response timeline(String name) throws IOException {
        StringBuilder items = new StringBuilder();
        SimpleDateFormat rfc822 = format("EEE, dd MMM yyyy HH:mm:ss Z");
        for (Post p : posts) {
            if (!p.author.equalsIgnoreCase(String.valueOf(name))) continue;
            items.append("<item><title>").append(escape(p.author + ": " + p.text)).append("</title><description>").append(escape(p.text))
                    .append("</description><pubDate>").append(rfc822.format(p.time)).append("</pubDate><link>http://api.twitter.com/")
                    .append(escape(p.author)).append("</link></item>");
        }
        if (items.length() == 0) return HttpStub.Response.text(404, "no user " + name);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>Posts of " + escape(name) + "</title>" + items + "</channel></rss>";
        return new HttpStub.Response(200, "application/rss+xml; charset=utf-8", xml.getBytes("UTF-8"));
    }

    private HttpStub.Response search(String q) throws IOException {
        String term = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        if (term.startsWith("#")) term = term.substring(1);
        StringBuilder entries = new StringBuilder();
        SimpleDateFormat iso = format("yyyy-MM-dd'T'HH:mm:ss'Z'");
        for (Post p : posts) {
            // The match is a case-insensitive substring test on the post text, with a leading #
            // dropped, so a term also matches inside longer words, unlike Twitter's search, which
            // matches whole words and hashtags.
            if (!p.text.toLowerCase(Locale.ROOT).contains(term)) continue;
            entries.append("<entry><title>").append(escape(p.text)).append("</title><content type=\"text\">").append(escape(p.text))
                    .append("</content><published>").append(iso.format(p.time)).append("</published><author><name>")
                    .append(escape(p.author)).append("</name></author></entry>");
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Search: " + escape(term) + "</title>" + entries + "</feed>";
        return new HttpStub.Response(200, "application/atom+xml; charset=utf-8", xml.getBytes("UTF-8"));
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
