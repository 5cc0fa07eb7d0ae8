/*
 * Only userInfo is cached in memory. The first read fills the field from KvStore, and saveUserInfo
 * sets the field and the store together, so later reads skip parsing. Records and channels are
 * parsed from JSON on every read and written whole on every save.
 */
package data

import SelsaBex.KvStore
import com.ixronia.dotdot.blast.utils.net.model.BlastWithdrawUserRecordListBean
import com.ixronia.dotdot.blast.utils.net.model.BlastWithdrawUserRecordListBeanItem
import com.ixronia.dotdot.blast.utils.net.model.UI
import com.ixronia.dotdot.blast.utils.net.model.WP

/**
 * The user's stored values, each kept in KvStore under one key; objects and lists
 * are kept as JSON.
 */
object DataStore {
    private const val USER_INFO = "dotdotblastC_USER_INFO"
    private const val USER_RECORDS = "dotdotblastC_USER_RECORDS"
    private const val CHANNELS = "dotdotblastC_CHANNELS"

    /**
     * The last user info read or saved; the nickname dialog renames this same object.
     */
    @Volatile
    private var userInfo: UI? = null

    /**
     * While nothing is stored, the field stays null and every call asks KvStore again.
     */
    fun userInfo(): UI? = userInfo ?: KvStore.instance.getJson<UI>(USER_INFO)?.also { userInfo = it }

    fun saveUserInfo(info: UI?) {
        userInfo = info
        KvStore.instance.putJson(USER_INFO, info)
    }

    fun userRecords(): List<BlastWithdrawUserRecordListBeanItem>? =
        KvStore.instance.getJson<BlastWithdrawUserRecordListBean>(USER_RECORDS)

    fun saveUserRecords(records: List<BlastWithdrawUserRecordListBeanItem>) = KvStore.instance.putJson(USER_RECORDS, records)

    /**
     * Channels are parsed as an array and then turned into a list.
     */
    fun channels(): List<WP>? = KvStore.instance.getJson<Array<WP>>(CHANNELS)?.toList()

    fun saveChannels(channels: List<WP>) = KvStore.instance.putJson(CHANNELS, channels)
}
