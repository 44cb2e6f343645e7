package jalririx.cordova.printer.bluetooth;

/**
 * One goods line of a sales ticket, filled by Gson from the page's JSON.
 */
public class GoodsInfo {
    private String product_name;
    private String prc;
    private String discPrice;
    private String qty;
    private String amt;

    public String getProduct_name() {
        return product_name;
    }

    public String getPrc() {
        return prc;
    }

    public String getDiscPrice() {
        return discPrice;
    }

    public String getQty() {
        return qty;
    }

    public String getAmt() {
        return amt;
    }
}
