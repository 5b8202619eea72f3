/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

/** A soft-key or menu command. Commands with the same name and id are equal. */
public class Command implements ActionListener {
    private final String name;
    private final int id;

    public Command(String name) { this(name, 0); }

    public Command(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getCommandName() { return name; }

    public int getId() { return id; }

    /** Called first when the command is chosen; form and dialog listeners follow. */
    public void actionPerformed(ActionEvent evt) { }

    public boolean equals(Object o) {
        if (!(o instanceof Command)) return false;
        Command c = (Command) o;
        return c.id == id && (name == null ? c.name == null : name.equals(c.name));
    }

    public int hashCode() { return (name == null ? 0 : name.hashCode()) + id; }

    public String toString() { return name; }
}
