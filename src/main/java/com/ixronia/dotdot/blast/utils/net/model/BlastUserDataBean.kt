/*
 * Pairs an aC value with a uI value, both null unless supplied.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class BlastUserDataBean(
    val aC: ACX? = null,
    val uI: UI? = null,
) : Serializable
