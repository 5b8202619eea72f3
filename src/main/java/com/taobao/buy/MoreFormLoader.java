/*
 * Builds the content of a "more" page in the background. It fetches a hashtable of keyed strings
 * from the page URL. It then fills the content form with a head bar, a top label, a titled body, a
 * row of jump buttons and up to ten labelled menus of link buttons. The caller runs it as a
 * Runnable, may call setCancelled before the interface is built, and reads getFailed afterwards.
 * On success it shows the content form, marks the more form done, makes it current and records it
 * in history; every failure path returns with failed set.
 */
package com.taobao.buy;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.HeadBar;
import com.sun.lwuit.HeadBarForm;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.SongFont;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.FlowAutoLayout;
import com.sun.lwuit.plaf.Style;
import com.taobao.parse.ActionManager;
import com.taobao.parse.VStatic;
import com.taobao.util.Conn;
import com.taobao.util.ConnManager;
import com.taobao.util.HttpConn;

import java.io.IOException;
import java.util.Hashtable;

class MoreFormLoader
  implements Runnable
{
  /**
   * Receives every component built in run and is the form shown on success; the commands and the
   * layout go on moreForm instead.
   */
  FormMore contentForm;
  /**
   * Checked only once, after the data has been fetched and parsed; setting it does not interrupt
   * the fetch or the building of components.
   */
  boolean cancelled;
  /**
   * Set on a missing connection, a null table, any Exception or an OutOfMemoryError; this class
   * never resets it.
   */
  boolean failed;
  /**
   * Supplies the URL and the progress indicator, and receives the commands, the layout and the
   * done flag.
   */
  private final FormMore moreForm;

  public MoreFormLoader(FormMore moreForm, FormMore contentForm)
  {
    this.moreForm = moreForm;
    this.cancelled = false;
    this.failed = false;
    this.contentForm = contentForm;
  }

  public void run()
  {
    // A null connection from the manager ends the load as failed before any form is touched.
    Conn conn = ConnManager.getInstance().getConn(this.moreForm.url);
    if (conn == null)
    {
      this.failed = true;
      return;
    }

    try
    {
      conn.setCharset("UTF-8");
      // Only HttpConn connections report progress; other Conn types are read without it.
      if (conn instanceof HttpConn)
        ((HttpConn)conn).setProgress(this.moreForm.progress);
      if (null != this.moreForm.progress)
        this.moreForm.progress.setTitle("正在分析数据");
      // All data used below comes from this table, so the connection is closed as soon as it
      // returns.
      Hashtable table = conn.getHashtable();
      conn.close();
      conn = null;
      if (table == null)
      {
        this.failed = true;
        return;
      }

      // Cancellation returns without setting failed, so a cancelled load reads as not failed and
      // nothing is shown.
      if (this.cancelled)
      {
        return;
      }

      this.moreForm.addCommand(VStatic.COMM_BACK);
      this.moreForm.addCommand(VStatic.COMM_HOME);
      this.moreForm.addCommand(VStatic.COMM_SEARCH);
      this.moreForm.addCommand(VStatic.COMM_UPGRADE);
      this.moreForm.addCommand(VStatic.COMM_HELP);
      this.moreForm.addCommand(VStatic.COMM_EXIT);
      this.moreForm.getMenuBar().showAll();
      BoxLayout boxLayout = new BoxLayout(BoxLayout.Y_AXIS);
      this.moreForm.setLayout(boxLayout);
      // Button and command handlers come from the shared ActionManager; every button created below
      // reuses this same button action.
      this.contentForm.setButtonAction(ActionManager.getInstance().getButtonAction());
      this.contentForm.addCommandListener(ActionManager.getInstance().getCommandAction(this.contentForm));
      this.contentForm.setScrollable(false);
      Style formStyle = this.contentForm.getStyle();
      formStyle.setPadding(0, 0, 0, 0);
      formStyle.setMargin(0, 0, 0, 0);
      // Key h.b chooses the selected head item, defaulting to 1; a non-numeric value makes
      // parseInt throw, and the catch below turns that into a failure.
      String selectedText = (String)table.get("h.b");
      HeadBar headBar = new HeadBar(this.contentForm.getButtonAction());
      int selected = 1;
      if (null != selectedText)
        selected = Integer.parseInt(selectedText);

      // Reuse the shared head bar form if one already exists
      HeadBarForm headBarForm = FormCommon.get().getHeadBarForm();
      // The first load builds a head bar with the extra search item and stores it for reuse; later
      // loads rebind the stored form to this content form and only change its selection.
      if (null == headBarForm)
      {
        FormCommon.initHead(headBar, selected);
        headBar.addHeadItem("local://i/74.png", "local://i/64.png", "高级搜索;us:local://c/search.conf");
        headBar.setSelItem(selected);
        HeadBarForm newHeadBarForm = new HeadBarForm(headBar, this.contentForm);
        FormCommon.get().setHeadBarForm(newHeadBarForm);
        this.contentForm.setHeadBarForm(newHeadBarForm);
      }

      else
      {
        headBarForm.setForm(this.contentForm);
        headBarForm.dispose();
        headBarForm.getHeadBar().setSelItem(selected);
        this.contentForm.setHeadBarForm(headBarForm);
      }

      // A 240 by 12 label with a background image heads the content form; if the image cannot be
      // loaded, the label is still added without it.
      FormMore.setLabel(this.moreForm, new Label());
      FormMore.getLabel(this.moreForm).setPreferredSize(new Dimension(240, 12));
      Style topLabelStyle = FormMore.getLabel(this.moreForm).getStyle();
      topLabelStyle.setPadding(0, 0, 0, 0);
      topLabelStyle.setMargin(0, 0, 0, 0);
      try
      {
        topLabelStyle.setBgImage(Image.createImage("/i/9.png"));
      }

      catch (IOException e)
      {
      }
      this.contentForm.addComponent(FormMore.getLabel(this.moreForm));
      // The body shares one Y-axis layout object with moreForm and the menu container, and it
      // scrolls vertically so long menus fit.
      Container body = new Container();
      Style bodyStyle = body.getStyle();
      bodyStyle.setPadding(0, 4, 0, 0);
      bodyStyle.setMargin(2, 0, 0, 0);
      bodyStyle.setBgColor(16053492);
      body.setLayout(boxLayout);
      body.setScrollableY(true);
      this.contentForm.addComponent(body);
      Container titleContainer = new Container();
      titleContainer.setPreferredSize(new Dimension(227, 20));
      Style titleContainerStyle = titleContainer.getStyle();
      titleContainerStyle.setPadding(0, 0, 0, 0);
      titleContainerStyle.setMargin(0, 2, 0, 0);
      try
      {
        titleContainerStyle.setBgImage(Image.createImage("/i/4.png"));
      }

      catch (IOException e)
      {
      }
      body.addComponent(titleContainer);
      // The optional page title comes from key t.t and is drawn in a fixed 227 by 20 container.
      String title = (String)table.get("t.t");
      if (null != title)
      {
        Label titleLabel = new Label(title);
        Style titleStyle = new Style();
        titleLabel.setUnselectedStyle(titleStyle);
        titleStyle.setPadding(0, 0, 0, 0);
        titleStyle.setMargin(3, 0, 6, 0);
        titleStyle.setBgTransparency(0);
        titleStyle.setFgColor(16777215);
        titleContainer.addComponent(titleLabel);
      }
      // Jump buttons flow in this container after an optional heading label taken from key jt.t.
      Container jumpContainer = new Container(new FlowAutoLayout());
      body.addComponent(jumpContainer);
      String jumpTitle = (String)table.get("jt.t");
      if (null != jumpTitle)
      {
        Label jumpLabel = new Label(jumpTitle);
        jumpContainer.addComponent(jumpLabel);
        jumpLabel.setPreferredSize(new Dimension(240, 25));
        Style jumpLabelStyle = new Style();
        jumpLabel.setUnselectedStyle(jumpLabelStyle);
        jumpLabelStyle.setPadding(0, 0, 6, 0);
        jumpLabelStyle.setMargin(0, 0, 0, 0);
        jumpLabelStyle.setBgTransparency(0);
        jumpLabelStyle.setFgColor(4149343);
        try
        {
          jumpLabelStyle.setBackgroundType((byte)9);
          jumpLabelStyle.setBgImage(Image.createImage("/i/112.png"));
        }
        catch (IOException e)
        {
        }
      }

      // Last button added; focus stops on it when moving down or right
      Button lastButton = null;
      // Reads up to 40 jump buttons from keys j0, j1 and so on; the first missing jN.o ends the
      // list, so a gap hides every later entry. For i = 2 the target is j2.o and the text is j2.t.
      for (int i = 0; i < 40; ++i)
      {
        String key = "j" + i;
        String target = (String)table.get(key + ".o");
        if (null == target)
        {
          break;
        }

        Button button = new Button((String)table.get(key + ".t"));
        jumpContainer.addComponent(button);
        // Only the first jump button gets focus and a div id, and its left focus points to itself
        // so focus cannot leave the row to the left.
        if (0 == i)
        {
          this.contentForm.setFocused(button);
          button.setDivid(key);
          button.setNextFocusLeft(button);
        }

        button.setDivOn(target);
        button.addActionListener(this.contentForm.getButtonAction());
        button.setPreferredSize(new Dimension(55, 25));
        Style unselectedStyle = new Style();
        button.setUnselectedStyle(unselectedStyle);
        unselectedStyle.setFgColor(33023);
        unselectedStyle.setBorder(null);
        unselectedStyle.setFont(SongFont.getFont(4));
        unselectedStyle.setPadding(0, 0, 4, 0);
        unselectedStyle.setMargin(0, 0, 0, 0);
        unselectedStyle.setBgTransparency(0);
        Style selectedStyle = new Style();
        button.setSelectedStyle(selectedStyle);
        selectedStyle.setFgColor(16733440);
        selectedStyle.setBorder(null);
        selectedStyle.setFont(SongFont.getFont(4));
        selectedStyle.setPadding(0, 0, 4, 0);
        selectedStyle.setMargin(0, 0, 0, 0);
        selectedStyle.setBgTransparency(0);
        // The pressed state reuses the selected style object rather than a separate one.
        button.setPressedStyle(selectedStyle);
        lastButton = button;
      }

      Container menuContainer = new Container(boxLayout);
      body.addComponent(menuContainer);
      // Reads up to ten menus, m0 to m9, each of which needs mN.t; a missing title ends all menus.
      // Button keys join the menu key and the button index with no separator, so menu 2 button 3
      // reads m23.o and m23.t.
      for (int i = 0; i < 10; ++i)
      {
        String menuKey = "m" + i;
        String menuTitle = (String)table.get(menuKey + ".t");
        if (null == menuTitle)
        {
          break;
        }

        Label menuLabel = new Label(menuTitle);
        menuContainer.addComponent(menuLabel);
        menuLabel.setPreferredSize(new Dimension(240, 25));
        Style menuLabelStyle = new Style();
        menuLabel.setUnselectedStyle(menuLabelStyle);
        menuLabelStyle.setPadding(0, 0, 6, 0);
        menuLabelStyle.setMargin(0, 0, 0, 0);
        menuLabelStyle.setBgTransparency(0);
        menuLabelStyle.setFgColor(4149343);
        try
        {
          menuLabelStyle.setBackgroundType((byte)9);
          menuLabelStyle.setBgImage(Image.createImage("/i/112.png"));
        }
        catch (IOException e)
        {
        }
        // Each menu has up to 40 buttons, ending at the first missing target.
        for (int j = 0; j < 40; ++j)
        {
          String target = (String)table.get(menuKey + j + ".o");
          if (null == target)
          {
            break;
          }

          Button button = new Button((String)table.get(menuKey + j + ".t"));
          button.setDivOn(target);
          button.addActionListener(this.contentForm.getButtonAction());
          menuContainer.addComponent(button);
          button.setPreferredSize(new Dimension(230, 25));
          Style unselectedStyle = new Style();
          button.setUnselectedStyle(unselectedStyle);
          unselectedStyle.setPadding(0, 0, 6, 0);
          unselectedStyle.setMargin(0, 0, 0, 0);
          unselectedStyle.setFgColor(33023);
          unselectedStyle.setFont(SongFont.getFont(4));
          unselectedStyle.setBgTransparency(0);
          Style selectedStyle = new Style();
          button.setSelectedStyle(selectedStyle);
          selectedStyle.setPadding(0, 0, 6, 0);
          selectedStyle.setMargin(0, 0, 0, 0);
          selectedStyle.setFgColor(16733440);
          selectedStyle.setFont(SongFont.getFont(4));
          selectedStyle.setBgTransparency(0);
          button.setPressedStyle(selectedStyle);
          lastButton = button;
        }

      }

      // The last button added, jump or menu, keeps down and right focus on itself; with no buttons
      // at all this step is skipped.
      if (null != lastButton)
      {
        lastButton.setNextFocusDown(lastButton);
        lastButton.setNextFocusRight(lastButton);
      }
    }
    catch (Exception e)
    {
      this.failed = true;
      return;
    }
    catch (OutOfMemoryError e)
    {
      this.failed = true;
      System.gc();
      return;
    }
    finally
    {
      // Still set only when the read threw before the close above.
      if (conn != null)
        conn.close();
    }

    // Reached only when no failure or cancellation has returned above.
    this.contentForm.show();
    this.moreForm.done = true;
    FormCommon.get().setFormCurrent(this.contentForm);
    FormCommon.get().addHistory(this.moreForm.getUIID(), this.moreForm.url);

    // Requests another collection when less than 1,024,000 bytes remain free.
    if (Runtime.getRuntime().freeMemory() < 1024000L)
      System.gc();
  }

  public void setCancelled(boolean cancelled)
  {
    // Has effect only if set before run reaches its check after the fetch.
    this.cancelled = cancelled;
  }

  /**
   * Meaningful once run has returned; it is false while run is still working and after a cancel.
   */
  public boolean getFailed()
  {
    return this.failed;
  }
}
