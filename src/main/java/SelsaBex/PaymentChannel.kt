/*
 * Maps the server's withdraw channel names and record status codes to enums. Channels are matched
 * by their text and statuses by their number.
 */
package SelsaBex

/**
 * Withdraw channels. value is the channel's name as the server sends it in the channel list and
 * in each record (PN), so code() gives the same text.
 */
enum class PaymentChannel(val value: String) {
    OVO_CHANNEL("OVO"),
    DANA_CHANNEL("DANA"),
    PAG_BANK_CHANNEL("PagBank"),
    PIX_CHANNEL("Pix"),
    PAYPAL_CHANNEL("PayPal");

    fun code(): String = value
}

/**
 * A withdrawal's state (SS in a record); any other code is a failed withdrawal.
 */
enum class RecordStatus(private val code: Int) {
    IN_PROGRESS(0),
    SUCCESS(1);

    fun code(): Int = code
}
