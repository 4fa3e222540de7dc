// Stand-in for the Adjust attribution SDK: keeps what the app hands it (the configuration, each
// tracked event, each opened deep link) in memory, where a test can read it; nothing is sent.
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {

    /** The configuration given to onCreate, null before it. */
    public static volatile AdjustConfig config;
    /** Events in the order they were tracked. */
    public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();
    /** Deep links in the order they were opened. */
    public static final List<Uri> openedUrls = new CopyOnWriteArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }

    public static void appWillOpenUrl(Uri url, Context context) {
        openedUrls.add(url);
    }
}
