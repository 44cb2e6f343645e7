/*
 * Byte-array helpers for building output: appending returns a new array, and strings are encoded
 * with code page 850; an empty string returns the array unchanged.
 */
package com.mideto.adev.printer

import java.nio.charset.Charset

infix fun ByteArray.AddBytes(addBytes: ByteArray): ByteArray = ByteArray(0).plus(this).plus(addBytes)
fun ByteArray.AddBytes(value: String): ByteArray {
    if (value.length == 0) return this
    return ByteArray(0).plus(this).plus(value.toByteArray(charset("ibm850")))
}
fun ByteArray.AddLF(): ByteArray = this.AddBytes("\n")
fun ByteArray.AddCrLF(): ByteArray = this.AddBytes("\r\n")
/**
 * Keeps the low 8 bits: 'é' (233) becomes -23.
 */
fun Char.ToByte(): Byte = this.toByte()
fun Short.ToByte(): Byte = this.toByte()
