/*
 * Holds an account number, a name and a cpf, all nullable and null unless given, in a
 * Java-serializable data class.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class WithdrawInfoCachePagBank(
    val accountNumber: String? = null,
    val name: String? = null,
    val cpf: String? = null,
) : Serializable
