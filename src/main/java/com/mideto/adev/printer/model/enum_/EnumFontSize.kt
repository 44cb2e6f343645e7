/*
 * Named font sizes with integer values; getByValue maps a number back to its constant.
 */
package com.mideto.adev.printer.model.enum_

enum class EnumFontSize(val value: Int) {

    SUB_MICRO(7),

    MICRO(8),

    SUB_SMALL(9),

    SMALL(10),

    SUB_NORMAL(11),

    NORMAL(12),

    LARGE(15),

    HUGE(16);

    companion object {

        private val VALUES: Array<EnumFontSize> = values()

        /**
         * Linear scan over the cached values; a number with no constant, such as 13, returns null.
         */
        fun getByValue(value: Int): EnumFontSize? {
            VALUES.forEach {
                if (it.value == value)
                    return it
            }
            return null
        }
    }
}
