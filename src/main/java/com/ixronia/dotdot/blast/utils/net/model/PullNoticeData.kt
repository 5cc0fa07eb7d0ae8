/*
 * Wraps a list of PullNoticeData1 entries that defaults to empty rather than null.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class PullNoticeData(
    val userList : List<PullNoticeData1> = ArrayList()
):Serializable
