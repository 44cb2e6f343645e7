/*
 * Stand-in for the printer SDK (net.posprinter), which no registry serves: only the members this
 * app calls. See README.md.
 */
package net.posprinter.posprinterface;

import java.util.List;

/**
 * Gives the byte arrays to write, in order.
 */
public interface ProcessData {

    List<byte[]> processDataBeforeSend();
}
