/*
 * Holds a ten-field nullable record defaulting to empty strings or zeros; tp alone is var and can
 * change after construction.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class Mg(
    val apId :String? = "",
    val cA :String? = "",
    val cT : Long? = 0L,
    val id : Int? = 0,
    val text : String? = "",
    var tp : Int? = 0,
    val uA : String? = "",
    val uId : String? = "",
    val uT : Long? = 0L,
    val vn : String? = ""
):Serializable
