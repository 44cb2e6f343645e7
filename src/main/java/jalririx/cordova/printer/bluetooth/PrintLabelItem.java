package jalririx.cordova.printer.bluetooth;

/**
 * One "key：value" line of a clothing label; fontSize picks the text scale.
 */
public class PrintLabelItem {
    private String keyName;
    private String keyValue;
    private int fontSize;

    public String getKeyName() {
        return keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public int getFontSize() {
        return fontSize;
    }
}
