package g.a;

/**
 * Stands in for DSBridge's CompletionHandler (wendux/DSBridge-Android, published on JitPack only),
 * under the short name the app's code was built against: an asynchronous JS-bridge method calls
 * a(value) once to hand its result back to the page's callback.
 */
public interface a_2<T> {

    /** complete: returns retValue to the page and ends the call. */
    void a(T retValue);
}
