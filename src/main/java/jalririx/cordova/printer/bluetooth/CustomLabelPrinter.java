/*
 * Turns label data into TSPL command bytes through TsplPrinter. Each method creates a new
 * TsplPrinter, sets the label size, a 2mm/0mm gap, direction, density 10 and a 0,0 reference, then
 * clears the buffer. It places text and Code 128 barcodes at coordinates that advance as each
 * field is drawn, and returns finish(printNum) as the bytes to send. The fixed-size layouts skip
 * empty fields and let later fields move up. The clothing and common layouts walk an item list and
 * scale text through getMultiplicationX and getMultiplicationY.
 */
package jalririx.cordova.printer.bluetooth;

import android.text.TextUtils;

import com.mideto.adev.printer.printer.escpos.TsplPrinter;

public class CustomLabelPrinter {

    /**
     * Full-width colon placed between key and value in printClothingLabel.
     */
    private static final String COLON = "：";
    /**
     * Item keys that make printClothingLabel and CommonPrintLabel draw a barcode instead of text.
     */
    private static final String PRINT_MAJOR_CODE = "printMajorCode";
    private static final String BAR_CODE = "code";

    /**
     * Gap arguments passed to setGAP by every layout.
     */
    private static final String GAP_DEFAULT_M = "2mm";
    private static final String GAP_DEFAULT_N = "0mm";
    private static final int DENSITY = 10;

    /**
     * Portrait 60x40 mm layout whose rows advance down by raising startY. A 20-character name
     * prints 17 characters, then the remaining 3 characters 40 lower, and the next field starts 80
     * below the original startY. A name of exactly 17 characters fits on one line.
     */
    public static byte[] printPos6040LabelVertical(PrintLabel printLabel, int printNum, int startX, int startY) {
        TsplPrinter tsplPrinter = new TsplPrinter();
        String size = "60mm,40mm";
        String[] sizeList = size.split(",");
        tsplPrinter.setSIZE(sizeList[0], sizeList[1]);
        tsplPrinter.setGAP(GAP_DEFAULT_M, GAP_DEFAULT_N);
        tsplPrinter.setDIRECTION(0);
        tsplPrinter.setDENSITY(DENSITY);
        tsplPrinter.setREFERENCE(0, 0);
        tsplPrinter.CLS();

        // TextUtils.isEmpty is true for both null and "", so a missing field is skipped and leaves
        // no blank row.
        if (!TextUtils.isEmpty(printLabel.getName())) {
            if (printLabel.getName().length() > 17) {
                tsplPrinter.printText(startX, startY, printLabel.getName().substring(0, 17), 0, 1, 1);
                startY += 40;
                tsplPrinter.printText(startX, startY, printLabel.getName().substring(17, printLabel.getName().length()), 0, 1, 1);
            } else {
                tsplPrinter.printText(startX, startY, printLabel.getName(), 0, 1, 1);
            }
            startY += 40;
        }
        if (!TextUtils.isEmpty(printLabel.getSalePrice())) {
            tsplPrinter.printText(startX, startY, "售价:" + printLabel.getSalePrice(), 0, 1, 1);
            startY += 40;
        }
        if (!TextUtils.isEmpty(printLabel.getCode())) {
            // The barcode is 100 high and indented by 80. The row then steps 140 in total, leaving
            // 40 below the bars.
            tsplPrinter.printBarCode(startX + 80, startY, 100, "128", 0, printLabel.getCode());
            startY += 100;
            startY += 40;
        }
        // Production date and shelf life share one row, with the second drawn 260 to the right and
        // given the day suffix.
        if (!TextUtils.isEmpty(printLabel.getCommodityDate())) {
            tsplPrinter.printText(startX, startY, "生产日期:" + printLabel.getCommodityDate(), 0, 1, 1);
        }
        if (!TextUtils.isEmpty(printLabel.getCommodityEndDate())) {
            tsplPrinter.printText(startX + 260, startY, "保质期:" + printLabel.getCommodityEndDate() + "天", 0, 1, 1);
        }
        return tsplPrinter.finish(printNum);
    }

    /**
     * Draws the same fields as the 60x40 vertical layout, rotated 90 on a 40x60 size. Each row
     * moves by lowering startX by 40 instead of raising startY, and the barcode's 80 indent and
     * the shelf life's 250 offset go to startY. Starting at startX 400 with a short name, a price
     * and a barcode, the dates print at startX 180.
     */
    public static byte[] printPos4060LabelHorizontal(PrintLabel printLabel, int printNum, int startX, int startY) {
        TsplPrinter tsplPrinter = new TsplPrinter();
        String size = "40mm,60mm";
        String[] sizeList = size.split(",");
        tsplPrinter.setSIZE(sizeList[0], sizeList[1]);
        tsplPrinter.setGAP(GAP_DEFAULT_M, GAP_DEFAULT_N);
        tsplPrinter.setDIRECTION(0);
        tsplPrinter.setDENSITY(DENSITY);
        tsplPrinter.setREFERENCE(0, 0);
        tsplPrinter.CLS();

        if (!TextUtils.isEmpty(printLabel.getName())) {
            if (printLabel.getName().length() > 17) {
                tsplPrinter.printText(startX, startY, printLabel.getName().substring(0, 17), 90, 1, 1);
                startX = startX - 40;
                tsplPrinter.printText(startX, startY, printLabel.getName().substring(17, printLabel.getName().length()), 90, 1, 1);
            } else {
                tsplPrinter.printText(startX, startY, printLabel.getName(), 90, 1, 1);
            }
            startX = startX - 40;
        }
        if (!TextUtils.isEmpty(printLabel.getSalePrice())) {
            tsplPrinter.printText(startX, startY, "售价:" + printLabel.getSalePrice(), 90, 1, 1);
            startX = startX - 40;
        }
        if (!TextUtils.isEmpty(printLabel.getCode())) {
            tsplPrinter.printBarCode(startX, startY + 80, 100, "128", 90, printLabel.getCode());
            startX = startX - 100;
            startX = startX - 40;
        }
        if (!TextUtils.isEmpty(printLabel.getCommodityDate())) {
            tsplPrinter.printText(startX, startY, "生产日期:" + printLabel.getCommodityDate(), 90, 1, 1);
        }
        if (!TextUtils.isEmpty(printLabel.getCommodityEndDate())) {
            tsplPrinter.printText(startX, startY + 250, "保质期:" + printLabel.getCommodityEndDate() + "天", 90, 1, 1);
        }
        return tsplPrinter.finish(printNum);
    }

    /**
     * Smaller 40x30 portrait layout. Names split at 11 characters, name rows step 36 and the price
     * row steps 40, and the barcode is 80 high at startX with no indent. Dates are not printed on
     * this size.
     */
    public static byte[] printPos4030LabelVertical(PrintLabel printLabel, int printNum, int startX, int startY) {
        TsplPrinter tsplPrinter = new TsplPrinter();
        String size = "40mm,30mm";
        String[] sizeList = size.split(",");
        tsplPrinter.setSIZE(sizeList[0], sizeList[1]);
        tsplPrinter.setGAP(GAP_DEFAULT_M, GAP_DEFAULT_N);
        tsplPrinter.setDIRECTION(0);
        tsplPrinter.setDENSITY(DENSITY);
        tsplPrinter.setREFERENCE(0, 0);
        tsplPrinter.CLS();

        if (!TextUtils.isEmpty(printLabel.getName())) {
            if (printLabel.getName().length() > 11) {
                tsplPrinter.printText(startX, startY, printLabel.getName().substring(0, 11), 0, 1, 1);
                startY += 36;
                tsplPrinter.printText(startX, startY, printLabel.getName().substring(11, printLabel.getName().length()), 0, 1, 1);
            } else {
                tsplPrinter.printText(startX, startY, printLabel.getName(), 0, 1, 1);
            }
            startY += 36;
        }
        if (!TextUtils.isEmpty(printLabel.getSalePrice())) {
            tsplPrinter.printText(startX, startY, "售价:" + printLabel.getSalePrice(), 0, 1, 1);
            startY += 40;
        }
        if (!TextUtils.isEmpty(printLabel.getCode())) {
            tsplPrinter.printBarCode(startX, startY, 80, "128", 0, printLabel.getCode());
        }
        return tsplPrinter.finish(printNum);
    }

    /**
     * size is a "width,height" string; without a comma sizeList[1] throws. Items keyed "code" or
     * "printMajorCode" print as Code 128 barcodes shifted by x_code and step 130. Other items
     * print as "key：value" and step high times the Y scale.
     */
    public static byte[] printClothingLabel(PrintLabel printLabel, int printNum, String size, int rotation, int startX, int startY, int high, int x_code) {
        TsplPrinter tsplPrinter = new TsplPrinter();
        String[] sizeList = size.split(",");
        tsplPrinter.setSIZE(sizeList[0], sizeList[1]);
        tsplPrinter.setGAP(GAP_DEFAULT_M, GAP_DEFAULT_N);
        tsplPrinter.setDIRECTION(0);
        tsplPrinter.setDENSITY(DENSITY);
        tsplPrinter.setREFERENCE(0, 0);
        tsplPrinter.CLS();
        for (PrintLabelItem item : printLabel.getItems()) {
            if (BAR_CODE.equals(item.getKeyName()) || PRINT_MAJOR_CODE.equals(item.getKeyName())) {
                // Any rotation other than 0 takes the rotated branch: the barcode offset goes to
                // Y, and rows move left by lowering startX.
                if (rotation == 0) {
                    tsplPrinter.printBarCode(startX + x_code, startY, 100, "128", rotation, item.getKeyValue());
                    startY += 130;
                } else {
                    tsplPrinter.printBarCode(startX, startY + x_code, 100, "128", rotation, item.getKeyValue());
                    startX -= 130;
                }
            } else {
                // With fontSize 12 and high 30, the text prints at scale 2,2 and the next row
                // starts 60 further on.
                tsplPrinter.printText(startX, startY, item.getKeyName() + COLON + item.getKeyValue(), rotation, getMultiplicationX(item.getFontSize()), getMultiplicationY(item.getFontSize()));
                if (rotation == 0) {
                    startY += getMultiplicationY(item.getFontSize()) * high;
                } else {
                    startX -= getMultiplicationY(item.getFontSize()) * high;
                }
            }
        }
        return tsplPrinter.finish(printNum);
    }

    /**
     * Same loop as printClothingLabel, but prints only the value. The text scales and the line
     * step come from the font size: fontSize 10 with high 30 prints 1,2 and steps 60.
     */
    public static byte[] CommonPrintLabel(CommonPrintLabel commonPrintLabel, int startX, int startY) {

        TsplPrinter tsplPrinter = new TsplPrinter();
        // Unlike printClothingLabel, this method takes size, copies, rotation, line height and
        // barcode offset from the bean. labelType must be a "width,height" string for the split
        // below.
        String size = commonPrintLabel.getLabelType();
        int printNum = commonPrintLabel.getPrintNum();
        int rotation = commonPrintLabel.getRotation();
        int high = commonPrintLabel.getHigh();
        int x_code = commonPrintLabel.getBarCodeCenter();
        String[] sizeList = size.split(",");
        tsplPrinter.setSIZE(sizeList[0], sizeList[1]);
        tsplPrinter.setGAP(GAP_DEFAULT_M, GAP_DEFAULT_N);
        tsplPrinter.setDIRECTION(0);
        tsplPrinter.setDENSITY(DENSITY);
        tsplPrinter.setREFERENCE(0, 0);
        tsplPrinter.CLS();
        for (CommonPrintLabelItem item : commonPrintLabel.getItems()) {
            if (BAR_CODE.equals(item.getKeyName()) || PRINT_MAJOR_CODE.equals(item.getKeyName())) {
                if (rotation == 0) {
                    tsplPrinter.printBarCode(startX + x_code, startY, 100, "128", rotation, item.getKeyValue());
                    startY += 130;
                } else {
                    tsplPrinter.printBarCode(startX, startY + x_code, 100, "128", rotation, item.getKeyValue());
                    startX -= 130;
                }
            } else {
                tsplPrinter.printText(startX, startY, item.getKeyValue(), rotation, getMultiplicationX(item.getFontSize()), getMultiplicationY(item.getFontSize()));
                if (rotation == 0) {
                    startY += high*getMultiplicationY(item.getFontSize());
                } else {
                    startX -= high*getMultiplicationY(item.getFontSize());
                }
            }
        }
        return tsplPrinter.finish(printNum);
    }

    /**
     * Fixed 70x38 price tag printed with direction 1. Store name, product name at double height
     * and a 30-high barcode are always drawn. The price block then depends on whether a VIP name
     * is present.
     */
    public static byte[] printLabelPrice(PrintLabel printLabel, int printNum, int startX, int startY) {
        TsplPrinter tsplPrinter = new TsplPrinter();
        String size = "70mm,38mm";
        String[] sizeList = size.split(",");
        tsplPrinter.setSIZE(sizeList[0], sizeList[1]);
        tsplPrinter.setGAP(GAP_DEFAULT_M, GAP_DEFAULT_N);
        tsplPrinter.setDIRECTION(1);
        tsplPrinter.setDENSITY(DENSITY);
        tsplPrinter.setREFERENCE(0, 0);
        tsplPrinter.CLS();
        tsplPrinter.printText(startX, startY + 30, printLabel.getStoreName(), 0, 1, 1);
        tsplPrinter.printText(startX + 70, startY + 70, printLabel.getName(), 0, 1, 2);
        tsplPrinter.printBarCode(startX + 50, startY + 200, 30, "128", 0, printLabel.getCode());
        // With a VIP name, the sale name and price shrink to one line at offset 150, so the VIP
        // name and its enlarged price take rows 180 and 210. Without one, the sale name and the
        // enlarged sale price use those rows.
        if (!TextUtils.isEmpty(printLabel.getVipName())) {
            tsplPrinter.printText(startX + 320, startY + 150, printLabel.getSaleName() + "： " + printLabel.getSalePrice(), 0, 1, 1);
            tsplPrinter.printText(startX + 320, startY + 180, printLabel.getVipName(), 0, 1, 1);
            tsplPrinter.printText(startX + 350, startY + 210, printLabel.getVipPrice(), 0, 2, 2);
        } else {
            tsplPrinter.printText(startX + 320, startY + 180, printLabel.getSaleName(), 0, 1, 1);
            tsplPrinter.printText(startX + 350, startY + 210, printLabel.getSalePrice(), 0, 2, 2);
        }
        // Missing optional fields become empty strings, so each of the four text commands below
        // still gets a value.
        String local = TextUtils.isEmpty(printLabel.getLocal()) ? "" : printLabel.getLocal();
        String unitName = TextUtils.isEmpty(printLabel.getUnitName()) ? "" : printLabel.getUnitName();
        String spec = TextUtils.isEmpty(printLabel.getSpec()) ? "" : printLabel.getSpec();
        String level = TextUtils.isEmpty(printLabel.getLevel()) ? "" : printLabel.getLevel();
        tsplPrinter.printText(startX + 70, startY + 135, local, 0, 1, 1);
        tsplPrinter.printText(startX + 200, startY + 135, unitName, 0, 1, 1);
        tsplPrinter.printText(startX + 70, startY + 165, spec, 0, 1, 1);
        tsplPrinter.printText(startX + 200, startY + 165, level, 0, 1, 1);
        return tsplPrinter.finish(printNum);
    }
    /**
     * Fixed byte sequences returned as they are. The label and receipt variants differ only in
     * their sixth byte.
     */
    public static byte[] printChangeModeLabel() {
        return new byte[]{31, 27, 31, 2, 32, 48, '\r', '\n'};
    }
    public static byte[] printChangeModeReceipt() {
        return new byte[]{31, 27, 31, 2, 32, 49, '\r', '\n'};
    }
    /**
     * Horizontal text scale by font size: 12 gives 2, and every other size gives 1.
     */
    public static int getMultiplicationX(int fontSize) {
        int multiplication;
        switch (fontSize) {
            case 12:
                multiplication = 2;
                break;
            case 10:
                multiplication = 1;
                break;
            case 8:
                multiplication = 1;
                break;
            default:
                multiplication = 1;
        }
        return multiplication;
    }
    /**
     * Vertical text scale: 12 and 10 give 2, and every other size gives 1. The layouts multiply it
     * by the line height, so fontSize 10 doubles the row step without widening the text.
     */
    public static int getMultiplicationY(int fontSize) {
        int multiplication;
        switch (fontSize) {
            case 12:
                multiplication = 2;
                break;
            case 10:
                multiplication = 2;
                break;
            case 8:
                multiplication = 1;
                break;
            default:
                multiplication = 1;
        }
        return multiplication;
    }

}
