// Stand-in for the Adjust attribution SDK: an event, named by its token.
package com.adjust.sdk;

public class AdjustEvent {

    public final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    @Override
    public String toString() {
        return eventToken;
    }
}
