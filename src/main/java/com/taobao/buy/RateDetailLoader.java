/*
 * Downloads the page at the detail form's url, reads it as a key/value Hashtable and builds a
 * rate-detail screen from it in the content form, which it then shows and records in the
 * navigation history. A single call to run does the whole job: it opens the connection, parses and
 * closes it, checks for cancellation, builds the head bar, tab buttons, text lines and focus
 * links, and finally shows the form. The caller learns the outcome only through the two flags:
 * setCancelled lets it stop the build after the download, and isFailed reports whether anything
 * went wrong. Response keys decide what is built: "h.b" selects the head item, "d00" to "d03"
 * define up to four tabs, "c00" to "c04" and "c1" add text lines, and "sb.b" adds a trailing
 * button.
 */
package com.taobao.buy;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.HeadBar;
import com.sun.lwuit.HeadBarForm;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.SongFont;
import com.sun.lwuit.TextLabel;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.YLayout;
import com.sun.lwuit.plaf.Style;
import com.taobao.parse.ActionManager;
import com.taobao.parse.VStatic;
import com.taobao.util.Conn;
import com.taobao.util.ConnManager;
import com.taobao.util.HttpConn;

import java.util.Hashtable;

/**
 * Runnable that fills contentForm from the response for detailForm.url. A failure before the form
 * is shown leaves failed set, and nothing is displayed.
 */
class RateDetailLoader implements Runnable {
    /**
     * Supplies the url and progress used for the download, receives the menu commands and layout,
     * carries the finished flag, and keys the static image label and the history entry.
     */
    private final FormDetailRateMore detailForm;
    boolean cancelled;
    boolean failed;
    /**
     * Target of every component built in run, and the form that is finally shown and made current.
     */
    FormDetailRateMore contentForm;

    public RateDetailLoader(FormDetailRateMore detailForm_, FormDetailRateMore contentForm_) {
        detailForm = detailForm_;
        cancelled = false;
        failed = false;
        contentForm = contentForm_;
    }

    /**
     * Every failure path returns early, so show, the finished flag and history run only after the
     * whole build succeeds.
     */
    public void run() {

        // A null connection marks failure before any form is touched.
        Conn conn = ConnManager.getInstance().getConn(detailForm.url);
        if (conn == null) {
            failed = true;
            return;
        }
        Hashtable hashtable;
        try {
            conn.setCharset("UTF-8");
            // Only an HttpConn is handed the progress indicator, so other connection types
            // download without progress updates.
            if (conn instanceof HttpConn) {
                HttpConn hc = (HttpConn) conn;
                hc.setProgress(detailForm.progress);
            }

            if (null != detailForm.progress) {
                detailForm.progress.setTitle("正在分析数据");
            }

            // getHashtable reads and parses the whole response, so the connection can be closed at
            // once and no later step touches the network.
            hashtable = conn.getHashtable();
            conn.close();
            conn = null;

            // A null map counts as failure; an exception thrown inside this try is also caught
            // below and sets failed.
            if (hashtable == null) {
                failed = true;
                return;
            }
            // Cancellation is checked only here, after the download, so a cancel during UI
            // building has no effect, and a cancelled run leaves failed false.
            if (cancelled) {
                return;
            }

            // These commands go on detailForm, while the button and command listeners below are
            // attached to contentForm.
            detailForm.addCommand(VStatic.COMM_BACK);
            detailForm.addCommand(VStatic.COMM_HOME);
            detailForm.addCommand(VStatic.COMM_SEARCH);
            detailForm.addCommand(VStatic.COMM_UPGRADE);
            detailForm.addCommand(VStatic.COMM_HELP);
            detailForm.addCommand(VStatic.COMM_EXIT);

            detailForm.getMenuBar().showAll();

            BoxLayout boxLayout = new BoxLayout(BoxLayout.Y_AXIS);
            detailForm.setLayout(boxLayout);

            // Must be set before the tab buttons are built, because each one registers
            // contentForm.getButtonAction() as its listener.
            contentForm.setButtonAction(ActionManager.getInstance().getButtonAction());
            contentForm.addCommandListener(ActionManager.getInstance().getCommandAction(contentForm));

            contentForm.setScrollable(false);
            Style s23 = contentForm.getStyle();
            s23.setPadding(0, 0, 0, 0);
            s23.setMargin(0, 0, 0, 0);

            // "h.b" picks the selected head item, defaulting to 1; for example "3" gives selItem
            // 3, while a non-numeric value throws NumberFormatException, which ends in failed.
            String selItemStr = (String) hashtable.get("h.b");
            HeadBar head = new HeadBar(contentForm.getButtonAction());
            int selItem = 1;
            if (selItemStr != null) {
                selItem = (Integer.parseInt(selItemStr));
            }

            // 初始化顶部导航
            HeadBarForm hf1 = FormCommon.get().getHeadBarForm();
            // The HeadBarForm is shared through FormCommon: the first run builds it with an extra
            // item and stores it, later runs only move it onto contentForm and update the
            // selection.
            if (null == hf1) {
                FormCommon.initHead(head, selItem);
                head.addHeadItem("local://i/74.png", "local://i/64.png", "高级搜索;us:local://c/search.conf");
                head.setSelItem(selItem);

                hf1 = new HeadBarForm(head, contentForm);
                FormCommon.get().setHeadBarForm(hf1);
                contentForm.setHeadBarForm(hf1);

            } else {
                hf1.setForm(contentForm);
                hf1.dispose();
                hf1.getHeadBar().setSelItem(selItem);
                contentForm.setHeadBarForm(hf1);

            }

            // A failed image load is swallowed and leaves the background null, so the screen still
            // builds without that image.
            Image bgImage1 = null;
            Image bgImage2 = null;
            try {
                bgImage1 = Image.createImage("/i/4.png");
                bgImage2 = Image.createImage("/i/9.png");

            } catch (Exception e) {

            }

            // The image label is stored through a static setter keyed by detailForm and read back
            // with the matching getter for sizing, styling and adding.
            FormDetailRateMore.setImageLabel(detailForm, new Label());

            FormDetailRateMore.getImageLabel(detailForm).setPreferredSize(new Dimension(240, 12));
            Style s221 = new Style();
            FormDetailRateMore.getImageLabel(detailForm).setUnselectedStyle(s221);
            s221.setPadding(0, 0, 0, 0);
            s221.setMargin(0, 0, 0, 0);

            s221.setBgImage(bgImage2);
            s221.setBackgroundType((byte) 9);

            contentForm.addComponent(FormDetailRateMore.getImageLabel(detailForm));

            // contentForm itself does not scroll (set above), so all content below the top strip
            // scrolls vertically inside container6.
            Container container6 = new Container();
            contentForm.addComponent(container6);

            container6.setScrollableY(true);
            container6.setScrollableX(false);
            container6.setLayout(new YLayout());
            Style s220 = new Style();
            container6.setUnselectedStyle(s220);

            s220.setPadding(0, 5, 2, 2);
            s220.setMargin(2, 0, 0, 0);

            // 宝贝详情标题
            Container container1 = new Container();
            container1.setScrollable(false);
            container6.addComponent(container1);

            Style s227 = new Style();
            container1.setUnselectedStyle(s227);

            // Fixed 227-pixel width holds the title label over its background image.
            container1.setPreferredSize(new Dimension(227, 20));

            s227.setPadding(0, 0, 0, 0);
            s227.setMargin(0, 2, 0, 0);

            s227.setBgImage(bgImage1);
            s227.setBackgroundType((byte) 9);

            final Label nameLabel = new Label();
            container1.addComponent(nameLabel);

            Style s228 = new Style();
            nameLabel.setUnselectedStyle(s228);
            s228.setPadding(0, 0, 0, 0);
            s228.setMargin(3, 0, 6, 0);
            // 16777215 is the decimal form of 0xFFFFFF, the same colour the tab styles use.
            s228.setFgColor(16777215);
            s228.setBgTransparency(0);

            nameLabel.setText("宝贝详情");

            Image image = null;
            Image image1 = null;
            Image bgImage = null;
            try {
                image = Image.createImage("/i/118.png");
                image1 = Image.createImage("/i/119.png");
                bgImage = Image.createImage("/i/120.png");

            } catch (Exception e) {

            }

            // Holds the tab buttons; each button later receives its ".o" value through setDivOn.
            Container container = new Container();
            container.setDivid("z0");
            container6.addComponent(container);

            Style s_ = new Style();
            container.setUnselectedStyle(s_);

            container.setPreferredSize(new Dimension(227, 25));
            s_.setMargin(0, 0, 0, 0);
            s_.setPadding(2, 2, 0, 0);

            s_.setBgImage(bgImage);
            s_.setBackgroundType((byte) 9);

            Style s20 = null;
            String tmps = null;
            // Four slots, keyed "d0" plus the index; for example, i = 2 reads "d02.b" for state,
            // "d02.t" for text and "d02.o" for the div value.
            Button[] bottomButts = new Button[4];
            for (int i = 0; i < 4; i++) {
                tmps = "d0" + i + ".b";
                String str0 = (String) hashtable.get(tmps);
                // A missing or empty state entry skips the slot, so charAt(0) below is only
                // reached on a non-empty string.
                if (str0 == null || str0.length() == 0) {
                    continue;
                }

                bottomButts[i] = new Button((String) hashtable.get("d0" + i + ".t"));

                container.addComponent(bottomButts[i]);
                bottomButts[i].setDivOn((String) hashtable.get("d0" + i + ".o"));
                s20 = new Style();
                bottomButts[i].setUnselectedStyle(s20);
                bottomButts[i].addActionListener(contentForm.getButtonAction());
                bottomButts[i].setPreferredSize(new Dimension(50, 24));

                s20.setMargin(0, 0, 5, 5);
                s20.setPadding(0, 0, 11, 0);
                s20.setBgTransparency(0);
                s20.setBackgroundType((byte) 9);
                // A state starting with '1' marks the current tab: it takes focus, white text and
                // the image1 background; other tabs get dark text with no image.
                if (str0.charAt(0) == '1') {
                    bottomButts[i].setFocus(true);
                    s20.setFgColor(0xFFFFFF);
                    s20.setBgImage(image1);

                } else {
                    s20.setFgColor(0x3f505f);
                }

                // The selected style is the same for every tab: white text on the image
                // background.
                s20 = new Style();
                bottomButts[i].setSelectedStyle(s20);

                s20.setMargin(0, 0, 5, 5);
                s20.setPadding(0, 0, 11, 0);
                s20.setBgTransparency(0);
                s20.setFgColor(0xFFFFFF);
                s20.setBgImage(image);
                s20.setBackgroundType((byte) 9);

                // Only tabs that are not current get a pressed style, showing the image1
                // background used by the current tab.
                if (str0.charAt(0) != '1') {
                    s20 = new Style();
                    bottomButts[i].setPressedStyle(s20);

                    s20.setMargin(0, 0, 5, 5);
                    s20.setPadding(0, 0, 11, 0);
                    s20.setBgTransparency(0);
                    s20.setFgColor(0xFFFFFF);
                    s20.setBgImage(image1);
                    s20.setBackgroundType((byte) 9);
                }
            }

            // Stacks the content lines c00 to c04; each is added only when its ".b" key is
            // present.
            Container container2 = new Container();

            container2.setLayout(new YLayout());
            container6.addComponent(container2);

            Label commLabel = null;

            s220 = null;
            // For c00, c02, c03 and c04 only the presence of ".b" matters; the label text comes
            // from the matching ".t" key.
            String str0 = (String) hashtable.get("c00.b");
            if (null != str0) {
                commLabel = new Label();
                container2.addComponent(commLabel);
                commLabel.setText((String) hashtable.get("c00.t"));
                s220 = new Style();
                commLabel.setUnselectedStyle(s220);

                s220.setPadding(0, 0, 0, 0);
                s220.setMargin(2, 2, 0, 0);
                s220.setBgTransparency(0);
                s220.setFgColor(0x3f505f);

                s220 = new Style();

                commLabel.setSelectedStyle(s220);

                s220.setPadding(0, 0, 0, 0);
                s220.setMargin(2, 2, 0, 0);
                s220.setBgTransparency(0);
                s220.setFgColor(0x3f505f);
                s220.setFont(SongFont.getFont(4));
            }

            s220 = null;
            tmps = null;
            str0 = (String) hashtable.get("c01.b");

            // Unlike the plain lines, c01's ".b" value is parsed as an int and passed to TextLabel
            // with the text; a non-numeric value throws and sets failed.
            if (null != str0) {
                tmps = (String) hashtable.get("c01.t");
                final TextLabel textLabel1 = new TextLabel(tmps, Integer.parseInt(str0));

                container2.addComponent(textLabel1);

                s220 = new Style();
                textLabel1.setUnselectedStyle(s220);

                s220.setPadding(0, 0, 0, 0);
                s220.setMargin(10, 2, 0, 0);
                s220.setBgTransparency(0);
                s220.setFgColor(0x3f505f);

                s220 = new Style();
                textLabel1.setSelectedStyle(s220);

                s220.setPadding(0, 0, 0, 0);
                s220.setMargin(10, 2, 0, 0);
                s220.setBgTransparency(0);
                s220.setFgColor(0x3f505f);
                s220.setFont(SongFont.getFont(4));
            }

            s220 = null;
            str0 = null;
            str0 = (String) hashtable.get("c02.b");
            if (null != str0) {
                commLabel = new Label();
                container2.addComponent(commLabel);
                commLabel.setText((String) hashtable.get("c02.t"));
                s220 = new Style();
                commLabel.setUnselectedStyle(s220);

                s220.setPadding(0, 0, 0, 0);
                s220.setMargin(2, 2, 0, 0);
                s220.setBgTransparency(0);
                s220.setFgColor(0x3f505f);

                s220 = new Style();

                commLabel.setSelectedStyle(s220);

                s220.setPadding(0, 0, 0, 0);
                s220.setMargin(2, 2, 0, 0);
                s220.setBgTransparency(0);
                s220.setFgColor(0x3f505f);
                s220.setFont(SongFont.getFont(4));
            }

            s220 = null;
            str0 = null;
            str0 = (String) hashtable.get("c03.b");
            if (null != str0) {
                commLabel = new Label();
                container2.addComponent(commLabel);
                commLabel.setText((String) hashtable.get("c03.t"));
                s220 = new Style();
                commLabel.setUnselectedStyle(s220);

                s220.setPadding(0, 0, 0, 0);
                s220.setMargin(2, 2, 0, 0);
                s220.setBgTransparency(0);
                s220.setFgColor(0x3f505f);

                s220 = new Style();

                commLabel.setSelectedStyle(s220);

                s220.setPadding(0, 0, 0, 0);
                s220.setMargin(2, 2, 0, 0);
                s220.setBgTransparency(0);
                s220.setFgColor(0x3f505f);
                s220.setFont(SongFont.getFont(4));
            }

            s220 = null;
            str0 = null;
            str0 = (String) hashtable.get("c04.b");
            if (null != str0) {
                commLabel = new Label();
                container2.addComponent(commLabel);
                commLabel.setText((String) hashtable.get("c04.t"));
                s220 = new Style();
                commLabel.setUnselectedStyle(s220);

                s220.setPadding(0, 0, 0, 0);
                s220.setMargin(2, 2, 0, 0);
                s220.setBgTransparency(0);
                s220.setFgColor(0x3f505f);

                s220 = new Style();

                commLabel.setSelectedStyle(s220);

                s220.setPadding(0, 0, 0, 0);
                s220.setMargin(2, 2, 0, 0);
                s220.setBgTransparency(0);
                s220.setFgColor(0x3f505f);
                s220.setFont(SongFont.getFont(4));
            }

            // One-pixel-high label, 240 wide, whose background colour acts as a divider between
            // the content lines and c1.
            Label line2 = new Label();
            container6.addComponent(line2);
            line2.setPreferredSize(new Dimension(240, 1));
            Style sline5 = new Style();
            line2.setUnselectedStyle(sline5);
            sline5.setMargin(2, 2, 2, 2);
            sline5.setPadding(0, 0, 0, 0);

            sline5.setBgColor(0xa7afb8);

            s220 = null;
            tmps = null;
            str0 = null;
            // c1 follows the same rule as c01: ".b" is parsed as an int for the TextLabel and ".t"
            // gives its text.
            str0 = (String) hashtable.get("c1.b");

            if (str0 != null) {
                tmps = (String) hashtable.get("c1.t");
                final TextLabel testL = new TextLabel(tmps, Integer.parseInt(str0));
                container6.addComponent(testL);
                Style srt = new Style();
                testL.setUnselectedStyle(srt);
                srt.setPadding(0, 0, 0, 0);
                srt.setMargin(10, 2, 0, 0);
                srt.setBgTransparency(0);
                srt.setFgColor(0x3f505f);

                srt = new Style();
                testL.setSelectedStyle(srt);

                srt.setPadding(0, 0, 0, 0);
                srt.setMargin(10, 2, 0, 0);
                srt.setBgTransparency(0);
                srt.setFgColor(0x3f505f);
                srt.setFont(SongFont.getFont(4));

            }

            Button sb = null;
            Style sb1;
            tmps = null;
            // Only the presence of "sb.b" matters; its value is not read, and the button always
            // shows "..".
            tmps = (String) hashtable.get("sb.b");
            if (null != tmps) {
                sb = new Button();
                sb.setText("..");
                container6.addComponent(sb);
                sb1 = new Style();
                sb.setUnselectedStyle(sb1);
                sb1.setPadding(0, 0, 0, 0);
                sb1.setMargin(0, 0, 0, 0);
                sb1.setBgTransparency(0);
                sb1.setFgColor(0xFFFFFF);

                sb1 = new Style();
                sb.setSelectedStyle(sb1);

                // Unlike the unselected style, the selected style also has its border cleared.
                sb1.setBorder(null);

                sb1.setPadding(0, 0, 0, 0);
                sb1.setMargin(0, 0, 0, 0);
                sb1.setBgTransparency(0);
                sb1.setFgColor(0xFFFFFF);
                sb1.setFont(SongFont.getFont(4));
            }

            // A d00.b to d03.b entry that is missing or empty leaves its slot null; the links from
            // it are skipped.
            contentForm.setFocused(bottomButts[3]);

            // The first and last tabs point focus back at themselves, so moving left from the
            // first or right from the last keeps focus where it is.
            if (bottomButts[0] != null)
                bottomButts[0].setNextFocusLeft(bottomButts[0]);
            if (bottomButts[3] != null)
                bottomButts[3].setNextFocusRight(bottomButts[3]);

            // With the trailing button present, down from any tab moves to it; from the button, up
            // or left returns to slot 3 and down or right stays put.
            if (sb != null) {
                if (bottomButts[0] != null)
                    bottomButts[0].setNextFocusDown(sb);
                if (bottomButts[1] != null)
                    bottomButts[1].setNextFocusDown(sb);
                if (bottomButts[2] != null)
                    bottomButts[2].setNextFocusDown(sb);
                if (bottomButts[3] != null)
                    bottomButts[3].setNextFocusDown(sb);
                sb.setNextFocusLeft(bottomButts[3]);
                sb.setNextFocusUp(bottomButts[3]);
                sb.setNextFocusDown(sb);
                sb.setNextFocusRight(sb);
            } else {
                // Without the trailing button, down from each tab is pointed back at itself, so
                // focus stays in the tab row.
                if (bottomButts[0] != null)
                    bottomButts[0].setNextFocusDown(bottomButts[0]);
                if (bottomButts[1] != null)
                    bottomButts[1].setNextFocusDown(bottomButts[1]);
                if (bottomButts[2] != null)
                    bottomButts[2].setNextFocusDown(bottomButts[2]);
                if (bottomButts[3] != null)
                    bottomButts[3].setNextFocusDown(bottomButts[3]);

            }

        } catch (Exception e) {
            // Any exception, such as a bad number or a non-String value in the map, sets failed
            // and skips showing the form.
            failed = true;
            return;
        } catch (OutOfMemoryError e) {
            // Running out of memory also sets failed, and requests garbage collection before
            // returning.
            failed = true;
            System.gc();
            return;
        }

        // Drops the references to the connection and the map before the form is shown.
        conn = null;
        hashtable = null;

        // contentForm is shown before detailForm is marked finished, and only then is it made
        // current and the page recorded in history under detailForm's UIID and url.
        contentForm.show();
        detailForm.finished = true;

        FormCommon.get().setFormCurrent(contentForm);
        FormCommon.get().addHistory(detailForm.getUIID(), detailForm.url);
        // Requests garbage collection when free memory is below 1024000 bytes after the new screen
        // is built.
        if (Runtime.getRuntime().freeMemory() < 1024000) {
            System.gc();
        }
    }

    /**
     * Only matters if called before the download finishes; after the check in run it has no
     * effect.
     */
    public void setCancelled(boolean b) {
        cancelled = b;
    }

    /**
     * True after a missing connection, a null response, or any exception or OutOfMemoryError
     * during the build; a cancelled run leaves it false.
     */
    public boolean isFailed() {
        return failed;
    }
}
