/*
 * Provides two helpers that other f005 tests reuse. texts() joins the form's texts with each
 * LabelItem's text, and list() waits for a list form showing a given text. This class's tests open
 * a category list from the head bar and from a home block's button. A third test builds a list
 * directly from a URL whose page-size parameter comes first.
 */
package f005;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.LabelItem;
import com.taobao.buy.FormCommList;
import com.taobao.buy.FormCommon;
import com.taobao.buy.FormIndex;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Emu;

/**
 * 005_com, com.taobao.buy.BuyClient: a category's item list, from the head bar, from a home
 * block and from a link that gives the page size first.
 */
public class BrowseTest {

    /** The texts of the current form, the list's items included. */
    static String texts() throws Exception {
        // Starts from Emu.texts() and appends each LabelItem's text on its own line, so list
        // entries can be matched too.
        StringBuilder b = new StringBuilder(Emu.texts());
        for (Component c : Emu.components()) if (c instanceof LabelItem) b.append('\n').append(((LabelItem) c).getText());
        return b.toString();
    }

    static FormCommList list(String shown) throws Exception {
        Emu.waitFor(() -> {
            try {
                // All three conditions must hold: a list form is current, the text is shown, and
                // clicks are unlocked, so callers can click right after it returns.
                return com.sun.lwuit.Display.getInstance().getCurrent() instanceof FormCommList && texts().contains(shown) && FormCommon.isButtonClick();
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so one from texts() is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        }, "the list showing " + shown);
        return (FormCommList) Emu.form();
    }

    @BeforeClass
    public static void boot() throws Exception {
        Emu.boot("com.taobao.buy.BuyClient");
        StartUpTest.home();
    }

    @Test
    public void categoryFromTheHeadBarAndFromAHomeBlock() throws Exception {
        ShopTest.home();
        // On the home head bar, RIGHT then FIRE opens the neighbouring category. Its list must be
        // on page 1 of 2 and must not contain 衬衫.
        Emu.key(Emu.RIGHT);
        Emu.key(Emu.FIRE);
        list("数码相机");
        String texts = texts();
        assertTrue(texts, texts.contains("MP3 8G 2010款") && texts.contains("第1/2页"));
        assertFalse(texts, texts.contains("衬衫"));

        Emu.command("主界面");
        Emu.click(Emu.find(Button.class, "更多数码"));
        list("第1/2页");
        assertTrue(texts().contains("蓝牙耳机"));
    }

    @Test
    public void listWhoseLinkGivesThePageSizeFirst() throws Exception {
        ShopTest.home();
        // The URL puts ps before the method parameter m, and the list must still load and show its
        // camera entry.
        new FormCommList("http://api.shop.example/buyserver2/xml/rest.jsp?ps=6&m=get.items&v=3.3&t=11&cat=c2", (FormIndex) Emu.form());
        list("数码相机");
    }
}
