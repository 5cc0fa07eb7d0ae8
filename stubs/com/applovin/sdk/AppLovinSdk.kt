// Stand-in for the AppLovin SDK: no ad network is reached. initialize completes at once and calls
// back on the caller's thread; the settings keep the user identifier they are given.
package com.applovin.sdk

import android.content.Context

class AppLovinSdkConfiguration(val mediationProvider: String?)

class AppLovinSdkInitializationConfiguration private constructor(val sdkKey: String, val mediationProvider: String?) {
    class Builder(private val sdkKey: String) {
        private var mediationProvider: String? = null
        fun setMediationProvider(provider: String): Builder = apply { mediationProvider = provider }
        fun build() = AppLovinSdkInitializationConfiguration(sdkKey, mediationProvider)
    }

    companion object {
        @JvmStatic
        fun builder(sdkKey: String, context: Context?) = Builder(sdkKey)
    }
}

class AppLovinSdkSettings {
    var userIdentifier: String? = null
        private set

    fun setUserIdentifier(id: String) { userIdentifier = id }
}

class AppLovinSdk private constructor() {
    fun interface SdkInitializationListener {
        fun onSdkInitialized(configuration: AppLovinSdkConfiguration?)
    }

    var isInitialized = false
        private set
    val settings = AppLovinSdkSettings()

    fun initialize(config: AppLovinSdkInitializationConfiguration, listener: SdkInitializationListener?) {
        isInitialized = true
        // This configuration keeps only the mediation provider; AppLovin's also reports server
        // data such as the user's country code.
        listener?.onSdkInitialized(AppLovinSdkConfiguration(config.mediationProvider))
    }

    companion object {
        private val instance = AppLovinSdk()

        @JvmStatic
        fun getInstance(context: Context?): AppLovinSdk = instance
    }
}
