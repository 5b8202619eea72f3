/*
 * Stand-in for the download server that 008_weightwatch's update check asks (host downloads.example).
 * It serves the files it keeps under stubs/server/downloads/ on the class path by their path: the
 * suite's JAD, whose MIDlet-Version the update check compares with its own. Any other path is 404.
 */
package stubs.server;

import java.io.*;

public class DownloadsService implements HttpStub.Service {

    public HttpStub.Response handle(HttpStub.Request r) throws IOException {
        InputStream in = DownloadsService.class.getResourceAsStream("downloads" + r.path);
        if (in == null) return HttpStub.Response.text(404, "not found: " + r.path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        String type = r.path.endsWith(".jad") ? "text/vnd.sun.j2me.app-descriptor" : "application/octet-stream";
        return new HttpStub.Response(200, type, out.toByteArray());
    }
}
