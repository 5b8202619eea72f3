/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.list;

/** The items a List shows. */
public interface ListModel {
    int getSize();

    Object getItemAt(int index);
}
