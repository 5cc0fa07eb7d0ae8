// Stand-in for Tencent's MMKV key-value store, whose native library can't load on the JVM.
// Each id gets its own typed in-memory map; a value read as another type gives that type's default.
package com.tencent.mmkv

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

class MMKV private constructor() {
    private val values = ConcurrentHashMap<String, Any>()

    fun encode(key: String, value: Int): Boolean = put(key, value)
    fun encode(key: String, value: Boolean): Boolean = put(key, value)
    fun encode(key: String, value: String): Boolean = put(key, value)
    fun encode(key: String, value: Double): Boolean = put(key, value)
    fun encode(key: String, value: Float): Boolean = put(key, value)
    fun encode(key: String, value: Long): Boolean = put(key, value)

    fun decodeString(key: String): String? = values[key] as? String
    fun decodeInt(key: String): Int = values[key] as? Int ?: 0
    fun decodeBool(key: String): Boolean = values[key] as? Boolean ?: false
    fun decodeDouble(key: String): Double = values[key] as? Double ?: 0.0
    fun decodeFloat(key: String): Float = values[key] as? Float ?: 0f
    fun decodeLong(key: String): Long = values[key] as? Long ?: 0L

    private fun put(key: String, value: Any): Boolean {
        values[key] = value
        return true
    }

    companion object {
        const val SINGLE_PROCESS_MODE = 1
        private val stores = ConcurrentHashMap<String, MMKV>()
        private var rootDir: String? = null

        /**
         * Nothing is created under this path, while MMKV keeps each store's files there.
         */
        fun initialize(context: Context): String =
            rootDir ?: (context.filesDir.absolutePath + "/mmkv").also { rootDir = it }

        /**
         * mode and cryptKey are ignored; MMKV would encrypt the store's file with a non-null
         * cryptKey.
         */
        fun mmkvWithID(id: String, mode: Int, cryptKey: String?): MMKV =
            stores.getOrPut(id) { MMKV() }
    }
}
