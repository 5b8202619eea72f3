/*
 * Shows the help and about screens and returns to the previous screen on Back. The help form is
 * built on first use and reused, while the about form is rebuilt on every call. Both share one
 * cmdBack instance and use this object as their command listener.
 */
package core;

import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;

import framework.Common;

public class HelpManager implements ActionListener {

    Form frmProfile;
    Form frmHelpMain;
    Form frmAbout;
    Command cmdAbout;
    Command cmdBack;
    Common _common;

    public HelpManager(Common common) {
        this._common = common;
        this.cmdBack = new Command("Back");
        this.cmdAbout = new Command("About");
    }

    /**
     * Control keys press events of this screen
     * @param evt Event of the selected command
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getCommand() != null) {
            // Back is matched by its label, so any command named "Back" on these forms returns to
            // the previous screen.
            if (evt.getCommand() == this.cmdAbout) {
                this.showAbout();
            } else if (evt.getCommand().getCommandName().equals("Back")) {
                // Back to previous screen
                this._common.showPreviousScreen();
            }
        }
    }

    /**
     * Creates and Displays the help screen
     */
    public void showHelp() {
        if (this.frmHelpMain == null) {
            this.frmHelpMain = new Form("Help");
            this.frmHelpMain.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
            TextArea txtInfo = new TextArea();
            txtInfo.setEditable(false);
            // The read-only text area gets a style with a transparent background and no border,
            // used for both its selected and unselected states.
            Style style = new Style();
            style.setBgTransparency(0);
            style.setBorder(null);
            txtInfo.setUnselectedStyle(style);
            txtInfo.setSelectedStyle(style);
            txtInfo.setText(
                    "Tubri is a new kind of social network based on real-life relations. "
                    + "You can access know more about it at www.socialnet.example");

            this.frmHelpMain.addComponent(txtInfo);
            this.frmHelpMain.addCommand(this.cmdAbout);
            this.frmHelpMain.addCommand(this.cmdBack);
            this.frmHelpMain.addCommandListener(this);
        }
        _common.showForm(this.frmHelpMain);
    }

    /**
     * Creates and Displays about screen
     */
    public void showAbout() {
        // Rebuilt on each call, unlike the help form, so the displayed version always reads the
        // current Common._appVersion.
        this.frmAbout = new Form("About");
        frmAbout.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        frmAbout.addComponent(new Label("Application: Tubri"));
        frmAbout.addComponent(new Label("Developed by: socialnet.example"));
        frmAbout.addComponent(new Label("Version: " + Common._appVersion));
        frmAbout.addComponent(new Label(""));
        frmAbout.addComponent(new Label(""));
        frmAbout.addComponent(new Label("(c) 2011 socialnet.example - All Rights Reserved"));

        //add an empty command
        this.frmAbout.addCommand(new Command(""));
        this.frmAbout.addCommand(this.cmdBack);
        //add listener to parent form
        this.frmAbout.addCommandListener(this);
        //display form
        _common.showForm(frmAbout);
    }
}
