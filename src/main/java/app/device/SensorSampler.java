/*
 * Takes one accelerometer reading on demand and keeps a short text history of readings. readSample
 * registers this object as a sensor listener, waits up to about one second for onSensorChanged to
 * flag an event, formats the three axis values to one decimal place, and unregisters again.
 * startListening and stopListening count overlapping reads, so the listener is registered once and
 * removed when the count falls back to zero. recordSample and getRecordsText trim and join the
 * history as the battery monitor does, but with a vertical bar between readings.
 */
package app.device;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class SensorSampler implements SensorEventListener {

    public static SensorSampler instance = null;

    public SensorManager sensorManager = null;
    /**
     * Set to 1 by onSensorChanged and back to 0 after each read; readSample polls it.
     */
    public int sampleReady = 0;
    /**
     * Starts as zeros, so a read before any event formats 0.0,0.0,0.0.
     */
    public float[] values = new float[3];

    public List<String> records = new ArrayList<String>();

    public SensorSampler(Context ctx){
        Context appCtx = ctx.getApplicationContext();

        // A failed lookup leaves sensorManager null, which makes later start and stop calls do
        // nothing.
        if (appCtx != null)  {
            try {
                sensorManager = (SensorManager) appCtx.getSystemService(Context.SENSOR_SERVICE);
            }catch(Throwable th){

            }
        }
    }

    public static SensorSampler getInstance(Context ctx) {
        if (instance == null) {
            synchronized (SensorSampler.class) {
                if (instance == null) {
                    instance = new SensorSampler(ctx);
                }
            }

        }
        return instance;
    }

    @Override
    public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(android.hardware.SensorEvent event) {
        // Keeps a reference to the event's array; readSample reads indexes 0 to 2, the x, y and z
        // axes.
        values = event.values;
        sampleReady = 1;
    }

    public String readSample() {
        String sample = null;
        try {
            try {
                startListening();

                synchronized (this) {
                    int wc = 0;
                    // Waits in 100 ms slices for at most ten rounds, about one second; wait
                    // releases the monitor, and the loop ends early only when a check finds
                    // sampleReady set, since onSensorChanged calls no notify.
                    while (0 == sampleReady && wc < 10) {
                        wc ++;
                        this.wait(100);
                    }
                }
            }catch(Throwable th){
                // fall through and format the last known values
            }

            // If no event arrived in time, the previous values, or the initial zeros, are
            // formatted.
            sample = new DecimalFormat("0.0").format(values[0])
                    + "," + new DecimalFormat("0.0").format(values[1])
                    + "," + new DecimalFormat("0.0").format(values[2]);
        }catch(Throwable th){

        }finally{
            // Runs even when formatting fails, balancing startListening; clearing sampleReady
            // makes the next read wait for a new event.
            stopListening();
            sampleReady = 0;
        }

        return sample;
    }

    public void recordSample() {
        String sample = readSample();
        if (sample == null) {
            return;
        }
        records.add(sample);
        try {
            int size = records.size();
            int max = 20;
            if (size > max) {
                // Keeps the newest ten once more than twenty are stored, copying the view before
                // clearing.
                List<String> more_recs = new ArrayList<String> (records.subList(size - (max / 2),  size));
                records.clear();
                records = more_recs;
            }
        }catch (Throwable e){

        }
    }

    /**
     * Joins up to the newest ten readings with "|", since each reading already contains commas.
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
                ret += sub.get(i) + "|";
            }
            ret = ret.substring(0,ret.length()-1);
        } catch (Throwable e) {

        }
        return ret;
    }

    public int activeCount = 0;

    /**
     * The first active read registers the default accelerometer at the normal rate, and later
     * overlapping reads only raise the count; a refused registration returns without counting.
     */
    public final synchronized void startListening() {
        try {
            if (null != sensorManager) {
                    if(activeCount == 0) {
                        android.hardware.Sensor accelerometer = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);

                        if (!sensorManager.registerListener(this, accelerometer, android.hardware.SensorManager.SENSOR_DELAY_NORMAL)) {
                            return;
                        }
                    }
                    activeCount ++;
                }
        } catch (Exception e) {}
    }

    public final synchronized void stopListening() {
        try {
            // A read whose registration failed never counted itself, so it does not count down.
            if (null != sensorManager && activeCount > 0) {
                activeCount --;
                // The listener is removed only at zero, so one finished read does not cut off
                // another still waiting.
                if(activeCount == 0) {
                    sensorManager.unregisterListener(this);
                }
            }
        } catch (Exception e) {}
    }
}
