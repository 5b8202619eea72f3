package f005;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.buy.FormHelp;
import com.taobao.buy.FormIndex;

import org.junit.Test;

import support.Emu;

/**
 * 005_com, com.taobao.buy.BuyClient: back and home return to the home page, upgrade says the
 * version is the latest, exit asks first and ends the program only on yes.
 */
public class MenuTest {

    private static void help() throws Exception {
        Emu.command("帮助");
        Emu.waitFor(() -> com.sun.lwuit.Display.getInstance().getCurrent() instanceof FormHelp && Emu.shows("浏览"), "the help page");
    }

    @Test
    public void backHomeUpgradeAndExit() throws Exception {
        Emu.boot("com.taobao.buy.BuyClient");
        FormIndex home = StartUpTest.home();
        help();
        Emu.command("返回");
        assertSame(home, Emu.form());
        help();
        Emu.command("主界面");
        assertSame(home, Emu.form());

        Emu.command("升级");
        assertTrue(Emu.shows("您的版本已是最新版本!"));
        Emu.key(Emu.SOFT_LEFT);
        assertSame(home, Emu.form());

        Emu.command("退出");
        assertTrue(Emu.shows("确定退出"));
        Emu.key(Emu.SOFT_RIGHT);
        assertSame(home, Emu.form());
        assertFalse(Emu.ended());
        Emu.command("退出 ");
        Emu.key(Emu.SOFT_LEFT);
        Emu.waitFor(Emu::ended, "the program to end");
    }
}
