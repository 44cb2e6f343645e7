/*
 * Numeric tags for print element kinds, stored in ContentType and serialized as contenttype.
 */
package com.mideto.adev.printer.model.enum_

enum class EnumContentType(val value: Int) {

    STRINGBLOCK(0),

    STRING(1),

    TABLE(2),

    GOODS_TABLE(3),

    IMAGE(4),

    COMMAND(5),

    IMAGE_BLOCK(6)

}
