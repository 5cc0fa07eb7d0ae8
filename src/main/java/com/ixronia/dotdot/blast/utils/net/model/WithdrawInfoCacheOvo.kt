/*
 * Holds a name and an account number, both nullable and null unless given, in a Java-serializable
 * data class.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class WithdrawInfoCacheOvo(
    val name: String? = null,
    val accountNumber: String? = null,
) : Serializable
