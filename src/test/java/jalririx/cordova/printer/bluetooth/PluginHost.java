/*
 * Boots MainActivity under Robolectric with PosprinterService bound, then takes the
 * BluetoothPrinter plug-in from the activity's Cordova web view. start() and call() hand
 * plugin.execute a CallbackContext that completes a future with the first PluginResult sent.
 * Printer, a shadow of BluetoothDevice, replaces RFCOMM socket creation so every byte the plug-in
 * writes lands in a static buffer per address, read through received(); pair() makes an address a
 * bonded device. The static printer state outlives each host, so the constructor clears the
 * buffers, the off set and TApplication's socket map first.
 */
package jalririx.cordova.printer.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.os.Looper;
import android.os.ParcelUuid;

import cn.jalririx.TApplication;
import cn.jalririx.dingdingke.industry.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.posprinter.service.PosprinterService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as Android starts it under Robolectric: MainActivity with the printer SDK's service
 * bound, and the BluetoothPrinter plug-in that Cordova registered from config.xml. Paired
 * printers are Robolectric Bluetooth devices whose received bytes are kept per address.
 */
public class PluginHost {
    /**
     * pair() names a device from index 12 of its address, so this printer is "Printer 44:55".
     */
    public static final String PRINTER = "00:11:22:33:44:55";
    static final String SECOND_PRINTER = "00:11:22:33:44:66";

    final MainActivity activity;
    final CordovaWebView webView;
    final CordovaPlugin plugin;

    /**
     * The service binding is registered before the activity is set up, so the bindService call
     * made while the activity starts can get the SDK's binder; idling the main looper then runs
     * posted start-up work before the plug-in is looked up.
     */
    PluginHost() {
        Printer.received.clear();
        Printer.off.clear();
        TApplication.bluetoothSocketMap.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PosprinterService.class),
                Robolectric.setupService(PosprinterService.class).onBind(null));
        activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        webView = ((SystemWebView) activity.findViewById(100)).getCordovaWebView();
        plugin = webView.getPluginManager().getPlugin("BluetoothPrinter");
    }

    /**
     * Runs an action as the page's cordova.exec does; the future holds what the callback gets.
     */
    CompletableFuture<PluginResult> start(String action, String rawArgs) throws Exception {
        CompletableFuture<PluginResult> result = new CompletableFuture<>();
        // CompletableFuture.complete only takes the first value, so any later result sent on the
        // same callback is dropped.
        plugin.execute(action, rawArgs, new CallbackContext("BluetoothPrinter" + action, webView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                result.complete(pluginResult);
            }
        });
        return result;
    }

    PluginResult call(String action, String rawArgs) throws Exception {
        // Waits at most 20 seconds and throws TimeoutException if the plug-in never answers.
        return start(action, rawArgs).get(20, TimeUnit.SECONDS);
    }

    /**
     * Enables the adapter and adds the device to the current bonded set, so repeated calls
     * accumulate paired printers.
     */
    public static BluetoothDevice pair(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName("Printer " + address.substring(12));
        // The standard serial-port profile UUID is set as the device's only service.
        shadowOf(device).setUuids(new ParcelUuid[]{ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        return device;
    }

    /**
     * Returns a copy of everything written so far; the buffer is not reset.
     */
    public static byte[] received(String address) {
        return Printer.stream(address).toByteArray();
    }

    /**
     * A paired printer: every socket opened to it writes into the bytes kept for its address, until
     * the socket or its stream is closed.
     */
    @Implements(BluetoothDevice.class)
    public static class Printer extends ShadowBluetoothDevice {
        /**
         * One buffer per address, shared by every socket opened to it, so output from several
         * connections accumulates.
         */
        public static final Map<String, ByteArrayOutputStream> received = new ConcurrentHashMap<>();
        /** The last socket opened to each address. */
        public static final Map<String, BluetoothSocket> sockets = new ConcurrentHashMap<>();
        /** Addresses of printers that are off: connecting throws and nothing can be written. */
        public static final Set<String> off = ConcurrentHashMap.newKeySet();

        @RealObject
        private BluetoothDevice device;

        /**
         * Creates the buffer on first use, so an address nothing was sent to reads back as an
         * empty array.
         */
        static ByteArrayOutputStream stream(String address) {
            return received.computeIfAbsent(address, key -> new ByteArrayOutputStream());
        }

        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // a socket of its own for each connection, as a device gives
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            ByteArrayOutputStream bytes = stream(device.getAddress());
            ShadowBluetoothSocket shadow = Shadow.extract(socket);
            // The pipe is never connected; the overrides below mean it only carries the closed
            // flag and routes writes into the address buffer.
            PipedOutputStream out = new PipedOutputStream() {
                private boolean closed;

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    // A write fails if this stream was closed or the shadow's private state field
                    // reads CLOSED; the message is the one printingWithoutAConnectionIsAnError
                    // expects.
                    if (closed || "CLOSED".equals(String.valueOf((Object) ReflectionHelpers.getField(shadow, "state")))) {
                        throw new IOException("socket closed");
                    }
                    bytes.write(b, off, len);
                }

                @Override
                public void write(int b) throws IOException {
                    // Single bytes go through the array write so the closed check applies to them
                    // too.
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void close() {
                    // Only marks the stream closed; later writes then throw.
                    closed = true;
                }
            };
            shadow.setOutputStream(out);
            // Replaces any earlier socket kept for the address.
            sockets.put(device.getAddress(), socket);
            // For an address marked off, connecting throws and both the socket and its stream are
            // closed, so every write fails.
            if (off.contains(device.getAddress())) {
                shadow.setConnectException(new IOException("printer off"));
                socket.close();
                out.close();
            }
            return socket;
        }
    }
}
