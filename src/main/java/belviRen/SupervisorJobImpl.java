package belviRen;

public class SupervisorJobImpl extends JobSupport implements Job {
    private final boolean hasSupervisor;

    public SupervisorJobImpl(ParentJob parent) {
        super(true);
        initParentJob(parent);
        // Must follow initParentJob; computed once, so later parent changes are not reflected.
        this.hasSupervisor = hasSupervisorParent();
    }

    // Walks up the parent chain and reports whether any ancestor handles child cancellation.
    private final boolean hasSupervisorParent() {
        ChildHandle parentHandle = getParentHandle();
        // The walk begins at the handle set by initParentJob; any handle that is not a
        // ChildHandleNode ends it with false.
        JobNode parentNode = parentHandle instanceof ChildHandleNode ? (ChildHandleNode) parentHandle : null;
        if (parentNode != null) {
            JobSupport parent = parentNode.getParent();
            if (parent != null) {
                while (true) {
                    if (parent.handlesChildCancellation()) {
                        return true;
                    }
                    ChildHandle parentHandle2 = parent.getParentHandle();
                    JobNode parentNode2 = parentHandle2 instanceof ChildHandleNode ? (ChildHandleNode) parentHandle2 : null;
                    // The loop climbs one ancestor per pass and stops at the first that handles
                    // child cancellation, or at a missing parent.
                    if (parentNode2 == null || (parent = parentNode2.getParent()) == null) {
                        break;
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean handlesChildCancellation() {
        return this.hasSupervisor;
    }

    @Override
    public boolean handlesException() {
        // Always claims its exceptions, whatever the parent chain holds.
        return true;
    }
}
