/*
 * One entry in PullNoticeData's list; unset fields default to empty strings and 0.0.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class PullNoticeData1(
    val nickname:String? = "",
    val price:Double? = 0.0,
    val symbol:String? = ""
):Serializable
