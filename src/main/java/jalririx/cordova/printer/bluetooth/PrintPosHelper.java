/*
 * Lays out a full sales receipt from a SalesTicket by chaining PrintLabelUtil calls on one stream.
 * It prints the store title, an optional order id, then time and operator. Next come a goods
 * header with one row per item, then totals and payment, optional member details, and finally the
 * print time and a paper feed.
 */
package jalririx.cordova.printer.bluetooth;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

class PrintPosHelper {

    public void print(OutputStream out, SalesTicket info) throws IOException {
        // setOutputStream must come first, since every later call writes to the stream it stores.
        PrintLabelUtil.getInstance().setOutputStream(out)
                .printInit()
                .printTitle(info.getStorename(),10,1)
                .setDefaultFontAlign();
        if(info.getOrderId() != null && !"".equals(info.getOrderId())){
            PrintLabelUtil.getInstance().printNewRow(""+info.getOrderId());
        }
        PrintLabelUtil.getInstance().printLine()
                .printNewRow(""+info.getCreatetime()) //时间
                .printNewRow(""+info.getOperator())
                .printLine()
                .printGoodsTitle();
        List<GoodsInfo> goods = info.getGoods();
        // A null goods list throws here after the header is already printed; an empty list simply
        // prints no item rows.
        for (int i = 0; i < goods.size(); i++) {
            GoodsInfo goodsInfo = goods.get(i);
            PrintLabelUtil.getInstance().printGoods(goodsInfo);
        }
        // Double.valueOf parses getPay_amt and getChange_amt only after the separator and the two
        // total rows are written. So a non-numeric amount throws NumberFormatException, leaving a
        // partly printed receipt.
        PrintLabelUtil.getInstance().printLine()
                .printNewRow(""+info.getTotalPrice())
                .printNewRow(""+info.getPreferentialPrice())
                .printNewRow("")
                .printNewRow(""+String.format("",Double.valueOf(info.getPay_amt())-Double.valueOf(info.getChange_amt())))
                .printNewRow(info.getAccts()+""+info.getPay_amt())
                .printNewRow(""+info.getChange_amt());

        if(info.getVipName()!=null && !"".equals(info.getVipName())){
            PrintLabelUtil.getInstance().printVipInfo(info);
        }
        // The closing feed of 180 dots runs last, after setDefaultFontAlign has restored normal
        // size and left alignment.
        PrintLabelUtil.getInstance().printLine()
                .printNewRow("")
                .printNewRow(""+PrintLabelUtil.getInstance().getTime())
                .setDefaultFontAlign()
                .printFeed(180);
    }
}
