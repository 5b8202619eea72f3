package framework;

/**
 * One <tag>value</tag> element found by XMLParser.
 */
public class XMLNode {

	String _tag;
	String _value;

	public XMLNode(String tag, String value) {
		_tag = tag;
		_value = value;
	}

	public String getTag() {
		return _tag;
	}

	public String getValue() {
		return _value;
	}
}
