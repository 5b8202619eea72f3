package com.valmefen.gh;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;

/**
 * Opens the screen of the main menu button that was pressed, found by the button's label. Screens
 * the menu can't build itself are reached through the command ids of Jangbeeshi.actionPerformed.
 */
public class ButtonActionListener implements ActionListener {
  private Jangbeeshi app;

  public ButtonActionListener(Jangbeeshi app) {
    this.app = app;
  }

  public void actionPerformed(ActionEvent evt) {
    String label = ((Button)evt.getSource()).getText();
    if (label.equals("Report"))
      Jangbeeshi.showReportForm(app);
    else if (label.equals("Feedback"))
      Jangbeeshi.showFeedbackForm(app);
    else if (label.equals("Results"))
      Jangbeeshi.showResultsForm(app);
    else if (label.equals("Emergency"))
      Jangbeeshi.showEmergencyForm(app);
    else if (label.equals("Profile"))
      app.ShowProfileScreen();
    else if (label.equals("Share"))
      command(label, 27);
    else if (label.equals("Feeds")) {
      // 22 picks the timeline feed and asks the feed thread to fetch it, 26 shows the feed form.
      command(label, 22);
      command(label, 26);
    }
    else if (label.equals("Help"))
      command(label, 10);
    else if (label.equals("Schedule"))
      showTextPage(label, "/text/schedule.txt");
    else if (label.equals("FAQs"))
      showTextPage(label, "/text/faqs.txt");
    else if (label.equals("What's New"))
      showTextPage(label, "/text/whatsnew.txt");
    else if (label.equals("Poll Stations"))
      showTextPage(label, "/text/pollstations.txt");
  }

  private void command(String label, int id) {
    app.actionPerformed(new ActionEvent(new Command(label, id)));
  }

  /** A read-only page of bundled text, with Back (id 3) to the main menu. */
  private void showTextPage(String title, String file) {
    Form form = new Form(title);
    form.setScrollable(false);
    form.setLayout(new BorderLayout());
    TextArea ta = new TextArea();
    ta.setText(app.readResFile(file));
    ta.setEditable(false);
    form.addComponent(BorderLayout.CENTER, ta);
    form.addCommand(new Command("Back", 3));
    form.addCommandListener(app);
    form.show();
  }
}
