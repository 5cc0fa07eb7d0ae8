/*
 * Sends the game client's requests to its server and hands the decoded replies to listener
 * interfaces. Each public method fills a request object and turns it into JSON. buildJsonBody
 * encrypts that JSON into a single "sign" field, and buildRequest adds the shared header and the
 * optional host override. The call is then queued on the one OkHttpClient that all methods share.
 * A reply is a BlastResponseBean envelope: its code decides success, and on success its encrypted
 * data field is decrypted by readResponseBody and parsed into the listener's result type. Nothing
 * in the class orders the calls, and because each call is queued on its own, replies can arrive in
 * any order.
 */
package network

import util.AppLogger
import SelsaBex.fromJson2
import SelsaBex.toJson
import data.DataStore

import callback.ApplyUserListener
import callback.BatchIdListener
import callback.ChatListListener
import callback.ConvertListener
import callback.LoginListener
import callback.NewRewardListener
import callback.RecordListCallback
import callback.RevenueReportListener
import callback.ScoreListListener
import callback.UserDataListener
import callback.WithdrawCallback

import com.ixronia.dotdot.blast.utils.net.model.BlastAllScoreListBean
import com.ixronia.dotdot.blast.utils.net.model.BlastMineRecordListBean
import com.ixronia.dotdot.blast.utils.net.model.BlastResponseBean
import com.ixronia.dotdot.blast.utils.net.model.BlastRevenueReportBean
import com.ixronia.dotdot.blast.utils.net.model.BlastUserDataBean
import com.ixronia.dotdot.blast.utils.net.model.BlastWithdrawHomeBean
import com.ixronia.dotdot.blast.utils.net.req.BlastFeedbackListReq
import com.ixronia.dotdot.blast.utils.net.req.BlastFeedbackReq
import com.ixronia.dotdot.blast.utils.net.req.BlastImputeReq
import com.ixronia.dotdot.blast.utils.net.req.BlastLoginReq
import com.ixronia.dotdot.blast.utils.net.req.BlastMineRecordListReq
import com.ixronia.dotdot.blast.utils.net.req.BlastRevenueReportReq
import com.ixronia.dotdot.blast.utils.net.req.BlastUploadAdEventReq
import com.ixronia.dotdot.blast.utils.net.req.BlastUploadEventReq
import com.ixronia.dotdot.blast.utils.net.req.BlastUploadRoundReq
import com.ixronia.dotdot.blast.utils.net.req.BlastUploadStarReq
import com.ixronia.dotdot.blast.utils.net.req.BlastUploadTimeReq
import com.ixronia.dotdot.blast.utils.net.req.BlastUserNickNameReq
import com.ixronia.dotdot.blast.utils.net.req.BlastWithdrawHomeReq
import com.ixronia.dotdot.blast.utils.net.req.BlastWithdrawReq
import com.ixronia.dotdot.blast.utils.net.req.CI
import com.ixronia.dotdot.blast.utils.net.req.EP
import com.ixronia.dotdot.blast.utils.net.req.EventP

import ralneDex.TeaCipher

import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Singleton client for the game server. Every call is sent with OkHttp enqueue, so listeners run
 * on an OkHttp background thread, never the caller's thread. Methods without a listener only send;
 * their callbacks ignore both failure and response.
 * Even so, each response is closed, so its connection goes back to the pool.
 */
class BlastApi private constructor() {

    /**
     * Holds the only state shared by every call: one client, one header set and the singleton. All
     * requests therefore reuse the same connection pool, timeouts and headers.
     */
    companion object {

        /**
         * Connect, read and write each get their own 18-second limit. When one runs out, OkHttp
         * throws an IOException, so the call ends in that callback's onFailure branch.
         */
        private val client = OkHttpClient.Builder()
            .connectTimeout(18, TimeUnit.SECONDS)
            .readTimeout(18, TimeUnit.SECONDS)
            .writeTimeout(18, TimeUnit.SECONDS)
            .build()

        /**
         * buildRequest installs this set on every POST. A header added here reaches every endpoint
         * in the class at once.
         */
        private val headers = Headers.Builder()
            .add("X-Bundle", "com.example.puzzle")
            .build()

        @Volatile
        private var instance: BlastApi? = null

        /**
         * Despite its name this is a property, read as BlastApi.getInstance without parentheses.
         * Once the instance exists, the first null check returns it without taking the lock.
         */
        val getInstance: BlastApi
            get() = instance ?: synchronized(this) {
                // The second check inside the lock handles two threads that both saw null: the one
                // that enters second finds the first one's object instead of creating another.
                instance ?: BlastApi().also { instance = it }
            }
    }

    /**
     * 构建POST请求
     */
    private fun buildRequest(url: String, body: RequestBody): Request {
        // headers(headers) replaces whatever headers the builder held with the shared set. The url
        // passes through serverUrl first, so the host override applies to every endpoint.
        return Request.Builder().headers(headers).url(serverUrl(url)).post(body).build()
    }

    /**
     * With the system property blast.server set to a base address (e.g. http://127.0.0.1:8080),
     * every request goes there instead of the game server's own host; unset, the address stays.
     */
    private fun serverUrl(url: String): String =
        System.getProperty("blast.server")?.let { url.replace("https://api.game-server.example", it.trimEnd('/')) } ?: url

    /**
     * 读取响应体并解密
     */
    private fun readResponseBody(bodyStr: String, url: String): String {
        // If decryptText returns null, it becomes an empty string here. Whatever fromJson2 later
        // does with that, any exception it throws lands in the caller's catch, which reports the
        // HTTP status line instead.
        val respStr = TeaCipher.decryptText(bodyStr) ?: ""
        // Logs the decrypted plaintext of every reply that reaches this point, so the server's
        // payloads appear in the log.
        AppLogger.log("HTTP $url respStr success:$respStr")
        // The result is still JSON text; each caller parses it into its own result type.
        return respStr
    }

    /**
     * 构建请求体（加密）
     */
    private fun buildJsonBody(reqStr: String, url: String): RequestBody {
        // The wire body has a single key: the encrypted request JSON under "sign", for example
        // {"sign":"<cipher text>"}.
        val requestMap = HashMap<String, String>()
        // Logged before encryption, so the log shows the plaintext fields that the body itself
        // does not carry.
        AppLogger.log("HTTP $url reqStr :$reqStr")
        // A null from encryptText sends an empty sign field instead of failing the call before it
        // is made.
        requestMap["sign"] = TeaCipher.encryptText(reqStr) ?: ""
        // The media type names UTF-8 explicitly, so OkHttp encodes the JSON string as UTF-8.
        return requestMap.toJson().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    /**
     * Posts a BlastFeedbackListReq with no fields set here. The decrypted data is parsed into
     * whatever type BatchIdListener.onSuccess takes, because fromJson2 infers its type argument
     * from that parameter. Unlike most methods, this one logs each failure path.
     */
    fun getBatchId(listener: BatchIdListener?) {

        // Every endpoint shares this host and path prefix; serverUrl can swap the host for the
        // override address.
        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/getBatchId"
        val reqJson = BlastFeedbackListReq().toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        // Each listener method carries its own copy of this callback. A change to envelope
        // handling has to be repeated in every one of them.
        client.newCall(request).enqueue(object : Callback {
            // Timeouts, refused connections and cancelled calls arrive here. e.message may be null
            // and is passed on unchanged.
            override fun onFailure(call: Call, e: IOException) {
                listener?.onError(e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                // Success needs two checks: the HTTP status must be 200, and then the envelope's
                // own code must also be 200.
                if (HttpURLConnection.HTTP_OK == response.code) {
                    try {
                        // string() reads the whole body and closes it, which releases the
                        // connection on this branch.
                        val bodyStr = response.body?.string() ?: ""
                        // If this parse throws, the catch reports the HTTP status line, for
                        // example "200 OK", even though the status itself was fine.
                        val baseResponse = bodyStr.fromJson2<BlastResponseBean>()
                        if (HttpURLConnection.HTTP_OK == baseResponse.code) {
                            // data is cipher text: readResponseBody decrypts it before parsing. A
                            // missing data field becomes an empty string before decryption.
                            listener?.onSuccess(readResponseBody(baseResponse.data ?: "", url).fromJson2())
                        } else {
                            // Logs the HTTP status, which is 200 here, not the server's code. For
                            // example, an envelope with code 401 and message "expired" logs the
                            // 200 line but passes "401 expired" to onError.
                            AppLogger.log("HTTP $url respStr failed:${response.code} ${response.message}")
                            listener?.onError("${baseResponse.code} ${baseResponse.message}")
                        }
                    } catch (e: Exception) {
                        // onSuccess runs inside this try. An exception thrown by the listener
                        // itself therefore also ends here and triggers onError after onSuccess has
                        // already been called.
                        AppLogger.log("HTTP $url respStr failed:${response.code} ${response.message}")
                        listener?.onError("${response.code} ${response.message}")
                    }
                } else {
                    AppLogger.log("HTTP $url respStr failed:${response.code} ${response.message}")
                    // A non-200 status, for example 502 "Bad Gateway", reaches the listener as
                    // "502 Bad Gateway" without its body being read.
                    listener?.onError("${response.code} ${response.message}")
                    // The body was never read on this branch, so close() is what hands the
                    // connection back to the pool.
                    response.close()
                }
            }
        })
    }

    /**
     * Same request object and envelope flow as getBatchId, with two differences: a null exception
     * message reaches onError as an empty string, and nothing is logged on failure.
     */
    fun applyUser(listener: ApplyUserListener?) {

        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/applyUser"
        val reqJson = BlastFeedbackListReq().toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onError(e.message ?: "")
            }

            override fun onResponse(call: Call, response: Response) {
                if (HttpURLConnection.HTTP_OK == response.code) {
                    try {
                        val bodyStr = response.body?.string() ?: ""
                        val baseResponse = bodyStr.fromJson2<BlastResponseBean>()
                        if (HttpURLConnection.HTTP_OK == baseResponse.code) {
                            // The parse type comes from ApplyUserListener.onSuccess, inferred by
                            // fromJson2.
                            listener?.onSuccess(
                                readResponseBody(
                                    baseResponse.data ?: "",
                                    url
                                ).fromJson2()
                            )
                        } else {
                            listener?.onError("${baseResponse.code} ${baseResponse.message}")
                        }
                    } catch (e: Exception) {
                        listener?.onError("${response.code} ${response.message}")
                    }
                } else {
                    listener?.onError("${response.code} ${response.message}")
                    response.close()
                }
            }
        })
    }

    /**
     * Sends the withdrawal details in one BlastWithdrawReq. The reply is parsed explicitly as
     * BlastWithdrawHomeBean and delivered through WithdrawCallback, the same callback type
     * platform takes.
     */
    fun applyAll(channelId: Int, cpf: String, pT: String, rA: String, rE: String,
        rM: String, rN: String, listener: WithdrawCallback?) {

        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/applyAll"
        // channelId is assigned to cId; every other argument goes to the field of the same name.
        // All seven must be supplied, since none has a default.
        val reqJson = BlastWithdrawReq().apply {
            this.cId = channelId
            this.cpf = cpf
            this.pT = pT
            this.rA = rA
            this.rE = rE
            this.rM = rM
            this.rN = rN
        }.toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onError(e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                if (HttpURLConnection.HTTP_OK == response.code) {
                    try {
                        val bodyStr = response.body?.string() ?: ""
                        val baseResponse = bodyStr.fromJson2<BlastResponseBean>()
                        if (HttpURLConnection.HTTP_OK == baseResponse.code) {
                            // The explicit type argument fixes the parse target, whatever
                            // onSuccess would otherwise let fromJson2 infer.
                            listener?.onSuccess(
                                readResponseBody(baseResponse.data ?: "", url)
                                    .fromJson2<BlastWithdrawHomeBean>()
                            )
                        } else {
                            listener?.onError("${baseResponse.code} ${baseResponse.message}")
                        }
                    } catch (e: Exception) {
                        listener?.onError("${response.code} ${response.message}")
                    }
                } else {
                    listener?.onError("${response.code} ${response.message}")
                    response.close()
                }
            }
        })
    }

    /**
     * Posts a BlastWithdrawHomeReq with no fields set here and reports through WithdrawCallback,
     * like applyAll. Here the parse type is inferred from that callback's onSuccess.
     */
    fun platform(listener: WithdrawCallback?) {

        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/platform"
        val reqJson = BlastWithdrawHomeReq().toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onError(e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                if (HttpURLConnection.HTTP_OK == response.code) {
                    try {
                        val bodyStr = response.body?.string() ?: ""
                        val baseResponse = bodyStr.fromJson2<BlastResponseBean>()
                        if (HttpURLConnection.HTTP_OK == baseResponse.code) {
                            listener?.onSuccess(
                                readResponseBody(baseResponse.data ?: "", url).fromJson2()
                            )
                        } else {
                            listener?.onError("${baseResponse.code} ${baseResponse.message}")
                        }
                    } catch (e: Exception) {
                        listener?.onError("${response.code} ${response.message}")
                    }
                } else {
                    listener?.onError("${response.code} ${response.message}")
                    response.close()
                }
            }
        })
    }

    /**
     * Same empty request and envelope flow as getBatchId, without logging. ConvertListener's
     * onSuccess type decides what the decrypted data becomes.
     */
    fun convert(listener: ConvertListener?) {

        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/convert"
        val reqJson = BlastFeedbackListReq().toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onError(e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                if (HttpURLConnection.HTTP_OK == response.code) {
                    try {
                        val bodyStr = response.body?.string() ?: ""
                        val baseResponse = bodyStr.fromJson2<BlastResponseBean>()
                        if (HttpURLConnection.HTTP_OK == baseResponse.code) {
                            listener?.onSuccess(readResponseBody(baseResponse.data ?: "", url).fromJson2())
                        } else {
                            listener?.onError("${baseResponse.code} ${baseResponse.message}")
                        }
                    } catch (e: Exception) {
                        listener?.onError("${response.code} ${response.message}")
                    }
                } else {
                    listener?.onError("${response.code} ${response.message}")
                    response.close()
                }
            }
        })
    }

    /**
     * Posts to the newReward path and parses into NewRewardListener's success type. A null
     * exception message is passed to onError unchanged.
     */
    fun rewardNew(listener: NewRewardListener?) {

        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/newReward"
        val reqJson = BlastFeedbackListReq().toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onError(e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                if (HttpURLConnection.HTTP_OK == response.code) {
                    try {
                        val bodyStr = response.body?.string() ?: ""
                        val baseResponse = bodyStr.fromJson2<BlastResponseBean>()
                        if (HttpURLConnection.HTTP_OK == baseResponse.code) {
                            listener?.onSuccess(
                                readResponseBody(baseResponse.data ?: "", url).fromJson2()
                            )
                        } else {
                            listener?.onError("${baseResponse.code} ${baseResponse.message}")
                        }
                    } catch (e: Exception) {
                        listener?.onError("${response.code} ${response.message}")
                    }
                } else {
                    listener?.onError("${response.code} ${response.message}")
                    response.close()
                }
            }
        })
    }

    /**
     * Sends ten ad and tracker values in one BlastImputeReq and ignores the outcome. costAmount is
     * the only Double; the rest are strings assigned to short-named fields.
     */
    fun impute(adId: String, costAmount: Double, costCurrency: String, clickLabel: String, costType: String,
        creative: String, ev: String, fbInstallReferrer: String, trackerName: String, trackerToken: String) {

        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/impute"
        val reqJson = BlastImputeReq().apply {
            this.aId = adId
            this.cA = costAmount
            this.cC = costCurrency
            this.cL = clickLabel
            this.cT = costType
            this.cr = creative
            this.ev = ev
            this.fI = fbInstallReferrer
            this.tN = trackerName
            this.tT = trackerToken
        }.toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                // Closing here returns the connection to the pool even though the reply is not
                // read.
                response.close()
            }
        })
    }

    /**
     * Sends one client event unless the user registered too long ago, with no listener to report
     * the outcome.
     */
    fun event(eventExt: String, event: String, pageId: String) {

        // Despite its name, loginTime is simply the current time in milliseconds.
        val loginTime = System.currentTimeMillis()
        // curTime is the stored registration time in milliseconds. With no stored user info it
        // falls back to now, so the difference is about 0 and the event is sent.
        val curTime = DataStore.userInfo()?.regTime ?: System.currentTimeMillis()
        // 3天
        if (event != "evt_open" && loginTime - curTime > 3 * 24 * 3600 * 1000) {
            // Drops every event except evt_open once more than 259,200,000 ms (3 × 24 × 3600 ×
            // 1000) have passed since regTime. For example, a user registered 4 days ago is
            // 345,600,000 ms past registration, so only evt_open is still sent. The product fits
            // in an Int and is widened to Long for the comparison.
            return
        }

        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/apiLog/occur"
        // A freshly built CI() goes alongside the EventP payload; ee, ev and pi receive eventExt,
        // event and pageId.
        val reqJson = BlastUploadEventReq(CI(), EventP().apply {
            this.ee = eventExt
            this.ev = event
            this.pi = pageId
        }).toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                // The reply is discarded but closed, so its connection is reused.
                response.close()
            }
        })
    }

    /**
     * Sends one ad event in a BlastUploadAdEventReq with a new CI() and ignores the outcome. ecpm
     * is a String here, unlike revenueReport's Double.
     */
    fun poster(adType: String, batchId: String, event: String, eventExt: String, mediaPlatform: String,
        mediaCodeId: String, ecpm: String, toponId: String) {

        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/apiLog/poster"
        // Fields are not filled in parameter order: toponId goes to ci, eventExt to evM,
        // mediaPlatform to mf and mediaCodeId to mcd.
        val reqJson = BlastUploadAdEventReq(CI(), EP().apply {
            this.at = adType
            this.bi = batchId
            this.ev = event
            this.evM = eventExt
            this.ci = toponId
            this.mf = mediaPlatform
            this.mcd = mediaCodeId
            this.em = ecpm
        }).toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
            }
        })
    }

    /**
     * gaid may be null and is assigned as is; uuid goes into sId. The decrypted reply is parsed
     * into LoginListener's success type, and onError never receives null.
     */
    fun login(gaid: String?, uuid: String, listener: LoginListener?) {

        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/login"
        val reqJson = BlastLoginReq().apply {
            this.gaid = gaid
            this.sId = uuid
        }.toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onError(e.message ?: "")
            }

            override fun onResponse(call: Call, response: Response) {
                if (HttpURLConnection.HTTP_OK == response.code) {
                    try {
                        val bodyStr = response.body?.string() ?: ""
                        val baseResponse = bodyStr.fromJson2<BlastResponseBean>()
                        if (HttpURLConnection.HTTP_OK == baseResponse.code) {
                            listener?.onSuccess(
                                readResponseBody(baseResponse.data ?: "", url).fromJson2()
                            )
                        } else {
                            listener?.onError("${baseResponse.code} ${baseResponse.message}")
                        }
                    } catch (e: Exception) {
                        listener?.onError("${response.code} ${response.message}")
                    }
                } else {
                    listener?.onError("${response.code} ${response.message}")
                    response.close()
                }
            }
        })
    }

    /**
     * Posts to scoreReportBout; time defaults to 0 when the caller omits it, the same default
     * reportSecond and star use.
     */
    fun reportRound(bout: Int, time: Int = 0) {

        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/scoreReportBout"
        val reqJson = BlastUploadRoundReq().apply {
            this.bout = bout
            this.time = time
        }.toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
            }
        })
    }

    /**
     * Posts to scoreReportSecond. The second count and optional time are sent, and the reply is
     * closed unread.
     */
    fun reportSecond(second: Int, time: Int = 0) {

        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/scoreReportSecond"
        val reqJson = BlastUploadTimeReq().apply {
            this.second = second
            this.time = time
        }.toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
            }
        })
    }

    /**
     * Same empty request as getBatchId, without logging. The reply is parsed explicitly as
     * BlastAllScoreListBean.
     */
    fun scoreListAll(listener: ScoreListListener?) {

        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/scoreListAll"
        val reqJson = BlastFeedbackListReq().toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onError(e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                if (HttpURLConnection.HTTP_OK == response.code) {
                    try {
                        val bodyStr = response.body?.string() ?: ""
                        val baseResponse = bodyStr.fromJson2<BlastResponseBean>()
                        if (HttpURLConnection.HTTP_OK == baseResponse.code) {
                            listener?.onSuccess(
                                readResponseBody(baseResponse.data ?: "", url)
                                    .fromJson2<BlastAllScoreListBean>()
                            )
                        } else {
                            listener?.onError("${baseResponse.code} ${baseResponse.message}")
                        }
                    } catch (e: Exception) {
                        listener?.onError("${response.code} ${response.message}")
                    }
                } else {
                    listener?.onError("${response.code} ${response.message}")
                    response.close()
                }
            }
        })
    }

    /**
     * The only method that builds a BlastMineRecordListReq. It parses the reply as
     * BlastMineRecordListBean and turns a null exception message into an empty string.
     */
    fun records(listener: RecordListCallback?) {

        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/records"
        val reqJson = BlastMineRecordListReq().toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onError(e.message ?: "")
            }

            override fun onResponse(call: Call, response: Response) {
                if (HttpURLConnection.HTTP_OK == response.code) {
                    try {
                        val bodyStr = response.body?.string() ?: ""
                        val baseResponse = bodyStr.fromJson2<BlastResponseBean>()
                        if (HttpURLConnection.HTTP_OK == baseResponse.code) {
                            listener?.onSuccess(
                                readResponseBody(baseResponse.data ?: "", url)
                                    .fromJson2<BlastMineRecordListBean>()
                            )
                        } else {
                            listener?.onError("${baseResponse.code} ${baseResponse.message}")
                        }
                    } catch (e: Exception) {
                        listener?.onError("${response.code} ${response.message}")
                    }
                } else {
                    listener?.onError("${response.code} ${response.message}")
                    response.close()
                }
            }
        })
    }

    /**
     * Posts to scoreReport, the score endpoint with no suffix. star and time go in a
     * BlastUploadStarReq.
     */
    fun star(star: Int, time: Int = 0) {

        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/scoreReport"
        val reqJson = BlastUploadStarReq().apply {
            this.star = star
            this.time = time
        }.toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
            }
        })
    }

    /**
     * Sends bId and a Double ecpm. Like getBatchId, it logs all three failure paths before calling
     * onError, and it parses success as BlastRevenueReportBean.
     */
    fun revenueReport(bId: String, ecpm: Double, listener: RevenueReportListener?) {

        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/revenueReport"
        val reqJson = BlastRevenueReportReq().apply {
            this.bId = bId
            this.ecpm = ecpm
        }.toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onError(e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                if (HttpURLConnection.HTTP_OK == response.code) {
                    try {
                        val bodyStr = response.body?.string() ?: ""
                        val baseResponse = bodyStr.fromJson2<BlastResponseBean>()
                        if (HttpURLConnection.HTTP_OK == baseResponse.code) {
                            listener?.onSuccess(
                                readResponseBody(baseResponse.data ?: "", url)
                                    .fromJson2<BlastRevenueReportBean>()
                            )
                        } else {
                            // Logs the HTTP status, 200 here, while onError gets the envelope's
                            // code and message.
                            AppLogger.log("HTTP $url respStr failed:${response.code} ${response.message}")
                            listener?.onError("${baseResponse.code} ${baseResponse.message}")
                        }
                    } catch (e: Exception) {
                        AppLogger.log("HTTP $url respStr failed:${response.code} ${response.message}")
                        listener?.onError("${response.code} ${response.message}")
                    }
                } else {
                    AppLogger.log("HTTP $url respStr failed:${response.code} ${response.message}")
                    listener?.onError("${response.code} ${response.message}")
                    response.close()
                }
            }
        })
    }

    //📌 反馈-获取反馈列表
    fun chatList(listener: ChatListListener?) {

        // Fetches the feedback list with the same empty request used by getBatchId. A null
        // exception message becomes an empty string for onError.
        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/chatList"
        val reqJson = BlastFeedbackListReq().toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onError(e.message ?: "")
            }

            override fun onResponse(call: Call, response: Response) {
                if (HttpURLConnection.HTTP_OK == response.code) {
                    try {
                        val bodyStr = response.body?.string() ?: ""
                        val baseResponse = bodyStr.fromJson2<BlastResponseBean>()
                        if (HttpURLConnection.HTTP_OK == baseResponse.code) {
                            // The parse type comes from ChatListListener.onSuccess.
                            listener?.onSuccess(
                                readResponseBody(baseResponse.data ?: "", url).fromJson2()
                            )
                        } else {
                            listener?.onError("${baseResponse.code} ${baseResponse.message}")
                        }
                    } catch (e: Exception) {
                        listener?.onError("${response.code} ${response.message}")
                    }
                } else {
                    listener?.onError("${response.code} ${response.message}")
                    response.close()
                }
            }
        })
    }

    //📌 反馈
    fun chat(text: String) {

        // text becomes the description field. There is no listener, so the caller cannot learn
        // whether the message was accepted.
        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/chat"
        val reqJson = BlastFeedbackReq().apply {
            this.description = text
        }.toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
            }
        })
    }

    //📌 上报昵称
    fun updateNickName(nick: String) {

        // nick is assigned to the request's name field and posted to userNickName. The reply is
        // closed unread.
        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/userNickName"
        val reqJson = BlastUserNickNameReq().apply {
            this.name = nick
        }.toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
            }
        })
    }

    //📌 获取用户数据
    fun userData(listener: UserDataListener?) {

        // Same empty request as getBatchId. The reply is parsed explicitly as BlastUserDataBean,
        // and a null exception message reaches onError as null.
        val url = "https://api.game-server.example/MWlxQAGgQULQUKquZnB/api/userData"
        val reqJson = BlastFeedbackListReq().toJson()
        val request = buildRequest(url, buildJsonBody(reqJson, url))
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onError(e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                if (HttpURLConnection.HTTP_OK == response.code) {
                    try {
                        val bodyStr = response.body?.string() ?: ""
                        val baseResponse = bodyStr.fromJson2<BlastResponseBean>()
                        if (HttpURLConnection.HTTP_OK == baseResponse.code) {
                            // An empty or undecryptable data field still reaches fromJson2. Any
                            // exception from it goes to the catch, which reports the HTTP status
                            // line.
                            listener?.onSuccess(
                                readResponseBody(baseResponse.data ?: "", url)
                                    .fromJson2<BlastUserDataBean>()
                            )
                        } else {
                            listener?.onError("${baseResponse.code} ${baseResponse.message}")
                        }
                    } catch (e: Exception) {
                        listener?.onError("${response.code} ${response.message}")
                    }
                } else {
                    listener?.onError("${response.code} ${response.message}")
                    response.close()
                }
            }
        })
    }

}
