package jalririx.cordova.printer.bluetooth;

/**
 * An item of CommonPrintLabel, the same shape as PrintLabelItem.
 */
public class CommonPrintLabelItem extends PrintLabelItem {
}
