/*
 * Reads the currency code from KvStore on every call. Currency.getInstance throws for a null or
 * unknown code, and the catch turns that into false.
 */
package config

import SelsaBex.KvStore
import java.util.Currency

object AppConfig {
    /**
     * The noDecimal argument of formatNumber for the user's currency, as the splash stored it:
     * true when the currency has no minor unit (ISO 4217). An unknown or missing currency shows
     * two decimals.
     */
    fun amountFormat(): Boolean = try {
        Currency.getInstance(KvStore.instance.get("dotdotblastcurrency", String::class.java)).defaultFractionDigits == 0
    } catch (e: Exception) {
        false
    }
}
