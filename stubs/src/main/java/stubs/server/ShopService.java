/*
 * Stand-in for the shop server of 005_com (com.taobao.buy.BuyClient), written from what the client
 * sends and parses. One service for all the hosts the client names (m.shop.example, c.m.shop.example,
 * api.shop.example, mobile.store.example, shop.example). It serves the catalogue
 * shop/catalogue.txt and answers every request with status 200 (the client counts any other status
 * as a failure); a request it cannot serve gets the body "error".
 *  - /syscheck.htm: the start-up ping; the device id and time are printed.
 *  - rest.jsp, by the parameter m: get.index (the home page and version table), get.help,
 *    get.items (the item list: the catalogue filtered by keyword, category, area, price range, mall
 *    and cash on delivery, sorted by the client's sort labels, six to a page).
 *  - pack.bin: the category pack the home table points to: byte 0 a type, then per category four
 *    3-byte big-endian offsets (small icon start, end, big icon start, end), then the PNGs.
 *  - img.jsp: a batch of images for the ids posted in h or i (home icon rows, items): a byte with the
 *    count, a 2-byte big-endian length per image, then the images in order (length 0 if unknown).
 * Tables are "ok" and key=value lines.
 */
package stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShopService implements HttpStub.Service {
    static final String LIST = "uc:?m=get.items&v=3.3&ps=6&t=11";

    private String packVersion;
    /** Categories and items by id, in catalogue order. */
    final Map<String, String[]> categories = new LinkedHashMap<String, String[]>();
    final Map<String, String[]> items = new LinkedHashMap<String, String[]>();
    private final List<String[]> help = new ArrayList<String[]>();

    public ShopService() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(ShopService.class.getResourceAsStream("shop/catalogue.txt"), "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.length() == 0 || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("pack")) packVersion = f[1];
            else if (f[0].equals("category")) categories.put(f[1], f);
            else if (f[0].equals("item")) items.put(f[1], f);
            else if (f[0].equals("help")) help.add(f);
        }
        in.close();
    }

    public HttpStub.Response handle(HttpStub.Request r) throws IOException {
        String path = r.path == null ? "" : r.path;
        if (path.endsWith("/syscheck.htm")) {
            System.out.println("shop: start-up ping " + new Date() + " imei=" + r.param("imei") + " imsi=" + r.param("imsi") + " act=" + r.param("clt_act"));
            return HttpStub.Response.text("ok");
        }
        if (path.endsWith("/pack.bin")) return new HttpStub.Response(200, "application/octet-stream", pack());
        if (path.endsWith("/img.jsp")) {
            String ids = r.param("h") != null ? r.param("h") : r.param("i");
            if (ids == null) return HttpStub.Response.text("error");
            return new HttpStub.Response(200, "application/octet-stream", batch(ids.split(",")));
        }
        if (path.endsWith("/rest.jsp")) {
            String m = r.param("m");
            if ("get.index".equals(m)) return table(home(r.param("v9")));
            if ("get.help".equals(m)) return table(help());
            if ("get.items".equals(m)) return table(items(r));
        }
        return HttpStub.Response.text("error");
    }

    private static HttpStub.Response table(Map<String, String> t) {
        StringBuilder b = new StringBuilder("ok\n");
        for (Map.Entry<String, String> e : t.entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        return HttpStub.Response.text(b.toString());
    }

    /**
     * The home page: the version keys, the category pack when the client's (v9) is not the
     * current one, the selected head-bar tab, and one block per category in the same order (its
     * items, and but for an icon row a last button that opens the category's list).
     */
    Map<String, String> home(String clientPack) {
        Map<String, String> t = new LinkedHashMap<String, String>();
        t.put("type.t", "0");
        t.put("v.t", "2.0.1");
        t.put("link.t", "http://m.shop.example/client.jad");
        t.put("name.t", "client");
        boolean newPack = !packVersion.equals(clientPack);
        t.put("v9.t", String.valueOf(newPack));
        if (newPack) {
            t.put("img", "http://c.m.shop.example/pack.bin");
            t.put("sum.t", String.valueOf(categories.size()));
            int i = 0;
            for (String[] c : categories.values()) t.put("d" + i++ + ".o", c[2] + ";" + LIST + "&cat=" + c[1]);
            t.put("icons.t", packVersion);
        }
        t.put("h.b", "1,");
        int i = 0;
        for (String[] c : categories.values()) {
            String block = "c" + i++;
            List<String[]> of = new ArrayList<String[]>();
            for (String[] item : items.values()) if (item[2].equals(c[1])) of.add(item);
            t.put(block + ".b", "1");
            if (c[3].equals("icons")) {
                StringBuilder ids = new StringBuilder();
                for (int k = 0; k < 3 && k < of.size(); k++) ids.append(k > 0 ? "," : "").append(of.get(k)[1]);
                t.put(block + "0.b", "http://c.m.shop.example/buyserver2/xml/img.jsp?" + ids);
            } else {
                t.put(block + "0.b", c[3].equals("grid") ? "1" : "2");
            }
            for (int k = 0; k < of.size() && k < (c[3].equals("icons") ? 3 : 10); k++) {
                String[] item = of.get(k);
                String key = block + "0" + k;
                t.put(key + ".b", "1");
                t.put(key + ".o", "ud:?m=get.item&id=" + item[1]);
                t.put(key + ".t", c[3].equals("list") ? item[3] + " ￥" + item[4] : item[3]);
            }
            if (!c[3].equals("icons")) {
                String key = block + "0" + Math.min(of.size(), 9);
                t.put(key + ".b", "1");
                t.put(key + ".o", LIST + "&cat=" + c[1]);
                t.put(key + ".t", "更多" + c[2]);
            }
        }
        return t;
    }

    /** The client's five sort labels (fixed in its list screen), in the order of the comparators below. */
    static final List<String> SORTS = Arrays.asList("价格低+信用高优先", "价格高+信用高优先", "价格从低到高", "价格从高到低", "信用从高到低");

    /**
     * The item list: the items that pass every filter given, in the order asked for, six to a page,
     * with the sort and filter bar, the pager and the search bar; no match gives only ee.t, which
     * makes the client show its advanced search form with the message.
     */
    Map<String, String> items(HttpStub.Request r) throws IOException {
        String q = value(r, "q"), cat = value(r, "cat"), ct = value(r, "ct"), sp = value(r, "sp"), ep = value(r, "ep"), o = value(r, "o");
        boolean mall = ticked(value(r, "mall")), cod = ticked(value(r, "cod"));
        // An area that came with unreadable escapes (the client's encoder garbles every non-ASCII
        // letter) names no place: any area.
        boolean anyArea = ct.length() == 0 || ct.equals("所在地区") || ct.equals("所有地区") || ct.contains("%");
        List<String[]> found = new ArrayList<String[]>();
        for (String[] item : items.values()) {
            String category = categories.containsKey(item[2]) ? categories.get(item[2])[2] : "";
            if (q.length() > 0 && !item[3].toLowerCase().contains(q.toLowerCase()) && !category.contains(q)) continue;
            if (cat.length() > 0 && !cat.equals(item[2])) continue;
            if (!anyArea && !ct.equals(item[5]) && !ct.equals(item[6]) && !ct.equals(item[7])) continue;
            if (sp.matches("\\d+") && Integer.parseInt(item[4]) < Integer.parseInt(sp)) continue;
            if (ep.matches("\\d+") && Integer.parseInt(item[4]) > Integer.parseInt(ep)) continue;
            if (mall && !item[8].equals("1") || cod && !item[9].equals("1")) continue;
            found.add(item);
        }
        Map<String, String> t = new LinkedHashMap<String, String>();
        if (found.isEmpty()) {
            t.put("ee.t", "没有找到符合条件的宝贝。");
            t.put("k.t", q);
            return t;
        }
        Comparator<String[]> price = (a, b) -> Integer.parseInt(a[4]) - Integer.parseInt(b[4]);
        Comparator<String[]> credit = (a, b) -> Integer.parseInt(b[10]) - Integer.parseInt(a[10]);
        Comparator<String[]>[] sorts = new Comparator[] {price.thenComparing(credit), price.reversed().thenComparing(credit), price, price.reversed(), credit};
        if (SORTS.contains(o)) found.sort(sorts[SORTS.indexOf(o)]);

        int pages = (found.size() + 5) / 6;
        int page = Math.min(pages, Math.max(1, value(r, "p").matches("\\d+") ? Integer.parseInt(value(r, "p")) : 1));
        String query = "?m=get.items&v=3.3&ps=6&t=11&q=" + enc(q) + "&cat=" + enc(cat) + "&sp=" + enc(sp) + "&ep=" + enc(ep);
        String list = query + "&o=" + enc(o) + "&ct=" + enc(ct) + "&mall=" + enc(value(r, "mall")) + "&cod=" + enc(value(r, "cod"));
        int head = new ArrayList<String>(categories.keySet()).indexOf(cat) + 1;
        t.put("h.b", String.valueOf(Math.max(1, head)));
        t.put("t0.t", head > 0 ? categories.get(cat)[2] : "搜索结果");
        t.put("t1.t", q);
        t.put("z0.b", "排序," + (SORTS.contains(o) ? o : "默认排序") + ",0");
        t.put("z1.b", "所在地," + (anyArea ? "所在地区" : ct) + ",0");
        t.put("u0.b", mall ? "y" : "n");
        t.put("u1.b", cod ? "y" : "n");
        t.put("sxb.o", "sc:" + query + "#o=z0#ct=z1#mall=u0#cod=u1");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < 6 && (page - 1) * 6 + i < found.size(); i++) {
            String[] item = found.get((page - 1) * 6 + i);
            t.put("l" + i + ".b", item[1] + "," + item[4] + ".00," + item[5] + ",");
            t.put("l" + i + ".t", item[3]);
            t.put("l" + i + ".o", "ud:?m=get.item&id=" + item[1]);
            ids.append(i > 0 ? "," : "").append(item[1]);
        }
        t.put("pg.b", "1");
        if (page < pages) t.put("pgn.o", "uc:" + list + "&p=" + (page + 1));
        if (page > 1) t.put("pgp.o", "uc:" + list + "&p=" + (page - 1));
        t.put("pgt.t", "第" + page + "/" + pages + "页");
        t.put("pgm.b", String.valueOf(pages));
        t.put("pgs.o", "sc:" + list + "#p=go");
        t.put("sc.b", "1");
        t.put("img", ids.toString());
        return t;
    }

    private static String value(HttpStub.Request r, String name) {
        return r.param(name) == null ? "" : r.param(name).trim();
    }

    /** A filter box of the list sends its text when ticked and "false" when not. */
    private static boolean ticked(String value) {
        return value.length() > 0 && !value.equals("false");
    }

    private static String enc(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private Map<String, String> help() {
        Map<String, String> t = new LinkedHashMap<String, String>();
        t.put("t.t", help.get(0)[1]);
        for (int i = 1; i < help.size(); i++) {
            t.put("c" + (i - 1) + "0.t", help.get(i)[1]);
            t.put("c" + (i - 1) + "1.t", help.get(i)[2]);
        }
        return t;
    }

    /** The category pack: a type byte, four 3-byte offsets per category, then the icons. */
    byte[] pack() throws IOException {
        List<byte[]> icons = new ArrayList<byte[]>();
        for (String[] c : categories.values()) {
            icons.add(png(32, c[4]));
            icons.add(png(48, c[4]));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        int at = 1 + 12 * categories.size();
        for (byte[] icon : icons) {
            offset(out, at);
            offset(out, at += icon.length);
        }
        for (byte[] icon : icons) out.write(icon);
        return out.toByteArray();
    }

    private static void offset(ByteArrayOutputStream out, int value) {
        out.write(value >> 16);
        out.write(value >> 8);
        out.write(value);
    }

    /** One image per id, in order: an item's picture, or none (length 0) for an unknown id. */
    byte[] batch(String[] ids) throws IOException {
        List<byte[]> images = new ArrayList<byte[]>();
        for (String id : ids) {
            String[] item = items.get(id.trim());
            images.add(item == null ? new byte[0] : png(40, item[12]));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(images.size());
        for (byte[] image : images) {
            out.write(image.length >> 8);
            out.write(image.length);
        }
        for (byte[] image : images) out.write(image);
        return out.toByteArray();
    }

    /** A square PNG of the colour with a darker frame. */
    static byte[] png(int size, String colour) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = new Color(Integer.parseInt(colour, 16));
        g.setColor(c);
        g.fillRect(0, 0, size, size);
        g.setColor(c.darker());
        g.drawRect(0, 0, size - 1, size - 1);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
