/*
 * Converts text to and from a 62-symbol alphabet by reading its UTF-8 bytes as one large base-256
 * number and rewriting its digits in base 62, and back again. encode and decode share two helpers:
 * convertBase does the positional long division, and mapBytes swaps digit values for alphabet
 * characters through ALPHABET or through the inverse table built on first decode. The safe
 * variants wrap these calls and fall back to their input when the wrapped call yields no result.
 */
package com.ixriza.sdk.component.toolkit

import com.ixriza.sdk.component.util.tryCatchWithReturn
import java.io.ByteArrayOutputStream
import kotlin.math.ceil
import kotlin.math.ln

/**
 * Base62 codec used for SDK-side encoding and decoding.
 */
object Base62Codec {

    /**
     * Built only on the first decode. Kotlin's default lazy is synchronized, so concurrent first
     * calls still share one table.
     */
    private val decodeTable: Lazy<ByteArray> = lazy { buildDecodeTable() }

    /**
     * Encodes [s] with the SDK Base62 alphabet.
     */
    fun encode(s: String): String {
        val source = s.toByteArray(Charsets.UTF_8)
        // Example: "A" is byte 65, which is 1·62 + 3, so the digits are [1, 3] and the result is
        // "13".
        val converted = convertBase(source, 256, 62)
        return String(mapBytes(converted, ALPHABET), Charsets.UTF_8)
    }

    /**
     * Decodes [s] with the SDK Base62 alphabet.
     */
    fun decode(s: String): String {
        val source = s.toByteArray(Charsets.UTF_8)
        // Characters become digit values through the inverse table; a byte not in the alphabet
        // keeps the table's default value 0.
        val mapped = mapBytes(source, getDecodeTable())
        val decoded = convertBase(mapped, 62, 256)
        return String(decoded, Charsets.UTF_8)
    }

    /**
     * Safe encode variant that preserves the original input on failure.
     */
    @JvmStatic
    fun encodeSafely(message: String): String {
        // If tryCatchWithReturn yields null, the original message is returned unchanged.
        return tryCatchWithReturn(block = {
            encode(message)
        }, catchBlock = {
            logEncodeError(it)
        }) ?: message
    }

    /**
     * Safe decode variant that preserves the original input on failure.
     */
    @JvmStatic
    fun decodeSafely(encoded: String): String {
        return tryCatchWithReturn(block = {
            decode(encoded)
        }, catchBlock = {
            logDecodeError(it)
        }) ?: encoded
    }

    private val ALPHABET = byteArrayOf(
        '0'.code.toByte(), '1'.code.toByte(), '2'.code.toByte(), '3'.code.toByte(), '4'.code.toByte(),
        '5'.code.toByte(), '6'.code.toByte(), '7'.code.toByte(), '8'.code.toByte(), '9'.code.toByte(),
        'A'.code.toByte(), 'B'.code.toByte(), 'C'.code.toByte(), 'D'.code.toByte(), 'E'.code.toByte(),
        'F'.code.toByte(), 'G'.code.toByte(), 'H'.code.toByte(), 'I'.code.toByte(), 'J'.code.toByte(),
        'K'.code.toByte(), 'L'.code.toByte(), 'M'.code.toByte(), 'N'.code.toByte(), 'O'.code.toByte(),
        'P'.code.toByte(), 'Q'.code.toByte(), 'R'.code.toByte(), 'S'.code.toByte(), 'T'.code.toByte(),
        'U'.code.toByte(), 'V'.code.toByte(), 'W'.code.toByte(), 'X'.code.toByte(), 'Y'.code.toByte(),
        'Z'.code.toByte(), 'a'.code.toByte(), 'b'.code.toByte(), 'c'.code.toByte(), 'd'.code.toByte(),
        'e'.code.toByte(), 'f'.code.toByte(), 'g'.code.toByte(), 'h'.code.toByte(), 'i'.code.toByte(),
        'j'.code.toByte(), 'k'.code.toByte(), 'l'.code.toByte(), 'm'.code.toByte(), 'n'.code.toByte(),
        'o'.code.toByte(), 'p'.code.toByte(), 'q'.code.toByte(), 'r'.code.toByte(), 's'.code.toByte(),
        't'.code.toByte(), 'u'.code.toByte(), 'v'.code.toByte(), 'w'.code.toByte(), 'x'.code.toByte(),
        'y'.code.toByte(), 'z'.code.toByte()
    )

    private fun logEncodeError(t: Throwable) {
        t.printStackTrace()
    }

    private fun logDecodeError(t: Throwable) {
        t.printStackTrace()
    }

    /**
     * Inverse of ALPHABET, indexed by character code, so table['a'.code] is 36; every other entry
     * stays 0.
     */
    private fun buildDecodeTable(): ByteArray {
        val table = ByteArray(256)
        for (i in ALPHABET.indices) {
            table[ALPHABET[i].toInt()] = (i and 0xFF).toByte()
        }
        return table
    }

    private fun convertBase(bs: ByteArray, fromBase: Int, toBase: Int): ByteArray {
        // The estimate only sizes the initial buffer, and ByteArrayOutputStream grows if it is too
        // short.
        val outputStream = ByteArrayOutputStream(outputLength(bs.size, fromBase, toBase))
        var src = bs
        // Each pass divides the whole number in src by toBase, most significant digit first. The
        // quotient is collected in newStream and the remainder is emitted as the next least
        // significant output digit. Leading zero quotient digits are skipped, so src shrinks and
        // the loop ends once the quotient is zero.
        while (src.isNotEmpty()) {
            val newStream = ByteArrayOutputStream(src.size)
            var leftover = 0
            for (idx in src.indices) {
                // leftover carries the previous remainder, as in long division, so temp stays
                // below toBase * fromBase.
                val temp = (src[idx].toInt() and 0xFF) + leftover * fromBase
                leftover = temp % toBase
                val byteOut = (temp - leftover) / toBase
                if (newStream.size() > 0 || byteOut > 0) {
                    newStream.write(byteOut)
                }
            }
            outputStream.write(leftover)
            src = newStream.toByteArray()
        }
        // Leading zero digits carry no value and vanish in the division, so one zero is restored
        // for each leading zero byte. The size - 1 bound accounts for the zero the main loop
        // already wrote for an all-zero input, so [0,0,0] yields exactly three zeros. Empty input
        // yields an empty result.
        var leadingZeros = 0
        while (leadingZeros < bs.size - 1 && bs[leadingZeros].toInt() == 0) {
            outputStream.write(0)
            leadingZeros++
        }
        // Digits were produced least significant first, so reversing them puts them in reading
        // order.
        return outputStream.toByteArray().reverse()
    }

    private fun outputLength(length: Int, fromBase: Int, toBase: Int): Int {
        // Each input symbol needs ln(fromBase)/ln(toBase) output digits. For 256 to 62 that is
        // about 1.34, so a one-byte input reserves 2 slots.
        return ceil((ln(fromBase.toDouble()) / ln(toBase.toDouble())) * length).toInt()
    }

    private fun getDecodeTable(): ByteArray {
        return decodeTable.value
    }

    private fun ByteArray.reverse(): ByteArray {
        val out = ByteArray(size)
        for (i in indices) {
            out[size - i - 1] = this[i]
        }
        return out
    }

    private fun mapBytes(bs: ByteArray, map: ByteArray): ByteArray {
        val out = ByteArray(bs.size)
        for (i in bs.indices) {
            // Each byte value is used directly as an index into map.
            out[i] = map[bs[i].toInt()]
        }
        return out
    }
}
