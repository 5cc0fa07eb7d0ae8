package belviRen;

public abstract class ThreadLocalEventLoop {
    public static final EventLoop createEventLoop() {
        // Binds to the calling thread; each call creates a separate loop.
        return new BlockingEventLoop(Thread.currentThread());
    }
}
