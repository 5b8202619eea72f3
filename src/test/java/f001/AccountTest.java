/*
 * Tests one account across a single emulator run, in method-name order: j1 signs up, j2 restarts
 * and logs in by hand, and j3 restarts and relies on the stored login. Each later method depends
 * on the earlier ones having left the account registered and the program on Home.
 */
package f001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import support.Emu;

/** 001_core, core.AppMIDlet: sign-up, login, automatic login after a restart (in this order, one program run). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {

    @Test
    public void j1_signUpShowsTheServerErrorThenLogsIn() throws Exception {
        // Registers this address through the server first, so the app's sign-up with it must get
        // the already-registered error.
        new Peer("Taken", "taken@mail.example", "x");
        Core.boot();
        Core.signUp("taken@mail.example", "p&w1", "Ann Lee", "1990");
        assertEquals("This email address is already registered", Core.ok());
        Emu.type(Core.fields().get(0), "ann@mail.example");
        Emu.command("Signup");
        Core.waitHome();
    }

    @Test
    public void j2_loginRefusesAWrongPasswordThenOpensHome() throws Exception {
        Core.restart();
        Core.waitTitle("Join");
        Emu.command("Login");
        Core.waitTitle("Login");
        Emu.type(Core.fields().get(0), "ann@mail.example");
        Emu.type(Core.fields().get(1), "wrong");
        Emu.command("Login");
        assertEquals("Login failed, try again", Core.ok());
        Emu.type(Core.fields().get(1), "p&w1");
        Emu.command("Login");
        Core.waitHome();
    }

    @Test
    public void j3_restartLogsInWithTheStoredAccount() throws Exception {
        // Uses waitLoggedIn rather than waitHome, because Home shows before the stored login's
        // reply arrives.
        Core.restart();
        Core.waitLoggedIn();
        Core.open("My Labels");
        Core.waitTitle("My Labels");
        assertTrue(Core.items().toString(), Core.items().contains("Everyone / 2"));
    }
}
