/*
 * Pairs a CI with an EP for an ad event upload; neither may be null.
 */
package com.ixronia.dotdot.blast.utils.net.req

import java.io.Serializable

data class BlastUploadAdEventReq(
    val cI: CI,
    val eP: EP
): Serializable
