/*
 * Stand-in for the news site of 003_part (Slice), hosts news.example and feeds.example. It answers
 * from the stored files under stubs/server/news/:
 *   GET /slice/news/{local,world,business,soccer,latest,fashion,jokes}.php  the feed (feeds.txt) as
 *       <rss><channel><date/><title/><description/>[<image><title/></image>]<item>...</item></channel></rss>
 *   GET /slice/news/weather.php?woeid=N   the stored weather of that WOEID (weather.txt)
 *   GET /property.php?location=L&purpose=P&type=T&budget=B   the listings (properties.txt) whose
 *       location contains L, purpose and type match (unless Any) and price is within the budget
 * Every value is plain text inside its element, as the program's parsers expect.
 */
package stubs.server;

import java.io.*;
import java.util.*;

public class NewsSiteService implements HttpStub.Service {

    private final List<String[]> feeds = load("feeds.txt"), weather = load("weather.txt"), properties = load("properties.txt");

    /** The lines of a stored file that are not comments, split at |. */
    static List<String[]> load(String name) {
        List<String[]> rows = new ArrayList<String[]>();
        try {
            InputStream in = NewsSiteService.class.getResourceAsStream("news/" + name);
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String line; (line = r.readLine()) != null; ) {
                if (line.length() > 0 && !line.startsWith("#")) rows.add(line.split("\\|", -1));
            }
            r.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static String el(String name, String text) { return "<" + name + ">" + esc(text) + "</" + name + ">"; }

    static HttpStub.Response xml(String body) {
        try {
            return new HttpStub.Response(200, "text/xml", ("<?xml version=\"1.0\"?>" + body).getBytes("US-ASCII"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** A channel with the header, the date of the newest item and the items. */
    static String channel(String title, String description, String imageTitle, List<String[]> items) {
        long newest = 0;
        StringBuilder b = new StringBuilder();
        for (String[] i : items) {
            newest = Math.max(newest, Long.parseLong(i[0]));
            b.append("<item>").append(el("title", i[1])).append(el("description", i[2])).append(el("advert", i[3])).append("</item>");
        }
        String image = imageTitle == null ? "" : "<image>" + el("title", imageTitle) + "</image>";
        return "<rss><channel>" + el("date", String.valueOf(newest)) + el("title", title) + el("description", description) + image + b + "</channel></rss>";
    }

    public HttpStub.Response handle(HttpStub.Request r) throws IOException {
        if ("/slice/news/weather.php".equals(r.path)) return weather(r.param("woeid"));
        if ("/property.php".equals(r.path)) return search(r);
        if (r.path != null && r.path.startsWith("/slice/news/") && r.path.endsWith(".php")) {
            String feed = r.path.substring("/slice/news/".length(), r.path.length() - 4);
            String[] header = null;
            List<String[]> items = new ArrayList<String[]>();
            for (String[] row : feeds) {
                if (!row[0].equals(feed)) continue;
                if (row[1].equals("channel")) header = row;
                else items.add(new String[] {row[1], row[2], row[3], row[4]});
            }
            if (header != null) return xml(channel(header[2], header[3], header.length > 4 ? header[4] : null, items));
        }
        return HttpStub.Response.text(404, "no such page " + r.path);
    }

    private HttpStub.Response weather(String woeid) {
        StringBuilder b = new StringBuilder();
        for (String[] row : weather) {
            if (!row[0].equals(woeid)) continue;
            if (row[1].equals("astronomy")) b.append("<astronomy sunrise=\"" + esc(row[2]) + "\" sunset=\"" + esc(row[3]) + "\"/>");
            else b.append("<forecast day=\"" + esc(row[2]) + "\" date=\"" + esc(row[3]) + "\" high=\"" + esc(row[4]) + "\" text=\"" + esc(row[5]) + "\"/>");
        }
        if (b.length() == 0) return HttpStub.Response.text(404, "no weather for " + woeid);
        return xml("<weather>" + b + "</weather>");
    }

    private HttpStub.Response search(HttpStub.Request r) {
        String location = String.valueOf(r.param("location")).trim().toLowerCase(), purpose = r.param("purpose"), type = r.param("type");
        long budget;
        try {
            budget = Long.parseLong(String.valueOf(r.param("budget")).trim());
        } catch (NumberFormatException e) {
            return HttpStub.Response.text(400, "budget is not a number");
        }
        List<String[]> found = new ArrayList<String[]>();
        for (String[] p : properties) {
            if (p[1].toLowerCase().contains(location) && ("Any".equals(purpose) || p[2].equals(purpose))
                    && ("Any".equals(type) || p[3].equals(type)) && Long.parseLong(p[4]) <= budget) {
                found.add(new String[] {p[0], p[5], p[6] + " " + p[2] + ", " + p[3] + ", N" + p[4] + ".", p[7]});
            }
        }
        String body = channel(found.size() + " found", "Properties in " + r.param("location"), null, found);
        if (found.isEmpty()) body = body.replace("</channel>", el("empty", "No property matches") + "</channel>");
        return xml(body);
    }
}
