package f008;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Image;

import net.cachapa.weightwatch.Plan;
import net.cachapa.weightwatch.WeightWatch;
import net.cachapa.weightwatch.ui.Application;
import net.cachapa.weightwatch.util.MyDate;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Emu;

/** 008_weightwatch: what the month and year charts draw for stored entries and a plan. */
public class ChartTest {
    private static WeightWatch model;

    @BeforeClass
    public static void boot() throws Exception {
        model = ((Application) Emu.boot("net.cachapa.weightwatch.ui.Application")).weightWatch;
    }

    /** Whether the colour is somewhere in the image's columns from x0 on. */
    private static boolean hasColour(Image image, int rgb, int x0) {
        javax.microedition.lcdui.Image img = (javax.microedition.lcdui.Image) Emu.field(image, "image");
        int w = img.getWidth(), h = img.getHeight();
        int[] pixels = new int[w * h];
        img.getRGB(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // The emulated screen keeps fewer colour bits, so a colour is matched to within 8 a channel
            int d = 0;
            for (int shift = 0; shift < 24; shift += 8) d = Math.max(d, Math.abs((pixels[i] >> shift & 0xff) - (rgb >> shift & 0xff)));
            if (i % w >= x0 && d <= 8) return true;
        }
        return false;
    }

    @Test
    public void yearChartDrawsEntriesUpToTheEndOfDecember() throws Exception {
        Image empty = model.drawYearChart(new MyDate(1, 1, 2024), 200, 150);
        assertFalse(hasColour(empty, 0xFF0000, 150));
        model.addValue(new MyDate(29, 12, 2024).getTime(), 82);
        assertTrue(hasColour(model.drawYearChart(new MyDate(1, 1, 2024), 200, 150), 0xFF0000, 150));
    }

    @Test
    public void monthChartDrawsThePlanLineFromItsStart() throws Exception {
        MyDate may = new MyDate(1, 5, 2023);
        assertFalse(hasColour(model.drawMonthChart(may, 200, 150), 0xFF9900, 0));
        model.getPreferences().setPlan(new Plan(new MyDate(10, 5, 2023), 90, 85, -700));
        assertTrue(hasColour(model.drawMonthChart(may, 200, 150), 0xFF9900, 0));
    }
}
