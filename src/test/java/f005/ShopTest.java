/*
 * Drives the shop-search screens of a program booted once for the whole class, checking each
 * screen with the helpers here and those of BrowseTest and StartUpTest. screen polls until three
 * things hold together: the current form has the expected type, FormCommon's button-click flag is
 * set, and the collected texts contain a marker. Each test calls home first, because JUnit does
 * not fix the order of the methods and the previous test may have left the program on any screen.
 * searchShops then types the keyword into the search field and presses the shop-search button.
 */
package f005;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.TextInput;
import com.taobao.buy.FormCommon;
import com.taobao.buy.FormInShopList;
import com.taobao.buy.FormIndex;
import com.taobao.buy.FormSearch;
import com.taobao.buy.FormShopDat;
import com.taobao.buy.FormShopList;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Emu;

/**
 * 005_com, com.taobao.buy.BuyClient: shop searches from the home page and from a shop list,
 * paged; a shop's page, then its items, paged.
 */
public class ShopTest {

    /** Waits for a screen of the type, loaded, showing the text. */
    static void screen(Class<?> type, String shown) throws Exception {
        // The lambda cannot throw checked exceptions, so an exception from BrowseTest.texts is
        // wrapped in an unchecked one. The type's simple name and the marker make up the
        // description passed for the wait.
        Emu.waitFor(() -> {
            try {
                return type.isInstance(Display.getInstance().getCurrent()) && FormCommon.isButtonClick() && BrowseTest.texts().contains(shown);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, type.getSimpleName() + " showing " + shown);
    }

    static void searchShops(String keyword) throws Exception {
        Emu.type(Emu.find(TextInput.class, ""), keyword);
        Emu.click(Emu.find(Button.class, "搜店铺"));
    }

    /** Back to the home page, from wherever the test before left the program. */
    static void home() throws Exception {
        // The command is sent only when the home page is not already current. StartUpTest.home
        // then waits for a loaded home page whichever path was taken.
        if (!(Emu.form() instanceof FormIndex)) Emu.command("主界面");
        StartUpTest.home();
    }

    @BeforeClass
    public static void boot() throws Exception {
        // Booting once means every test shares the running program, which is why each test begins
        // with home.
        Emu.boot("com.taobao.buy.BuyClient");
        StartUpTest.home();
    }

    @Test
    public void shopSearchesFromHomeAndFromAList() throws Exception {
        home();
        searchShops("shop");
        // Page one must show the first two shops and must not show a shop from later in the
        // results. The test then finds a later shop on page two.
        screen(FormShopList.class, "第1/2页");
        String page1 = BrowseTest.texts();
        assertTrue(page1, page1.contains("杭州小店") && page1.contains("广州鞋城") && !page1.contains("青岛海产"));
        Emu.click(Emu.find(Button.class, "下一页"));
        screen(FormShopList.class, "第2/2页");
        assertTrue(BrowseTest.texts().contains("济南茶庄"));

        // This second search is typed on the shop list itself. Its results replace the earlier
        // list with one page that holds a new shop and none of the shops from the first search.
        searchShops("SZ");
        screen(FormShopList.class, "第1/1页");
        String found = BrowseTest.texts();
        assertTrue(found, found.contains("数码之家") && !found.contains("杭州小店"));
    }

    @Test
    public void keywordWithATildeIsSentAsTyped() throws Exception {
        home();
        // A search for a tilde must end on the search form with the no-result message rather than
        // on a shop list.
        searchShops("~");
        Emu.waitFor(() -> Display.getInstance().getCurrent() instanceof FormSearch && Emu.shows("没有找到符合条件的店铺"), "the search form with the message");
    }

    @Test
    public void shopPageThenItsItems() throws Exception {
        home();
        searchShops("szshop");
        // The wait uses a shop name instead of a page marker, because the test needs that shop's
        // row rather than the paging.
        screen(FormShopList.class, "数码之家");
        Component row = null;
        // The loop keeps the last container whose div id is "l0". If none matches, row stays null.
        for (Component c : Emu.components()) if (c instanceof Container && "l0".equals(c.getDivid())) row = c;
        Emu.click(row);
        // The details page is recognised by a text on it, then checked to show the keyword the
        // shop was found by.
        screen(FormShopDat.class, "全国联保");
        assertTrue(BrowseTest.texts().contains("szshop"));
        Emu.click(Emu.find(Button.class, "店内宝贝"));
        screen(FormInShopList.class, "第1/2页");
        String items = BrowseTest.texts();
        assertTrue(items, items.contains("数码相机") && !items.contains("衬衫"));
        Emu.click(Emu.find(Button.class, "下一页"));
        // The second page is recognised by an item it holds, and must no longer show an item from
        // page one.
        screen(FormInShopList.class, "MP4 2010款");
        assertFalse(BrowseTest.texts().contains("数码相机"));
    }
}
