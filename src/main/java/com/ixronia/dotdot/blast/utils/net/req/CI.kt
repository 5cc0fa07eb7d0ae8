package com.ixronia.dotdot.blast.utils.net.req

import java.io.Serializable

import data.DataStore

/**
 * uId is fetched from DeviceUtils at construction unless passed explicitly.
 */
data class CI(
    var apId: String? = "dotdotblast",
    var uId: String? = DataStore.getUserId(),
    var vn: String? = "1.0.5"
) : Serializable
