/*
 * Collects int request codes 100 to 103 and String keys for commands, label layouts, receipt
 * elements and printer settings in a class that cannot be instantiated. All codes and all string
 * values differ from one another, so an equals test never mistakes one for another. Each is a
 * compile-time constant, so Java copies its value into every class that reads it. A changed value
 * therefore takes effect there only after those classes are recompiled. Two values, "printNum" and
 * "printername", are also PrintLabel field names.
 */
package jalririx.cordova.printer.bluetooth;

/**
 * Constant，用于定义常量或枚举等。
 */
class PrinterConstant {
    /**
     * 安装权限请求码 100
     */
    public static final int INSTALL_PERMISSION_REQUEST_CODE = 100;
    /**
     * 未知来源权限请求码 101
     */
    public static final int UNKNOWN_SOURCES_PERMISSION_REQUEST_CODE = 101;
    /**
     * 请求码 102
     */
    public static final int OTHER_PERMISSIONS_REQUEST_CODE = 102;
    /**
     * 蓝牙请求码 103
     */
    public static final int OTHER_PERMISSIONS_REQUEST_CODE_BLUETOOTH = 103; // 蓝牙
    /**
     * Constructor
     * @throws IllegalStateException IllegalStateException
     */
    private PrinterConstant() {
        // Throwing here makes every attempt to create an instance fail with IllegalStateException.
        // That includes a reflective call that first makes this private constructor accessible.
        throw new IllegalStateException("PrinterConstant class");
    }
    /**
     * 打开忽略电池优化
     */
    public static final String OPEN_IGNORED_DOZE = "openIgnoredDoze";
    /**
     * 打印状态
     */
    public static final String PRINT_STATUS = "printStatus";
    /**
     * 发送通知
     */
    public static final String PRINT_NOTIFICATION = "printNotification";
    /**
     * 小票模板
     */
    public static final String PRINT_TEMPLATE = "template";
    /**
     * 当前模式
     */
    public static final String PRINT_CURRENT_MODE = "printCurrentMode";
    /**
     * 改变小票模式
     */
    public static final String PRINT_CHANGE_MODE_RECEIPT = "printChangeModeReceipt";
    /**
     * 改变标签模式
     */
    public static final String PRINT_CHANGE_MODE_LABEL = "printChangeModeLabel";
    /**
     * 小票打印
     */
    public static final String PRINT_RECEIPT = "printReceipt";
    /**
     * 标签打印
     */
    public static final String PRINT_LABEL = "printLabel";
    /**
     * 图片打印
     */
    public static final String PRINT_IMAGE_URL = "printImageUrl";
    /**
     * SC购物小票模板
     */
    public static final String PRINT_LABEL_SC_SHOPPING_RECEIPT_TEMPLATE = "sc_shopping_receipt_template";
    /**
     * 标签逗号
     */
    public static final String PRINT_LABEL_COMMA = ",";
    /**
     * 标签普通
     */
    public static final String PRINT_LABEL_NORMAL = "printLabelNormal";
    /**
     * 竖向标签横打
     */
    public static final String PRINT_VERTICAL_LABEL_HORIZONTAL = "printVerticalLabelHorizontal";
    /**
     *  横向标签竖打
     */
    public static final String PRINT_HORIZONTAL_LABEL_VERTICAL = "printHorizontalLabelVertical";

    /**
     *  横向标签横打
     */
    public static final String PRINT_HORIZONTAL_LABEL_HORIZONTAL = "printHorizontalLabelHorizontal";
    /**
     * 标签价格
     */
    public static final String PRINT_LABEL_PRICE = "printLabelPrice";
    /**
     * 服装标签竖向40*30
     */
    public static final String PRINT_CLOTHING_4030_LABEL_VERTICAL = "printClothing4030LabelVertical";
    /**
     * 服装标签横向40*30
     */
    public static final String PRINT_CLOTHING_4030_LABEL_HORIZONTAL = "printClothing4030LabelHorizontal";
    /**
     * POS标签横向40*60
     */
    public static final String PRINT_POS_4060_LABEL_HORIZONTAL = "printPos4060LabelHorizontal";
    /**
     * POS标签竖向60*40
     */
    public static final String PRINT_POS_6040_LABEL_VERTICAL = "printPos6040LabelVertical";
    /**
     * 服装标签竖向60*40
     */
    public static final String PRINT_CLOTHING_6040_LABEL_VERTICAL = "printClothing6040LabelVertical";
    /**
     * 服装标签横向60*40
     */
    public static final String PRINT_CLOTHING_6040_LABEL_HORIZONTAL = "printClothing6040LabelHorizontal";
    /**
     * 服装标签横打40*60
     */
    public static final String PRINT_CLOTHING_4060_LABEL_HORIZONTAL = "printClothing4060LabelHorizontal";
    /**
     * 服装标签竖打40*60
     */
    public static final String PRINT_CLOTHING_4060_LABEL_VERTICAL = "printClothing4060LabelVertical";
    /**
     * 普通标签Commonly
     */
    public static final String PRINT_COMMON_LABEL = "printCommonLabel";
    /**
     * POS标签竖向40*30
     */
    public static final String PRINT_POS_4030_LABEL_VERTICAL = "printPos4030LabelVertical";
    /**
     * logo
     */
    public static final String PRINT_LOGO = "logo";
    /**
     * 标题
     */
    public static final String PRINT_TITLE = "printTitle";
    /**
     * 文本
     */
    public static final String PRINT_TEXT = "printText";
    /**
     * 空白行
     */
    public static final String PRINT_PRINT_BLANK_LINE = "blankLine";
    /**
     * 打印次数
     */
    public static final String PRINT_PRINT_NUMBER = "printNum";
    /**
     * 文本字号对齐
     */
    public static final String PRINT_TEXT_SIZE_ALIGN = "printTextSizeAlign";
    /**
     * POS机
     */
    public static final String PRINT_POS = "printPOS";
    /**
     * json
     */
    public static final String PRINT_JSON = "printJson";
    /**
     * POS机指令
     */
    public static final String PRINT_POS_COMMAND = "printPOSCommand";
    /**
     * 二维码
     */
    public static final String PRINT_QR_CODE = "printQRCode";
    /**
     * base64字符串
     */
    public static final String PRINT_BASE_64 = "printBase64";
    /**
     * 打印机名字
     */
    public static final String PRINTER_NAME = "printername";

    /**
     * These four values carry no doc comment and, unlike most keys here, have no print prefix. So
     * PRINT_STATUS ("printStatus") and STATUS ("status") are different strings.
     */
    public static final String LIST = "list";
    /**
     * String.equals is case-sensitive, so text such as "Connect" does not equal this value.
     */
    public static final String CONNECT = "connect";
    /**
     * "disconnect" contains "connect", so a contains or endsWith test would match both values,
     * while equals tells them apart.
     */
    public static final String DISCONNECT= "disconnect";
    /**
     * Shares the word status with PRINT_STATUS but not its value, so the two are not
     * interchangeable.
     */
    public static final String STATUS = "status";
}
