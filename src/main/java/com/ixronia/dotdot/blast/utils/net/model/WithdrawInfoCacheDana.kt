/*
 * Holds one nullable account number, null unless given, in a Java-serializable data class.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class WithdrawInfoCacheDana(
    val accountNumber: String? = null,
) : Serializable
