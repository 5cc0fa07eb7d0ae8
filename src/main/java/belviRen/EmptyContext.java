package belviRen;

final class EmptyContext implements coroutinecontext.CoroutineContext.Element, coroutinecontext.CoroutineContext.Key {
    /**
     * The private constructor makes this the only instance.
     */
    public static final EmptyContext instance = new EmptyContext();

    private EmptyContext() {
    }

    @Override
    public Object fold(Object initial, functions.Function2 operation) {
        // All context operations defer to the standard single-element behaviour.
        return coroutinecontext.CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public coroutinecontext.CoroutineContext.Element get(coroutinecontext.CoroutineContext.Key key) {
        return coroutinecontext.CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public coroutinecontext.CoroutineContext.Key getKey() {
        // Acts as its own key, so get with this key yields this element.
        return this;
    }

    @Override
    public coroutinecontext.CoroutineContext minusKey(coroutinecontext.CoroutineContext.Key key) {
        return coroutinecontext.CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    @Override
    public coroutinecontext.CoroutineContext plus(coroutinecontext.CoroutineContext context) {
        return coroutinecontext.CoroutineContext.Element.DefaultImpls.plus(this, context);
    }
}
