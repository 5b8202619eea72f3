package net.cachapa.weightwatch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.cachapa.weightwatch.util.MyDate;

/**
 * A diet plan: from a start weight on a start date to a goal weight, at a daily energy balance in
 * kcal (negative loses weight). 7700 kcal make one kilogram, so the weekly change is balance * 7 /
 * 7700. A start weight of 0 means that no plan is set.
 */
public class Plan {
	private static final double KCAL_PER_KG = 7700;

	private MyDate startDate;
	private double startWeight;
	private double goalWeight;
	// Kept as the weekly change so that a typed change is not rounded to a whole balance
	private double weeklyChange;

	public Plan() {
		startDate = new MyDate();
	}

	public Plan(Plan plan) {
		this(plan.startDate, plan.startWeight, plan.goalWeight, 0);
		weeklyChange = plan.weeklyChange;
	}

	public Plan(MyDate startDate, double startWeight, double goalWeight, int dailyBalance) {
		this.startDate = new MyDate(startDate.getDay(), startDate.getMonth(), startDate.getYear());
		this.startWeight = startWeight;
		this.goalWeight = goalWeight;
		setDailyBalance(dailyBalance);
	}

	public MyDate getStartDate() {
		return startDate;
	}

	public void setStartDate(MyDate startDate) {
		this.startDate = startDate;
	}

	public double getStartWeight() {
		return startWeight;
	}

	public void setStartWeight(double startWeight) {
		this.startWeight = startWeight;
	}

	public double getGoalWeight() {
		return goalWeight;
	}

	public void setGoalWeight(double goalWeight) {
		this.goalWeight = goalWeight;
	}

	public double getWeeklyChange() {
		return weeklyChange;
	}

	public void setWeeklyChange(double weeklyChange) {
		this.weeklyChange = weeklyChange;
	}

	public int getDailyBalance() {
		return (int) Math.floor(weeklyChange * KCAL_PER_KG / 7 + 0.5);
	}

	public void setDailyBalance(int dailyBalance) {
		weeklyChange = dailyBalance * 7 / KCAL_PER_KG;
	}

	/** The day the goal is reached; the start date when the change is 0 or points away from it. */
	public MyDate getEndDate() {
		double toGo = goalWeight - startWeight;
		if (weeklyChange == 0 || toGo / weeklyChange <= 0)
			return startDate;
		int days = (int) Math.ceil(toGo / weeklyChange * 7);
		// Noon of the start day plus whole days stays on the right day across a daylight saving change
		return new MyDate(startDate.getTime() + days * 86400000L + 43200000L);
	}

	/** Sets the weekly change (and so the balance) that reaches the goal on that day. */
	public void setEndDate(MyDate endDate) {
		int days = startDate.differenceInDays(endDate);
		weeklyChange = days <= 0 ? 0 : (goalWeight - startWeight) * 7 / days;
	}

	/** The planned weight on a day: the start weight before the start, the goal from the end on. */
	public double getValueAt(MyDate date) {
		int days = startDate.differenceInDays(date);
		if (days <= 0)
			return startWeight;
		if (!date.isBefore(getEndDate()))
			return goalWeight;
		return startWeight + weeklyChange * days / 7;
	}

	public byte[] toByteArray() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		try {
			dos.writeLong(startDate.getTime());
			dos.writeDouble(startWeight);
			dos.writeDouble(goalWeight);
			dos.writeInt(getDailyBalance());
			dos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	public void fromByteArray(byte[] data) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		MyDate date = new MyDate(in.readLong());
		double start = in.readDouble();
		double goal = in.readDouble();
		int balance = in.readInt();
		startDate = date;
		startWeight = start;
		goalWeight = goal;
		setDailyBalance(balance);
	}
}
