/*
 * Stand-in for the subscription check of 003_part (Slice), host acme.example,
 * GET /slice/smssubscribe.php. It always refuses: every answer is the code 101, "invalid PIN", so
 * no subscription is ever granted.
 */
package stubs.server;

import java.io.IOException;

public class SubscriptionCheckService implements HttpStub.Service {

    public HttpStub.Response handle(HttpStub.Request r) throws IOException {
        if (!"/slice/smssubscribe.php".equals(r.path)) return HttpStub.Response.text(404, "no such page " + r.path);
        return NewsSiteService.xml("<subscription><expiry>101</expiry></subscription>");
    }
}
