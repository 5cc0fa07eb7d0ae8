/*
 * Turns byte arrays into Base64 text and back; decode throws IllegalArgumentException when the
 * text is not valid Base64.
 */
package ralneDex

import java.util.Base64

/**
 * The text form of the cipher's bytes on the wire: standard Base64 without line breaks.
 */
object ByteStringCodec {
    fun encode(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

    fun decode(text: String): ByteArray = Base64.getDecoder().decode(text)
}
