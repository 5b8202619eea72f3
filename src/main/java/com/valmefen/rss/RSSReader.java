package com.valmefen.rss;

import com.sun.lwuit.Display;
import com.sun.lwuit.List;
import com.sun.lwuit.list.DefaultListModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * A list of the titles of a feed. sendRequest fetches the feed URL on the calling thread, reads the
 * title of each RSS item or Atom entry, and puts the titles into the list on the event thread.
 */
public class RSSReader extends List {
  private String url;

  public RSSReader() {
  }

  /** Sets the feed to fetch and clears the titles shown. */
  public void setURL(String url) {
    this.url = url;
    setModel(new DefaultListModel());
  }

  public void sendRequest() throws IOException {
    HttpConnection conn = (HttpConnection)Connector.open(url);
    byte[] body;
    try {
      if (conn.getResponseCode() != HttpConnection.HTTP_OK)
        throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
      InputStream in = conn.openInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      for (int n; (n = in.read(buffer)) > 0;)
        out.write(buffer, 0, n);
      in.close();
      body = out.toByteArray();
    } finally {
      conn.close();
    }
    final DefaultListModel titles = titles(new String(body, "UTF-8"));
    Display.getInstance().callSerially(new Runnable() {
        public void run() {
          setModel(titles);
        }
      });
  }

  /** The text of the title element of every item (RSS 2.0) or entry (Atom) of the feed. */
  static DefaultListModel titles(String xml) {
    DefaultListModel titles = new DefaultListModel();
    String tag = xml.indexOf("<item") >= 0 ? "<item" : "<entry";
    for (int at = xml.indexOf(tag); at >= 0; at = xml.indexOf(tag, at + 1)) {
      int start = xml.indexOf("<title", at);
      start = start < 0 ? -1 : xml.indexOf('>', start) + 1;
      int end = start <= 0 ? -1 : xml.indexOf("</title>", start);
      if (end < 0)
        break;
      titles.addItem(text(xml.substring(start, end)));
    }
    return titles;
  }

  /** Character data with its five predefined entities and CDATA markers resolved. */
  private static String text(String s) {
    if (s.startsWith("<![CDATA[") && s.endsWith("]]>"))
      return s.substring(9, s.length() - 3);
    String[] from = {"&lt;", "&gt;", "&quot;", "&apos;", "&amp;"};
    String[] to = {"<", ">", "\"", "'", "&"};
    for (int i = 0; i < from.length; i++) {
      for (int at = s.indexOf(from[i]); at >= 0; at = s.indexOf(from[i], at + 1))
        s = s.substring(0, at) + to[i] + s.substring(at + from[i].length());
    }
    return s.trim();
  }
}
