/*
 * Records every callback in one shared list, so the single string check at the end proves both the
 * order of the tick listeners and how often the lifecycle listener fired.
 */
package app.listener;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CallbackRegistryTest {

    @Test
    public void tickersRunInOrderAndLifecycleListenersOnce() {
        CallbackRegistry registry = new CallbackRegistry();
        final List<String> calls = new ArrayList<>();
        registry.mTickListeners.add(() -> calls.add("a"));
        registry.mTickListeners.add(() -> calls.add("b"));
        registry.updateTickers();
        assertEquals("[a, b]", calls.toString());

        CallbackRegistry.LifecycleListener listener = new CallbackRegistry.LifecycleListener() {
            @Override
            public void onResume() {
                calls.add("resume");
            }

            @Override
            public void onPause() {
                calls.add("pause");
            }
        };
        registry.addLifecycleListener(listener);
        // The listener is added twice, yet the expected list holds one resume, so a duplicate add
        // must not make it hear resume twice.
        registry.addLifecycleListener(listener);
        registry.dispatchResume();
        registry.removeLifecycleListener(listener);
        // The listener was removed just before, so no pause entry is expected.
        registry.dispatchPause();
        assertEquals("[a, b, resume]", calls.toString());
    }
}
