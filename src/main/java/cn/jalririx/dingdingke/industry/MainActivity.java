/*
 * Starts the Cordova web app at its launch URL and binds the printer service for as long as the
 * activity lives. The service's binder is published through the static myBinder so other code can
 * reach it. The binder is set on connect and cleared on disconnect, so readers must expect null
 * before binding completes and after the service drops.
 */
package cn.jalririx.dingdingke.industry;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.service.PosprinterService;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    /**
     * The printer SDK's binder, set once its service is bound.
     */
    public static IMyBinder myBinder;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (IMyBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            myBinder = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
        bindService(new Intent(this, PosprinterService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
