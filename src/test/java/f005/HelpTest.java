/*
 * Opens help from the menu, waits for its 浏览 heading, then checks the title, the 搜索 heading and
 * one help sentence.
 */
package f005;

import static org.junit.Assert.assertTrue;

import com.taobao.buy.FormHelp;

import org.junit.Test;

import support.Emu;

/** 005_com, com.taobao.buy.BuyClient: the menu's help command shows the help text. */
public class HelpTest {

    @Test
    public void helpShowsItsTitleHeadingsAndTexts() throws Exception {
        Emu.boot("com.taobao.buy.BuyClient");
        StartUpTest.home();
        Emu.command("帮助");
        Emu.waitFor(() -> com.sun.lwuit.Display.getInstance().getCurrent() instanceof FormHelp && Emu.shows("浏览"), "the help page");
        String texts = Emu.texts();
        assertTrue(texts, texts.contains("帮助") && texts.contains("搜索") && texts.contains("在首页下方输入关键字"));
    }
}
