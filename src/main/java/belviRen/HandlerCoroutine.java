package belviRen;

class HandlerCoroutine extends coroutines.AbstractCoroutine {
    public HandlerCoroutine(coroutinecontext.CoroutineContext context, boolean active) {
        // The second argument is fixed true; only active varies.
        super(context, true, active);
    }

    // Routes the exception to the handler found in the coroutine's context.
    @Override
    protected boolean handleException(Throwable exception) {
        ExceptionHandlers.handleCoroutineException(getContext(), exception);
        // Always reports the exception as handled.
        return true;
    }
}
