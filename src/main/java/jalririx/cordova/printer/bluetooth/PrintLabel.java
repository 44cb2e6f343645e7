/*
 * Holds one label print request as a plain mutable bean with twenty-three fields and a getter and
 * setter for each. None of them validates, converts or derives anything. Unset String fields stay
 * null and unset int fields stay 0, so readers must handle both. Every field except barCodeCenter
 * is private and reached only through its accessors.
 */
package jalririx.cordova.printer.bluetooth;

import java.util.List;

public class PrintLabel {

    private String name;
    private String code;
    private String salePrice;
    /**
     * Dates are kept as plain strings; no format is parsed or checked here, so any text, including
     * null, is accepted.
     */
    private String commodityDate;
    private String commodityEndDate;
    /**
     * Holds the very list passed to setItems and hands that same reference back from getItems,
     * with no copy, so a change made through either side is seen by the other. A null list is
     * stored as-is.
     */
    private List<PrintLabelItem> items;
    private String storeName;
    private String vipName;
    private String saleName;
    private String vipPrice;
    private String local;
    private String unitName;
    private String spec;
    private String level;
    /**
     * Spelled all lowercase, and the same text "printername" is the value of
     * PrinterConstant.PRINTER_NAME.
     */
    private String printername;
    private String printType;
    private String labelType;
    /**
     * This and the other int fields below start at 0 when never set, and no range is enforced, so
     * negative or out-of-range values pass through unchanged.
     */
    private int rotation;
    /**
     * The field name printNum is the same text that PrinterConstant.PRINT_PRINT_NUMBER holds.
     */
    private int printNum;
    private int startX;
    private int startY;
    private int high;

    /**
     * Unlike every other field this one has package access, so classes in this package can read or
     * change it directly without going through setBarCodeCenter.
     */
    int barCodeCenter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getCommodityDate() {
        return commodityDate;
    }

    public void setCommodityDate(String commodityDate) {
        this.commodityDate = commodityDate;
    }

    public String getCommodityEndDate() {
        return commodityEndDate;
    }

    public void setCommodityEndDate(String commodityEndDate) {
        this.commodityEndDate = commodityEndDate;
    }

    public List<PrintLabelItem> getItems() {
        return items;
    }

    public void setItems(List<PrintLabelItem> items) {
        this.items = items;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public String getSaleName() {
        return saleName;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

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
}
