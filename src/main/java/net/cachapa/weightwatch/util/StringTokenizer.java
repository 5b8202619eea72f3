/*
 * Walks the text with one cursor: the constructor and every nextToken call leave position past any
 * delimiters, so hasMoreElements only compares it with the length.
 */
package net.cachapa.weightwatch.util;

/**
 * Splits a string at any of the delimiter characters; empty tokens are skipped.
 */
public class StringTokenizer {
	private String text;
	private String delimiters;
	private int position;

	public StringTokenizer(String text, String delimiters) {
		this.text = text;
		this.delimiters = delimiters;
		skipDelimiters();
	}

	public boolean hasMoreElements() {
		return position < text.length();
	}

	public String nextToken() {
		if (!hasMoreElements())
			throw new RuntimeException("No more tokens");
		int start = position;
		while (position < text.length() && delimiters.indexOf(text.charAt(position)) < 0)
			position++;
		String token = text.substring(start, position);
		// Skipping here lets "a,,b" with "," give just "a" then "b", and lets a trailing delimiter
		// end the tokens.
		skipDelimiters();
		return token;
	}

	private void skipDelimiters() {
		while (position < text.length() && delimiters.indexOf(text.charAt(position)) >= 0)
			position++;
	}
}
