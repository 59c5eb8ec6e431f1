package app.coin.sdk;

/**
 * A touch as the tracker passes it on; events are taken from a small pool and go back to it once delivered.
 */
public class PooledEvent {
    public static final Object poolLock = new Object();
    public static PooledEvent pool;
    public static int poolSize;

    public int eventType;
    public int eventCode;
    public int eventFlags;
    public float x;
    public float y;
    public float pressure;
    public float size;
    public String viewName = "";
    public PooledEvent next;
    public boolean recycled;

    public static PooledEvent obtain() {
        synchronized (poolLock) {
            PooledEvent event = pool;
            if (event == null) {
                return new PooledEvent();
            }
            pool = event.next;
            poolSize--;
            event.next = null;
            event.recycled = false;
            return event;
        }
    }
}
