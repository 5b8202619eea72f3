/*
 * Wraps a form in a command, so that invoking the command shows that form.
 */
package com.sun.lwuit.util;

import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.events.ActionEvent;

final class ShowFormCommand extends Command {

    private final com.sun.lwuit.Form form;

    ShowFormCommand(String name, Form form) {
        super(name);
        this.form = form;
    }
    
    public void actionPerformed(ActionEvent ev) {
        form.show();
    }

}
