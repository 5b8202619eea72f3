/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.html;

import com.sun.lwuit.Container;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.layouts.BorderLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an HTML page as its plain text: the page comes from the request handler, its title goes to
 * the callback, and the text of its body, tags left out, fills a read-only text area. Images and
 * CSS are not drawn.
 */
public class HTMLComponent extends Container {
    private final DocumentRequestHandler handler;
    private final TextArea text = new TextArea();
    private HTMLCallback callback;

    public HTMLComponent(DocumentRequestHandler handler) {
        super(new BorderLayout());
        this.handler = handler;
        text.setEditable(false);
        addComponent(BorderLayout.CENTER, text);
    }

    public void setHTMLCallback(HTMLCallback callback) { this.callback = callback; }

    /** Images and CSS are never drawn, so these change nothing. */
    public void setShowImages(boolean show) { }

    public void setIgnoreCSS(boolean ignore) { }

    /** Reads the page through the handler and shows it; a page that can't be read shows the error. */
    public void setPage(String url) {
        String page;
        try {
            InputStream in = handler.resourceRequested(url);
            if (in == null) throw new IOException("not found: " + url);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            in.close();
            page = new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            text.setText(String.valueOf(e.getMessage()));
            return;
        }
        String lower = page.toLowerCase();
        int t = lower.indexOf("<title>"), te = lower.indexOf("</title>");
        if (callback != null && t >= 0 && te > t) callback.titleUpdated(this, plain(page.substring(t + 7, te)).trim());
        int b = lower.indexOf("<body");
        text.setText(plain(b >= 0 ? page.substring(b) : page).trim());
    }

    /** The text without its tags, blocks on lines of their own, runs of white space made one. */
    private static String plain(String html) {
        StringBuffer out = new StringBuffer();
        boolean space = false;
        for (int i = 0; i < html.length(); i++) {
            char c = html.charAt(i);
            if (c == '<') {
                int end = html.indexOf('>', i);
                if (end < 0) break;
                String tag = html.substring(i + 1, end).toLowerCase();
                if (tag.startsWith("p") || tag.startsWith("br") || tag.startsWith("/p") || tag.startsWith("h") || tag.startsWith("/h") || tag.startsWith("li")) {
                    out.append('\n');
                    space = false;
                }
                i = end;
            } else if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                space = true;
            } else {
                if (space && out.length() > 0 && out.charAt(out.length() - 1) != '\n') out.append(' ');
                space = false;
                out.append(c);
            }
        }
        return entities(out.toString());
    }

    private static String entities(String s) {
        String[] from = {"&lt;", "&gt;", "&quot;", "&#39;", "&nbsp;", "&amp;"}, to = {"<", ">", "\"", "'", " ", "&"};
        for (int i = 0; i < from.length; i++) {
            for (int at = s.indexOf(from[i]); at >= 0; at = s.indexOf(from[i], at + 1)) s = s.substring(0, at) + to[i] + s.substring(at + from[i].length());
        }
        return s;
    }
}
