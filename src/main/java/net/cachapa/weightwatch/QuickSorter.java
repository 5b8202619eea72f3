/*
 * Sorts Values by the time of their date with a recursive quicksort. The public method covers the
 * whole vector, and the private one sorts the inclusive range from low to high around the time of
 * the range's middle element.
 */
package net.cachapa.weightwatch;

import java.util.Vector;

/**
 * Sorts a Vector of Values in place by date, oldest first.
 */
public class QuickSorter {

	public static void sort(Vector values) {
		// An empty vector gives high -1, so the range check returns at once.
		sort(values, 0, values.size() - 1);
	}

	private static void sort(Vector v, int low, int high) {
		if (low >= high)
			return;
		long pivot = time(v, (low + high) / 2);
		int i = low, j = high;
		while (i <= j) {
			while (time(v, i) < pivot) i++;
			while (time(v, j) > pivot) j--;
			if (i <= j) {
				Object o = v.elementAt(i);
				v.setElementAt(v.elementAt(j), i++);
				v.setElementAt(o, j--);
			}
		}
		sort(v, low, j);
		sort(v, i, high);
	}

	private static long time(Vector v, int i) {
		return ((Value) v.elementAt(i)).date.getTime();
	}
}
