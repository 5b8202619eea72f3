/*
 * Opens the menu's advanced search, types a keyword into the text input and a price range into the
 * two number fields, and presses search. The first search must list only the 2010 items inside the
 * range and leave out the others. The second uses a 5000 floor and an empty upper field; it must
 * bring the search form back showing the no-match message.
 */
package f005;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.TextInput;
import com.sun.lwuit.TextNumber;
import com.taobao.buy.FormCommon;
import com.taobao.buy.FormSearch;

import java.util.List;

import org.junit.Test;

import support.Emu;

/**
 * 005_com, com.taobao.buy.BuyClient: the menu's advanced search with a keyword and a price
 * range gives the matching list; one that matches nothing gives the form again with the message.
 */
public class AdvancedSearchTest {

    private static void search(String keyword, String from, String to) throws Exception {
        Emu.command("高级搜索");
        // Typing waits for isButtonClick as well as the form, the same readiness check the list
        // helper in BrowseTest uses.
        Emu.waitFor(() -> com.sun.lwuit.Display.getInstance().getCurrent() instanceof FormSearch && FormCommon.isButtonClick(), "the search form");
        Emu.type(Emu.find(TextInput.class, ""), keyword);
        // The two TextNumber fields, in component order, are taken as the lower and then the upper
        // price.
        List<TextNumber> prices = Emu.components().stream().filter(c -> c instanceof TextNumber).map(c -> (TextNumber) c).collect(java.util.stream.Collectors.toList());
        Emu.type(prices.get(0), from);
        Emu.type(prices.get(1), to);
        Emu.click(Emu.find(Button.class, "搜 索"));
    }

    @Test
    public void priceRangeThenNoMatch() throws Exception {
        Emu.boot("com.taobao.buy.BuyClient");
        StartUpTest.home();
        search("2010", "100", "300");
        BrowseTest.list("第1/1页");
        String found = BrowseTest.texts();
        assertTrue(found, found.contains("外套 2010秋装") && found.contains("坚果礼盒 2010") && found.contains("床单 2010款"));
        assertFalse(found, found.contains("T恤 2010新款") || found.contains("手机 2010款"));

        search("2010", "5000", "");
        Emu.waitFor(() -> com.sun.lwuit.Display.getInstance().getCurrent() instanceof FormSearch && Emu.shows("没有找到符合条件的宝贝"), "the form with the message");
    }
}
