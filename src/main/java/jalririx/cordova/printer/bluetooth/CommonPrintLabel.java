/*
 * Holds the settings and items for one generic TSPL label, as read by
 * CustomLabelPrinter.CommonPrintLabel. That method uses labelType as the "width,height" size,
 * printNum as the copy count, rotation, high as the line step and barCodeCenter as the barcode
 * offset, then draws items in list order.
 */
package jalririx.cordova.printer.bluetooth;

import java.util.List;

public class CommonPrintLabel {
    private int startX;
    private int startY;
    private int rotation;
    private int printNum;
    private int high;
    private String labelType;
    private String printType;
    /**
     * Package-private unlike the other fields, so classes in this package can read it directly as
     * well as through the getter.
     */
    int barCodeCenter;
    /**
     * Must be non-null before printing, because the layout loop iterates it directly.
     */
    private List<CommonPrintLabelItem> items;
    public String getPrintType() {
        return printType;
    }

    public void setPrintType(String printType) {
        this.printType = printType;
    }
    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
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

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public int getBarCodeCenter() {
        return barCodeCenter;
    }

    public void setBarCodeCenter(int barCodeCenter) {
        this.barCodeCenter = barCodeCenter;
    }

    public List<CommonPrintLabelItem> getItems() {
        return items;
    }

    public void setItems(List<CommonPrintLabelItem> items) {
        this.items = items;
    }
}
