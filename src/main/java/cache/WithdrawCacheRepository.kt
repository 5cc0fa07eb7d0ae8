/*
 * Stores one JSON object per withdraw channel in KvStore, each under its own fixed key. Each
 * submit method writes a whole new object over the previous one, and the matching get reads it
 * back as that type, or null. InputDialog calls a submit method only after that channel's form
 * passes its checks.
 */
package cache

import SelsaBex.KvStore
import com.ixronia.dotdot.blast.utils.net.model.WithdrawInfoCacheDana
import com.ixronia.dotdot.blast.utils.net.model.WithdrawInfoCacheOvo
import com.ixronia.dotdot.blast.utils.net.model.WithdrawInfoCachePagBank
import com.ixronia.dotdot.blast.utils.net.model.WithdrawInfoCachePaypal
import com.ixronia.dotdot.blast.utils.net.model.WithdrawInfoCachePix

/**
 * The account details last confirmed for each withdraw channel, which prefill its form next time.
 * Each channel's details are kept under their own key.
 */
object WithdrawCacheRepository {
    /**
     * All keys share the dotdotblastW_ prefix, which keeps them apart from DataStore's
     * dotdotblastC_ keys.
     */
    private const val PIX = "dotdotblastW_PIX"
    private const val PAG_BANK = "dotdotblastW_PAG_BANK"
    private const val OVO = "dotdotblastW_OVO"
    private const val DANA = "dotdotblastW_DANA"
    private const val PAYPAL = "dotdotblastW_PAYPAL"

    /**
     * Pix is the only channel that also stores a key type.
     */
    fun submitPix(type: String, accountNumber: String, name: String, cpf: String) =
        KvStore.instance.putJson(PIX, WithdrawInfoCachePix(type, accountNumber, name, cpf))

    fun getPix(): WithdrawInfoCachePix? = KvStore.instance.getJson(PIX)

    fun submitPagBank(accountNumber: String, name: String, cpf: String) =
        KvStore.instance.putJson(PAG_BANK, WithdrawInfoCachePagBank(accountNumber, name, cpf))

    fun getPagBank(): WithdrawInfoCachePagBank? = KvStore.instance.getJson(PAG_BANK)

    /**
     * Here name comes before the account number, the opposite of submitPagBank's order.
     */
    fun submitOvo(name: String, accountNumber: String) = KvStore.instance.putJson(OVO, WithdrawInfoCacheOvo(name, accountNumber))

    fun getOvo(): WithdrawInfoCacheOvo? = KvStore.instance.getJson(OVO)

    fun submitDana(accountNumber: String) = KvStore.instance.putJson(DANA, WithdrawInfoCacheDana(accountNumber))

    fun getDana(): WithdrawInfoCacheDana? = KvStore.instance.getJson(DANA)

    fun submitPaypal(accountNumber: String) = KvStore.instance.putJson(PAYPAL, WithdrawInfoCachePaypal(accountNumber))

    fun getPaypal(): WithdrawInfoCachePaypal? = KvStore.instance.getJson(PAYPAL)
}
