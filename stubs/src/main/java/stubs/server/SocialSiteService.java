/*
 * Stand-in for the social network server of 001_core (host www.appsite.example): the m_*.php
 * scripts the client calls, answering in the flat <tag>value</tag> text the client parses. It keeps
 * users and profiles, sessions, labels with members, statuses, comments, a per-user activity log,
 * friend requests, chat groups and messages and photos in memory, and prints each invitation. The
 * outside address books that "Invite People" signs in to are read from addressbooks.txt beside it.
 * Every request may arrive as POST: parameters are read from the query and the form body alike.
 * The system property stubs.appsite.version is the current client version it announces (5.0).
 */
package stubs.server;

import java.io.*;
import java.text.SimpleDateFormat;
import java.util.*;

public class SocialSiteService implements HttpStub.Service {

    static class User {
        int uid, gender;
        String email, password, name, year, city = "", bio = "";
        long lastSeen;
        List<String[]> invitees; // the address book fetched last: {iid, email or name}
        String inviteSource;
    }

    static class Label {
        int gid;
        String name;
        final List<Integer> members = new ArrayList<Integer>();
    }

    static class Post { int id, uid, parent; String text; }

    static class Chat {
        int cgid, creator;
        final Set<Integer> members = new LinkedHashSet<Integer>(), opened = new HashSet<Integer>();
        final List<Post> messages = new ArrayList<Post>();
    }

    static class Photo { int pid, uid; String name; long time; byte[] png; }

    static class Book { String password; final List<String> entries = new ArrayList<String>(); }

    private final List<User> users = new ArrayList<User>();
    private final Map<String, User> sessions = new HashMap<String, User>();
    private final List<Label> labels = new ArrayList<Label>();
    private final List<Post> statuses = new ArrayList<Post>(), comments = new ArrayList<Post>();
    private final Map<Integer, List<String[]>> activities = new HashMap<Integer, List<String[]>>();
    private final List<int[]> friendRequests = new ArrayList<int[]>();
    private final List<Chat> chats = new ArrayList<Chat>();
    private final List<Photo> photos = new ArrayList<Photo>();
    private final Map<String, Book> books = new HashMap<String, Book>();
    /** One line per invitation sent: source, sender, recipient. */
    private int ids;
    private final Random random = new Random();

    public SocialSiteService() {
        try {
            loadBooks();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** addressbooks.txt: a line "source email password" starts a book; indented lines are its entries. */
    private void loadBooks() throws IOException {
        InputStream in = SocialSiteService.class.getResourceAsStream("addressbooks.txt");
        BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        Book book = null;
        for (String line; (line = r.readLine()) != null; ) {
            if (line.trim().length() == 0 || line.startsWith("#")) continue;
            if (Character.isWhitespace(line.charAt(0))) {
                book.entries.add(line.trim());
            } else {
                String[] f = line.trim().split("\\s+");
                book = new Book();
                book.password = f[2];
                books.put(f[0] + " " + f[1].toLowerCase(), book);
            }
        }
        r.close();
    }

    public synchronized HttpStub.Response handle(HttpStub.Request r) throws IOException {
        String script = r.path == null ? "" : r.path.substring(r.path.lastIndexOf('/') + 1);
        if (script.equals("m_auth.php")) return auth(r);
        User me = session(r);
        if (me == null) {
            if (script.equals("m_photos.php") && r.param("pid") != null) return HttpStub.Response.text(403, "login first");
            return xml("<err>Please login first</err>");
        }
        me.lastSeen = System.currentTimeMillis();
        if (script.equals("m_groups.php")) return groups(me, r);
        if (script.equals("m_activities.php")) return activities(me);
        if (script.equals("m_results.php")) return results(me, r);
        if (script.equals("m_viewprofile.php")) return viewProfile(me, r);
        if (script.equals("m_editprofile.php")) return editProfile(me, r);
        if (script.equals("m_chat.php")) return chat(me, r);
        if (script.equals("m_invite.php")) return invite(me, r);
        if (script.equals("m_uploadphoto.php")) return upload(me, r);
        if (script.equals("m_photos.php")) return photos(me, r);
        return HttpStub.Response.text(404, "no script " + r.path);
    }

    private HttpStub.Response auth(HttpStub.Request r) {
        if (r.param("dosignup") != null) {
            String[] fields = { "name", "email", "gender", "year", "password" };
            for (String f : fields) {
                if (blank(r.param(f))) return xml("<err>Please give your " + f + "</err>");
            }
            String email = r.param("email").trim();
            if (email.indexOf('@') < 1) return xml("<err>Please give a valid email address</err>");
            if (!r.param("year").trim().matches("\\d{4}")) return xml("<err>Please give your birth year as four digits</err>");
            if (userByEmail(email) != null) return xml("<err>This email address is already registered</err>");
            User u = new User();
            u.uid = ++ids;
            u.email = email;
            u.password = r.param("password");
            u.name = r.param("name").trim();
            u.gender = "2".equals(r.param("gender")) ? 2 : 1;
            u.year = r.param("year").trim();
            users.add(u);
            join(label("Family", null), u);
            join(label("Friends", null), u);
            join(label("Everyone", "Everyone"), u);
            log(u, "You joined");
            return xml("<msg>Your account is created</msg>");
        }
        if (r.param("dologin") != null) {
            User u = userByEmail(r.param("email"));
            if (u == null || !u.password.equals(r.param("pass"))) return xml("<err>Wrong email or password</err>");
            String token = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
            sessions.put(token, u);
            u.lastSeen = System.currentTimeMillis();
            HttpStub.Response res = xml("<msg>Welcome " + esc(u.name) + "</msg><ver>"
                    + System.getProperty("stubs.appsite.version", "5.0") + "</ver>");
            res.headers.put("Set-Cookie", "SID=" + token);
            return res;
        }
        return xml("<err>Unknown request</err>");
    }

    private HttpStub.Response groups(User me, HttpStub.Request r) {
        StringBuilder b = new StringBuilder();
        if (r.param("comment") != null || r.param("status") != null) {
            Label l = labelById(r.param("gid"));
            if (l == null || !l.members.contains(me.uid)) return xml("<err>You are not in this label</err>");
            boolean isComment = r.param("comment") != null;
            String text = isComment ? r.param("comment") : r.param("status");
            if (blank(text)) return xml("<err>Nothing to post</err>");
            Post p = new Post();
            p.id = ++ids;
            p.uid = me.uid;
            p.text = text.trim();
            if (isComment) {
                Post s = find(statuses, r.param("sid"));
                if (s == null || s.parent != l.gid) return xml("<err>No such update</err>");
                p.parent = s.id;
                comments.add(p);
                log(me, "You commented on an update in " + l.name);
            } else {
                p.parent = l.gid;
                statuses.add(p);
                log(me, "You shared an update in " + l.name);
            }
            return xml("<msg>ok</msg>");
        }
        if (r.param("sid") != null) {
            Post s = find(statuses, r.param("sid"));
            Label l = s == null ? null : labelById(String.valueOf(s.parent));
            if (l == null || !l.members.contains(me.uid)) return xml("<err>No such update</err>");
            for (Post c : comments) {
                if (c.parent == s.id) b.append("<cid>").append(c.id).append("</cid><ctext>").append(esc(c.text)).append("</ctext>");
            }
            return xml(b.toString());
        }
        if (r.param("gid") != null) {
            Label l = labelById(r.param("gid"));
            if (l == null || !l.members.contains(me.uid)) return xml("<err>You are not in this label</err>");
            for (int i = statuses.size() - 1; i >= 0; i--) {
                Post s = statuses.get(i);
                if (s.parent == l.gid) b.append("<sid>").append(s.id).append("</sid><stext>").append(esc(s.text))
                        .append("</stext><uname>").append(esc(user(s.uid).name)).append("</uname>");
            }
            return xml(b.toString());
        }
        for (Label l : labels) {
            if (l.members.contains(me.uid)) b.append("<gid>").append(l.gid).append("</gid><name>").append(esc(l.name))
                    .append("</name><size>").append(l.members.size()).append("</size>");
        }
        return xml(b.toString());
    }

    private HttpStub.Response activities(User me) {
        StringBuilder b = new StringBuilder();
        List<String[]> log = activities.get(me.uid);
        for (int i = log.size() - 1; i >= 0; i--) {
            String[] a = log.get(i);
            b.append("<actid>").append(a[0]).append("</actid><act>").append(esc(a[1])).append("</act><tstamp>").append(a[2]).append("</tstamp>");
        }
        return xml(b.toString());
    }

    private HttpStub.Response results(User me, HttpStub.Request r) {
        if (r.param("addperson") != null) {
            User to = user(r.param("targetuid"));
            if (to == null || to == me) return xml("<err>No such person</err>");
            for (int[] f : friendRequests) {
                if (f[0] == me.uid && f[1] == to.uid) return xml("<msg>ok</msg>");
            }
            friendRequests.add(new int[] { me.uid, to.uid });
            log(me, "You sent a friend request to " + to.name);
            log(to, me.name + " sent you a friend request");
            return xml("<msg>ok</msg>");
        }
        String q = r.param("query") == null ? "" : r.param("query").trim().toLowerCase();
        StringBuilder b = new StringBuilder();
        for (User u : users) {
            if (q.length() > 0 && u != me && u.name.toLowerCase().indexOf(q) != -1) {
                b.append("<uid>").append(u.uid).append("</uid><name>").append(esc(u.name)).append("</name><extra>")
                        .append(esc(u.city.length() > 0 ? u.city : "Born " + u.year)).append("</extra>");
            }
        }
        return xml(b.toString());
    }

    private HttpStub.Response viewProfile(User me, HttpStub.Request r) {
        User u = r.param("uid") == null ? me : user(r.param("uid"));
        if (u == null) return xml("<err>No such person</err>");
        int pid = 0;
        for (Photo p : photos) {
            if (p.uid == u.uid) pid = p.pid;
        }
        return xml("<name>" + esc(u.name) + "</name><photo>m_photos.php?pid=" + pid + "</photo><loc>" + esc(u.city)
                + "</loc><gender>" + (u.gender == 2 ? "Female" : "Male") + "</gender><about>Born " + u.year + "</about>"
                + (u.bio.length() > 0 ? "<bio>" + esc(u.bio) + "</bio>" : ""));
    }

    private HttpStub.Response editProfile(User me, HttpStub.Request r) {
        if (!blank(r.param("name"))) me.name = r.param("name").trim();
        if ("1".equals(r.param("gender")) || "2".equals(r.param("gender"))) me.gender = Integer.parseInt(r.param("gender"));
        if (r.param("year") != null && r.param("year").trim().matches("\\d{4}")) me.year = r.param("year").trim();
        if (!blank(r.param("city"))) me.city = r.param("city").trim();
        if (!blank(r.param("bio"))) me.bio = r.param("bio").trim();
        return xml("<msg>ok</msg>");
    }

    private HttpStub.Response chat(User me, HttpStub.Request r) {
        StringBuilder b = new StringBuilder();
        if (r.param("getlist") != null) {
            long now = System.currentTimeMillis();
            for (User u : users) {
                if (u != me && now - u.lastSeen < 60000) b.append("<uid>").append(u.uid).append("</uid><name>").append(esc(u.name)).append("</name>");
            }
            return xml(b.toString());
        }
        if (r.param("chatwith") != null) {
            User to = user(r.param("targetuid"));
            if (to == null || to == me) return xml("<err>No such person to chat with</err>");
            Chat c = null;
            for (Chat x : chats) {
                if (x.members.contains(me.uid) && x.members.contains(to.uid)) c = x;
            }
            if (c == null) {
                c = new Chat();
                c.cgid = ++ids;
                c.creator = me.uid;
                c.members.add(me.uid);
                c.members.add(to.uid);
                chats.add(c);
            }
            return xml("<cgid>" + c.cgid + "</cgid>");
        }
        if (r.param("getchatid") != null) {
            for (Chat c : chats) {
                if (c.creator != me.uid && c.members.contains(me.uid) && c.members.contains(c.creator) && !c.opened.contains(me.uid)) {
                    return xml("<cgid>" + c.cgid + "</cgid><name>" + esc(user(c.creator).name) + "</name>");
                }
            }
            return xml("<msg>No chat request</msg>");
        }
        Chat c = null;
        for (Chat x : chats) {
            if (String.valueOf(x.cgid).equals(r.param("cgid"))) c = x;
        }
        if (c == null || !c.members.contains(me.uid)) return xml("<err>You are not in this chat</err>");
        if (r.param("getchatmsgs") != null) {
            c.opened.add(me.uid);
            for (Post m : c.messages) {
                b.append("<msgid>").append(m.id).append("</msgid><msg>").append(esc(m.text)).append("</msg><name>")
                        .append(esc(user(m.uid).name)).append("</name>");
            }
            return xml(b.toString());
        }
        if (r.param("leave") != null) {
            c.members.remove(me.uid);
            return xml("<msg>ok</msg>");
        }
        if (blank(r.param("msg"))) return xml("<err>Nothing to send</err>");
        Post m = new Post();
        m.id = ++ids;
        m.uid = me.uid;
        m.text = r.param("msg").trim();
        c.messages.add(m);
        return xml("<msg>ok</msg>");
    }

    private HttpStub.Response invite(User me, HttpStub.Request r) {
        String list = r.param("list");
        if (r.param("invitemail") != null || r.param("invitesocial") != null) {
            if (me.invitees == null) return xml("<err>Fetch your people first</err>");
            int sent = 0;
            for (String iid : (list == null ? "" : list).split(",")) {
                for (String[] e : me.invitees) {
                    if (e[0].equals(iid.trim())) {
                        String line = me.inviteSource + ": " + me.name + " <" + me.email + "> invites " + e[1];
                        System.out.println("[outbox] " + line);
                        sent++;
                    }
                }
            }
            if (sent == 0) return xml("<err>Nobody to invite</err>");
            log(me, "You invited " + sent + " people from " + me.inviteSource);
            return xml("<msg>ok</msg>");
        }
        String source = r.param("source"), email = r.param("email");
        Book book = books.get(source + " " + (email == null ? "" : email.trim().toLowerCase()));
        if (book == null || !book.password.equals(r.param("password"))) return xml("<err>Login to " + source + " failed</err>");
        boolean social = source.equals("facebook") || source.equals("orkut");
        StringBuilder b = new StringBuilder();
        me.invitees = new ArrayList<String[]>();
        me.inviteSource = source;
        for (String entry : book.entries) {
            String[] e = { String.valueOf(me.invitees.size() + 1), entry };
            me.invitees.add(e);
            b.append("<iid>").append(e[0]).append("</iid>").append(social ? "<name>" : "<email>").append(esc(entry))
                    .append(social ? "</name>" : "</email>");
        }
        return xml(b.toString());
    }

    private HttpStub.Response upload(User me, HttpStub.Request r) {
        byte[] png = filePart(r, "ufile");
        if (png == null) return xml("<err>No photo in the upload</err>");
        if (png.length < 8 || (png[0] & 0xff) != 0x89 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
            return xml("<err>The photo is not a PNG image</err>");
        }
        Photo p = new Photo();
        p.pid = ++ids;
        p.uid = me.uid;
        p.png = png;
        p.time = System.currentTimeMillis();
        int n = 0;
        for (Photo x : photos) {
            if (x.uid == me.uid) n++;
        }
        p.name = "Photo " + (n + 1);
        photos.add(p);
        log(me, "You uploaded a photo");
        return xml("<msg>ok</msg>");
    }

    private HttpStub.Response photos(User me, HttpStub.Request r) {
        if (r.param("pid") != null) {
            for (Photo p : photos) {
                if (String.valueOf(p.pid).equals(r.param("pid"))) return new HttpStub.Response(200, "image/png", p.png);
            }
            return HttpStub.Response.text(404, "no such photo");
        }
        StringBuilder b = new StringBuilder();
        for (int i = photos.size() - 1; i >= 0; i--) {
            Photo p = photos.get(i);
            if (p.uid == me.uid) b.append("<pid>").append(p.pid).append("</pid><name>").append(p.name).append("</name><tstamp>")
                    .append(time(p.time)).append("</tstamp>");
        }
        return xml(b.toString());
    }

    /** The file of the multipart/form-data part with this name, or null. */
    static byte[] filePart(HttpStub.Request r, String name) {
        String type = r.headers.get("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at == -1) return null;
        byte[] delimiter = ascii("--" + type.substring(at + 9).replace("\"", "").trim());
        int pos = indexOf(r.body, delimiter, 0);
        while (pos != -1) {
            int head = pos + delimiter.length;
            int data = indexOf(r.body, ascii("\r\n\r\n"), head);
            int next = indexOf(r.body, concat(ascii("\r\n"), delimiter), head);
            if (data == -1 || next == -1 || data > next) return null;
            String headers = new String(r.body, head, data - head).toLowerCase();
            if (headers.contains("name=\"" + name + "\"")) return Arrays.copyOfRange(r.body, data + 4, next);
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private static byte[] ascii(String s) {
        try {
            return s.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private User session(HttpStub.Request r) {
        String cookie = r.headers.get("cookie");
        if (cookie == null) return null;
        String pair = cookie.split(";")[0].trim();
        return pair.startsWith("SID=") ? sessions.get(pair.substring(4)) : null;
    }

    private User userByEmail(String email) {
        for (User u : users) {
            if (email != null && u.email.equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    private User user(Object uid) {
        for (User u : users) {
            if (String.valueOf(u.uid).equals(String.valueOf(uid))) return u;
        }
        return null;
    }

    private Label labelById(String gid) {
        for (Label l : labels) {
            if (String.valueOf(l.gid).equals(gid)) return l;
        }
        return null;
    }

    /** The shared label of this key, made once; a null key makes a new one. */
    private Label label(String name, String key) {
        for (Label l : labels) {
            if (key != null && l.name.equals(key)) return l;
        }
        Label l = new Label();
        l.gid = ++ids;
        l.name = name;
        labels.add(l);
        return l;
    }

    private static void join(Label l, User u) { l.members.add(u.uid); }

    private static Post find(List<Post> posts, String id) {
        for (Post p : posts) {
            if (String.valueOf(p.id).equals(id)) return p;
        }
        return null;
    }

    private void log(User u, String text) {
        List<String[]> log = activities.get(u.uid);
        if (log == null) activities.put(u.uid, log = new ArrayList<String[]>());
        log.add(new String[] { String.valueOf(++ids), text, time(System.currentTimeMillis()) });
    }

    private static String time(long t) { return new SimpleDateFormat("d MMM HH:mm", Locale.ENGLISH).format(new Date(t)); }

    private static boolean blank(String s) { return s == null || s.trim().length() == 0; }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /** The client reads the reply one byte per character. */
    private static HttpStub.Response xml(String text) { return new HttpStub.Response(200, "text/plain; charset=ISO-8859-1", ascii(text)); }
}
