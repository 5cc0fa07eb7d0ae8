/*
 * Serializable holder of an optional AC and an optional UI, both defaulting to null.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

/**
 * This is a plain class, so equality is by identity and there is no generated copy or toString.
 */
class BlastReceiveNewRewardBean(
    val aC: AC? = null,
    val uI: UI? = null
):Serializable
