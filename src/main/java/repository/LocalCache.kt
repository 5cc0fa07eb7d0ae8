/*
 * Reads and writes three KvStore keys: language and country as strings that fall back to an empty
 * string when never stored, and the withdrawal list as JSON that comes back nullable.
 */
package repository

import SelsaBex.KvStore
import com.ixronia.dotdot.blast.utils.net.model.BlastMineRecordListBean

/**
 * The device's language and country, which the login request sends, and the last list of the
 * user's own withdrawals, shown while the next one loads.
 */
object LocalCache {
    private const val LANGUAGE = "dotdotblastR_LANGUAGE"
    private const val COUNTRY = "dotdotblastR_COUNTRY"
    private const val MINE_RECORDS = "dotdotblastC_MINE_RECORDS"

    /**
     * The elvis fallback means callers never receive null, only an empty string for an unset key.
     */
    fun getLanguage(): String = KvStore.instance.get(LANGUAGE, String::class.java) ?: ""

    fun setLanguage(language: String) = KvStore.instance.put(LANGUAGE, language)

    fun getCountry(): String = KvStore.instance.get(COUNTRY, String::class.java) ?: ""

    fun setCountry(country: String) = KvStore.instance.put(COUNTRY, country)

    fun getMineRecordList(): BlastMineRecordListBean? =
        KvStore.instance.getJson(MINE_RECORDS)

    fun saveMineRecordList(records: BlastMineRecordListBean?) = KvStore.instance.putJson(MINE_RECORDS, records)
}
