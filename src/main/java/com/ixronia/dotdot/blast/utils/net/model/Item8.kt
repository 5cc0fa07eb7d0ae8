/*
 * Holds one record of twenty-two nullable fields; any field left out of the constructor call
 * defaults to an empty string, zero or 0.0 instead of null.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

/**
 * Serializable lets whole instances pass through Java object streams.
 */
data class Item8(
    val apId : String? = "",
    val cId : Int? = 0,
    val cc : String? = "",
    val cu : String? = "",
    val dl : Int? = 0,
    val gid : Int? = 0,
    val gn : String? = "",
    val gt : String? = "",
    val icon : String? = "",
    val isO : Int? = 0,
    val mId : Int? = 0,
    val mL : Int? = 0,
    val mark : String? = "",
    val name : String? = "",
    val nb : Int? = 0,
    val nc : Int? = 0,
    val notes : String? = "",
    val price : Double? = 0.0,
    val sort : Int? = 0,
    val symbols : String? = "",
    val text : String? = "",
    val ul : Int? = 0
): Serializable
