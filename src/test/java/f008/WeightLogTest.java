/*
 * Drives the weight log through its main form with one Application booted for the whole class, so
 * tests share its stored entries and the screen left open; chart() returns to the main form first,
 * which is why each test starts with it. Weights go in through insert, which fills the insert form
 * through the native editor, and are checked in the model's database.
 */
package f008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Label;

import java.util.Vector;

import net.cachapa.weightwatch.Value;
import net.cachapa.weightwatch.WeightWatch;
import net.cachapa.weightwatch.ui.Application;
import net.cachapa.weightwatch.ui.InsertForm;
import net.cachapa.weightwatch.ui.MainForm;
import net.cachapa.weightwatch.ui.components.DateField;
import net.cachapa.weightwatch.ui.components.NumericField;
import net.cachapa.weightwatch.util.MyDate;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Emu;

/** 008_weightwatch, net.cachapa.weightwatch.ui.Application: the chart, browsing, a weight, the height. */
public class WeightLogTest {
    private static Application app;

    @BeforeClass
    public static void boot() throws Exception {
        app = (Application) Emu.boot("net.cachapa.weightwatch.ui.Application");
    }

    /** The main form's chart label: the first label of the form. */
    private static Label chart() throws Exception {
        // A single back is sent, so this relies on a test having left at most one screen above the
        // main form.
        if (!(Emu.form() instanceof MainForm)) Emu.command("back");
        return (Label) Emu.components().get(0);
    }

    /**
     * Month name and year, the caption of the month view; the year view shows the year alone.
     */
    private static String caption(MyDate d) { return d.getMonthName() + " " + d.getYear(); }

    @Test
    public void startShowsThisMonthsChart() throws Exception {
        Label chart = chart();
        assertEquals(caption(new MyDate()), chart.getText());
        assertTrue(chart.getIcon().getWidth() > 100 && chart.getIcon().getHeight() > 100);
    }

    @Test
    public void menuCommandChosenWithFireOpensItsFormOnly() throws Exception {
        chart();
        // The left soft key opens the menu and FIRE picks its first row, which the test expects to
        // be the insert form.
        Emu.key(Emu.SOFT_LEFT);
        Emu.key(Emu.FIRE);
        assertTrue(Emu.form() instanceof InsertForm);
        assertNull("the native editor opened", Emu.field(Display.getInstance(), "editBox"));
        chart();
    }

    @Test
    public void gameKeysBrowseMonthsAndYears() throws Exception {
        MyDate d = new MyDate();
        chart();
        // RIGHT and LEFT step the shown period, DOWN switches to the year view and UP back to the
        // month view, as the captions assert.
        Emu.key(Emu.RIGHT);
        d.advanceMonth();
        assertEquals(caption(d), chart().getText());
        Emu.key(Emu.DOWN);
        assertEquals(String.valueOf(d.getYear()), chart().getText());
        Emu.key(Emu.LEFT);
        d.retreatYear();
        assertEquals(String.valueOf(d.getYear()), chart().getText());
        // Back from another screen the year view keeps its year caption
        Emu.command("preferences");
        Emu.command("back");
        assertEquals(String.valueOf(d.getYear()), chart().getText());
        Emu.key(Emu.UP);
        assertEquals(caption(d), chart().getText());
        Emu.key(Emu.RIGHT);
        d.advanceMonth();
        assertEquals(caption(d), chart().getText());
        // Steps forward at most 24 months to come back to the current month, wherever the earlier
        // moves left the view.
        for (int i = 0; i < 24 && !caption(new MyDate()).equals(chart().getText()); i++) Emu.key(Emu.RIGHT);
        assertEquals(caption(new MyDate()), chart().getText());
    }

    private static void insert(String date, String weight) throws Exception {
        chart();
        Emu.command("insert");
        assertEquals("insert", Emu.form().getTitle());
        // The date field is found by its '/' and the weight field as the first NumericField, since
        // any text contains the empty string.
        Emu.type(Emu.find(DateField.class, "/"), date);
        Emu.type(Emu.find(NumericField.class, ""), weight);
        Emu.command("accept");
    }

    @Test
    public void recordingAWeightKeepsOnePerDayAndItsTrend() throws Exception {
        WeightWatch model = app.weightWatch;
        insert("10/3/2025", "90.0");
        insert("20/3/2025", "80.0");
        Vector month = model.getDatabase().getValuesInMonth(3, 2025);
        assertEquals(2, month.size());
        // The first entry's trend is its own weight; the second moves a tenth of the gap, 90 + (80
        // - 90) * 0.1 = 89.
        assertEquals(90.0, ((Value) month.elementAt(0)).trend, 1e-9);
        assertEquals(89.0, ((Value) month.elementAt(1)).trend, 1e-9);

        // A second weight for a taken day is refused with a message
        insert("20/3/2025", "70.0");
        assertTrue(Emu.form() instanceof Dialog);
        assertTrue(Emu.texts().contains("There is already a weight for that day."));
        Emu.command("ok");
        assertEquals(80.0, ((Value) model.getDatabase().getValuesInMonth(3, 2025).elementAt(1)).weight, 1e-9);

        // An earlier day recomputes the trends after it
        insert("1/3/2025", "100.0");
        month = model.getDatabase().getValuesInMonth(3, 2025);
        // With 100 on 1 March first, the trends run 100, then 100 + (90 - 100) * 0.1 = 99, then 99
        // + (80 - 99) * 0.1 = 97.1.
        assertEquals(99.0, ((Value) month.elementAt(1)).trend, 1e-9);
        assertEquals(97.1, ((Value) month.elementAt(2)).trend, 1e-9);
    }

    @Test
    public void lettersInTheWeightFieldLeaveItsNumber() throws Exception {
        insert("1/1/2030", "81.4");
        // Typing letters still stores an entry for that day, with the weight the field already
        // held, 81.4.
        insert("2/1/2030", "abc");
        Vector month = app.weightWatch.getDatabase().getValuesInMonth(1, 2030);
        assertEquals(81.4, ((Value) month.elementAt(0)).weight, 1e-9);
        assertEquals(81.4, ((Value) month.elementAt(1)).weight, 1e-9);
    }

    @Test
    public void heightInPreferencesGivesTheBmiLine() throws Exception {
        app.weightWatch.addValue(new MyDate(5, 6, 2025).getTime(), 80);
        chart();
        Emu.command("preferences");
        assertEquals("preferences", Emu.form().getTitle());
        Emu.type(Emu.find(NumericField.class, ""), "2.00");
        assertEquals(2.0, app.weightWatch.getPreferences().getUserHeight(), 1e-9);
        Emu.command("back");
        double trend = app.weightWatch.getDatabase().getLatestValue().trend;
        assertFalse(trend == 0);
        // With height 2.00 the BMI is the trend over 2 squared, cut to one decimal: a trend of 80
        // gives 20.0.
        double bmi = ((int) (trend / 4 * 10)) / 10.0;
        assertTrue(Emu.texts(), Emu.texts().contains("BMI: " + bmi + " ("));
    }
}
