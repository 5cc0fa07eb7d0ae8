package belviRen;

public interface CancellableContinuation extends coroutinecontext.Continuation {
    Object tryResume(Object value, Object idempotent, functions.Function1 onCancellation);

    /**
     * Only this resume variant takes the dispatcher explicitly.
     */
    void dispatchResume(CoroutineDispatcher dispatcher, Object value);

    boolean isActive();

    boolean isCompleted();

    void resume(Object value);

    Object tryResumeWithException(Throwable exception);

    void initCancellability(functions.Function1 handler);

    boolean cancel(Throwable cause);

    void resumeUndispatched(Object value, functions.Function1 onCancellation);
}
