package f005;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.TextInput;
import com.sun.lwuit.TextNumber;

import org.junit.Test;

import support.Emu;

/**
 * 005_com, com.taobao.buy.BuyClient: a keyword from the home page's search bar, its pages
 * forward, back and by jump, then a second keyword, in Chinese, from the list's own search bar.
 */
public class SearchTest {

    @Test
    public void keywordSearchesPagedForwardBackAndByJump() throws Exception {
        Emu.boot("com.taobao.buy.BuyClient");
        StartUpTest.home();
        Emu.type(Emu.find(TextInput.class, ""), "2010");
        Emu.click(Emu.find(Button.class, "搜宝贝"));
        BrowseTest.list("第1/3页");
        String page1 = BrowseTest.texts();
        assertTrue(page1, page1.contains("T恤 2010新款") && !page1.contains("衬衫"));

        Emu.click(Emu.find(Button.class, "下一页"));
        BrowseTest.list("第2/3页");
        Emu.click(Emu.find(Button.class, "上一页"));
        BrowseTest.list("第1/3页");
        Emu.type(Emu.find(TextNumber.class, ""), "3");
        Emu.click(Emu.find(Button.class, "跳转到"));
        BrowseTest.list("第3/3页");
        assertTrue(BrowseTest.texts().contains("坚果礼盒 2010"));

        Emu.type(Emu.find(TextInput.class, ""), "茶");
        Emu.click(Emu.find(Button.class, "搜宝贝"));
        BrowseTest.list("第1/1页");
        String tea = BrowseTest.texts();
        assertTrue(tea, tea.contains("龙井茶") && tea.contains("新茶 2010"));
        assertFalse(tea, tea.contains("坚果礼盒 2010"));
    }
}
