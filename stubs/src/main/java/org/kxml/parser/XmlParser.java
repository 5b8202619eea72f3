/*
 * Stand-in for the kXML 1 pull parser (org.kxml.parser), written from the callers in this
 * repository (see README): only the members they call. It hands the parsing on to kXML 2
 * (org.kxml2.io.KXmlParser, Maven net.sf.kxml:kxml2) and turns its events into kXML 1 events.
 */
package org.kxml.parser;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads a document event by event, with namespaces processed. */
public class XmlParser {
    private final KXmlParser parser = new KXmlParser();
    private boolean ended;

    public XmlParser(Reader reader) throws IOException {
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(reader);
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * The next event: a start tag, an end tag, the text between tags (entities and CDATA merged into
     * it), or the end of the document, which every later read returns again. Errors in the document
     * are thrown as IOException.
     */
    public ParseEvent read() throws IOException {
        if (ended) return new ParseEvent(ParseEvent.END_DOCUMENT, null, null);
        try {
            int type = parser.next();
            if (type == XmlPullParser.START_TAG) {
                ParseEvent e = new ParseEvent(ParseEvent.START_TAG, parser.getName(), null);
                for (int i = 0; i < parser.getAttributeCount(); i++) e.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                return e;
            }
            if (type == XmlPullParser.END_TAG) return new ParseEvent(ParseEvent.END_TAG, parser.getName(), null);
            if (type == XmlPullParser.TEXT) return new ParseEvent(ParseEvent.TEXT, null, parser.getText());
            ended = true;
            return new ParseEvent(ParseEvent.END_DOCUMENT, null, null);
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
    }
}
