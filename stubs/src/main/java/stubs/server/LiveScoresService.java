/*
 * Stand-in for the live-score feeds 003_part (Slice) reads, host www.rsslivescores.com:
 * GET /rss{pl,ll,il,cl}.aspx answers the stored matches of that league (news/scores.txt) as
 * <rss><channel><title/><description>Scores by www.rsslivescores.com</description><item>...</item></channel></rss>.
 */
package stubs.server;

import java.io.IOException;
import java.util.List;

public class LiveScoresService implements HttpStub.Service {

    private final List<String[]> scores = NewsSiteService.load("scores.txt");

    public HttpStub.Response handle(HttpStub.Request r) throws IOException {
        String feed = r.path != null && r.path.startsWith("/rss") && r.path.endsWith(".aspx") ? r.path.substring(4, r.path.length() - 5) : "";
        String league = null;
        StringBuilder items = new StringBuilder();
        for (String[] row : scores) {
            if (!row[0].equals(feed)) continue;
            league = row[1];
            items.append("<item>").append(NewsSiteService.el("title", row[2])).append(NewsSiteService.el("description", row[3])).append("</item>");
        }
        if (league == null) return HttpStub.Response.text(404, "no scores for " + r.path);
        // The program shows what follows the host name in the feed, so it stands only at the end of the description.
        return NewsSiteService.xml("<rss><channel>" + NewsSiteService.el("title", league)
                + NewsSiteService.el("description", "Scores by www.rsslivescores.com") + items + "</channel></rss>");
    }
}
