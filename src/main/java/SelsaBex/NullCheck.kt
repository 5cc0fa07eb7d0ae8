package SelsaBex

/**
 * Java callers passing null to check still get Kotlin's parameter NullPointerException.
 */
object NullCheck {
    // Intentionally does nothing.
    fun check(str: String) {
    }
}
