/*
 * Shares one process-wide AtomicBoolean through an accessor, so every caller reads and sets the
 * same thread-safe flag.
 */
package report

import java.util.concurrent.atomic.AtomicBoolean

private val batchIdMissing = AtomicBoolean(false)

/**
 * Set by AdManager when the server gave no batch id for the last ad load, cleared when it gives one.
 */
fun batchIdMissing(): AtomicBoolean = batchIdMissing
