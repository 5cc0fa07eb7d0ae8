/*
 * Encrypts and decrypts bytes and strings with the scheme named below. Bytes are packed into
 * little-endian 32-bit words, mixed in rounds with a key forced to 16 bytes, and unpacked again.
 * encryptBytes adds the plaintext length as an extra word before the rounds, and decryptBytes uses
 * that word to cut off the padding, so each only accepts the other's output. The text methods wrap
 * this with UTF-8 and ByteStringCodec using a fixed key string.
 */
package ralneDex

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

// XXTEA block cipher over 32-bit little-endian words with a 16-byte key.
object TeaCipher {

    fun decryptBytes(data: ByteArray, key: ByteArray): ByteArray? {
        // Empty input comes back as the same array, with no rounds run.
        if (data.isEmpty()) return data
        var v = bytesToWords(data, false)
        val k = bytesToWords(padKey(key), false)
        v = decryptWords(v, k)
        // With trimming on, this returns null when the last decrypted word is not a length that
        // fits the number of words.
        return wordsToBytes(v, true)
    }

    fun decryptText(data: String): String? {
        return try {
            val bytes = ByteStringCodec.decode(data)
            val plain = decryptBytesWithKey(bytes, "CIPHER_KEY_PLACEHOLDER")
            plain?.toString(Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            null
        }
    }

    fun encryptText(data: String): String? {
        val bytes = encryptStringToBytes(data, "CIPHER_KEY_PLACEHOLDER") ?: return null
        return ByteStringCodec.encode(bytes)
    }

    fun encryptBytes(data: ByteArray, key: ByteArray): ByteArray? {
        if (data.isEmpty()) return data
        var v = bytesToWords(data, true)
        val k = bytesToWords(padKey(key), false)
        v = encryptWords(v, k)
        return wordsToBytes(v, false)
    }

    fun decryptBytesWithKey(data: ByteArray, key: String): ByteArray? {
        return try {
            val keyBytes = key.toByteArray(Charset.forName("UTF-8"))
            decryptBytes(data, keyBytes)
        } catch (e: UnsupportedEncodingException) {
            null
        }
    }

    fun encryptStringToBytes(data: String, key: String): ByteArray? {
        return try {
            val dataBytes = data.toByteArray(Charset.forName("UTF-8"))
            val keyBytes = key.toByteArray(Charset.forName("UTF-8"))
            encryptBytes(dataBytes, keyBytes)
        } catch (e: UnsupportedEncodingException) {
            null
        }
    }

    private fun decryptWords(v: IntArray, k: IntArray): IntArray {
        val n = v.size - 1
        if (n < 1) return v
        val delta = -0x61c88647
        // The round count falls as the block grows: 3 words give n = 2 and 6 + 52 / 3 = 23 rounds.
        // sum starts at q times delta and loses one delta per round, so it reaches 0 after exactly
        // q rounds, undoing the additions in encryptWords.
        val q = 6 + 52 / (n + 1)
        var sum = q * delta

        var y = v[0]
        var z: Int
        while (sum != 0) {
            val e = sum ushr 2 and 3
            var p = n
            while (p > 0) {
                z = v[p - 1]
                y = v[p] - mx(sum, y, z, p, e, k)
                v[p] = y
                p--
            }
            z = v[n]
            y = v[0] - mx(sum, y, z, p, e, k)
            v[0] = y
            sum -= delta
        }
        return v
    }

    private fun bytesToWords(data: ByteArray, includeLength: Boolean): IntArray {
        // The size rounds up to whole words: 5 bytes need 2 words, and with includeLength a third
        // word holding 5 is added.
        val lastBlockIndex = if (data.size and 3 == 0) data.size ushr 2 else (data.size ushr 2) + 1
        val out = IntArray(if (includeLength) lastBlockIndex + 1 else lastBlockIndex)
        if (includeLength) {
            out[lastBlockIndex] = data.size
        }
        for (i in data.indices) {
            // Byte i goes into word i/4 at bit offset 8*(i%4), so the first byte of each group of
            // four is the word's lowest byte.
            out[i ushr 2] = out[i ushr 2] or (data[i].toInt() and 0xFF shl ((i and 3) shl 3))
        }
        return out
    }

    private fun encryptWords(v: IntArray, k: IntArray): IntArray {
        val n = v.size - 1
        if (n < 1) return v
        val delta = -0x61c88647
        var q = 6 + 52 / (n + 1)
        var sum = 0
        var z = v[n]
        while (true) {
            if (q <= 0) break
            q--
            sum += delta
            val e = sum ushr 2 and 3
            var p = 0
            while (p < n) {
                val y = v[p + 1]
                z = v[p] + mx(sum, y, z, p, e, k)
                v[p] = z
                p++
            }
            val y = v[0]
            // After the loop p equals n, so the last word is mixed with the key index for position
            // n, wrapping around to use v[0] as its neighbour.
            z = v[n] + mx(sum, y, z, p, e, k)
            v[n] = z
        }
        return v
    }

    // XXTEA round mixing function
    private fun mx(sum: Int, y: Int, z: Int, p: Int, e: Int, k: IntArray): Int {
        return (z ushr 5 xor (y shl 2)) + (y ushr 3 xor (z shl 4)) xor (sum xor y) + (k[p and 3 xor e] xor z)
    }

    // Truncates or zero-pads the key to 16 bytes
    private fun padKey(key: ByteArray): ByteArray {
        // A 10-byte key gets 6 zero bytes added, and a 20-byte key keeps only its first 16 bytes.
        if (key.size == 16) return key
        val out = ByteArray(16)
        if (key.size < 16) {
            System.arraycopy(key, 0, out, 0, key.size)
        } else {
            System.arraycopy(key, 0, out, 0, 16)
        }
        return out
    }

    // With trimByLength the last word holds the original byte length; returns null if it is out of range
    private fun wordsToBytes(v: IntArray, trimByLength: Boolean): ByteArray? {
        var len = v.size shl 2
        if (trimByLength) {
            val trailing = v[v.size - 1]
            // The data filled every word but the last, so the original length lies between len-7
            // and len-4. With 3 words, len is 12 and the accepted lengths are 5 to 8.
            val upper = len - 4
            val lower = len - 7
            if (trailing < lower || trailing > upper) {
                return null
            }
            len = trailing
        }

        val out = ByteArray(len)
        for (i in 0 until len) {
            out[i] = (v[i ushr 2] ushr ((i and 3) shl 3)).toByte()
        }
        return out
    }
}
