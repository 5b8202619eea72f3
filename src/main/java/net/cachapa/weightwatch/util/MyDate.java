package net.cachapa.weightwatch.util;

import java.util.Calendar;
import java.util.Date;

/**
 * A calendar day without a time of day; months run from 1 to 12. getTime() is that day's
 * midnight in the device's time zone, so values of one day always compare equal.
 */
public class MyDate {
	private static final String[] monthNames = {"January", "February", "March", "April", "May", "June",
		"July", "August", "September", "October", "November", "December"};

	private int day, month, year;

	public MyDate() {
		this(System.currentTimeMillis());
	}

	public MyDate(long time) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(time));
		day = c.get(Calendar.DAY_OF_MONTH);
		month = c.get(Calendar.MONTH) + 1;
		year = c.get(Calendar.YEAR);
	}

	public MyDate(int day, int month, int year) {
		this.day = day;
		this.month = month;
		this.year = year;
	}

	public long getTime() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(0));
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime().getTime();
	}

	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public String getMonthName() {
		return monthNames[month - 1];
	}

	public static String getShortMonthName(int month) {
		return monthNames[month - 1].substring(0, 3);
	}

	/** Strictly earlier: a date is not before itself. */
	public boolean isBefore(MyDate other) {
		return dayNumber(day, month, year) < dayNumber(other.day, other.month, other.year);
	}

	/** Days from this date to the other one: positive when the other date is later. */
	public int differenceInDays(MyDate other) {
		return dayNumber(other.day, other.month, other.year) - dayNumber(day, month, year);
	}

	public boolean equals(Object o) {
		if (!(o instanceof MyDate))
			return false;
		MyDate d = (MyDate) o;
		return d.day == day && d.month == month && d.year == year;
	}

	public int hashCode() {
		return dayNumber(day, month, year);
	}

	public void advanceMonth() {
		if (++month > 12) {
			month = 1;
			year++;
		}
		clampDay();
	}

	public void retreatMonth() {
		if (--month < 1) {
			month = 12;
			year--;
		}
		clampDay();
	}

	public void advanceYear() {
		year++;
		clampDay();
	}

	public void retreatYear() {
		year--;
		clampDay();
	}

	private void clampDay() {
		day = Math.min(day, getDaysInMonth(month, year));
	}

	public static int getDaysInMonth(int month, int year) {
		if (month == 2)
			return isLeapYear(year) ? 29 : 28;
		return (month == 4 || month == 6 || month == 9 || month == 11) ? 30 : 31;
	}

	public static int getDaysInYear(int year) {
		return isLeapYear(year) ? 366 : 365;
	}

	/** Day of the week from 1 (Monday) to 7 (Sunday). */
	public static int getWeekday(int day, int month, int year) {
		// Day 0 of dayNumber (1 March of year 0) was a Wednesday.
		return (dayNumber(day, month, year) + 2) % 7 + 1;
	}

	private static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/** Days since 1 March of year 0 of the proleptic Gregorian calendar. */
	private static int dayNumber(int day, int month, int year) {
		if (month < 3) {
			year--;
			month += 12;
		}
		return 365 * year + year / 4 - year / 100 + year / 400 + (153 * (month - 3) + 2) / 5 + day - 1;
	}
}
