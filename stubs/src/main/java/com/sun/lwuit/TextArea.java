/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

import java.util.Vector;

/**
 * Multi-line text, wrapped at word boundaries to the width it has. It grows to its whole text unless
 * its height is set smaller, in which case it scrolls its own lines with UP and DOWN. FIRE on an
 * editable one opens the native lcdui TextBox to edit the text.
 */
public class TextArea extends Component {
    public static final int ANY = javax.microedition.lcdui.TextField.ANY;
    public static final int EMAILADDR = javax.microedition.lcdui.TextField.EMAILADDR;
    public static final int NUMERIC = javax.microedition.lcdui.TextField.NUMERIC;
    public static final int URL = javax.microedition.lcdui.TextField.URL;
    public static final int PASSWORD = javax.microedition.lcdui.TextField.PASSWORD;

    private String text = "";
    private boolean editable = true;
    private int rows = 1, columns = 20, constraint = ANY, maxSize = 124, firstLine;

    public TextArea() { this(""); }

    public TextArea(String text) {
        setUIID("TextArea");
        setFocusable(true);
        this.text = text;
    }

    public TextArea(int rows, int columns) { this(rows, columns, ANY); }

    public TextArea(int rows, int columns, int constraint) {
        this("");
        this.rows = rows;
        this.columns = columns;
        this.constraint = constraint;
    }

    public String getText() { return text; }

    public void setText(String t) {
        text = t == null ? "" : t;
        firstLine = 0;
        repaint();
    }

    boolean isEditable() { return editable; }

    public void setEditable(boolean b) { editable = b; }

    int getConstraint() { return constraint; }

    public void setConstraint(int c) { constraint = c; }

    int getMaxSize() { return maxSize; }

    public void setMaxSize(int max) { maxSize = max; }

    public void setRows(int r) { rows = r; }

    public void setColumns(int c) { columns = c; }

    /** The area always grows to its whole text (see calcPreferredSize). */
    public void setGrowByContent(boolean b) { }

    /** The text as shown: stars for a password, the hint while there is no text. */
    String shownText() {
        if (text.length() == 0 && hint != null) return hint;
        if ((constraint & PASSWORD) == 0) return text;
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < text.length(); i++) b.append('*');
        return b.toString();
    }

    private Vector lines;
    private String linesText;
    private int linesWidth;

    /** The text broken into lines that fit the width. */
    Vector lines(int width) {
        String t = shownText();
        if (lines != null && width == linesWidth && t.equals(linesText)) return lines;
        Font f = getStyle().getFont();
        Vector out = new Vector();
        int wrapAt = Math.max(width, f.charWidth('W'));
        int start = 0, space = -1, w = 0;
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c == '\n') {
                out.addElement(t.substring(start, i));
                start = i + 1;
                space = -1;
                w = 0;
                continue;
            }
            if (c == ' ') space = i;
            w += f.charWidth(c);
            if (w > wrapAt && i > start) {
                int end = space > start ? space : i;
                out.addElement(t.substring(start, end));
                start = space > start ? space + 1 : i;
                space = -1;
                w = f.substringWidth(t, start, i + 1 - start);
            }
        }
        out.addElement(t.substring(start));
        lines = out;
        linesText = t;
        linesWidth = width;
        return out;
    }

    private int textWidth() {
        Style s = getStyle();
        int w = getWidth() > 0 ? getWidth() : Display.getInstance().getDisplayWidth();
        return w - s.getPadding(LEFT) - s.getPadding(RIGHT) - s.getMargin(LEFT) - s.getMargin(RIGHT);
    }

    private int visibleLines() {
        Style s = getStyle();
        int h = getHeight() - s.getPadding(TOP) - s.getPadding(BOTTOM) - s.getMargin(TOP) - s.getMargin(BOTTOM);
        return Math.max(1, h / s.getFont().getHeight());
    }

    /**
     * As wide as its columns, or as the width it is given when its text is longer; as high as its
     * rows, or as its whole text wrapped to that width.
     */
    protected Dimension calcPreferredSize() {
        Style s = getStyle();
        Font f = s.getFont();
        int pad = s.getPadding(LEFT) + s.getPadding(RIGHT), margins = s.getMargin(LEFT) + s.getMargin(RIGHT);
        int w = columns * f.charWidth('M') + pad;
        if (f.stringWidth(shownText()) + pad > w) {
            int avail = parent == null ? Display.getInstance().getDisplayWidth()
                    : parent.getLayoutWidth() - parent.getStyle().getPadding(LEFT) - parent.getStyle().getPadding(RIGHT);
            w = Math.max(w, avail - margins);
        }
        int wrapAt = (getWidth() > 0 ? getWidth() - margins : w) - pad;
        int n = Math.max(rows, lines(wrapAt).size());
        return new Dimension(w, n * f.getHeight() + s.getPadding(TOP) + s.getPadding(BOTTOM));
    }

    boolean scrollInside(int gameAction) {
        int total = lines(textWidth()).size(), shown = visibleLines();
        if (gameAction == Display.GAME_DOWN && firstLine + shown < total) firstLine++;
        else if (gameAction == Display.GAME_UP && firstLine > 0) firstLine--;
        else return false;
        repaint();
        return true;
    }

    public void keyReleased(int keyCode) {
        if (editable && isFire(keyCode)) Display.getInstance().editNatively(this);
    }

    /** A tap on an editable one opens the native editor. */
    public void pointerReleased(int x, int y) {
        if (editable) Display.getInstance().editNatively(this);
    }

    /** Called with the text the native editor returns. */
    void edited(String newText) { setText(newText); }

    public void paint(Graphics g) {
        Style s = paintStyle();
        Font f = s.getFont();
        g.setColor(s.getFgColor());
        g.setFont(f);
        Vector lines = lines(textWidth());
        int x = getX() + s.getMargin(LEFT) + s.getPadding(LEFT);
        int y = getY() + s.getMargin(TOP) + s.getPadding(TOP);
        for (int i = firstLine; i < lines.size() && y < getY() + getHeight(); i++, y += f.getHeight()) {
            g.drawString((String) lines.elementAt(i), alignedX(f, (String) lines.elementAt(i), x, getX() + getWidth() - s.getMargin(RIGHT) - s.getPadding(RIGHT)), y);
        }
        if (editable) {
            g.setColor(0x808080);
            g.drawRect(getX() + s.getMargin(LEFT), getY() + s.getMargin(TOP), getWidth() - s.getMargin(LEFT) - s.getMargin(RIGHT) - 1,
                    getHeight() - s.getMargin(TOP) - s.getMargin(BOTTOM) - 1);
        }
    }

    private int alignment = LEFT;
    private String hint;

    /** LEFT, CENTER or RIGHT: where the lines sit in the width. */
    public void setAlignment(int align) { alignment = align; }

    /** The text shown while the area is empty. */
    public void setHint(String hint) { this.hint = hint; }

    /** The x of a line drawn from left in a width ending at right, after the alignment. */
    private int alignedX(Font f, String line, int left, int right) {
        int free = right - left - f.stringWidth(line);
        return alignment == CENTER ? left + free / 2 : alignment == RIGHT ? left + free : left;
    }
}
