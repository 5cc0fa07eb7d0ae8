/*
 * Serializable holder pairing a required mutable list of Mg with an optional UI that defaults to
 * null.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class BlastFeedbackListBean(
    val mg: MutableList<Mg>,
    val uI: UI? = null
): Serializable
