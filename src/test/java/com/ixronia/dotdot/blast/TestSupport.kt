/*
 * Shared helpers for the Robolectric tests in this package. idleUntil drives the main looper while
 * waiting for background work. HostProcess and startServer set the process identity and the server
 * URL, which must be in place before the application is created. call, ApiError and errorOf turn
 * BlastApi listener callbacks into return values or thrown errors. The View extensions read and
 * fill views by id, and loginNewUser and resetAdManager put shared state into a known shape before
 * a test.
 */
package com.ixronia.dotdot.blast

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import server.GameServer

/** Runs the main looper until the condition holds, for at most ten seconds. */
fun idleUntil(condition: () -> Boolean): Boolean {
    // The deadline is wall-clock time, so time spent running the app's tasks counts against the
    // ten seconds.
    val deadline = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        // Checked after each idle pass, so work posted during the pass has already run.
        if (condition()) return true
        // The short sleep lets background threads, such as network replies, post back to the main
        // looper before the next pass.
        Thread.sleep(10)
    }
    // One last check after the deadline, so a condition that became true during the final sleep
    // still counts.
    return condition()
}

/**
 * The host's part for BlastApplication's main-process check: a real process whose command line is
 * the package name alone, whose pid android.os.Process then reports.
 */
class HostProcess : AutoCloseable {
    /**
     * exec -a runs cat with the package name as its argv[0]; cat waits on its open stdin pipe, so
     * the process stays alive until close destroys it.
     */
    private val process = ProcessBuilder("bash", "-c", "exec -a com.ixronia.dotdot.blast cat").start()

    init {
        // The shadow pid is set on construction and close does not reset it; close only destroys
        // the process.
        ShadowProcess.setPid(process.pid().toInt())
    }

    override fun close() {
        process.destroy()
    }
}

/** Starts the game server stand-in and points BlastApi at it. */
fun startServer(server: GameServer = GameServer()): GameServer {
    // Must run before the application or BlastApi reads the property, which is why the tests call
    // it before getApplication.
    System.setProperty("blast.server", server.baseUrl)
    return server
}

/** What a BlastApi listener heard: onError's message, as an exception. */
class ApiError(message: String?) : Exception(message)

/** Calls a BlastApi method with a listener of type L and waits for its answer. */
fun <L, T> call(type: Class<L>, start: (L) -> Unit): T {
    /**
     * A dynamic proxy implements any listener interface by method name, so one helper serves every
     * BlastApi listener type.
     */
    val answer = java.util.concurrent.CompletableFuture<T>()
    @Suppress("UNCHECKED_CAST")
    val listener = java.lang.reflect.Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        if (method.name == "onSuccess") answer.complete(args[0] as T)
        else if (method.name == "onError") answer.completeExceptionally(ApiError(args[0] as String?))
        // Every method returns null, which fits only methods without a return value; methods other
        // than onSuccess and onError leave the future untouched.
        null
    } as L
    start(listener)
    return try {
        // Waits at most twenty seconds; a listener that is never called ends in a
        // TimeoutException.
        answer.get(20, java.util.concurrent.TimeUnit.SECONDS)
    } catch (e: java.util.concurrent.ExecutionException) {
        // Unwraps the ExecutionException so that the ApiError from onError reaches the caller,
        // where errorOf catches it.
        throw e.cause!!
    }
}

/** The message onError got, or fails when the call succeeded. */
fun errorOf(block: () -> Unit): String? = try {
    block()
    // An AssertionError is not an ApiError, so the catch below does not swallow it and a
    // successful call fails the test.
    throw AssertionError("expected onError")
} catch (e: ApiError) {
    e.message
}

/** Lays the view out at a phone's size, so a RecyclerView binds its rows. */
fun android.view.View.layoutNow(width: Int = 1080, height: Int = 1920) {
    // EXACTLY specs force the given size regardless of layout params; the layout call then places
    // the view so a RecyclerView creates holders for its visible rows.
    measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY))
    layout(0, 0, width, height)
}

fun android.view.View.text(id: Int): String = findViewById<android.widget.TextView>(id).text.toString()

fun android.view.View.type(id: Int, text: String) = findViewById<android.widget.EditText>(id).setText(text)

fun android.view.View.shown(id: Int): Boolean = findViewById<android.view.View>(id).visibility == android.view.View.VISIBLE

/** Logs a new user in on the server stand-in and stores its id as the splash would. */
fun loginNewUser(): String {
    val bean: com.ixronia.dotdot.blast.utils.net.model.BlastLoginBean = call(callback.LoginListener::class.java) {
        network.BlastApi.getInstance.login(null, java.util.UUID.randomUUID().toString(), it)
    }
    // Stored under the key the splash reads, so screens opened afterwards act as this user.
    SelsaBex.KvStore.instance.put("dotdotblastR_UID", bean.uId!!)
    return bean.uId!!
}

fun adManagerField(name: String): java.lang.reflect.Field =
    SelsaBex.AdManager::class.java.getDeclaredField(name).apply { isAccessible = true }

/** AdManager is one object for the whole test run: this puts it back to no ads and no Adjust. */
fun resetAdManager() {
    val manager = SelsaBex.AdManager
    adManagerField("adjustInitialized").setBoolean(manager, false)
    manager.adInfoCache.clear()
    // The maps and flags are cleared in place because AdManager keeps using the same instances
    // held in those fields.
    listOf("rewardedAds", "interstitialAds").forEach { (adManagerField(it).get(manager) as MutableMap<*, *>).clear() }
    listOf("rewardedLoading", "interstitialLoading").forEach {
        (adManagerField(it).get(manager) as java.util.concurrent.atomic.AtomicBoolean).set(false)
    }
    listOf("rewardedRetryCount", "interstitialRetryCount").forEach { adManagerField(it).setInt(manager, 0) }
}
