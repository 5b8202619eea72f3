/*
 * Builds a search form from a hashtable fetched at the form's URL. run opens a connection, reads
 * the table, then lays out keyword, location and price-range fields plus a search button, and
 * registers each input under a short id in the component map that FormSearch.getComponents returns
 * for the form. The form that is filled and the form that gets listeners, focus and is shown are
 * passed to the constructor separately. Callers can flag cancellation before the layout starts and
 * can read getFailed afterwards; on success the target form is shown and recorded with FormCommon.
 */
package com.taobao.buy;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.PopupBoxs;
import com.sun.lwuit.TextInput;
import com.sun.lwuit.TextNumber;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;
import com.taobao.parse.ActionManager;
import com.taobao.parse.VStatic;
import com.taobao.util.Conn;
import com.taobao.util.ConnManager;
import com.taobao.util.HttpConn;

import java.io.IOException;
import java.util.Hashtable;

/**
 * All work happens in run, and the cancelled and failed flags are the only state a caller sets or
 * reads back.
 */
class SearchFormBuilder implements Runnable
{

    /**
     * formsearch supplies the url and progress and receives the layout. The second argument gets
     * the button and command actions and initial focus, and is the one shown at the end. Both
     * flags start false.
     */
    public SearchFormBuilder(FormSearch formsearch, FormSearch FormSearch)
    {
        form = formsearch;
        cancelled = false;
        failed = false;
        label = null;
        searchButton = null;
        targetForm = FormSearch;
    }

    public void run()
    {
        // A null connection for the URL ends the run with failed set and nothing built.
        Conn conn = ConnManager.getInstance().getConn(form.url);
        if(conn == null)
        {
            failed = true;
            return;
        }
        try
        {
            // Charset and progress are set before getHashtable so the read decodes as UTF-8 and,
            // for HTTP connections, reports into the form's progress display.
            conn.setCharset("UTF-8");
            if(conn instanceof HttpConn)
                ((HttpConn)conn).setProgress(form.progress);
            if(null != form.progress)
                form.progress.setTitle("\u6B63\u5728\u5206\u6790\u6570\u636E");
            Hashtable hashTables = conn.getHashtable();
            // The connection is closed as soon as the table is read, and the local is cleared so
            // the finally block does not close it a second time.
            conn.close();
            conn = null;
            if(hashTables == null)
            {
                failed = true;
                return;
            }
            // Cancellation is checked only here, between the read and the layout; a cancel
            // requested later does not stop the build, and returning here leaves failed false and
            // the form unshown.
            if(cancelled)
                return;
            form.addCommand(VStatic.COMM_BACK);
            form.addCommand(VStatic.COMM_HOME);
            form.addCommand(VStatic.COMM_UPGRADE);
            form.addCommand(VStatic.COMM_HELP);
            form.addCommand(VStatic.COMM_EXIT);
            // Both actions come from the shared ActionManager; the command listener is built for
            // targetForm specifically.
            targetForm.setButtonAction(ActionManager.getInstance().getButtonAction());
            targetForm.addCommandListener(ActionManager.getInstance().getCommandAction(targetForm));
            form.getMenuBar().showAll();
            BoxLayout boxlayout = new BoxLayout(BoxLayout.Y_AXIS);
            form.setLayout(boxlayout);
            Style style = form.getStyle();
            style.setMargin(0, 0, 0, 0);
            style.setPadding(0, 0, 0, 0);
            style.setFgColor(0xf4f4f4);
            style.setBgTransparency(255);
            Container container = new Container();
            form.addComponent(container);
            Style style1 = container.getStyle();
            // The first row sits 70 below the top of the form, and each later row 5 below the
            // previous one.
            style1.setMargin(70, 0, 0, 0);
            style1.setPadding(0, 0, 0, 0);
            label = new Label();
            container.addComponent(label);
            label.setFocusable(false);
            label.setText("\u5173\u952E\u8BCD:");
            Style style2 = label.getStyle();
            style2.setMargin(1, 1, 7, 0);
            style2.setBgTransparency(0);
            style2.setFgColor(0x3f505f);
            Image image = null;
            Image image1 = null;
            // If an image fails to load, the IOException is swallowed and the null image is still
            // set as a background, so the build goes on instead of failing.
            try
            {
                image = Image.createImage("/i/121.png");
                image1 = Image.createImage("/i/122.png");
            }
            catch(IOException ioexception) { }
            TextInput textinput = new TextInput();
            container.addComponent(textinput);
            // 'k.t' is optional, and its value is applied before the stored keyword from VStatic
            // is set.
            String s = (String)hashTables.get("k.t");
            targetForm.setFocused(textinput);
            if(null != s)
                textinput.setText(s);
            // Each input gets a divid and is stored under it in the map from
            // FormSearch.getComponents(form); the ids key, ar, ps and pe reappear in the search
            // button's target string below.
            textinput.setDivid("key");
            textinput.setText(VStatic.keyword);
            FormSearch.getComponents(form).put(textinput.getDivid(), textinput);
            textinput.setPreferredSize(new Dimension(150, 20));
            Style style3 = new Style();
            textinput.setUnselectedStyle(style3);
            style3.setMargin(1, 1, 8, 0);
            style3.setFgColor(0x3f505f);
            style3.setBgImage(image);
            style3.setBackgroundType((byte)9);
            Style style4 = new Style();
            textinput.setSelectedStyle(style4);
            style4.setMargin(1, 1, 8, 0);
            style4.setFgColor(0x3f505f);
            style4.setBgImage(image1);
            style4.setBackgroundType((byte)9);
            label = new Label();
            container.addComponent(label);
            label.setFocusable(false);
            label.setText("*");
            Style style5 = label.getStyle();
            style5.setMargin(0, 1, 8, 0);
            style5.setBgTransparency(0);
            style5.setFgColor(0xff0000);
            Container container1 = new Container();
            form.addComponent(container1);
            Style style6 = container1.getStyle();
            style6.setPadding(0, 0, 0, 0);
            style6.setMargin(5, 0, 0, 0);
            label = new Label();
            container1.addComponent(label);
            label.setFocusable(false);
            label.setText("\u6240\u5728\u5730:");
            Style style7 = new Style();
            label.setUnselectedStyle(style7);
            style7.setMargin(1, 1, 7, 0);
            style7.setBgTransparency(0);
            style7.setFgColor(0x3f505f);
            // One Style object backs both the unselected and selected states, so this label looks
            // the same when focused.
            label.setSelectedStyle(style7);
            PopupBoxs popupboxs = new PopupBoxs();
            popupboxs.getPopups();
            container1.addComponent(popupboxs);
            popupboxs.setPreferredSize(new Dimension(150, 20));
            popupboxs.setDivid("ar");
            popupboxs.setText(VStatic.searchArea);
            FormSearch.getComponents(form).put(popupboxs.getDivid(), popupboxs);
            Style style8 = new Style();
            popupboxs.setUnselectedStyle(style8);
            style8.setMargin(1, 1, 8, 0);
            style8.setFgColor(0x3f505f);
            style8.setBgImage(image);
            style8.setBackgroundType((byte)9);
            Style style9 = new Style();
            popupboxs.setSelectedStyle(style9);
            style9.setMargin(1, 1, 8, 0);
            style9.setFgColor(0x3f505f);
            style9.setBgImage(image1);
            style9.setBackgroundType((byte)9);
            // style9 is shared by the selected and pressed states of the location box.
            popupboxs.setPressedStyle(style9);
            Container container2 = new Container();
            form.addComponent(container2);
            container2.getStyle().setMargin(5, 0, 0, 0);
            label = new Label();
            container2.addComponent(label);
            label.setFocusable(false);
            label.setText("\u4EF7\u683C\u8303\u56F4:");
            Style style10 = label.getStyle();
            style10.setMargin(1, 1, 0, 0);
            style10.setBgTransparency(0);
            style10.setFgColor(0x3f505f);
            TextNumber textnumber = new TextNumber();
            String s1 = (String)hashTables.get("ps.t");
            if(null != s1)
                textnumber.setText(s1);
            container2.addComponent(textnumber);
            textnumber.setDivid("ps");
            textnumber.setText(VStatic.priceBegin);
            FormSearch.getComponents(form).put(textnumber.getDivid(), textnumber);
            Style style11 = new Style();
            textnumber.setUnselectedStyle(style11);
            textnumber.setPreferredSize(new Dimension(64, 22));
            style11.setMargin(1, 1, 0, 0);
            style11.setFgColor(0x3f505f);
            style11.setBgImage(image);
            style11.setBackgroundType((byte)9);
            Style style12 = new Style();
            textnumber.setSelectedStyle(style12);
            style12.setMargin(1, 1, 0, 0);
            style12.setFgColor(0x3f505f);
            style12.setBgImage(image1);
            style12.setBackgroundType((byte)9);
            label = new Label();
            container2.addComponent(label);
            label.setFocusable(false);
            label.setText("\u81F3");
            Style style13 = label.getStyle();
            style13.setBgTransparency(0);
            style13.setFgColor(0x3f505f);
            TextNumber textnumber1 = new TextNumber();
            container2.addComponent(textnumber1);
            textnumber1.setDivid("pe");
            textnumber1.setText(VStatic.priceEnd);
            FormSearch.getComponents(form).put(textnumber1.getDivid(), textnumber1);
            Style style14 = new Style();
            textnumber1.setUnselectedStyle(style14);
            textnumber1.setPreferredSize(new Dimension(64, 22));
            style14.setMargin(1, 1, 1, 0);
            style14.setFgColor(0x3f505f);
            style14.setBgImage(image);
            style14.setBackgroundType((byte)9);
            Style style15 = new Style();
            textnumber1.setSelectedStyle(style15);
            // A 'pe.t' value is set after VStatic.priceEnd, so when present it is the last text
            // given to the end-price field; 'ps.t' above is set before VStatic.priceBegin instead.
            String s2 = (String)hashTables.get("pe.t");
            if(null != s2)
                textnumber1.setText(s2);
            style15.setMargin(1, 1, 1, 0);
            style15.setFgColor(0x3f505f);
            style15.setBgImage(image1);
            style15.setBackgroundType((byte)9);
            // The price fields link up and down to each other, and the end field later links down
            // to the button, giving the chain price start, price end, search.
            textnumber.setNextFocusDown(textnumber1);
            textnumber1.setNextFocusUp(textnumber);
            Container container3 = new Container();
            form.addComponent(container3);
            Style style16 = container3.getStyle();
            style16.setPadding(0, 0, 30, 0);
            style16.setMargin(5, 5, 0, 0);
            style16.setBgTransparency(0);
            searchButton = new Button();
            container3.addComponent(searchButton);
            // The string carries the client version and list count as query values, then names
            // each input by divid after #q=, #ct=, #sp=, #ep= and #ns=; the first four names equal
            // the divids registered above.
            searchButton.setDivOn((new StringBuffer()).append("sc:?m=get.items&v=").append(VStatic.CLIENT_VERSION).append("&ps=").append(VStatic.LISTCOUNT).append("&t=").append(11).append("#q=").append("key").append("#ct=").append("ar").append("#sp=").append("ps").append("#ep=").append("pe").append("#ns=").append("nk").toString());
            // The button ends up with two listeners: the shared button action from targetForm and,
            // added last, a SearchButtonListener holding this builder.
            searchButton.addActionListener(targetForm.getButtonAction());
            searchButton.setText("\u641C \u7D22");
            Image image2 = null;
            Image image3 = null;
            try
            {
                image2 = Image.createImage("/i/119.png");
                image3 = Image.createImage("/i/118.png");
            }
            catch(IOException ioexception1) { }
            Style style17 = searchButton.getStyle();
            style17.setBgImage(image2);
            style17.setBackgroundType((byte)9);
            searchButton.setPreferredSize(new Dimension(62, 22));
            style17.setFgColor(0xffffff);
            style17.setPadding(1, 14);
            style17.setMargin(1, 13);
            style17.setBorder(null);
            Style selectedStyle = searchButton.getSelectedStyle();
            selectedStyle.setBgImage(image3);
            selectedStyle.setBackgroundType((byte)9);
            selectedStyle.setFgColor(0xffffff);
            selectedStyle.setPadding(1, 14);
            selectedStyle.setMargin(1, 13);
            selectedStyle.setBorder(null);
            searchButton.setPressedStyle(selectedStyle);
            // Pointing down-focus at itself keeps focus on the button at the bottom of the chain.
            searchButton.setNextFocusDown(searchButton);
            searchButton.setNextFocusUp(textnumber1);
            textnumber1.setNextFocusDown(searchButton);
            // An optional 'ee.t' message is added in red under the button only when the table
            // contains one.
            String s3 = (String)hashTables.get("ee.t");
            if(null != s3)
            {
                label = new Label();
                form.addComponent(label);
                label.setFocusable(false);
                label.setText(s3);
                Style style18 = label.getStyle();
                style18.setMargin(5, 0, 7, 0);
                style18.setBgTransparency(0);
                style18.setFgColor(0xff0000);
            }
            searchButton.addActionListener(new SearchButtonListener(this));
        }
        catch(Exception exception)
        {
            // Any exception during the build marks the run failed. The finally block still runs,
            // and the show and history steps after the try are skipped.
            failed = true;
            return;
        }
        catch(OutOfMemoryError oom)
        {
            // Running out of memory is handled like the other failures, with a collection
            // requested before returning.
            failed = true;
            System.gc();
            return;
        }
        finally
        {
            // Still set only when the read threw before the close above.
            if(conn != null)
                conn.close();
        }
        // Reached only when the try finished without returning: the target form is shown, the
        // source form marked done, and FormCommon records the target as both search and current
        // form and adds the source's UIID and URL to history.
        targetForm.show();
        form.done = true;
        FormCommon.get().setFormSearch(targetForm);
        FormCommon.get().setFormCurrent(targetForm);
        FormCommon.get().addHistory(form.getUIID(), form.url);
        // A collection is requested when free heap is below 0xfa000 bytes once the form is up.
        if(Runtime.getRuntime().freeMemory() < 0xfa000L)
            System.gc();
    }

    /**
     * Read only once in run, after the hashtable arrives.
     */
    public void setCancelled(boolean flag)
    {
        cancelled = flag;
    }

    /**
     * True after a missing connection, a null table, or an exception or OutOfMemoryError during
     * the build; false after a cancelled run.
     */
    public boolean getFailed()
    {
        return failed;
    }

    /**
     * Source of url and progress, and receiver of the commands, layout and registered components.
     */
    private final FormSearch form;
    FormSearch targetForm;
    boolean cancelled;
    boolean failed;
    /**
     * Scratch reference reused for each label created; after run it holds the last one.
     */
    Label label;
    Button searchButton;
}
