/*
 * Robolectric tests of BluetoothUtils against the printer shadow from PluginHost: adapter checks,
 * discovery, the discoverable request, and the client thread that connects to a paired printer and
 * sends bytes. The tests share the BluetoothUtils singleton and PluginHost's static received and
 * off collections, so the socket tests clear received first and undo what they change.
 */
package com.mideto.adev.printer;

import static jalririx.cordova.printer.bluetooth.PluginHost.PRINTER;
import static jalririx.cordova.printer.bluetooth.PluginHost.pair;
import static jalririx.cordova.printer.bluetooth.PluginHost.received;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jalririx.cordova.printer.bluetooth.PluginHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginHost.Printer.class)
public class BluetoothUtilsTest {
    private final BluetoothUtils utils = BluetoothUtils.INSTANCE;
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void adapterStateDiscoveryAndDiscoverability() {
        // checkBleDevice is false while the shadow adapter is disabled and true once it is
        // enabled.
        assertFalse(utils.checkBleDevice(activity));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(utils.checkBleDevice(activity));

        // The first search returns true and a second returns false; the test then expects
        // discovery not to be running.
        assertTrue(utils.searchBluetooth(activity));
        assertFalse(utils.searchBluetooth(activity));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        // openBluetooth must start the discoverable request carrying the given 120 seconds as its
        // duration extra.
        utils.openBluetooth(activity, 120);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, intent.getAction());
        assertEquals(120, intent.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
    }

    @Test
    public void clientThreadConnectsAndSendsMessages() throws Exception {
        // Sending throws before any client thread has connected.
        assertThrows(Exception.class, () -> utils.sendMessageHandle(new byte[]{1}));
        PluginHost.Printer.received.clear();
        utils.startClientThread(pair(PRINTER));
        utils.sendMessageHandle(new byte[]{0x1B, 0x40});
        // The string form is expected to arrive as the three bytes E7 A5 A8, right after the raw
        // 1B 40.
        utils.sendMessageHandle(activity, "票");
        assertArrayEquals(new byte[]{0x1B, 0x40, (byte) 0xE7, (byte) 0xA5, (byte) 0xA8}, received(PRINTER));
        // Shut down so later tests start without a live client.
        utils.shutdownClient();
    }

    @Test
    public void aFailedConnectIsNoCrashAndBothItAndShutdownLetTheNextStartConnectAgain() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A failure on the client thread would reach the default handler; collecting it there lets
        // the test assert that nothing failed.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        PluginHost.Printer.received.clear();
        // Marks the printer unreachable so this connect fails.
        PluginHost.Printer.off.add(PRINTER);
        try {
            utils.startClientThread(pair(PRINTER));
            // Reads the private static mClientThread by reflection, to wait up to 5 seconds for
            // the failed attempt to finish.
            Field field = BluetoothUtils.class.getDeclaredField("mClientThread");
            field.setAccessible(true);
            Thread clientThread = (Thread) field.get(null);
            if (clientThread != null) {
                clientThread.join(5000);
            }
            assertEquals(Collections.emptyList(), crashes);
            // After the failed connect, sending must throw IOException.
            assertThrows(IOException.class, () -> utils.sendMessageHandle(new byte[]{1}));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            PluginHost.Printer.off.clear();
        }
        // With the printer reachable again, a new start must connect, so byte 2 goes out.
        utils.startClientThread(pair(PRINTER));
        utils.sendMessageHandle(new byte[]{2});
        BluetoothSocket first = PluginHost.Printer.sockets.get(PRINTER);
        utils.shutdownClient();
        utils.startClientThread(pair(PRINTER));
        // After shutdownClient, the next start must open a new socket rather than reuse the first
        // one.
        assertNotSame(first, PluginHost.Printer.sockets.get(PRINTER));
        utils.sendMessageHandle(new byte[]{3});
        // The printer must have received exactly 2 and then 3, with nothing from the failed
        // attempt.
        assertArrayEquals(new byte[]{2, 3}, received(PRINTER));
        utils.shutdownClient();
    }
}
