/*
 * Stand-in for an LWUIT date field add-on (outside code that no registry serves), written from its
 * caller in 004_newview; not the add-on's own code.
 */
package lwuitdatefield;

import com.sun.lwuit.TextField;

import java.util.Calendar;

/**
 * A text field for a date typed in the given order of day, month and year ("dmy" is dd/mm/yyyy),
 * the parts split by any non-digit, or as eight digits.
 */
public class MobrizDateField extends TextField {
    private final String order;

    /** The third argument's meaning is not known; the stand-in ignores it. */
    public MobrizDateField(String text, int columns, int unknown, String order) {
        super(text, columns);
        this.order = order;
    }

    /** Local midnight of the typed date, or 0 when the text is no valid date. */
    public long getDateValue() {
        String t = getText().trim();
        int[] parts = new int[3];
        int n = 0;
        boolean digits = false;
        for (int i = 0; i <= t.length() && n < 4; i++) {
            char c = i < t.length() ? t.charAt(i) : ' ';
            if (c >= '0' && c <= '9') {
                if (n < 3) parts[n] = parts[n] * 10 + (c - '0');
                digits = true;
            } else if (digits) {
                n++;
                digits = false;
            }
        }
        if (n == 1 && t.length() == 8) {
            // eight digits: two for the day and the month, four for the year, in the field's order
            int at = 0;
            for (int i = 0; i < 3; i++) {
                int w = order.charAt(i) == 'y' ? 4 : 2;
                parts[i] = Integer.parseInt(t.substring(at, at + w));
                at += w;
            }
        } else if (n != 3) {
            return 0;
        }
        int d = parts[order.indexOf('d')], m = parts[order.indexOf('m')], y = parts[order.indexOf('y')];
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, y);
        c.set(Calendar.MONTH, m - 1);
        c.set(Calendar.DAY_OF_MONTH, d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (m < 1 || m > 12 || d < 1 || c.get(Calendar.DAY_OF_MONTH) != d || c.get(Calendar.YEAR) != y) return 0;
        return c.getTime().getTime();
    }
}
