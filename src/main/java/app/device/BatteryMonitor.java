/*
 * Reads battery charge and plug state from the sticky battery-changed broadcast and keeps a short
 * text history of combined snapshots. getStatusSnapshot packs both readings into one number,
 * recordStatus appends it to a list trimmed once it passes twenty entries, and getRecordsText
 * joins the newest ten with commas. getInstance keeps one shared monitor bound to the context
 * passed on its first call.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;

public class BatteryMonitor {

    public static BatteryMonitor instance = null;

    public Context context = null;
    public List<String> records = new ArrayList<String>();

    public BatteryMonitor(Context ctx){
        context = ctx;
    }

    public static BatteryMonitor getInstance(Context ctx) {
        if (instance == null) {
            synchronized (BatteryMonitor.class){
                if (instance == null) {
                    instance = new BatteryMonitor(ctx);
                }
            }

        }
        return instance;
    }

    public int getBatteryLevel(){
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver returns the last sticky battery intent without subscribing,
        // so nothing needs unregistering; null means no intent is available.
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        if (batteryStatus == null) {
            return -1;
        }

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // percentage rounded to one decimal place, then truncated to a whole number
        int pct = Math.round((float) level / scale * 100.0F * 10.0F);
        // Level 2 of scale 3 gives 666.67, rounded to 667, then 667 / 10 = 66; if both extras are
        // missing, -1 / -1 yields 100.
        pct = pct == 0 ? 0 : (pct / 10);
        return pct;
    }

    public int getPlugState() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        if (batteryStatus == null) {
            return -1;
        }
        // EXTRA_PLUGGED is 0 when running on battery, and -1 here when the extra is missing.
        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return plugged;
    }

    @SuppressLint("DefaultLocale")
    public String getStatusSnapshot() {
        // Locks the instance, the same monitor that the synchronized getRecordsText holds.
        synchronized (BatteryMonitor.this) {
            int plugState = -1;
            int level = -1;
            String batteryStatusKey = "";

            try {
                plugState = getPlugState();
                level = getBatteryLevel();
            } catch (Exception e) {
                // The finally block still runs and rebuilds the local, but this already evaluated
                // string is what the caller gets.
                return "-10001";
            } finally {
                // Plugged 2 at level 57 gives 2 * 10000 + 57 = 20057; with no intent at all both
                // are -1, giving -10001.
                int code = plugState * 10000 + level;
                batteryStatusKey = code+ "";
            }
            return batteryStatusKey;
        }
    }

    public void recordStatus() {
        String status = getStatusSnapshot();
        if (status == null) {
            return;
        }
        records.add(status);
        try {
            int size = records.size();
            int max = 20;
            // Once past twenty entries only the newest ten are kept: at 21 records subList(11, 21)
            // is copied, and the copy is taken before clear because clearing empties a subList
            // view.
            if (size > max) {
                List<String> more_recs = new ArrayList<String> (records.subList(size - (max / 2),  size));
                records.clear();
                records = more_recs;
            }
        }catch (Throwable e){
            // ignore
        }
    }

    /**
     * Returns "" with no records, the lone record with one, otherwise up to the newest ten joined
     * by commas with the trailing comma cut off.
     */
    public synchronized String getRecordsText() {
        String ret = "";
        int size = records.size();
        if (size <= 0) {
            return ret;
        }
        if (size == 1) {
            return records.get(0);
        }
        int maxSampleCount = 10;
        try {
            int start = size - maxSampleCount;
            start = start <= 0 ? 0 : start;
            List<String> sub = records.subList(start, size);
            for (int i = 0; i < sub.size(); i++) {
                ret += sub.get(i) + ",";
            }
            ret = ret.substring(0,ret.length()-1);
        } catch (Throwable e) {
            //ignore
        }
        return ret;
    }
}
