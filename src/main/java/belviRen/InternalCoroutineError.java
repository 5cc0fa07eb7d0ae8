package belviRen;

/**
 * An Error, so catch blocks for Exception will not intercept it.
 */
public final class InternalCoroutineError extends Error {
    public InternalCoroutineError(String str, Throwable th) {
        super(str, th);
    }
}
