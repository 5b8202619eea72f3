package net.cachapa.weightwatch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.cachapa.weightwatch.util.MyDate;

/**
 * One day's entry: the weight the user typed and its smoothed trend. dbIndex is the record id in
 * the entries store.
 */
public class Value {
	public MyDate date;
	public double weight;
	public double trend;
	public int dbIndex;

	public Value() {
	}

	public Value(MyDate date, double weight) {
		this.date = date;
		this.weight = weight;
	}

	/** Record layout: the day's time (long), the weight and the trend (doubles). */
	public byte[] toByteArray() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		dos.writeLong(date.getTime());
		dos.writeDouble(weight);
		dos.writeDouble(trend);
		dos.flush();
		return out.toByteArray();
	}

	public void fromByteArray(byte[] data) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		date = new MyDate(in.readLong());
		weight = in.readDouble();
		trend = in.readDouble();
	}
}
