/*
 * Two static helpers: an in-place insertion sort over the program's own Comparable, and a loader
 * that fills a Hashtable from a UTF-8 resource of key=value lines.
 */
package br.cse.borboleta.movel.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class Util {

	/** Sorts the array in place, in ascending order. */
	public static void sortArray(Comparable[] array) {
		for (int i = 1; i < array.length; i++) {
			Comparable atual = array[i];
			int j = i - 1;
			// Strict > keeps equal elements in input order; [3,1,2] becomes [1,3,2], then [1,2,3].
			while (j >= 0 && array[j].compareTo(atual) > 0) {
				array[j + 1] = array[j];
				j--;
			}
			array[j + 1] = atual;
		}
	}

	/**
	 * Reads the UTF-8 resource's "key=value" lines into the table; lines starting with # are
	 * comments.
	 */
	public static void carregaPropriedades(String recurso, Hashtable destino) {
		try {
			InputStream in = Util.class.getResourceAsStream(recurso);
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer linha = new StringBuffer();
			int c;
			do {
				c = reader.read();
				// End of stream also flushes the pending line, so a last line without a newline is
				// kept; any failure, such as a missing resource, is printed and leaves only the
				// keys already put.
				if (c == '\n' || c == -1) {
					String l = linha.toString().trim();
					int igual = l.indexOf('=');
					if (!l.startsWith("#") && igual > 0) {
						destino.put(l.substring(0, igual).trim(), l.substring(igual + 1).trim());
					}
					linha.setLength(0);
				} else {
					linha.append((char) c);
				}
			} while (c != -1);
			reader.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
