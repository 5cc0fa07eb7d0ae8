package cache

import SelsaBex.KvStore
import SelsaBex.fromJson2
import SelsaBex.toJson
import com.ixronia.dotdot.blast.utils.net.model.WithdrawInfoCacheDana
import com.ixronia.dotdot.blast.utils.net.model.WithdrawInfoCacheOvo
import com.ixronia.dotdot.blast.utils.net.model.WithdrawInfoCachePagBank
import com.ixronia.dotdot.blast.utils.net.model.WithdrawInfoCachePaypal
import com.ixronia.dotdot.blast.utils.net.model.WithdrawInfoCachePix

/**
 * The account details last confirmed for each withdraw channel, which prefill its form next time.
 * Each channel's details are kept as JSON under their own key.
 */
object WithdrawCacheRepository {
    private const val PIX = "dotdotblastW_PIX"
    private const val PAG_BANK = "dotdotblastW_PAG_BANK"
    private const val OVO = "dotdotblastW_OVO"
    private const val DANA = "dotdotblastW_DANA"
    private const val PAYPAL = "dotdotblastW_PAYPAL"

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

    private fun save(key: String, details: Any) = KvStore.instance.put(key, details.toJson())

    private inline fun <reified T> read(key: String): T? = KvStore.instance.get(key, String::class.java).fromJson2<T?>()
}
