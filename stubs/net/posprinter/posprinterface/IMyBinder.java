/*
 * Stand-in for the printer SDK (net.posprinter), which no registry serves: only the members this
 * app calls. See README.md.
 */
package net.posprinter.posprinterface;

import android.content.Context;

/**
 * The port operations of the printer service. Each one reports its outcome through the callback.
 */
public interface IMyBinder {

    void ConnectBtPort(String address, Context context, TaskCallback taskCallback, StatusCallBack statusCallBack);

    void DisconnectCurrentPort(TaskCallback taskCallback);

    void WriteSendData(TaskCallback taskCallback, ProcessData processData);
}
