/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.util;

import com.sun.lwuit.Font;
import com.sun.lwuit.Image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A resource file in the stand-in's own plain format (not LWUIT's binary one). It is UTF-8 text; a
 * line starting with # is a comment; a line in square brackets starts a section and the key=value
 * lines after it belong to that section (in values, \n is a new line, \\ a backslash and backslash-u with four hex digits a
 * character):
 * <pre>
 * [theme NAME]          theme properties for UIManager.setThemeProps, e.g. Form.bgColor=ffffff;
 *                       a font or bgImage property names a font or image of this file
 * [l10n BUNDLE LOCALE]  a localisation bundle
 * [image NAME]          file=/path/in/the/jar.png
 * [font NAME]           face=system|monospace|proportional, style=plain|bold|italic,
 *                       size=small|medium|large
 * [data NAME]           file=/path/in/the/jar
 * </pre>
 */
public class Resources {
    private final Hashtable sections = new Hashtable();

    private Resources() { }

    public static Resources open(String path) throws IOException {
        InputStream in = Resources.class.getResourceAsStream(path);
        if (in == null) throw new IOException("resource not found: " + path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        Resources r = new Resources();
        r.parse(new String(out.toByteArray(), "UTF-8"));
        return r;
    }

    private void parse(String text) {
        Hashtable section = null;
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) end = text.length();
            String line = text.substring(start, end).trim();
            start = end + 1;
            if (line.length() == 0 || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                section = new Hashtable();
                sections.put(line.substring(1, line.length() - 1).trim(), section);
            } else if (section != null && line.indexOf('=') > 0) {
                int eq = line.indexOf('=');
                section.put(line.substring(0, eq).trim(), unescape(line.substring(eq + 1).trim()));
            }
        }
    }

    private static String unescape(String v) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '\\' && i + 1 < v.length()) {
                char n = v.charAt(++i);
                if (n == 'n') b.append('\n');
                else if (n == 'u' && i + 4 < v.length()) {
                    b.append((char) Integer.parseInt(v.substring(i + 1, i + 5), 16));
                    i += 4;
                } else b.append(n);
            } else b.append(c);
        }
        return b.toString();
    }

    private Hashtable section(String kind, String name) {
        Hashtable h = (Hashtable) sections.get(kind + " " + name);
        return h == null ? new Hashtable() : h;
    }

    /** The theme's properties, with font and bgImage properties resolved to this file's fonts and images. */
    public Hashtable getTheme(String name) {
        Hashtable theme = new Hashtable();
        Hashtable h = section("theme", name);
        for (Enumeration e = h.keys(); e.hasMoreElements(); ) {
            String k = (String) e.nextElement();
            String v = (String) h.get(k);
            Object value = v;
            if (k.endsWith(".font") || k.endsWith("#font")) value = getFont(v);
            else if (k.endsWith("bgImage")) value = getImage(v);
            if (value != null) theme.put(k, value);
        }
        return theme;
    }

    public Hashtable getL10N(String bundle, String locale) { return section("l10n", bundle + " " + locale); }

    public Image getImage(String name) {
        String file = (String) section("image", name).get("file");
        try {
            return file == null ? null : Image.createImage(file);
        } catch (IOException e) {
            return null;
        }
    }

    public Font getFont(String name) {
        Hashtable h = section("font", name);
        if (h.isEmpty()) return null;
        int face = pick((String) h.get("face"), new String[] {"system", "monospace", "proportional"},
                new int[] {Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL});
        int style = pick((String) h.get("style"), new String[] {"plain", "bold", "italic"},
                new int[] {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC});
        int size = pick((String) h.get("size"), new String[] {"medium", "small", "large"},
                new int[] {Font.SIZE_MEDIUM, Font.SIZE_SMALL, Font.SIZE_LARGE});
        return Font.createSystemFont(face, style, size);
    }

    private static int pick(String v, String[] names, int[] values) {
        for (int i = 0; i < names.length; i++) if (names[i].equals(v)) return values[i];
        return values[0];
    }

    public InputStream getData(String name) {
        String file = (String) section("data", name).get("file");
        return file == null ? null : Resources.class.getResourceAsStream(file);
    }
}
