package jalririx.cordova.printer.bluetooth;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: Robolectric launches MainActivity, and this example does the web page's
 * part, calling actions of the BluetoothPrinter plug-in and printing what each callback gets.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PluginHost app = new PluginHost();
        show("status", app.call("status", "[]"));
        show("printJson", app.call("printJson", "[\"x\", \"{\\\"hello\\\": \\\"printer\\\"}\"]"));
    }

    private static void show(String action, PluginResult result) {
        System.out.println(action + " -> " + (result.getStatus() == PluginResult.Status.OK.ordinal() ? "success: " : "error: ")
                + result.getMessage());
    }
}
