package com.sun.lwuit.util;

import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.events.ActionEvent;

/**
 * Command that shows the form passed at construction when fired.
 */
final class a extends Command {

    private final com.sun.lwuit.Form a;

    a(String name, Form form) {
        super(name);
        this.a = form;
    }
    
    public void actionPerformed(ActionEvent ev) {
        a.show();
    }

}
