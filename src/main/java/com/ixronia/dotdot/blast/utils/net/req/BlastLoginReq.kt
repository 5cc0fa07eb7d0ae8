/*
 * Holds the device and app details for a login request; most fields default from the running
 * device, LocalCache and the app instance.
 */
package com.ixronia.dotdot.blast.utils.net.req

import android.os.Build
import android.provider.Settings
import com.ixronia.dotdot.blast.BlastApplication
import repository.LocalCache
import java.io.Serializable
import java.util.Calendar
import java.util.TimeZone

/**
 * Each default runs anew per construction when omitted, so hour is the current local hour (0–23)
 * and os has no space, e.g. "Android13"; gaid, sId and uId start null.
 */
data class BlastLoginReq(
    var apId: String? = "dotdotblast",
    var gaid: String? = null,
    var aId: String? = Settings.Secure.getString(
        BlastApplication.getInstance()?.getContentResolver(),
        Settings.Secure.ANDROID_ID
    )
    , var channel: String? = "google"
    , var country: String? = LocalCache.getCountry()
    , var hour: Int? = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    , var id: Int? = 0
    , var language: String? = LocalCache.getLanguage()
    , var brand: String? = Build.BRAND
    , var model: String? = Build.MODEL
    , var os: String? = "Android${Build.VERSION.RELEASE}"
    , var sId: String? = null
    , var uId: String? = null
    , var vc: Int? = 105
    , var vn: String? = "1.0.5"
    , var zone: String? = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
) : Serializable
