package f005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.HeadBar;
import com.sun.lwuit.HeadItem;
import com.taobao.buy.FormIndex;
import com.taobao.util.ConnManager;
import com.taobao.util.RmsConn;

import java.util.Vector;

import org.junit.Test;

import support.Emu;

/**
 * 005_com, com.taobao.buy.BuyClient: the start-up stores the category pack and builds the
 * home page (head bar, the selected category's block, the search bar); a second start reads the
 * categories back from the record store.
 */
public class StartUpTest {

    static FormIndex home() throws Exception {
        Emu.waitFor(() -> Emu.shows("搜宝贝") && com.sun.lwuit.Display.getInstance().getCurrent() instanceof FormIndex && com.taobao.buy.FormCommon.isButtonClick(), "the home page");
        return (FormIndex) Emu.form();
    }

    static String selectedTag(HeadBar bar) {
        Vector items = (Vector) Emu.field(bar, "items");
        return ((HeadItem) items.elementAt(bar.getSelectNum() - 1)).getTag();
    }

    @Test
    public void homePageThenSecondStartFromTheStoredPack() throws Exception {
        Emu.boot("com.taobao.buy.BuyClient");
        FormIndex first = home();
        HeadBar bar = first.getHeadBar();
        assertTrue("the head bar has the focus", bar.hasFocus());
        assertEquals(4, ((Vector) Emu.field(bar, "items")).size());
        assertEquals("服装", selectedTag(bar));
        assertTrue(Emu.shows("衬衫") && Emu.shows("牛仔裤"));
        assertTrue(((RmsConn) ConnManager.getInstance().getConn("rms://2")).getBodyString().equals("end:14"));

        Emu.key(Emu.RIGHT);
        assertEquals("数码", selectedTag(bar));
        assertTrue(Emu.shows("数码相机 ￥1999"));
        Emu.key(Emu.LEFT);
        Emu.key(Emu.LEFT);
        assertEquals("食品", selectedTag(bar));
        assertTrue(Emu.shows("龙井茶"));

        // A start with the pack already stored takes the categories from the records, not the server.
        ((RmsConn) ConnManager.getInstance().getConn("rms://5")).rmsWrite("其他;uc:?m=get.items".getBytes("UTF-8"));
        new FormIndex(null, true);
        Emu.waitFor(() -> com.sun.lwuit.Display.getInstance().getCurrent() != first, "the second start");
        FormIndex second = home();
        assertNotSame(first, second);
        assertEquals("其他", selectedTag(second.getHeadBar()));
    }
}
