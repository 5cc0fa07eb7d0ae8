/*
 * Application subclass that keeps a static reference to itself, initializes MMKV and splits its
 * setup by process. On each start it reads the current process name from /proc. Any non-main
 * process gets its own WebView data directory. Only the main process initializes AdManager and
 * stores the detected system language and country code in LocalCache. The static instance is set
 * in onCreate before the country lookup runs, because getCountryCode reads TelephonyManager
 * through it.
 */
package com.ixronia.dotdot.blast

import SelsaBex.AdManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Process
import android.support.multidex.MultiDex
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.webkit.WebView
import com.tencent.mmkv.MMKV
import repository.LocalCache
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.Locale

class BlastApplication:Application(){

    companion object {
        /**
         * Stays null until onCreate runs, so getInstance returns null to any caller before that.
         */
        private  var appInstance:Application? = null

        fun getInstance(): Application? {
            return appInstance
        }
    }
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can be
        // loaded by everything that follows.
        MultiDex.install(this)
    }
    private fun getSystemLanguage():String{
        var systemLan:String=""
        // If reading the system configuration throws, the method returns an empty string at once
        // and skips the Locale.getDefault fallback below.
        try {
            val configuration= Resources.getSystem().configuration
            val defaultLocale= getPrimaryLocale(configuration)
            systemLan= defaultLocale.language
        }catch (e:Exception){
            e.printStackTrace()
            return systemLan
        }

        try {
            if(systemLan.isEmpty()){
                systemLan= Locale.getDefault().language ?:""
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
        return systemLan
    }

    private fun getPrimaryLocale(
        configuration: Configuration
    ): Locale {
        // Configuration.locales needs API 24 or later, and index 0 is the first preferred locale.
        return configuration.locales.get(0)
    }

    private fun readProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        return try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline" ))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }

            processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            // Any failure, including a missing /proc entry, yields null, which isMainProcess
            // treats as not the main process.
            null
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
    }

    private fun isMainProcess(): Boolean {
        val processName: String? = readProcessName(Process.myPid())
        // The main process name equals the package name, so a process whose name has a suffix
        // after the package name compares unequal.
        return TextUtils.equals(packageName, processName)
    }

    private fun getCountryCode():String{
        var countryCode=""
        var tm: TelephonyManager? = null
        try {
            tm=appInstance?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            countryCode= tm?.getNetworkCountryIso()?:""
        }catch (e:Exception){
            e.printStackTrace()
            return countryCode
        }

        try {
            // Fallback order is network country, SIM country, system configuration locale, then
            // default locale, and the first non-empty value wins; with no network and no SIM the
            // locale's country is used.
            if (countryCode.isEmpty()) {
                countryCode = tm?.simCountryIso ?: ""
            }
            // find country code in system locale
            if (countryCode.isEmpty()) {
                val configuration = Resources.getSystem().configuration

                val defaultLocale=getPrimaryLocale(configuration)
                countryCode = defaultLocale.country?:""
            }
            if(countryCode.isEmpty()){
                countryCode=Locale.getDefault().country?:""
            }
        }catch (e:Exception){

            e.printStackTrace()
        }

        return countryCode
    }

    override fun onCreate() {
        super.onCreate()
        appInstance=this
        MMKV.initialize(this)
       initProcessSpecific()


    }

    private fun initProcessSpecific() {
        try {
            try {
                // setDataDirectorySuffix exists only from API 28 and must be called before any
                // WebView is created in this process.
                if (!isMainProcess() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // each non-main process gets its own WebView data directory
                    WebView.setDataDirectorySuffix(readProcessName(Process.myPid())!!)
                }
            } catch (t: Exception) {
                t.printStackTrace()
            }
        } catch (t: Throwable) {
            if(isMainProcess()){
                AdManager.initialize2()

                LocalCache.setLanguage(getSystemLanguage())
                LocalCache.setCountry(getCountryCode())
            }
            throw t
        }

        // Ad and locale setup run only in the main process, not in helper processes.
        if(isMainProcess()){
            AdManager.initialize2()

            LocalCache.setLanguage(getSystemLanguage())
            LocalCache.setCountry(getCountryCode())
        }

    }
}
