package wendu.dsbridge;

/**
 * Stands in for DSBridge's CompletionHandler (wendux/DSBridge-Android, published on JitPack only):
 * an asynchronous JS-bridge method calls complete(value) once to hand its result back to the
 * page's callback.
 */
public interface CompletionHandler<T> {

    /** Returns retValue to the page and ends the call. */
    void complete(T retValue);
}
