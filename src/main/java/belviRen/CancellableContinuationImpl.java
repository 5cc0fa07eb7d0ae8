package belviRen;

public final class CancellableContinuationImpl extends internal.LinkedListHead implements Incomplete {
    @Override
    public boolean isActive() {
        // Always active; no state here can turn it off.
        return true;
    }

    @Override
    public CancellableContinuationImpl asActiveContinuation() {
        // Returns itself unchanged.
        return this;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
