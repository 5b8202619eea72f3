/*
 * Stand-in for the kXML 1 pull parser (see XmlParser): one event of the document.
 */
package org.kxml.parser;

import java.util.Hashtable;

/** An event: its type code, the text of a text event, the name and attributes of a tag. */
public class ParseEvent {
    /** kXML 1's type codes, which the callers compare as numbers. */
    public static final int END_DOCUMENT = 8, END_TAG = 16, START_TAG = 64, TEXT = 128;

    public int type;
    /** The text of a TEXT event; null for the others. */
    public String text;
    private final String name;
    final Hashtable attributes = new Hashtable();

    ParseEvent(int type, String name, String text) {
        this.type = type;
        this.name = name;
        this.text = text;
    }

    /** The local name of a tag; null for the other events. */
    public String getName() { return name; }

    /** The attribute's value, or the default when the tag has no such attribute. */
    public String getValueDefault(String attribute, String defaultValue) {
        String v = (String) attributes.get(attribute);
        return v == null ? defaultValue : v;
    }
}
