package framework;

import java.util.Vector;

/**
 * Reads the flat replies of the server: every <tag>value</tag> element whose value holds no
 * other element becomes an XMLNode, in document order. Wrapper elements, <?...?> and <!...>
 * are skipped. It never throws, so plain text and error replies give a parser too.
 */
public class XMLParser {

	public Vector _nodes = new Vector();

	public static XMLParser parse(String data) {
		XMLParser p = new XMLParser();
		if (data == null) {
			return p;
		}
		int pos = 0;
		while (true) {
			int start = data.indexOf('<', pos);
			if (start == -1) {
				break;
			}
			int end = data.indexOf('>', start);
			if (end == -1) {
				break;
			}
			pos = end + 1;
			String tag = data.substring(start + 1, end).trim();
			if (tag.length() == 0 || tag.charAt(0) == '/' || tag.charAt(0) == '?' || tag.charAt(0) == '!') {
				continue;
			}
			if (tag.endsWith("/")) {
				p._nodes.addElement(new XMLNode(tagName(tag.substring(0, tag.length() - 1)), ""));
				continue;
			}
			tag = tagName(tag);
			int close = data.indexOf("</" + tag + ">", pos);
			if (close == -1) {
				continue;
			}
			String value = data.substring(pos, close);
			if (value.indexOf('<') != -1) {
				continue; // a wrapper: its children are read next
			}
			p._nodes.addElement(new XMLNode(tag, decode(value)));
			pos = close + tag.length() + 3;
		}
		return p;
	}

	public String getTagValue(String tag) {
		for (int i = 0; i < _nodes.size(); i++) {
			XMLNode node = (XMLNode) _nodes.elementAt(i);
			if (node.getTag().equals(tag)) {
				return node.getValue();
			}
		}
		return null;
	}

	private static String tagName(String tag) {
		int sp = tag.indexOf(' ');
		return sp == -1 ? tag.trim() : tag.substring(0, sp);
	}

	private static String decode(String s) {
		if (s.indexOf('&') == -1) {
			return s;
		}
		String[] names = { "&lt;", "&gt;", "&quot;", "&apos;", "&amp;" };
		String chars = "<>\"'&";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			int k = names.length - 1;
			while (k >= 0 && !s.startsWith(names[k], i)) {
				k--;
			}
			if (k >= 0) {
				sb.append(chars.charAt(k));
				i += names[k].length() - 1;
			} else {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}
}
