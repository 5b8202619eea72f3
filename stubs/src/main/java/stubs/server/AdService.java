/*
 * Stand-in for the ad server of 007_mpustak (in.norrelio.mpustak.mPustak), host ads.example.
 * GET /ad answers three text lines (format IMG or TEXT, image URL or banner text, click URL),
 * one ad of the stored list ads/ads.txt per request, in turn. GET or POST /img/NAME answers the
 * image file ads/NAME with a Content-Length (the client posts an empty body for images).
 */
package stubs.server;

import java.io.*;
import java.util.*;

public class AdService implements HttpStub.Service {

    private final List<String[]> ads = new ArrayList<String[]>();
    private int next;

    public AdService() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(resource("ads.txt"), "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.length() > 0 && !line.startsWith("#")) ads.add(line.split("\\|", 3));
        }
        in.close();
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = AdService.class.getResourceAsStream("ads/" + name);
        if (in == null) throw new FileNotFoundException(name);
        return in;
    }

    public synchronized HttpStub.Response handle(HttpStub.Request r) throws IOException {
        if ("/ad".equals(r.path)) {
            String[] ad = ads.get(next);
            next = (next + 1) % ads.size();
            return HttpStub.Response.text(ad[0] + "\n" + ad[1] + "\n" + ad[2] + "\n");
        }
        if (r.path != null && r.path.startsWith("/img/") && r.path.indexOf("..") < 0) {
            String name = r.path.substring(5);
            InputStream in;
            try {
                in = resource(name);
            } catch (FileNotFoundException e) {
                return HttpStub.Response.text(404, "no image " + name);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            in.close();
            return new HttpStub.Response(200, name.endsWith(".gif") ? "image/gif" : "image/png", bytes.toByteArray());
        }
        return HttpStub.Response.text(404, "no such path " + r.path);
    }
}
