/*
 * Pairs a CI with an EventP for an event upload; both are non-null, read-only.
 */
package com.ixronia.dotdot.blast.utils.net.req

import java.io.Serializable

data class BlastUploadEventReq(
    val cI: CI,
    val eP: EventP
): Serializable
