/*
 * Forwards ad callback names to Adjust: a static table, filled once when the class loads, maps
 * each callback name to an event token, and trackEvent sends an event only for names found there.
 */
package app.card.flow;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.HashMap;

public class AdjustEventTracker {
    // Ad callback names mapped to Adjust event tokens
    public static HashMap<String, String> eventTokens;

    static {
        eventTokens = new HashMap<>();
        eventTokens.put("onBannerAdClicked", "ADJUST_EVENT_TOKEN_1");
        eventTokens.put("onBannerAdReady", "ADJUST_EVENT_TOKEN_2");
        eventTokens.put("onBannerAdRequest", "ADJUST_EVENT_TOKEN_3");
        eventTokens.put("onInterstitialAdClicked", "ADJUST_EVENT_TOKEN_4");
        eventTokens.put("onInterstitialAdShowed", "ADJUST_EVENT_TOKEN_5");
        eventTokens.put("onRewardedVideoAdClicked", "ADJUST_EVENT_TOKEN_6");
        eventTokens.put("onRewardedVideoAdShowed", "ADJUST_EVENT_TOKEN_7");
    }

    public static void trackEvent(String callbackName) {
        String token = eventTokens.get(callbackName);
        // An unmapped name makes get return null, which TextUtils.isEmpty treats as empty, so
        // unknown callbacks are dropped silently.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Adjust.trackEvent(new AdjustEvent(token));
    }
}
