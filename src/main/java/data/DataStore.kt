package data

import SelsaBex.KvStore
import SelsaBex.fromJson2
import SelsaBex.toJson
import com.ixronia.dotdot.blast.utils.net.model.BlastMineRecordListBean
import com.ixronia.dotdot.blast.utils.net.model.BlastWithdrawUserRecordListBean
import com.ixronia.dotdot.blast.utils.net.model.BlastWithdrawUserRecordListBeanItem
import com.ixronia.dotdot.blast.utils.net.model.UI
import com.ixronia.dotdot.blast.utils.net.model.WP
import com.ixronia.dotdot.blast.utils.net.model.WithdrawInfoCacheDana
import com.ixronia.dotdot.blast.utils.net.model.WithdrawInfoCacheOvo
import com.ixronia.dotdot.blast.utils.net.model.WithdrawInfoCachePagBank
import com.ixronia.dotdot.blast.utils.net.model.WithdrawInfoCachePaypal
import com.ixronia.dotdot.blast.utils.net.model.WithdrawInfoCachePix
import java.util.Currency

/**
 * The user's and device's stored values, each kept in KvStore under one key; objects and lists
 * are kept as JSON.
 */
object DataStore {
    private const val USER_ID = "dotdotblastR_UID"
    private const val CURRENCY = "dotdotblastcurrency"
    private const val LANGUAGE = "dotdotblastR_LANGUAGE"
    private const val COUNTRY = "dotdotblastR_COUNTRY"
    private const val USER_INFO = "dotdotblastC_USER_INFO"
    private const val USER_RECORDS = "dotdotblastC_USER_RECORDS"
    private const val CHANNELS = "dotdotblastC_CHANNELS"
    private const val MINE_RECORDS = "dotdotblastC_MINE_RECORDS"
    private const val PIX = "dotdotblastW_PIX"
    private const val PAG_BANK = "dotdotblastW_PAG_BANK"
    private const val OVO = "dotdotblastW_OVO"
    private const val DANA = "dotdotblastW_DANA"
    private const val PAYPAL = "dotdotblastW_PAYPAL"

    /**
     * The last user info read or saved; the nickname dialog renames this same object.
     */
    @Volatile
    private var userInfo: UI? = null

    fun getUserId(): String = KvStore.instance.get(USER_ID, String::class.java) ?: ""

    fun getLanguage(): String = KvStore.instance.get(LANGUAGE, String::class.java) ?: ""

    fun setLanguage(language: String) = KvStore.instance.put(LANGUAGE, language)

    fun getCountry(): String = KvStore.instance.get(COUNTRY, String::class.java) ?: ""

    fun setCountry(country: String) = KvStore.instance.put(COUNTRY, country)

    fun userInfo(): UI? = userInfo ?: read<UI>(USER_INFO)?.also { userInfo = it }

    fun saveUserInfo(info: UI?) {
        userInfo = info
        save(USER_INFO, info)
    }

    /**
     * Whether amounts in the stored currency have no minor unit (ISO 4217), so they are shown
     * without decimals. An unknown or missing currency shows two decimals.
     */
    fun noDecimal(): Boolean = try {
        Currency.getInstance(KvStore.instance.get(CURRENCY, String::class.java)).defaultFractionDigits == 0
    } catch (e: Exception) {
        false
    }

    fun userRecords(): List<BlastWithdrawUserRecordListBeanItem>? = read<BlastWithdrawUserRecordListBean>(USER_RECORDS)

    fun saveUserRecords(records: List<BlastWithdrawUserRecordListBeanItem>) = save(USER_RECORDS, records)

    fun channels(): List<WP>? = read<Array<WP>>(CHANNELS)?.toList()

    fun saveChannels(channels: List<WP>) = save(CHANNELS, channels)

    fun getMineRecordList(): BlastMineRecordListBean? = read(MINE_RECORDS)

    fun saveMineRecordList(records: BlastMineRecordListBean?) = save(MINE_RECORDS, records)

    fun submitPix(type: String, accountNumber: String, name: String, cpf: String) =
        save(PIX, WithdrawInfoCachePix(type, accountNumber, name, cpf))

    fun getPix(): WithdrawInfoCachePix? = read(PIX)

    fun submitPagBank(accountNumber: String, name: String, cpf: String) =
        save(PAG_BANK, WithdrawInfoCachePagBank(accountNumber, name, cpf))

    fun getPagBank(): WithdrawInfoCachePagBank? = read(PAG_BANK)

    fun submitOvo(name: String, accountNumber: String) = save(OVO, WithdrawInfoCacheOvo(name, accountNumber))

    fun getOvo(): WithdrawInfoCacheOvo? = read(OVO)

    fun submitDana(accountNumber: String) = save(DANA, WithdrawInfoCacheDana(accountNumber))

    fun getDana(): WithdrawInfoCacheDana? = read(DANA)

    fun submitPaypal(accountNumber: String) = save(PAYPAL, WithdrawInfoCachePaypal(accountNumber))

    fun getPaypal(): WithdrawInfoCachePaypal? = read(PAYPAL)

    private fun save(key: String, value: Any?) = KvStore.instance.put(key, value.toJson())

    private inline fun <reified T> read(key: String): T? =
        KvStore.instance.get(key, String::class.java).fromJson2<T>()
}
