/*
 * Serializable immutable record whose nullable fields default to empty strings, zero or 0.0 rather
 * than null.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

/**
 * With no arguments every field is non-null, but explicitly passed nulls are still allowed, so
 * readers must null-check.
 */
data class BlastMineRecordListBeanItem(
    val cpf: String? = "",
    val cu: String? = "",
    val date: String? = "",
    val id: Long? = 0,
    val pN: String? = "",
    val pT: String? = "",
    val price: Double? = 0.0,
    val rA: String? = "",
    val rE: String? = "",
    val rM: String? = "",
    val rN: String? = "",
    val rS: String? = "",
    val sS: Int? = 0,
    val symbols: String? = ""
): Serializable
