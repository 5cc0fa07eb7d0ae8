/*
 * Shows a splash screen with a progress counter while a chain of requests runs in a fixed order:
 * login (only when no user id is stored), then convert, then user data, then navigation to Blast.
 * Each step calls the next from both onSuccess and onError, so a failed request does not stop the
 * chain. Results go into KvStore under fixed keys. The progress loop runs separately from the
 * chain and is cancelled in onDestroy.
 */
package com.ixronia.dotdot.blast.activity

import SelsaBex.KvStore
import SelsaBex.AdManager
import util.Navigator
import SelsaBex.WindowHelper

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.ixronia.dotdot.blast.Blast
import com.ixronia.dotdot.blast.R
import com.ixronia.dotdot.blast.utils.net.model.BlastConvertBean
import com.ixronia.dotdot.blast.utils.net.model.BlastLoginBean
import com.ixronia.dotdot.blast.utils.net.model.BlastUserDataBean

import callback.ConvertListener
import callback.LoginListener
import callback.UserDataListener

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import network.BlastApi
import account.AccountUtils
import data.DataStore

@SuppressLint("CustomSplashScreen")
class SplashActivity : AppCompatActivity() {
    var splashTV: AppCompatTextView? = null
    var splashPB: ProgressBar? = null
    /**
     * Grows by 5 every tick with no upper bound; only the displayed value is clamped.
     */
    private var startNum = 0
    private var startJob: Job? = null

    private fun check() {
        lifecycleScope.launch(Dispatchers.IO) {
            // A stored user id means the device is already logged in, so login is skipped and the
            // chain starts at getConvert.
            if (TextUtils.isEmpty(AccountUtils.getUserId())) {
                val googleId = try {
                    // If the lookup fails or returns null, the id becomes empty. It is still sent
                    // to login but is not stored.
                    AdvertisingIdClient.getAdvertisingIdInfo(application).id ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
                if (googleId.isNotBlank()) {
                    KvStore.instance.put("dotdotblastC_GOOGLE_ID", googleId)
                }

                // Reuse the stored random id, or create one on first launch
                var randomId = (KvStore.instance.get("dotdotblastR_UUID", String::class.java) as? String) ?: ""
                if (randomId.isBlank()) {
                    randomId = UUID.randomUUID().toString()
                    KvStore.instance.put("dotdotblastR_UUID", randomId)
                }

                BlastApi.getInstance.login(googleId, randomId, object : LoginListener {
                    override fun onSuccess(bean: BlastLoginBean?) {
                        KvStore.instance.put("dotdotblastR_UID", bean?.uId ?: "")

                        // A missing registration time falls back to the current time rather than
                        // zero.
                        val regTime = bean?.regTime ?: System.currentTimeMillis()
                        KvStore.instance.put("dotdotblastR_TIME", regTime)

                        val dc = bean?.ar?.get("dc") ?: 0.0
                        KvStore.instance.put("ad_ecpm", dc)

                        // Typed as Number so it can be stored as an Int. toInt truncates, so 2.7
                        // would be stored as 2.
                        val di: Number = bean?.ar?.get("di") ?: 0
                        KvStore.instance.put("ad_ipu", di.toInt())

                        getConvert()
                    }

                    // Login failure writes nothing and continues the chain.
                    override fun onError(msg: String) {
                        getConvert()
                    }
                })
            } else {
                getConvert()
            }
        }
    }

    /**
     * Called from the login callbacks or directly from the IO coroutine in check.
     */
    fun getConvert() {
        BlastApi.getInstance.convert(object : ConvertListener {
            override fun onSuccess(bean: BlastConvertBean?) {
                val rTime = bean?.nw ?: 0
                KvStore.instance.put("dotdotblastC_RESET_TIME", rTime)

                val rSeason: Int = bean?.wn ?: 0
                KvStore.instance.put("dotdotblastC_SEASON_ID", rSeason)

                getUserData()
            }

            override fun onError(msg: String) {
                getUserData()
            }
        })
    }

    private fun getUserData() {
        BlastApi.getInstance.userData(object :
            UserDataListener {
            override fun onSuccess(bean: BlastUserDataBean?) {
                val cy = bean?.uI?.cu ?: ""
                KvStore.instance.put("dotdotblastcurrency", cy)

                // A missing user info object stores empty strings and false for these keys.
                val isNew = bean?.uI?.nC ?: false
                KvStore.instance.put("dotdotblastC_IS_NEW", isNew)

                val cyCode = bean?.uI?.cc ?: ""
                KvStore.instance.put("dotdotblastcurrencyCode", cyCode)

                DataStore.saveUserInfo(bean?.uI)

                // Runs after the user info is saved, so AdManager receives the id as AccountUtils
                // reports it at that point.
                AdManager.setUserId(AccountUtils.getUserId())

                jump()
            }

            override fun onError(msg: String) {
                jump()
            }
        })
    }

    private fun jump() {
        // The chain can run on the IO coroutine from check, so navigation and finish are posted to
        // the UI thread.
        runOnUiThread {
            Navigator.open(this@SplashActivity, Blast::class.java)
            finish()
        }
    }

    private fun startLoading() {
        splashTV = findViewById<AppCompatTextView>(R.id.tlDaDottoDo)
        splashPB = findViewById<ProgressBar>(R.id.ttBBDs)

        // Advances the progress display by 5% every 100 ms, capped at 100%
        startJob = lifecycleScope.launch(Dispatchers.IO) {
            val txt = resources?.getString(R.string.lattsttl)
            delay(100L)

            // Never exits on its own. After 20 ticks (about 2 s) the display reads 100% and stays
            // there until onDestroy cancels the job.
            while (true) {
                startNum += 5

                val safeNum = if (startNum < 100) startNum else 100

                // Views must be touched on the main thread, while the loop itself runs on IO.
                withContext(Dispatchers.Main) {
                    splashPB?.progress = safeNum
                    splashTV?.text = "$txt... $safeNum%"
                }

                delay(100L)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowHelper.setStatusBarTransparent(this)
        setContentView(R.layout.DBoslBa)

        BlastApi.getInstance.event("", "evt_open", "OPEN")
        startLoading()
        // startLoading runs first so the counter is already moving while the requests are in
        // flight.
        check()
    }

    override fun onDestroy() {
        // Stops the endless loop so it no longer updates views after the activity is gone.
        startJob?.cancel()
        startJob = null
        super.onDestroy()
    }
}
