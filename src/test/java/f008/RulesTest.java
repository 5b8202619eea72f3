/*
 * Exercises MyDate and Plan directly, without booting the emulator, with dates given as day,
 * month, year.
 */
package f008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.cachapa.weightwatch.Plan;
import net.cachapa.weightwatch.util.MyDate;

import org.junit.Test;

/** 008_weightwatch: the date and plan rules the chart, browsing and plan jobs rest on. */
public class RulesTest {

    @Test
    public void datesClampTheDayAndCountDaysAcrossMonthsAndYears() {
        MyDate d = new MyDate(31, 1, 2024);
        // Advancing from 31 January clamps the day to February's last, 29 in 2024; going back a
        // year clamps it again to 28.
        d.advanceMonth();
        assertEquals(new MyDate(29, 2, 2024), d);
        d.retreatYear();
        assertEquals(new MyDate(28, 2, 2023), d);
        assertEquals(366, new MyDate(1, 1, 2024).differenceInDays(new MyDate(1, 1, 2025)));
        assertEquals(-1, new MyDate(1, 3, 2023).differenceInDays(new MyDate(28, 2, 2023)));
        // Adding 23 hours to a date's time still gives an equal date, so equality compares the
        // calendar day.
        assertEquals(new MyDate(15, 6, 2023), new MyDate(new MyDate(15, 6, 2023).getTime() + 23 * 3600000L));
        assertTrue(new MyDate(31, 12, 2022).isBefore(new MyDate(1, 1, 2023)) && !new MyDate(1, 1, 2023).isBefore(new MyDate(1, 1, 2023)));
    }

    @Test
    public void planEndDateFollowsTheBalanceAndBack() throws Exception {
        Plan plan = new Plan(new MyDate(1, 1, 2023), 80, 77, -550);
        assertEquals(-0.5, plan.getWeeklyChange(), 1e-9);
        // -550 kcal a day is -0.5 kg a week, so losing 3 kg takes 6 weeks, 42 days, from 1 January
        // to 12 February.
        assertEquals(new MyDate(12, 2, 2023), plan.getEndDate());
        // Two weeks in, the weight is 80 - 2 * 0.5 = 79; after the end date it stays at the goal
        // 77.
        assertEquals(79, plan.getValueAt(new MyDate(15, 1, 2023)), 1e-9);
        assertEquals(77, plan.getValueAt(new MyDate(1, 6, 2023)), 1e-9);
        plan.setEndDate(new MyDate(26, 3, 2023));
        // Stretching the end to 84 days, 12 weeks, halves the balance to -275.
        assertEquals(-275, plan.getDailyBalance());
        // A balance that points away from the goal never reaches it
        plan.setDailyBalance(100);
        assertEquals(new MyDate(1, 1, 2023), plan.getEndDate());

        Plan read = new Plan();
        read.fromByteArray(new Plan(new MyDate(1, 1, 2023), 80, 77, -550).toByteArray());
        assertEquals(new MyDate(12, 2, 2023), read.getEndDate());
    }
}
