/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.io;

/** The network queue. The programs open their connections themselves, so starting it does nothing more. */
public class NetworkManager {
    private static final NetworkManager instance = new NetworkManager();

    public static NetworkManager getInstance() { return instance; }

    public void start() { }
}
