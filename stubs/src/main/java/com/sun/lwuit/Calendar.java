/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import java.util.Date;

/** A date picker; the stand-in holds the day it was made and shows no days to pick. */
public class Calendar extends Container {
    private final Date date = new Date();

    public Calendar() { }

    public Date getDate() { return date; }
}
