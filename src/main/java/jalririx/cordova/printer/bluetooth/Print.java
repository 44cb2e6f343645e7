/*
 * Target type for Gson in BluetoothUtil, which parses the JSON string at args index 1 into it,
 * matching JSON keys to these field names. printLabel iterates printContent and turns each
 * PrintLabel into its own label and its own write.
 */
package jalririx.cordova.printer.bluetooth;

import java.util.List;

public class Print {
    private String printType;
    private int startX;
    private int startY;
    private int xPrinter;
    private int printNum;
    private String template;
    /**
     * labelType, high and rotation have no accessors here, and Gson sets fields by reflection
     * regardless.
     */
    private String labelType;
    private int high;
    private int rotation;
    private String printername;
    /**
     * printLabel calls size on this list and iterates it directly, so the JSON must supply the
     * printContent key.
     */
    private List<PrintLabel> printContent;

    public String getPrintername() {
        return printername;
    }

    public void setPrintername(String printername) {
        this.printername = printername;
    }

    public String getPrintType() {
        return printType;
    }

    public void setPrintType(String printType) {
        this.printType = printType;
    }

    public int getPrintNum() {
        return printNum;
    }

    public void setPrintNum(int printNum) {
        this.printNum = printNum;
    }

    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getxPrinter() {
        return xPrinter;
    }

    public void setxPrinter(int xPrinter) {
        this.xPrinter = xPrinter;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public List<PrintLabel> getPrintContent() {
        return printContent;
    }

    public void setPrintContent(List<PrintLabel> printContent) {
        this.printContent = printContent;
    }
}
