/*
 * Reads the user id straight from KvStore on each call, with nothing cached.
 */
package account

import SelsaBex.KvStore

object AccountUtils {
    /**
     * The id the server gave this user at login, or "" before the first login.
     */
    fun getUserId(): String = KvStore.instance.get("dotdotblastR_UID", String::class.java) ?: ""
}
