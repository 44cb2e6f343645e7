/*
 * Stand-in for the printer SDK (net.posprinter), which no registry serves: only the members this
 * app calls. See README.md.
 */
package net.posprinter.posprinterface;

public interface TaskCallback {

    void OnSucceed();

    void OnFailed();
}
