/*
 * Four Pix key kinds, whose text is sent and compared exactly as written.
 */
package common

/**
 * The kinds of Pix key; value is what the server takes as pT and gives back in a record's PT.
 */
enum class PixKeyType(val value: String) {
    CPF("CPF"),
    EMAIL("EMAIL"),
    PHONE("PHONE"),
    EVB("EVB")
}
