/*
 * Wraps one encrypted MMKV instance with ID "blast" as a process-wide key-value store. put picks
 * the encode call by the value's runtime type, and get picks the decode call by the requested
 * class. The JSON pair adds Gson text on top of the string path.
 */
package SelsaBex

import com.tencent.mmkv.MMKV

class KvStore private constructor() {
    private val cryptKey = "game_cryptKey"

    private val mmkv = MMKV.mmkvWithID("blast", MMKV.SINGLE_PROCESS_MODE, cryptKey)

    /**
     * Null, or any type not listed, matches no branch, so nothing is written and any older value
     * under the key stays.
     */
    fun put(key: String, value: Any?) {
        when (value) {
            is Int -> mmkv.encode(key, value)
            is Boolean -> mmkv.encode(key, value)
            is String -> mmkv.encode(key, value)
            // Chars and bytes are stored as ints.
            is Char -> mmkv.encode(key, value.code)
            is Double -> mmkv.encode(key, value)
            is Float -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            is Byte -> mmkv.encode(key, value.toInt())
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, type: Class<T>): T? =
        when (type) {
            String::class.java -> mmkv.decodeString(key)
            Int::class.javaPrimitiveType -> mmkv.decodeInt(key)
            Boolean::class.javaPrimitiveType -> mmkv.decodeBool(key)
            Double::class.javaPrimitiveType -> mmkv.decodeDouble(key)
            Float::class.javaPrimitiveType -> mmkv.decodeFloat(key)
            Long::class.javaPrimitiveType -> mmkv.decodeLong(key)
            Char::class.javaPrimitiveType -> mmkv.decodeInt(key).toChar()
            Byte::class.javaPrimitiveType -> mmkv.decodeInt(key).toByte()
            else -> null
        } as T?

    /**
     * An object or list kept as its JSON text; a key never written reads back as null.
     */
    fun putJson(key: String, value: Any?) = put(key, value.toJson())

    inline fun <reified T> getJson(key: String): T? = get(key, String::class.java).fromJson2<T?>()

    companion object {
        val instance: KvStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { KvStore() }
    }
}
