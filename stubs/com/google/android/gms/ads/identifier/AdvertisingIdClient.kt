// Stand-in for Google Play services' advertising id client: this host has no Play services, so
// the device's advertising id is a random UUID made once per process.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

object AdvertisingIdClient {
    private val deviceId = UUID.randomUUID().toString()

    class Info(val id: String?)

    /**
     * Never blocks or throws, unlike Play services.
     */
    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info = Info(deviceId)
}
