/*
 * Plain data holder for one sales ticket. Gson fills the private fields by name from the page's
 * JSON, so the field names, not the getters, must match the JSON keys. Keys missing from the JSON
 * leave their fields null.
 */
package jalririx.cordova.printer.bluetooth;

import java.util.List;

/**
 * The sales ticket printed by PrintPosHelper, filled by Gson from the page's JSON.
 */
public class SalesTicket {
    private String storename;
    private String orderId;
    private String createtime;
    private String operator;
    /**
     * Null, not an empty list, when the JSON has no goods key.
     */
    private List<GoodsInfo> goods;
    /**
     * Amounts and counts stay strings exactly as sent; nothing here parses or checks them.
     */
    private String totalPrice;
    private String preferentialPrice;
    private String pay_amt;
    private String change_amt;
    private String accts;
    private String vipName;
    private String vipMobile;
    private String hasMoney;
    private String integral;

    public String getStorename() {
        return storename;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getOperator() {
        return operator;
    }

    public List<GoodsInfo> getGoods() {
        return goods;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getPreferentialPrice() {
        return preferentialPrice;
    }

    public String getPay_amt() {
        return pay_amt;
    }

    public String getChange_amt() {
        return change_amt;
    }

    public String getAccts() {
        return accts;
    }

    public String getVipName() {
        return vipName;
    }

    public String getVipMobile() {
        return vipMobile;
    }

    public String getHasMoney() {
        return hasMoney;
    }

    public String getIntegral() {
        return integral;
    }
}
