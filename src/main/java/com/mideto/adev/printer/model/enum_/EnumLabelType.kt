/*
 * Label stock sizes given as two comma-separated millimetre dimensions.
 */
package com.mideto.adev.printer.model.enum_

public enum class EnumLabelType(val value: String) {

    // 小标签
    LABLE_NORAML("40mm,30mm"),


    // 大标签
    LABLE_LARGE("60mm,40mm"),

    TIP_NORMAL("70mm,38mm");
}
