/*
 * Stand-in for the shop server of 005_com (com.taobao.buy.BuyClient), written from what the client
 * sends and parses. One service for all the hosts the client names (m.shop.example, c.m.shop.example,
 * api.shop.example, mobile.store.example, shop.example). It serves the catalogue
 * shop/catalogue.txt and answers every request with status 200 (the client counts any other status
 * as a failure); a request it cannot serve gets the body "error".
 *  - /syscheck.htm: the start-up ping; the device id and time are printed.
 *  - rest.jsp, by the parameter m: get.index (the home page and version table), get.help,
 *    get.items (the item list: the catalogue filtered by keyword, category, area, price range, mall
 *    and cash on delivery, sorted by the client's sort labels, six to a page), get.shops (shops by
 *    name or seller), get.shop, get.shop.items, get.item, get.item.desc, get.item.attrs, get.rates
 *    (five to a page), get.rate, get.item.pics, get.more.
 *  - pic.jsp: an item's main picture (a PNG).
 *  - buy.htm, fav.htm and any other page of m.shop.example: the phone browser's pages for buying
 *    and favourites; a plain page that prints (and logs) the request it got. Nothing is billed.
 *  - pack.bin: the category pack the home table points to: byte 0 a type, then per category four
 *    3-byte big-endian offsets (small icon start, end, big icon start, end), then the PNGs.
 *  - img.jsp: a batch of images for the ids posted in h or i (items), s or f (shops) or j (an
 *    item's pictures, "item-k"): a byte with the count, a 2-byte big-endian length per image, then
 *    the images in order (length 0 if unknown).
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
    final Map<String, String[]> shops = new LinkedHashMap<String, String[]>();
    /** Descriptions, attributes, rates and pictures: records of those kinds, in catalogue order. */
    private final List<String[]> records = new ArrayList<String[]>();
    private final List<String[]> help = new ArrayList<String[]>();

    public ShopService() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(ShopService.class.getResourceAsStream("shop/catalogue.txt"), "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.length() == 0 || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("pack")) packVersion = f[1];
            else if (f[0].equals("category")) categories.put(f[1], f);
            else if (f[0].equals("item")) items.put(f[1], f);
            else if (f[0].equals("shop")) shops.put(f[1], f);
            else if (f[0].equals("help")) help.add(f);
            else records.add(f);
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
            for (String kind : new String[] {"h", "i", "s", "f", "j"}) {
                if (r.param(kind) != null) return new HttpStub.Response(200, "application/octet-stream", batch(r.param(kind).split(",")));
            }
            return HttpStub.Response.text("error");
        }
        if (path.endsWith("/pic.jsp")) {
            String[] item = items.get(value(r, "id"));
            return item == null ? HttpStub.Response.text("error") : new HttpStub.Response(200, "image/png", png(60, item[12]));
        }
        if (r.host.equals("m.shop.example")) {
            String asked = r.method + " http://" + r.host + path + (r.query == null ? "" : "?" + r.query);
            System.out.println("shop: browser page " + new Date() + " " + asked);
            return HttpStub.Response.text("手机浏览器页面(替身,不付款)\n" + asked);
        }
        if (path.endsWith("/rest.jsp")) {
            String m = r.param("m");
            if ("get.index".equals(m)) return table(home(r.param("v9")));
            if ("get.help".equals(m)) return table(help());
            if ("get.items".equals(m)) return table(items(r));
            if ("get.shops".equals(m)) return table(shops(r));
            if ("get.more".equals(m)) return table(more());
            String[] shop = shops.get(value(r, "id"));
            if ("get.shop".equals(m) && shop != null) return table(shop(shop));
            if ("get.shop.items".equals(m) && shop != null) return table(shopItems(r, shop));
            String[] item = items.get(value(r, "id"));
            if (item != null) {
                if ("get.item".equals(m)) return table(item(item));
                if ("get.item.desc".equals(m)) return table(description(r, item));
                if ("get.item.attrs".equals(m)) return table(attributes(item));
                if ("get.rates".equals(m)) return table(rates(r, item));
                if ("get.rate".equals(m)) return table(rate(r, item));
                if ("get.item.pics".equals(m)) return table(pictures(item));
            }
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
     * items, and but for an icon row two last buttons: the category's list and the more page).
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
                String key = block + "0" + Math.min(of.size(), 8);
                t.put(key + ".b", "1");
                t.put(key + ".o", LIST + "&cat=" + c[1]);
                t.put(key + ".t", "更多" + c[2]);
                key = block + "0" + (Math.min(of.size(), 8) + 1);
                t.put(key + ".b", "1");
                t.put(key + ".o", "um:?m=get.more");
                t.put(key + ".t", "全部分类");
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
        boolean anyArea = ct.length() == 0 || ct.equals("所在地区") || ct.equals("所有地区");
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
        int page = page(r, pages);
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
        t.put("img", itemRows(t, found, page));
        pager(t, "uc:", "sc:", list, page, pages);
        t.put("sc.b", "1");
        return t;
    }

    /** The page asked for in p, within 1..pages. */
    private static int page(HttpStub.Request r, int pages) {
        return Math.max(1, Math.min(pages, value(r, "p").matches("\\d+") ? Integer.parseInt(value(r, "p")) : 1));
    }

    /** The page's six items as rows l0..l5; returns their ids, for the thumbnails. */
    private static String itemRows(Map<String, String> t, List<String[]> all, int page) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < 6 && (page - 1) * 6 + i < all.size(); i++) {
            String[] item = all.get((page - 1) * 6 + i);
            t.put("l" + i + ".b", item[1] + "," + item[4] + ".00," + item[5] + ",");
            t.put("l" + i + ".t", item[3]);
            t.put("l" + i + ".o", "ud:?m=get.item&id=" + item[1]);
            ids.append(i > 0 ? "," : "").append(item[1]);
        }
        return ids.toString();
    }

    /** Next and previous (prefix + query + p), the page text and count, and the jump (an s… action naming the field go). */
    private static void pager(Map<String, String> t, String prefix, String jump, String query, int page, int pages) {
        t.put("pg.b", "1");
        if (page < pages) t.put("pgn.o", prefix + query + "&p=" + (page + 1));
        if (page > 1) t.put("pgp.o", prefix + query + "&p=" + (page - 1));
        t.put("pgt.t", "第" + page + "/" + pages + "页");
        t.put("pgm.b", String.valueOf(pages));
        if (jump != null) t.put("pgs.o", jump + query + "#p=go");
    }

    /** The shops whose name or seller holds the keyword, six to a page, with their logos. */
    Map<String, String> shops(HttpStub.Request r) throws IOException {
        String q = value(r, "q");
        List<String[]> found = new ArrayList<String[]>();
        for (String[] shop : shops.values()) {
            if (shop[2].contains(q) || shop[3].toLowerCase().contains(q.toLowerCase())) found.add(shop);
        }
        Map<String, String> t = new LinkedHashMap<String, String>();
        if (found.isEmpty()) {
            t.put("ee.t", "没有找到符合条件的店铺。");
            return t;
        }
        int pages = (found.size() + 5) / 6, page = page(r, pages);
        t.put("h.b", "1");
        t.put("t0.t", "店铺搜索");
        t.put("t1.t", q);
        StringBuilder ids = new StringBuilder();
        for (int k = 0; k < 6 && (page - 1) * 6 + k < found.size(); k++) {
            String[] shop = found.get((page - 1) * 6 + k);
            t.put("l" + k + ".o", "usd:?m=get.shop&id=" + shop[1]);
            t.put("l" + k + "p.b", shop[1]);
            t.put("l" + k + "n.t", shop[2]);
            if (shop[6].equals("1")) t.put("l" + k + "s.b", "1");
            t.put("l" + k + "t.t", "卖家:" + shop[3] + " " + shop[4] + " 信用:" + shop[5]);
            ids.append(k > 0 ? "," : "").append(shop[1]);
        }
        pager(t, "usl:", "ssl:", "?m=get.shops&v=3.3&ps=6&t=11&q=" + enc(q), page, pages);
        t.put("img", ids.toString());
        return t;
    }

    /** A shop's page: its logo and name, the link to its items, its facts. */
    Map<String, String> shop(String[] shop) {
        Map<String, String> t = new LinkedHashMap<String, String>();
        t.put("h.b", "1");
        t.put("t0.t", shop[2]);
        t.put("p.t", "店内宝贝");
        t.put("p.o", "uis:?m=get.shop.items&id=" + shop[1] + "&p=1");
        String[][] rows = {{"卖家", shop[3]}, {"所在地", shop[4]}, {"信用", shop[5] + (shop[6].equals("1") ? " 商城店铺" : "")}, {"简介", shop[7]}};
        for (int i = 0; i < rows.length; i++) {
            t.put("c" + i + "0.t", rows[i][0]);
            t.put("c" + i + "1.t", rows[i][1]);
        }
        t.put("img", shop[1]);
        return t;
    }

    /** A shop's items, six to a page; none gives the client's own "no items" line. */
    Map<String, String> shopItems(HttpStub.Request r, String[] shop) throws IOException {
        List<String[]> of = new ArrayList<String[]>();
        for (String[] item : items.values()) if (item[11].equals(shop[1])) of.add(item);
        int pages = Math.max(1, (of.size() + 5) / 6), page = page(r, pages);
        Map<String, String> t = new LinkedHashMap<String, String>();
        t.put("h.b", "1");
        t.put("t0.t", shop[2]);
        t.put("t1.t", "店内宝贝");
        t.put("img", itemRows(t, of, page));
        pager(t, "uis:", "ssc:", "?m=get.shop.items&id=" + shop[1], page, pages);
        return t;
    }

    private List<String[]> records(String kind, String[] item) {
        List<String[]> of = new ArrayList<String[]>();
        for (String[] f : records) if (f[0].equals(kind) && f[1].equals(item[1])) of.add(f);
        return of;
    }

    /** The head-bar tab of the item's category, and the four tabs, the current one marked. */
    private Map<String, String> itemPage(String[] item, int current) {
        Map<String, String> t = new LinkedHashMap<String, String>();
        t.put("h.b", String.valueOf(new ArrayList<String>(categories.keySet()).indexOf(item[2]) + 1));
        String id = item[1];
        String[][] tabs = {{"详情", "ud:?m=get.item&id=" + id}, {"描述", "udm:?m=get.item.desc&id=" + id + "&p=1"},
            {"评价", "udr:?m=get.rates&id=" + id + "&p=1"}, {"图片", "udi:?m=get.item.pics&id=" + id}};
        for (int i = 0; i < 4; i++) {
            t.put("d0" + i + ".b", i == current ? "1" : "0");
            t.put("d0" + i + ".t", tabs[i][0]);
            t.put("d0" + i + ".o", tabs[i][1]);
        }
        return t;
    }

    /** The buy and favourite links, pages of the phone browser. */
    private static void buyAndFavourite(Map<String, String> t, String[] item) {
        t.put("c70.b", "1");
        t.put("c70.o", "go:http://m.shop.example/buy.htm?id=" + item[1]);
        t.put("c71.b", "1");
        t.put("c71.o", "go:http://m.shop.example/fav.htm?id=" + item[1]);
    }

    /** An item's detail: picture, title, price, seller and shop, place, rates, links. */
    Map<String, String> item(String[] item) {
        Map<String, String> t = itemPage(item, 0);
        String[] shop = shops.get(item[11]);
        String shopPage = "usd:?m=get.shop&id=" + shop[1];
        t.put("c00.b", "http://c.m.shop.example/buyserver2/xml/pic.jsp?id=" + item[1]);
        t.put("c01.b", "160");
        t.put("c01.t", item[3]);
        t.put("c1.b", "1");
        t.put("c1.t", "价格:" + item[4] + ".00元");
        t.put("c20.b", "1");
        t.put("c20.t", "卖家:" + shop[3]);
        t.put("c21.b", "1");
        t.put("c21.t", shop[2]);
        t.put("c21.o", shopPage);
        t.put("c30.b", "1");
        t.put("c30.t", "所在地:" + item[5]);
        t.put("c31.b", "1");
        t.put("c31.t", "评价(" + records("rate", item).size() + ")");
        t.put("c31.o", "udr:?m=get.rates&id=" + item[1] + "&p=1");
        t.put("c50.b", "1");
        t.put("c50.t", "信用:" + item[10] + (item[9].equals("1") ? " 货到付款" : ""));
        t.put("w.o", shopPage);
        t.put("w.b", item[8]);
        buyAndFavourite(t, item);
        t.put("ca.b", "1");
        t.put("ca.t", "宝贝属性");
        t.put("ca.o", "udp:?m=get.item.attrs&id=" + item[1]);
        t.put("cb.b", "1");
        t.put("cb.t", "店内宝贝");
        t.put("cb.o", "uis:?m=get.shop.items&id=" + shop[1] + "&p=1");
        return t;
    }

    /** One page of the item's description. */
    Map<String, String> description(HttpStub.Request r, String[] item) {
        Map<String, String> t = itemPage(item, 1);
        List<String[]> pages = records("desc", item);
        int page = page(r, Math.max(1, pages.size()));
        t.put("c0.b", "226");
        t.put("c0.t", pages.isEmpty() ? "暂无描述。" : pages.get(page - 1)[2]);
        pager(t, "udm:", null, "?m=get.item.desc&id=" + item[1], page, Math.max(1, pages.size()));
        buyAndFavourite(t, item);
        return t;
    }

    Map<String, String> attributes(String[] item) {
        Map<String, String> t = new LinkedHashMap<String, String>();
        List<String[]> rows = records("attr", item);
        for (int i = 0; i < rows.size(); i++) {
            t.put("c" + i + "0.t", rows.get(i)[2]);
            t.put("c" + i + "1.t", rows.get(i)[3]);
        }
        return t;
    }

    private static final String[] GRADES = {"差评", "中评", "好评"};

    /** The item's rates: the seller's credit in stars, the counts, five comments a page. */
    Map<String, String> rates(HttpStub.Request r, String[] item) throws IOException {
        Map<String, String> t = itemPage(item, 2);
        List<String[]> all = records("rate", item);
        int[] count = new int[3];
        for (String[] rate : all) count[Integer.parseInt(rate[3]) + 1]++;
        int pages = Math.max(1, (all.size() + 4) / 5), page = page(r, pages);
        t.put("c50.b", "1");
        t.put("c50.t", item[3]);
        t.put("w.o", "usd:?m=get.shop&id=" + item[11]);
        t.put("w.b", item[8]);
        t.put("c1.b", "1");
        t.put("c10.b", String.valueOf(Math.min(5, 1 + Integer.parseInt(item[10]) / 200)));
        t.put("c10.t", "卖家信用:");
        t.put("c2.b", "1");
        t.put("c2.t", "好评" + count[2] + " 中评" + count[1] + " 差评" + count[0]);
        t.put("rr.t", "共" + all.size() + "条评价");
        for (int i = 0; i < 5 && (page - 1) * 5 + i < all.size(); i++) {
            int k = (page - 1) * 5 + i;
            String[] rate = all.get(k);
            t.put("p" + i + ".b", "1");
            t.put("p" + i + "0.b", "226");
            t.put("p" + i + "0.t", rate[2] + " " + GRADES[Integer.parseInt(rate[3]) + 1]);
            t.put("p" + i + "1.b", "1");
            t.put("p" + i + "1.t", rate[4]);
            t.put("p" + i + "2.b", "1");
            t.put("p" + i + "2.t", rate[5]);
            t.put("p" + i + "3.b", "1");
            t.put("p" + i + "3.t", "查看");
            t.put("p" + i + "3.o", "ude:?m=get.rate&id=" + item[1] + "&r=" + k);
        }
        pager(t, "udr:", "sdr:", "?m=get.rates&id=" + item[1], page, pages);
        buyAndFavourite(t, item);
        return t;
    }

    /** One rate in full. */
    Map<String, String> rate(HttpStub.Request r, String[] item) {
        Map<String, String> t = itemPage(item, 2);
        List<String[]> all = records("rate", item);
        if (all.isEmpty()) return t;
        String[] rate = all.get(Math.max(0, Math.min(all.size() - 1, value(r, "r").matches("\\d+") ? Integer.parseInt(value(r, "r")) : 0)));
        t.put("c00.b", "1");
        t.put("c00.t", "评价详情");
        t.put("c01.b", "226");
        t.put("c01.t", item[3]);
        t.put("c02.b", "1");
        t.put("c02.t", "买家:" + rate[2]);
        t.put("c03.b", "1");
        t.put("c03.t", GRADES[Integer.parseInt(rate[3]) + 1]);
        t.put("c04.b", "1");
        t.put("c04.t", rate[5]);
        t.put("c1.b", "226");
        t.put("c1.t", rate[4]);
        return t;
    }

    /** The item's pictures: its main one and its more ones, as ids item-k for img.jsp (j). */
    Map<String, String> pictures(String[] item) {
        Map<String, String> t = new LinkedHashMap<String, String>();
        int n = 1 + records("pic", item).size();
        t.put("h.b", String.valueOf(new ArrayList<String>(categories.keySet()).indexOf(item[2]) + 1));
        t.put("t.t", item[3]);
        t.put("n.b", String.valueOf(n));
        StringBuilder ids = new StringBuilder();
        for (int k = 0; k < n; k++) ids.append(k > 0 ? "," : "").append(item[1]).append('-').append(k);
        t.put("img", ids.toString());
        return t;
    }

    /** The more page: a jump button per category, and a menu of links (help, the phone browser's site). */
    Map<String, String> more() {
        Map<String, String> t = new LinkedHashMap<String, String>();
        t.put("h.b", "1");
        t.put("t.t", "全部分类");
        t.put("jt.t", "类目");
        int k = 0;
        for (String[] c : categories.values()) {
            t.put("j" + k + ".t", c[2]);
            t.put("j" + k++ + ".o", LIST + "&cat=" + c[1]);
        }
        t.put("m0.t", "其他");
        t.put("m00.t", "帮助");
        t.put("m00.o", "uh:?m=get.help&v=3.3&vv=2.0");
        t.put("m01.t", "手机网站");
        t.put("m01.o", "go:http://m.shop.example/index.htm");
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

    /**
     * One image per id, in order: an item's or a shop's picture, an item's k-th picture (item-k:
     * 0 its main one, then its pic records), or none (length 0) for an unknown id.
     */
    byte[] batch(String[] ids) throws IOException {
        List<byte[]> images = new ArrayList<byte[]>();
        for (String id : ids) {
            String[] item = items.get(id.trim()), shop = shops.get(id.trim());
            String[] picture = id.trim().split("-");
            String[] of = picture.length == 2 ? items.get(picture[0]) : null;
            List<String[]> more = of == null ? null : records("pic", of);
            int k = of == null || !picture[1].matches("\\d+") ? -1 : Integer.parseInt(picture[1]);
            if (item != null) images.add(png(40, item[12]));
            else if (shop != null) images.add(png(40, shop[8]));
            else if (k == 0) images.add(png(120, of[12]));
            else if (k > 0 && k <= more.size()) images.add(png(120, more.get(k - 1)[2]));
            else images.add(new byte[0]);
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
