/*
 * Holds a type, an account number, a name and a cpf, all nullable strings that are null unless
 * given, in a Java-serializable data class.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class WithdrawInfoCachePix(
    val type: String? = null,
    val accountNumber: String? = null,
    val name: String? = null,
    val cpf: String? = null,
) : Serializable
