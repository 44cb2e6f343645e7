/*
 * Stand-in for the printer SDK (net.posprinter), which no registry serves: only the members this
 * app calls. See README.md.
 */
package net.posprinter.posprinterface;

/**
 * Told when an open connection is lost.
 */
public interface StatusCallBack {

    void onDsiconnect();
}
