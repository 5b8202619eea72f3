/*
 * Draws text with bitmap glyphs read from classpath resources, using fixed advances of 7 pixels
 * for codes below 0x80 and 14 pixels for the rest, at a height of 14. Class initialization fills a
 * static cache, shared by both font instances, from the index resource /n/d.f. getGlyph loads any
 * other character on demand from a resource chosen by the character's high byte and caches the
 * result, caching misses as empty arrays. drawString and drawChar turn each glyph byte into up to
 * seven pixels through drawGlyphByte, and the underlined instance also draws a line along the
 * bottom row. addFont injects glyphs from hex text, but only for characters not yet in the cache.
 */
package com.sun.lwuit;

import com.taobao.util.Log;
import com.taobao.util.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Both instances read the same static cache, so glyph data is loaded once and style only decides
 * whether an underline is added.
 */
public class SongFont extends Font {
	private static SongFont defaultFont = new SongFont();

	/**
	 * Style value 4 is the only one the drawing code treats specially; getFont(4) hands out this
	 * instance.
	 */
	private static SongFont underlinedFont = new SongFont(4);

	/**
	 * Drives every metric: half of it (7) is the narrow advance and the underline offset, and the
	 * full value (14) is the wide advance and the line height.
	 */
	private static int fontHeight = 14;

	private int style;

	/**
	 * Maps Character to glyph bytes. An empty array marks a character already known to have no
	 * glyph, so the resource is not read again for it.
	 */
	private static Hashtable glyphCache = new Hashtable(800);

	static {
		// Runs after the field initializers above because static initializers execute in textual
		// order; moving this block above the glyphCache declaration would make storeGlyph see a
		// null cache.
		defaultFont.loadIndex();
	}

	private SongFont() {
		this(0);
	}

	private SongFont(int style) {
		this.style = style;
	}

	/**
	 * Streams /n/d.f one byte at a time into a 64-byte buffer, and hands each completed entry to
	 * storeGlyph. An IOException ends loading silently, keeping whatever entries were stored so
	 * far. Bytes after the last terminator are never stored.
	 */
	private void loadIndex() {
		int count = 0, ibyte;
		byte[] bytes = new byte[64];

		try {
			InputStream inputStream = getClass().getResourceAsStream("/n/d.f");

			// Entries are terminated by 0x80 once at least three bytes are buffered
			while ((ibyte = inputStream.read()) != -1) {
				// A 0x80 seen while fewer than three bytes are buffered fails the inner test and
				// falls through to be kept as data, so it can appear inside the two key bytes or
				// as the first glyph byte.
				if ((byte) ibyte == (byte) 0x80) {
					if (count >= 3) {
						storeGlyph(bytes, count);

						count = 0;

						continue;
					}
				} else if (count > 1 && (byte) ibyte < 0) {
					continue;
				}

				// The buffer has 64 slots, so one entry including its two key bytes must stay
				// within 64 bytes.
				bytes[count++] = (byte) ibyte;
			}

			inputStream.close();
		} catch (IOException e) {
		}
	}

	/**
	 * The first two bytes form the character big-endian, e.g. 0x12, 0x34 give char 0x1234; the
	 * remaining len - 2 bytes are copied out as the glyph, so the shared buffer can be reused.
	 */
	private void storeGlyph(byte[] bytes, int len) {
		Character c = new Character((char) (((bytes[0] & 0xff) << 8)
				+ (bytes[1] & 0xff)));

		byte[] glyph = new byte[len - 2];

		System.arraycopy(bytes, 2, glyph, 0, len - 2);

		glyphCache.put(c, glyph);
	}

	/**
	 * Returns cached bytes when present, null for a cached miss, and otherwise reads the glyph
	 * from a per-page resource. Each page file starts with a table of 2-byte entries indexed by
	 * the character's low byte, and each entry locates the glyph data further on in the same file.
	 */
	private byte[] getGlyph(char ch) {
		Character c = new Character(ch);
		
		byte[] glyph = (byte[]) glyphCache.get(c);

		if (glyph == null) {
			// The high byte picks the file, e.g. char 0x4E2D reads /n/78.f because 0x4E is 78.
			int index = (ch >>> 8);

			InputStream inputStream = null;

			try {
				inputStream = getClass().getResourceAsStream(
						"/n/" + index + ".f");

				// Caching an empty array here means a page with no resource is looked up only once
				// per character.
				if (null == inputStream) {
					glyphCache.put(c, new byte[0]);

					return null;
				}

				// Each table entry is two bytes, so low byte 0x2D (45) skips 90 bytes to reach its
				// entry.
				int chs = (ch & 0xff) << 1;

				// 先跳过前面的
				while (chs > 0) {
					long skip = inputStream.skip(chs);

					if (skip == -1) {
						glyphCache.put(c, new byte[0]);

						return null;
					}
					
					chs -= (int) skip;	
				}

				// After these two reads the stream sits just past the entry, and the 13-bit offset
				// below is skipped from there, so offsets count from the end of the entry.
				int byte1 = inputStream.read();
				int byte2 = inputStream.read();

				if (byte2 == -1) {
					glyphCache.put(c, new byte[0]);

					return null;
				}
				
				// upper 3 bits encode the glyph length, lower 13 bits its offset
				int start = (byte1 << 8) + byte2;

				// Example: bytes 0x60, 0x10 give 0x6010; the top three bits give code 3, which
				// becomes (3 + 7) * 2 = 20 bytes, and the low 13 bits give offset 16.
				int length = start >> 13;

				start &= 0x1fff;

				// Codes 3 to 7 give 20 to 28 bytes, code 2 gives 16, and code 1 gives 12. Code 0
				// stays 0 and produces an empty glyph.
				if (length >= 3) {
					length = (length + 7) * 2;
				} else if (length == 2) {
					length = 16;
				} else if (length == 1) {
					length = 12;
				}

				// 再跳过到起始位置
				while (start > 0) {
					long skip = inputStream.skip(start);

					if (skip == -1) {
						glyphCache.put(c, new byte[0]);

						return null;
					}
					
					start -= (int) skip;
				}

				// Array elements start at zero, so if the stream ends early the unread tail stays
				// zero and those rows draw nothing.
				glyph = new byte[length];

				int offset = 0, read;

				// read may return fewer bytes than asked, so the loop keeps reading until the
				// array is full or the stream ends.
				while (offset < glyph.length
						&& (read = inputStream.read(glyph, offset, glyph.length
								- offset)) != -1) {
					offset += read;
				}

				glyphCache.put(c, glyph);

				inputStream.close();
			} catch (IOException e) {
				// An exception thrown before the cache put leaves the character uncached, so a
				// later call reads the resource again.
				Log.error(e);
			} finally {
				if (null != inputStream) {
					try {
						inputStream.close();
					} catch (IOException e) {
						Log.error(e);
					}
				}
			}
		} else if (glyph.length == 0) {
			// Turns the empty-array miss marker into null, which the drawing code treats as a
			// blank half-width cell.
			return null;
		}

		return glyph;
	}

	/**
	 * Fetches the default font
	 * 
	 * @return the default, non-underlined font
	 */
	public static SongFont getFont() {
		return defaultFont;
	}

	/**
	 * Any style other than 4, including bold or italic values, falls back to the plain instance.
	 */
	public static SongFont getFont(int style) {
		if (style == 4) {
			return underlinedFont;
		} else {
			return defaultFont;
		}
	}

	/**
	 * Returns the width of the char array
	 * 
	 * @param chars
	 *            char array
	 * @param offset
	 *            of the start of the string
	 * @param len
	 *            the number of characters to sample
	 * 
	 * @return the width in pixels of the char array
	 */
	public int charsWidth(char[] chars, int offset, int len) {
		// Sums per-character advances over chars[offset] to chars[offset + len - 1]. No glyph data
		// is needed because widths depend only on the character code.
		int width = 0;
		for (int i = 0; i < len; i++) {
			width += charWidth(chars[i + offset]);
		}

		return width;

	}

	/**
	 * Returns the width of the char
	 * 
	 * @param ch
	 *            the character
	 * @return the width in pixels of the character
	 */
	public int charWidth(char ch) {
		// Example: 'A' (0x41) measures 7 and char 0x4E2D measures 14, so the two together measure
		// 21.
		if (ch < 0x80) {
			return fontHeight >> 1;
		}
		return fontHeight;
	}

	/**
	 * Returns the width of the string
	 * 
	 * @param str
	 *            the string to be measured
	 * @return the width in pixels of the string
	 */
	public int stringWidth(String str) {
		// Null and empty strings both measure 0; any other string is converted and summed through
		// charsWidth.
		if (str == null || str.length() == 0) {
			return 0;
		} else {
			return substringWidth(str, 0, str.length());
		}
	}

	/**
	 * Returns the width of the substring
	 * 
	 * @param str
	 *            the string to be measured
	 * @param offset
	 *            the offset to the substring
	 * @param len
	 *            the number of character to sample
	 * @return the width in pixels of the substring
	 */
	public int substringWidth(String str, int offset, int len) {
			// Copies the whole string to an array even when only a slice is measured; offset and
			// len index into that copy.
			return charsWidth(str.toCharArray(), offset, len);
	}

	/**
	 * Fetches the height of the font in pixels
	 * 
	 * @return font height in pixels
	 */
	public int getHeight() {
		return fontHeight;
	}

	/**
	 * Draws characters left to right from (x, y) at the top-left, advancing x by 7 or 14 after
	 * each one. Missing glyphs still advance 7, so text after them stays aligned.
	 */
	public void drawString(Graphics graphics, String text, int x, int y) {
		for (int i = 0; i < text.length(); i++) {
			byte[] glyph = getGlyph(text.charAt(i));

			if (null == glyph) {
				if (style == 4) {
					graphics.drawLine(x, y + fontHeight - 1, x
							+ (fontHeight >> 1), y + fontHeight - 1);
				}

				x += fontHeight >> 1;

				continue;
			}

			// Narrow glyphs store one byte per row, 7 pixels wide, so a 12-byte glyph fills rows y
			// to y + 11.
			if (text.charAt(i) <= 0x80) {
				for (int j = 0; j < glyph.length; j++) {
					drawGlyphByte(graphics, glyph[j], x, y + j);
				}

				if (style == 4) {
					graphics.drawLine(x, y + fontHeight - 1, x
							+ (fontHeight >> 1), y + fontHeight - 1);
				}
				x += fontHeight >> 1;
			} else {
				// Wide glyphs store two bytes per row: even indices draw the left 7 pixels and odd
				// indices the right 7. For example, j = 5 draws at x + 7 on row y + 2, and a
				// 28-byte glyph fills 14 rows.
				for (int j = 0; j < glyph.length; j++) {
					int xx = x + (j % 2) * 7;
					int yy = y + (j >> 1);

					drawGlyphByte(graphics, glyph[j], xx, yy);
				}

				// The wide underline spans 14 pixels on row y + 13, the same row used for the
				// narrow one.
				if (style == 4) {
					graphics.drawLine(x, y + fontHeight - 1, x + fontHeight, y
							+ fontHeight - 1);
				}
				x += fontHeight;
			}
		}
	}

	// Each glyph byte is a 7-pixel row segment, bit 6 being the leftmost pixel
	private void drawGlyphByte(Graphics graphics, byte glyphByte, int x, int y) {
		// Zero and negative bytes match no case and draw nothing, which is how empty rows and
		// zero-filled glyph tails stay blank.
		switch (glyphByte) {
		case 0x01:
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x02:
			graphics.drawLine(x + 5, y, x + 5, y);
			break;
		case 0x03:
			graphics.drawLine(x + 5, y, x + 6, y);
			break;
		case 0x04:
			graphics.drawLine(x + 4, y, x + 4, y);
			break;
		case 0x05:
			graphics.drawLine(x + 4, y, x + 4, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x06:
			graphics.drawLine(x + 4, y, x + 5, y);
			break;
		case 0x07:
			graphics.drawLine(x + 4, y, x + 6, y);
			break;
		case 0x08:
			graphics.drawLine(x + 3, y, x + 3, y);
			break;
		case 0x09:
			graphics.drawLine(x + 3, y, x + 3, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x0a:
			graphics.drawLine(x + 3, y, x + 3, y);
			graphics.drawLine(x + 5, y, x + 5, y);
			break;
		case 0x0b:
			graphics.drawLine(x + 3, y, x + 3, y);
			graphics.drawLine(x + 5, y, x + 6, y);
			break;
		case 0x0c:
			graphics.drawLine(x + 3, y, x + 4, y);
			break;
		case 0x0d:
			graphics.drawLine(x + 3, y, x + 4, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x0e:
			graphics.drawLine(x + 3, y, x + 5, y);
			break;
		case 0x0f:
			graphics.drawLine(x + 3, y, x + 6, y);
			break;
		case 0x10:
			graphics.drawLine(x + 2, y, x + 2, y);
			break;
		case 0x11:
			graphics.drawLine(x + 2, y, x + 2, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x12:
			graphics.drawLine(x + 2, y, x + 2, y);
			graphics.drawLine(x + 5, y, x + 5, y);
			break;
		case 0x13:
			graphics.drawLine(x + 2, y, x + 2, y);
			graphics.drawLine(x + 5, y, x + 6, y);
			break;
		case 0x14:
			graphics.drawLine(x + 2, y, x + 2, y);
			graphics.drawLine(x + 4, y, x + 4, y);
			break;
		case 0x15:
			graphics.drawLine(x + 2, y, x + 2, y);
			graphics.drawLine(x + 4, y, x + 4, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x16:
			graphics.drawLine(x + 2, y, x + 2, y);
			graphics.drawLine(x + 4, y, x + 5, y);
			break;
		case 0x17:
			graphics.drawLine(x + 2, y, x + 2, y);
			graphics.drawLine(x + 4, y, x + 6, y);
			break;
		case 0x18:
			graphics.drawLine(x + 2, y, x + 3, y);
			break;
		case 0x19:
			graphics.drawLine(x + 2, y, x + 3, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x1a:
			graphics.drawLine(x + 2, y, x + 3, y);
			graphics.drawLine(x + 5, y, x + 5, y);
			break;
		case 0x1b:
			graphics.drawLine(x + 2, y, x + 3, y);
			graphics.drawLine(x + 5, y, x + 6, y);
			break;
		case 0x1c:
			graphics.drawLine(x + 2, y, x + 4, y);
			break;
		case 0x1d:
			graphics.drawLine(x + 2, y, x + 4, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x1e:
			graphics.drawLine(x + 2, y, x + 5, y);
			break;
		case 0x1f:
			graphics.drawLine(x + 2, y, x + 6, y);
			break;
		case 0x20:
			graphics.drawLine(x + 1, y, x + 1, y);
			break;
		case 0x21:
			graphics.drawLine(x + 1, y, x + 1, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x22:
			graphics.drawLine(x + 1, y, x + 1, y);
			graphics.drawLine(x + 5, y, x + 5, y);
			break;
		case 0x23:
			graphics.drawLine(x + 1, y, x + 1, y);
			graphics.drawLine(x + 5, y, x + 6, y);
			break;
		case 0x24:
			graphics.drawLine(x + 1, y, x + 1, y);
			graphics.drawLine(x + 4, y, x + 4, y);
			break;
		case 0x25:
			graphics.drawLine(x + 1, y, x + 1, y);
			graphics.drawLine(x + 4, y, x + 4, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x26:
			graphics.drawLine(x + 1, y, x + 1, y);
			graphics.drawLine(x + 4, y, x + 5, y);
			break;
		case 0x27:
			graphics.drawLine(x + 1, y, x + 1, y);
			graphics.drawLine(x + 4, y, x + 6, y);
			break;
		case 0x28:
			graphics.drawLine(x + 1, y, x + 1, y);
			graphics.drawLine(x + 3, y, x + 3, y);
			break;
		case 0x29:
			graphics.drawLine(x + 1, y, x + 1, y);
			graphics.drawLine(x + 3, y, x + 3, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x2a:
			graphics.drawLine(x + 1, y, x + 1, y);
			graphics.drawLine(x + 3, y, x + 3, y);
			graphics.drawLine(x + 5, y, x + 5, y);
			break;
		case 0x2b:
			graphics.drawLine(x + 1, y, x + 1, y);
			graphics.drawLine(x + 3, y, x + 3, y);
			graphics.drawLine(x + 5, y, x + 6, y);
			break;
		case 0x2c:
			graphics.drawLine(x + 1, y, x + 1, y);
			graphics.drawLine(x + 3, y, x + 4, y);
			break;
		case 0x2d:
			graphics.drawLine(x + 1, y, x + 1, y);
			graphics.drawLine(x + 3, y, x + 4, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x2e:
			graphics.drawLine(x + 1, y, x + 1, y);
			graphics.drawLine(x + 3, y, x + 5, y);
			break;
		case 0x2f:
			graphics.drawLine(x + 1, y, x + 1, y);
			graphics.drawLine(x + 3, y, x + 6, y);
			break;
		case 0x30:
			graphics.drawLine(x + 1, y, x + 2, y);
			break;
		case 0x31:
			graphics.drawLine(x + 1, y, x + 2, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x32:
			graphics.drawLine(x + 1, y, x + 2, y);
			graphics.drawLine(x + 5, y, x + 5, y);
			break;
		case 0x33:
			graphics.drawLine(x + 1, y, x + 2, y);
			graphics.drawLine(x + 5, y, x + 6, y);
			break;
		case 0x34:
			graphics.drawLine(x + 1, y, x + 2, y);
			graphics.drawLine(x + 4, y, x + 4, y);
			break;
		case 0x35:
			graphics.drawLine(x + 1, y, x + 2, y);
			graphics.drawLine(x + 4, y, x + 4, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x36:
			graphics.drawLine(x + 1, y, x + 2, y);
			graphics.drawLine(x + 4, y, x + 5, y);
			break;
		case 0x37:
			graphics.drawLine(x + 1, y, x + 2, y);
			graphics.drawLine(x + 4, y, x + 6, y);
			break;
		case 0x38:
			graphics.drawLine(x + 1, y, x + 3, y);
			break;
		case 0x39:
			graphics.drawLine(x + 1, y, x + 3, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x3a:
			graphics.drawLine(x + 1, y, x + 3, y);
			graphics.drawLine(x + 5, y, x + 5, y);
			break;
		case 0x3b:
			graphics.drawLine(x + 1, y, x + 3, y);
			graphics.drawLine(x + 5, y, x + 6, y);
			break;
		case 0x3c:
			graphics.drawLine(x + 1, y, x + 4, y);
			break;
		case 0x3d:
			graphics.drawLine(x + 1, y, x + 4, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x3e:
			graphics.drawLine(x + 1, y, x + 5, y);
			break;
		case 0x3f:
			graphics.drawLine(x + 1, y, x + 6, y);
			break;
		case 0x40:
			// Single pixels are drawn as lines whose start and end coincide.
			graphics.drawLine(x, y, x, y);
			break;
		case 0x41:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x42:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 5, y, x + 5, y);
			break;
		case 0x43:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 5, y, x + 6, y);
			break;
		case 0x44:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 4, y, x + 4, y);
			break;
		case 0x45:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 4, y, x + 4, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x46:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 4, y, x + 5, y);
			break;
		case 0x47:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 4, y, x + 6, y);
			break;
		case 0x48:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 3, y, x + 3, y);
			break;
		case 0x49:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 3, y, x + 3, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x4a:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 3, y, x + 3, y);
			graphics.drawLine(x + 5, y, x + 5, y);
			break;
		case 0x4b:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 3, y, x + 3, y);
			graphics.drawLine(x + 5, y, x + 6, y);
			break;
		case 0x4c:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 3, y, x + 4, y);
			break;
		case 0x4d:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 3, y, x + 4, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x4e:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 3, y, x + 5, y);
			break;
		case 0x4f:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 3, y, x + 6, y);
			break;
		case 0x50:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 2, y, x + 2, y);
			break;
		case 0x51:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 2, y, x + 2, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x52:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 2, y, x + 2, y);
			graphics.drawLine(x + 5, y, x + 5, y);
			break;
		case 0x53:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 2, y, x + 2, y);
			graphics.drawLine(x + 5, y, x + 6, y);
			break;
		case 0x54:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 2, y, x + 2, y);
			graphics.drawLine(x + 4, y, x + 4, y);
			break;
		case 0x55:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 2, y, x + 2, y);
			graphics.drawLine(x + 4, y, x + 4, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x56:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 2, y, x + 2, y);
			graphics.drawLine(x + 4, y, x + 5, y);
			break;
		case 0x57:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 2, y, x + 2, y);
			graphics.drawLine(x + 4, y, x + 6, y);
			break;
		case 0x58:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 2, y, x + 3, y);
			break;
		case 0x59:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 2, y, x + 3, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x5a:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 2, y, x + 3, y);
			graphics.drawLine(x + 5, y, x + 5, y);
			break;
		case 0x5b:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 2, y, x + 3, y);
			graphics.drawLine(x + 5, y, x + 6, y);
			break;
		case 0x5c:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 2, y, x + 4, y);
			break;
		case 0x5d:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 2, y, x + 4, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x5e:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 2, y, x + 5, y);
			break;
		case 0x5f:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 2, y, x + 6, y);
			break;
		case 0x60:
			graphics.drawLine(x, y, x + 1, y);
			break;
		case 0x61:
			graphics.drawLine(x, y, x + 1, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x62:
			graphics.drawLine(x, y, x + 1, y);
			graphics.drawLine(x + 5, y, x + 5, y);
			break;
		case 0x63:
			graphics.drawLine(x, y, x + 1, y);
			graphics.drawLine(x + 5, y, x + 6, y);
			break;
		case 0x64:
			graphics.drawLine(x, y, x, y);
			graphics.drawLine(x + 1, y, x + 1, y);
			graphics.drawLine(x + 4, y, x + 4, y);
			break;
		case 0x65:
			graphics.drawLine(x, y, x + 1, y);
			graphics.drawLine(x + 4, y, x + 4, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x66:
			graphics.drawLine(x, y, x + 1, y);
			graphics.drawLine(x + 4, y, x + 5, y);
			break;
		case 0x67:
			graphics.drawLine(x, y, x + 1, y);
			graphics.drawLine(x + 4, y, x + 6, y);
			break;
		case 0x68:
			graphics.drawLine(x, y, x + 1, y);
			graphics.drawLine(x + 3, y, x + 3, y);
			break;
		case 0x69:
			graphics.drawLine(x, y, x + 1, y);
			graphics.drawLine(x + 3, y, x + 3, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x6a:
			graphics.drawLine(x, y, x + 1, y);
			graphics.drawLine(x + 3, y, x + 3, y);
			graphics.drawLine(x + 5, y, x + 5, y);
			break;
		case 0x6b:
			graphics.drawLine(x, y, x + 1, y);
			graphics.drawLine(x + 3, y, x + 3, y);
			graphics.drawLine(x + 5, y, x + 6, y);
			break;
		case 0x6c:
			graphics.drawLine(x, y, x + 1, y);
			graphics.drawLine(x + 3, y, x + 4, y);
			break;
		case 0x6d:
			graphics.drawLine(x, y, x + 1, y);
			graphics.drawLine(x + 3, y, x + 4, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x6e:
			graphics.drawLine(x, y, x + 1, y);
			graphics.drawLine(x + 3, y, x + 5, y);
			break;
		case 0x6f:
			graphics.drawLine(x, y, x + 1, y);
			graphics.drawLine(x + 3, y, x + 6, y);
			break;
		case 0x70:
			graphics.drawLine(x, y, x + 2, y);
			break;
		case 0x71:
			graphics.drawLine(x, y, x + 2, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x72:
			graphics.drawLine(x, y, x + 2, y);
			graphics.drawLine(x + 5, y, x + 5, y);
			break;
		case 0x73:
			graphics.drawLine(x, y, x + 2, y);
			graphics.drawLine(x + 5, y, x + 6, y);
			break;
		case 0x74:
			graphics.drawLine(x, y, x + 2, y);
			graphics.drawLine(x + 4, y, x + 4, y);
			break;
		case 0x75:
			graphics.drawLine(x, y, x + 2, y);
			graphics.drawLine(x + 4, y, x + 4, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x76:
			graphics.drawLine(x, y, x + 2, y);
			graphics.drawLine(x + 4, y, x + 5, y);
			break;
		case 0x77:
			graphics.drawLine(x, y, x + 2, y);
			graphics.drawLine(x + 4, y, x + 6, y);
			break;
		case 0x78:
			graphics.drawLine(x, y, x + 3, y);
			break;
		case 0x79:
			graphics.drawLine(x, y, x + 3, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x7a:
			graphics.drawLine(x, y, x + 3, y);
			graphics.drawLine(x + 5, y, x + 5, y);
			break;
		case 0x7b:
			graphics.drawLine(x, y, x + 3, y);
			graphics.drawLine(x + 5, y, x + 6, y);
			break;
		case 0x7c:
			graphics.drawLine(x, y, x + 4, y);
			break;
		case 0x7d:
			graphics.drawLine(x, y, x + 4, y);
			graphics.drawLine(x + 6, y, x + 6, y);
			break;
		case 0x7e:
			graphics.drawLine(x, y, x + 5, y);
			break;
		case 0x7f:
			graphics.drawLine(x, y, x + 6, y);
			break;
		}
	}

	/**
	 * Draws one character with the same layout rules as drawString, but does not report the
	 * advance. A missing glyph draws only the underline, when the style has one.
	 */
	public void drawChar(Graphics graphics, char c, int x, int y) {
		byte[] glyph = getGlyph(c);

		if (null == glyph) {
			if (style == 4) {
				graphics.drawLine(x, y + fontHeight - 1, x + (fontHeight >> 1),
						y + fontHeight - 1);
			}

			return;
		}

		// The test is <= 0x80 here, while charWidth narrows only below 0x80, so char 0x80 is
		// measured at 14 but drawn in the narrow layout.
		if (c <= 0x80) {
			for (int j = 0; j < glyph.length; j++) {
				drawGlyphByte(graphics, glyph[j], x, y + j);
			}

			if (style == 4) {
				graphics.drawLine(x, y + fontHeight - 1, x + (fontHeight >> 1),
						y + fontHeight - 1);
			}
		} else {
			for (int j = 0; j < glyph.length; j++) {
				int xx = x + (j % 2) * 7;
				int yy = y + (j >> 1);

				drawGlyphByte(graphics, glyph[j], xx, yy);
			}

			if (style == 4) {
				graphics.drawLine(x, y + fontHeight - 1, x + fontHeight, y
						+ fontHeight - 1);
			}
			x += fontHeight;
		}

	}

	/**
	 * Adds self-defined glyphs. The string holds space-separated entries, each
	 * being a character followed by its glyph bytes as two-digit hex values.
	 * Characters that already have a glyph are skipped.
	 * 
	 * @param string
	 *            the glyph definitions
	 */
	public static void addFont(String string) {
		// Strings of 10 characters or fewer are ignored.
		if (string == null || string.length() <= 10) {
			return;
		}

		try {
			// The try spans the whole loop, so a bad hex pair aborts all later tokens while glyphs
			// added earlier stay in the cache.
			String[] strArr = Tools.split(string.trim(), ' ');

			for (int i = 0; i < strArr.length; i++) {
				// A token needs at least six characters: the key character plus enough hex digits
				// for two or more bytes.
				if (strArr[i].length() <= 5) {
					continue;
				}

				Character ch = new Character(strArr[i].charAt(0));

				// Any cached entry blocks the token, including an empty miss marker, so a glyph
				// can be added only before the character has been looked up.
				if (glyphCache.get(ch) != null) {
					continue;
				}

				// An odd trailing digit is ignored. For example, a 7-character token gives (7 - 1)
				// >> 1 = 3 bytes, and an 8-character token also gives 3.
				byte[] glyph = new byte[(strArr[i].length() - 1) >> 1];

				for (int j = 0; j < glyph.length; j++) {
					// Digit pairs start right after the key character, so byte j comes from
					// characters 2j + 1 and 2j + 2. A pair like "ff" parses to 255 and is stored
					// as -1, which drawGlyphByte leaves blank.
					glyph[j] = (byte) Integer.parseInt(strArr[i].substring(
							(j << 1) + 1, (j << 1) + 3), 16);
				}

				// Whether these bytes are drawn one per row or two per row depends on the key
				// character's code, not on the number of bytes.
				glyphCache.put(ch, glyph);

				Log.debug(ch);
			}
		} catch (Exception e) {
			Log.error(e);
		}
	}
}
