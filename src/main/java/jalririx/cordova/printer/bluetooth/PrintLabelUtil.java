/*
 * Writes receipt output to a printer OutputStream as GBK-encoded text mixed with ESC/POS control
 * bytes. A single shared instance, created lazily by the holder idiom, keeps the current stream in
 * mmOutputStream. setOutputStream must run before any print method, and each call replaces the
 * stream for every caller. Every print method returns that same instance so calls chain in print
 * order, and only printGoodsTitle, printGoods and printGoodstotal flush the stream.
 */
package jalririx.cordova.printer.bluetooth;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class PrintLabelUtil {

    private static final String CHARSET = "GBK";
    OutputStream mmOutputStream;
    /**
     * Paper width in character columns: printLine draws this many dashes, and getSpacing shares
     * out whatever this width leaves among column gaps.
     */
    int totalchars = 32;
    /**
     * Font size handed to BluetoothPrinterUtil.selFontSize whenever setDefaultFontAlign restores
     * normal text.
     */
    int defaultsize = 8;

    public static PrintLabelUtil getInstance() {
        return PrintLabelUtil.Holder.instance;
    }

    private static class Holder{
        private final static PrintLabelUtil instance = new PrintLabelUtil();
    }

    private PrintLabelUtil() {}

    PrintLabelUtil setOutputStream(OutputStream outputStream){
        mmOutputStream = outputStream;
        return PrintLabelUtil.Holder.instance;
    }

    /**
     * Formats the current moment with the device's default time zone and locale, building a new
     * formatter on each call.
     */
    String getTime(){
        Date now = new Date();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
    }

    /**
     * 打印会员信息
     * @throws IOException
     */
    void printVipInfo(SalesTicket obj) throws IOException {
        // Opens with a blank row. The "" + prefix turns a null getter result into the text null
        // instead of throwing.
        printNewRow();
        printNewRow(""+obj.getVipName());
        printNewRow(""+obj.getVipMobile());
        // Balance and points print only when getHasMoney is neither null nor empty, and they are
        // skipped together.
        if(obj.getHasMoney()!=null && !"".equals(obj.getHasMoney())){
            printNewRow(""+obj.getHasMoney());
            printNewRow(""+obj.getIntegral());
        }
    }

    /**
     * 换行
     * @throws IOException
     */
    PrintLabelUtil printNewRow() throws IOException {
        printNewRow("");
        return PrintLabelUtil.Holder.instance;
    }

    PrintLabelUtil printNewRow(String col1) throws IOException {
        // The line feed goes before the text, so each row starts on a new line and the row's own
        // text is not followed by a feed. A null col1 throws at getBytes after the feed is already
        // written.
        mmOutputStream.write(new byte[]{10});
        mmOutputStream.write(col1.getBytes(CHARSET));
        return PrintLabelUtil.Holder.instance;
    }

    PrintLabelUtil printFeed(int n) throws IOException {
        // ESC J n prints the buffer and feeds n dots. The cast keeps 0 to 255 intact (180 becomes
        // 0xB4), and larger values wrap.
        byte[] bs = new byte[]{27, 74, (byte)n, 10};
        mmOutputStream.write(bs);
        return PrintLabelUtil.Holder.instance;
    }

    PrintLabelUtil printLine() throws IOException {
        mmOutputStream.write(new byte[]{10});
        // A char array of totalchars NULs has each one replaced by a dash, giving a row of 32
        // dashes after the line feed.
        mmOutputStream.write(new String(new char[totalchars]).replace('\0', '-').getBytes(CHARSET));
        return PrintLabelUtil.Holder.instance;
    }

    PrintLabelUtil printInit() throws IOException{
        // ESC @ resets the printer to its power-on settings, then FS & selects Chinese character
        // mode so the GBK bytes that follow print as Chinese characters.
        mmOutputStream.write(new byte[]{27, 64});
        mmOutputStream.write(new byte[]{28, 38});
        return PrintLabelUtil.Holder.instance;
    }

    PrintLabelUtil printTitle(String title, Integer fontSize, Integer align) throws IOException{
        byte[] selFontSize = BluetoothPrinterUtil.selFontSize(fontSize);
        byte[] selAlignTitle = BluetoothPrinterUtil.selAlignTitle(align);

        // Size and alignment stay in force after the title while bold is switched off here, so
        // setDefaultFontAlign must follow to restore the rest.
        mmOutputStream.write(selFontSize);
        mmOutputStream.write(selAlignTitle);
        mmOutputStream.write(BluetoothPrinter.BOLD_ON);
        mmOutputStream.write(title.getBytes(CHARSET));
        mmOutputStream.write(BluetoothPrinter.BOLD_OFF);
        return PrintLabelUtil.Holder.instance;
    }

    PrintLabelUtil setDefaultFontAlign() throws IOException{
        byte[] lineFeed = {10};
        // The feed ends the current line before size and alignment switch back to the defaults.
        mmOutputStream.write(lineFeed);
        mmOutputStream.write(BluetoothPrinterUtil.selFontSize(defaultsize));
        mmOutputStream.write(BluetoothPrinter.ESC_ALIGN_LEFT);
        return PrintLabelUtil.Holder.instance;
    }

    PrintLabelUtil printGoodsTitle() throws IOException {
        byte[] goodsInfoLF = {10};
        List<String> goodsInfo = new ArrayList<>();
        goodsInfo.add("");
        goodsInfo.add("");
        goodsInfo.add("");
        goodsInfo.add("");

        List params = new ArrayList<>();
        params.add(BluetoothPrinter.ESC_ALIGN_LEFT);
        params.add(goodsInfoLF);
        int fontSize = 1;
        // Columns are numbered from 1, and only column 1 is written without a leading offset.
        params.add(getColumn(goodsInfo, 1,fontSize));
        params.add(getColumn(goodsInfo, 2,fontSize));
        params.add(getColumn(goodsInfo, 3, fontSize));
        params.add(getColumn(goodsInfo, 4, fontSize));
        mmOutputStream.write(BluetoothPrinterUtil.sysCopy(params));
        mmOutputStream.flush();
        return PrintLabelUtil.Holder.instance;
    }

    /**
     * Example: values 12.00, 10.00, 2 and 20.00 join to 16 columns, so (32 - 16) / 3 = 5 by
     * integer division, and times 12 gives 60. The list needs at least two entries, because a
     * single entry divides by zero and throws ArithmeticException.
     */
    int getSpacing(List<String> params) {
        // 剩余宽度平均分给各列间隔（最后一列后不加），每个字符宽 12 点
        return (totalchars - getlength(TextUtils.join("", params))) / (params.size() - 1) * 12;
    }

    /**
     * Sums a width of 1 or 2 for each character, depending on whether that one-character substring
     * matches the pattern. getSpacing treats the total as the columns already used.
     */
    int getlength(String params) {
        int strLength = 0;
        for (int i = 0; i < params.length(); i++) {
            String temp = params.substring(i, i + 1);
            if (temp.matches("")) {
                strLength += 2;
            } else {
                strLength += 1;
            }
        }
        return strLength;
    }

    /**
     * Every column after the first is preceded by ESC \ with the gap getSpacing computes from the
     * whole list, so all gaps on a row are equal. The command's high byte is fixed at 0.
     */
    byte[] getColumn(List<String> goodsInfo,int index, int firstlen) throws IOException {
        String params = goodsInfo.get(index-1);
        List col = new ArrayList<>();
        if (index > 1) {
            // ESC \ 设置相对横向打印位置
            col.add(new byte[]{27, 92, (byte) getSpacing(goodsInfo), 0});
        }
        col.add(params.getBytes(CHARSET));
        return BluetoothPrinterUtil.sysCopy(col);
    }

    PrintLabelUtil printGoods(GoodsInfo obj) throws IOException {
        byte[] goodsInfoLF = {10};
        List goodsInfo = new ArrayList<>();
        goodsInfo.add(BluetoothPrinter.ESC_ALIGN_LEFT);
        goodsInfo.add(goodsInfoLF);
        goodsInfo.add(obj.getProduct_name().getBytes(CHARSET)); //品名
        goodsInfo.add(goodsInfoLF);
        // One move command is computed from all four values and reused between them, so the four
        // prices and quantities sit at equal gaps under the header row.
        byte[] move = {27, 92, (byte) getSpacing(Arrays.asList(obj.getPrc(), obj.getDiscPrice(), obj.getQty(), obj.getAmt())), 0};
        goodsInfo.add(obj.getPrc().getBytes(CHARSET));
        goodsInfo.add(move);
        goodsInfo.add(obj.getDiscPrice().getBytes(CHARSET));
        goodsInfo.add(move);
        goodsInfo.add(obj.getQty().getBytes(CHARSET));

        goodsInfo.add(move);
        goodsInfo.add(obj.getAmt().getBytes(CHARSET));

        // The row is assembled in full before this single write, so a null value anywhere throws
        // before any byte of the row reaches the stream.
        mmOutputStream.write(BluetoothPrinterUtil.sysCopy(goodsInfo));
        mmOutputStream.flush();
        return PrintLabelUtil.Holder.instance;
    }

    PrintLabelUtil printGoodstotal(String title,String msg) throws IOException {
        byte[] goodsInfoLF = {10};
        List goodsInfo = new ArrayList<>();
        goodsInfo.add(BluetoothPrinter.ESC_ALIGN_LEFT);
        goodsInfo.add(goodsInfoLF);
        goodsInfo.add("".getBytes(CHARSET));
        // Zero-length arrays add no bytes, so title and msg follow one another directly on the new
        // line.
        goodsInfo.add(new byte[]{});
        goodsInfo.add(title.getBytes(CHARSET));
        goodsInfo.add(new byte[]{});
        goodsInfo.add(msg.getBytes(CHARSET));
        mmOutputStream.write(BluetoothPrinterUtil.sysCopy(goodsInfo));
        mmOutputStream.flush();
        return PrintLabelUtil.Holder.instance;
    }
}
