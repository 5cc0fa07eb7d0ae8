package data

import SelsaBex.KvStore
import SelsaBex.fromJson2
import SelsaBex.toJson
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

    fun userInfo(): UI? = userInfo ?: read<UI>(USER_INFO)?.also { userInfo = it }

    fun saveUserInfo(info: UI?) {
        userInfo = info
        save(USER_INFO, info)
    }

    fun userRecords(): List<BlastWithdrawUserRecordListBeanItem>? = read<BlastWithdrawUserRecordListBean>(USER_RECORDS)

    fun saveUserRecords(records: List<BlastWithdrawUserRecordListBeanItem>) = save(USER_RECORDS, records)

    fun channels(): List<WP>? = read<Array<WP>>(CHANNELS)?.toList()

    fun saveChannels(channels: List<WP>) = save(CHANNELS, channels)

    private fun save(key: String, value: Any?) = KvStore.instance.put(key, value.toJson())

    private inline fun <reified T> read(key: String): T? =
        KvStore.instance.get(key, String::class.java).fromJson2<T>()
}
