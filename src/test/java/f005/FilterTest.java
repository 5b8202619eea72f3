/*
 * Opens the first category list from home, then applies three filter rounds through popups, check
 * boxes and the confirm button. The rounds are price from high to low with mall only, then cash on
 * delivery alone, then a city. After each confirm the list must reload, and text checks cover
 * inclusion, exclusion and order. The mall round also checks that the reloaded URL carries "&s="
 * at most once.
 */
package f005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.CheckBox;
import com.sun.lwuit.PopupBoxs;
import com.taobao.buy.FormCommList;

import org.junit.Test;

import support.Emu;

/**
 * 005_com, com.taobao.buy.BuyClient: a category's list re-sorted (highest price first) and
 * filtered by mall (the request signed once), then by cash on delivery, then by an area.
 */
public class FilterTest {

    /**
     * Clicks the popup showing that text, then each choice button in turn; this handles nested
     * menus such as area and then city.
     */
    private static void choose(String popup, String... choices) throws Exception {
        Emu.click(Emu.find(PopupBoxs.class, popup));
        for (String choice : choices) Emu.click(Emu.find(Button.class, choice));
    }

    @Test
    public void sortMallCashOnDeliveryAndArea() throws Exception {
        Emu.boot("com.taobao.buy.BuyClient");
        StartUpTest.home();
        Emu.key(Emu.FIRE);
        BrowseTest.list("第1/2页");
        choose("默认排序", "价格从高到低");
        Emu.click(Emu.find(CheckBox.class, "商城"));
        Emu.click(Emu.find(Button.class, "确认"));
        BrowseTest.list("第1/1页");
        String url = ((FormCommList) Emu.form()).getUrl();
        // indexOf equal to lastIndexOf means "&s=" occurs at most once; both are -1 when it is
        // absent.
        assertEquals(url, url.indexOf("&s="), url.lastIndexOf("&s="));
        String mall = BrowseTest.texts();
        // Highest price first puts 外套 2010秋装 ahead of 衬衫 in the joined text.
        assertTrue(mall, mall.contains("衬衫") && mall.indexOf("外套 2010秋装") < mall.indexOf("衬衫"));
        assertEquals("价格从高到低", Emu.find(PopupBoxs.class, "价格").getText());
        assertFalse(mall, mall.contains("连衣裙"));
        assertTrue(Emu.find(CheckBox.class, "商城").isSelected());

        // Mall is unchecked before cash on delivery is checked, so the second round filters by
        // cash on delivery alone.
        Emu.click(Emu.find(CheckBox.class, "商城"));
        Emu.click(Emu.find(CheckBox.class, "货到付款"));
        Emu.click(Emu.find(Button.class, "确认"));
        BrowseTest.list("连衣裙");
        String cod = BrowseTest.texts();
        assertTrue(cod, cod.contains("T恤 2010新款") && cod.contains("运动鞋 2010款"));
        assertFalse(cod, cod.contains("衬衫") || cod.contains("牛仔裤"));

        choose("所在地区", "按城市选择", "杭州");
        // After the city is chosen, the area popup shows the city name in place of its 所在地区 label.
        assertEquals("杭州", Emu.find(PopupBoxs.class, "杭州").getText());
        Emu.click(Emu.find(Button.class, "确认"));
        BrowseTest.list("T恤 2010新款");
        assertFalse(BrowseTest.texts().contains("连衣裙"));
    }
}
