package br.cse.borboleta.movel.util;

/** Ordering for Util.sortArray (CLDC has no java.lang.Comparable). */
public interface Comparable {
	int compareTo(Object other);
}
