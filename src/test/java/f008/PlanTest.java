/*
 * Uses one Application, booted once for the class, to open the plan screen from the preferences,
 * ask for suggested values with and without data, and check what the accepted plan stores.
 */
package f008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;

import net.cachapa.weightwatch.Plan;
import net.cachapa.weightwatch.ui.Application;
import net.cachapa.weightwatch.ui.components.DateField;
import net.cachapa.weightwatch.util.MyDate;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Emu;

/** 008_weightwatch, net.cachapa.weightwatch.ui.Application: the diet plan from the preferences. */
public class PlanTest {
    private static Application app;

    @BeforeClass
    public static void boot() throws Exception {
        app = (Application) Emu.boot("net.cachapa.weightwatch.ui.Application");
    }

    @Test
    public void suggestedPlanIsSavedAndNeedsHeightAndWeight() throws Exception {
        Emu.command("preferences");
        Emu.command("plan_title");
        assertEquals("plan_title", Emu.form().getTitle());
        // With no height or weight stored yet, suggesting values shows a message dialog instead of
        // filling the plan.
        Emu.command("suggestvalues");
        assertTrue(Emu.form() instanceof Dialog);
        assertTrue(Emu.shows("Please enter your height and at least one weight first."));
        Emu.command("ok");

        // Height and a weight are set on the model directly rather than through the forms, so the
        // next suggestion has its inputs.
        app.weightWatch.getPreferences().setUserHeight(1.8);
        app.weightWatch.addValue(new MyDate(1, 2, 2025).getTime(), 90);
        // Chosen with FIRE: its release ends with the menu and opens no editor on the focused field.
        Emu.command("suggestvalues", Emu.FIRE);
        assertNull("the native editor opened", Emu.field(Display.getInstance(), "editBox"));
        // goal 21.75 * 1.8 * 1.8 = 70.47 -> 70.4; -700 kcal a day = -0.64 kg a week; 19.6 kg take 215.6 days
        assertTrue(Emu.texts(), Emu.shows("70.4") && Emu.shows("-700") && Emu.shows("-0.64"));
        // Takes the last DateField on the form, since the reduce keeps the later of each pair;
        // 215.6 days after 1 Feb 2025, as whole days, is 5 Sep 2025.
        assertEquals(new MyDate(5, 9, 2025).getTime(), ((DateField) Emu.components().stream().filter(c -> c instanceof DateField).reduce((a, b) -> b).get()).getTime());
        Emu.command("accept");
        assertEquals("preferences", Emu.form().getTitle());

        // The plan starts at the date and weight of the one stored entry, with the goal and
        // balance the suggestion showed.
        Plan plan = app.weightWatch.getPlan();
        assertEquals(90, plan.getStartWeight(), 1e-9);
        assertEquals(70.4, plan.getGoalWeight(), 1e-9);
        assertEquals(-700, plan.getDailyBalance());
        assertEquals(new MyDate(1, 2, 2025), plan.getStartDate());
        Emu.command("back");
    }
}
