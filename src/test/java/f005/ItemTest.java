package f005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Display;
import com.sun.lwuit.Label;
import com.sun.lwuit.LabelItem;
import com.sun.lwuit.events.ActionEvent;
import com.taobao.buy.FormCommList;
import com.taobao.buy.FormDetail;
import com.taobao.buy.FormDetailImage;
import com.taobao.buy.FormDetailMore;
import com.taobao.buy.FormDetailPost;
import com.taobao.buy.FormDetailRate;
import com.taobao.buy.FormDetailRateMore;
import com.taobao.buy.FormInShopList;
import com.taobao.buy.FormIndex;
import com.taobao.buy.FormMore;
import com.taobao.parse.ActionManager;
import com.taobao.util.ConnManager;
import com.taobao.util.RmsConn;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Emu;

/**
 * 005_com, com.taobao.buy.BuyClient: an item's detail, its description and attributes,
 * its rates, its pictures, the more page, buy, favourite and an outside link.
 */
public class ItemTest {

    /** The home page with that category selected on the head bar, which has the focus. */
    private static FormIndex category(String tag) throws Exception {
        // RIGHT is pressed on the focused head bar until StartUpTest.selectedTag reports the
        // wanted tag.
        ShopTest.home();
        FormIndex home = (FormIndex) Emu.form();
        Emu.focus(home.getHeadBar());
        while (!StartUpTest.selectedTag(home.getHeadBar()).equals(tag)) Emu.key(Emu.RIGHT);
        return home;
    }

    /** From the home page, the camera's detail, through its category's list. */
    private static void camera() throws Exception {
        category("数码");
        // FIRE opens the selected category's list; the camera detail is then recognised by its
        // price line.
        Emu.key(Emu.FIRE);
        ShopTest.screen(FormCommList.class, "数码相机");
        Emu.click(item("数码相机"));
        ShopTest.screen(FormDetail.class, "价格:1999.00元");
    }

    /** The list's entry with that title. */
    static LabelItem item(String title) throws Exception {
        // Matches the entry's whole text exactly and takes the first match in component order.
        for (com.sun.lwuit.Component c : Emu.components()) if (c instanceof LabelItem && title.equals(((LabelItem) c).getText())) return (LabelItem) c;
        throw new AssertionError("no entry " + title);
    }

    @BeforeClass
    public static void boot() throws Exception {
        Emu.boot("com.taobao.buy.BuyClient");
        StartUpTest.home();
    }

    @Test
    public void detailsReachedFromTwoLists() throws Exception {
        camera();
        String detail = BrowseTest.texts();
        // The detail shows the seller, the shop and a rate count of 7, and that count is part of
        // the rate button's label used later.
        assertTrue(detail, detail.contains("卖家:szshop") && detail.contains("数码之家") && detail.contains("评价(7)"));
        Emu.click(Emu.find(Button.class, "店内宝贝"));
        ShopTest.screen(FormInShopList.class, "蓝牙耳机");
        Emu.click(item("蓝牙耳机"));
        // Opening an item from the shop's own list reaches a second detail, with its own price and
        // location.
        ShopTest.screen(FormDetail.class, "价格:199.00元");
        assertTrue(BrowseTest.texts().contains("所在地:北京"));
    }

    @Test
    public void descriptionPagesAndAttributes() throws Exception {
        camera();
        Emu.click(Emu.find(Button.class, "描述"));
        ShopTest.screen(FormDetailMore.class, "一千二百万像素");
        // The description has three pages: next moves to page two, and back returns to the detail,
        // where the attributes button lives.
        assertTrue(BrowseTest.texts().contains("第1/3页"));
        Emu.click(Emu.find(Button.class, "下一页"));
        ShopTest.screen(FormDetailMore.class, "包装内含");
        Emu.command("返回");
        ShopTest.screen(FormDetail.class, "宝贝属性");
        Emu.click(Emu.find(Button.class, "宝贝属性"));
        ShopTest.screen(FormDetailPost.class, "1200万");
        assertTrue(BrowseTest.texts().contains("变焦"));
    }

    @Test
    public void ratesPagedAndOneRateInFull() throws Exception {
        camera();
        Emu.click(Emu.find(Button.class, "评价(7)"));
        ShopTest.screen(FormDetailRate.class, "第1/2页");
        String page1 = BrowseTest.texts();
        // Seven rates over two pages: fay is not on page 1, and 查看 on page 2 opens her rate in
        // full, as the 买家:fay check shows.
        assertTrue(page1, page1.contains("amy 好评") && page1.contains("eve 差评") && !page1.contains("fay"));
        Emu.click(Emu.find(Button.class, "下一页"));
        ShopTest.screen(FormDetailRate.class, "gus 好评");
        Emu.click(Emu.find(Button.class, "查看"));
        ShopTest.screen(FormDetailRateMore.class, "第二次购买了。");
        assertTrue(BrowseTest.texts().contains("买家:fay"));
    }

    @Test
    public void pictures() throws Exception {
        camera();
        Emu.click(Emu.find(Button.class, "图片"));
        ShopTest.screen(FormDetailImage.class, "数码相机");
        // Pictures arrive after the screen appears, so the count of 120-wide icons is polled until
        // it reaches two.
        Emu.waitFor(() -> pictures(120) == 2, "the two pictures");
    }

    /** How many labels show a picture of that width. */
    private static int pictures(int width) {
        // Emu.components() can throw InterruptedException; it is wrapped unchecked so the method
        // works inside the polling lambda.
        try {
            int n = 0;
            for (com.sun.lwuit.Component c : Emu.components()) {
                if (c instanceof Label && ((Label) c).getIcon() != null && ((Label) c).getIcon().getWidth() == width) n++;
            }
            return n;
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void morePageFromAServerLink() throws Exception {
        category("服装");
        Emu.click(Emu.find(Button.class, "全部分类"));
        ShopTest.screen(FormMore.class, "手机网站");
        Emu.click(Emu.find(Button.class, "食品"));
        ShopTest.screen(FormCommList.class, "龙井茶");
    }

    @Test
    public void buyFavouriteAndAnOutsideLinkGoToTheBrowser() throws Exception {
        camera();
        Emu.click(Emu.find(Button.class, "立即购买"));
        Emu.waitFor(() -> Emu.platformRequests.size() == 1, "the buy page for the browser");
        Emu.click(Emu.find(Button.class, "加入收藏"));
        category("服装");
        Emu.click(Emu.find(Button.class, "全部分类"));
        ShopTest.screen(FormMore.class, "手机网站");
        Emu.click(Emu.find(Button.class, "手机网站"));
        // Each hand-off adds one URL: buy, then favourite, then the outside link. The assertion
        // below checks their order.
        Emu.waitFor(() -> Emu.platformRequests.size() == 3, "three pages for the browser");
        assertEquals(Arrays.asList("http://m.shop.example/buy.htm?id=1004", "http://m.shop.example/fav.htm?id=1004", "http://m.shop.example/index.htm"), Emu.platformRequests);
        // After the browser hand-offs, button clicks must be unlocked again.
        assertTrue("clicks are unlocked", com.taobao.buy.FormCommon.isButtonClick());
    }

    /**
     * Opens a screen (action prefix ud:, udm:, ...) on a table the server could send, kept in a
     * spare record of the program's store, as a button with that action does.
     */
    static void open(String prefix, String table) throws Exception {
        ((RmsConn) ConnManager.getInstance().getConn("rms://100")).rmsWrite(("ok\n" + table).getBytes("UTF-8"));
        // A throwaway button carries the prefix joined to the rms source through setDivOn, which
        // the shared button action reads.
        Button b = new Button("");
        b.setDivOn(prefix + "rms://100");
        // The action runs through callSerially, on the LWUIT event thread, as a real button press
        // would.
        Display.getInstance().callSerially(() -> ActionManager.getInstance().getButtonAction().actionPerformed(new ActionEvent(b)));
    }

    @Test
    public void detailAndDescriptionWithOneTabAndNoButtons() throws Exception {
        ShopTest.home();
        // A detail table with one tab and no buttons must still render its price line, and a
        // one-page description must render its text.
        open("ud:", "h.b=1\nd00.b=1\nd00.t=详情\nc01.b=160\nc01.t=旧相机\nc1.b=1\nc1.t=价格:5.00元\n");
        ShopTest.screen(FormDetail.class, "价格:5.00元");
        open("udm:", "h.b=1\nd01.b=1\nd01.t=描述\nc0.b=226\nc0.t=只有一页。\n");
        ShopTest.screen(FormDetailMore.class, "只有一页。");
    }

    @Test
    public void rateWithoutTabsShownAndLeftByItsMenu() throws Exception {
        ShopTest.home();
        // A rate table with no tabs must show its text, and its menu's 主界面 command must return to
        // the home page.
        open("ude:", "h.b=1\nc00.b=1\nc00.t=评价详情\nc1.b=226\nc1.t=用了一周,很好。\n");
        ShopTest.screen(FormDetailRateMore.class, "用了一周,很好。");
        Emu.command("主界面");
        StartUpTest.home();
    }
}
