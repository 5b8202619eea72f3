/*
 * Searches for 2010 from home, then presses DOWN until the next-page button has focus. That button
 * must then lie wholly within the display height, which holds only if the container scrolled as
 * the focus moved.
 */
package f005;

import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Display;
import com.sun.lwuit.TextInput;

import org.junit.Test;

import support.Emu;

/** 005_com, results by keys: DOWN through a result list scrolls its container until the pager shows. */
public class ListScrollTest {

    @Test
    public void downKeysReachThePagerOnTheScreen() throws Exception {
        Emu.boot("com.taobao.buy.BuyClient");
        StartUpTest.home();
        Emu.type(Emu.find(TextInput.class, ""), "2010");
        Emu.click(Emu.find(Button.class, "搜宝贝"));
        BrowseTest.list("第1/3页");
        Button next = Emu.find(Button.class, "下一页");
        // The cap of 30 presses stops the loop, so a pager that never gets focus fails the
        // assertion instead of hanging.
        for (int i = 0; i < 30 && Emu.form().getFocused() != next; i++) Emu.key(Emu.DOWN);
        Component c = Emu.form().getFocused();
        assertTrue("the pager is not focused", c == next);
        int y = c.getAbsoluteY();
        assertTrue("the pager is off the screen at " + y, y >= 0 && y + c.getHeight() <= Display.getInstance().getDisplayHeight());
    }
}
