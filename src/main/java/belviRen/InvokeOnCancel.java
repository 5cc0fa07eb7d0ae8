package belviRen;

final class InvokeOnCancel extends CancelHandler {
    private final functions.Function1 handler;

    public InvokeOnCancel(functions.Function1 handler) {
        this.handler = handler;
    }

    @Override
    public Object invoke(Object cause) {
        // A non-Throwable cause throws ClassCastException here; null passes through.
        onCancel((Throwable) cause);
        // Always returns the same instance, whatever the handler did.
        return common.AppConfig.INSTANCE;
    }

    @Override
    public void onCancel(Throwable cause) {
        this.handler.invoke(cause);
    }

    public String toString() {
        return "InvokeOnCancel[" + DebugStrings.classSimpleName(this.handler) + "@" + DebugStrings.hexAddress(this) + ']';
    }
}
