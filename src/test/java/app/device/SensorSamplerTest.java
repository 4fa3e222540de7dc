/*
 * Checks SensorSampler against Robolectric's shadow sensor manager. In these tests, recordSample
 * listens to the accelerometer, takes one event or repeats the last values, and stops listening.
 * The sensor therefore runs on a second thread that sends its event only once the sampler has
 * registered. Samples show as three values at one decimal joined by commas, with records joined by
 * bars.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SensorSamplerTest {

    /** Samples once while the sensor, on its own thread, reports the values as soon as the sampler listens. */
    private static void sampleWhileTheSensorReports(SensorSampler sampler, ShadowSensorManager sensors, Sensor accelerometer,
            float... values) throws InterruptedException {
        Thread sensor = new Thread(() -> {
            // Spins until recordSample has registered, since an event sent earlier would reach no
            // listener.
            while (!sensors.hasListener(sampler, accelerometer)) {
                Thread.onSpinWait();
            }
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
        });
        sensor.start();
        sampler.recordSample();
        // Joining makes sure the event was sent before the next sample or the assertions.
        sensor.join();
    }

    @Test
    public void collectsAccelerometerSamples() throws Exception {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        SensorSampler sampler = SensorSampler.getInstance(RuntimeEnvironment.getApplication());

        sampleWhileTheSensorReports(sampler, sensors, accelerometer, 0.04f, -9.81f, 0.26f);
        sampleWhileTheSensorReports(sampler, sensors, accelerometer, 1.25f, 3.0f, -0.3f);
        // with no event within its wait, the sampler repeats the last values
        sampler.recordSample();
        // 0.04, -9.81 and 0.26 show as 0.0, -9.8 and 0.3, and 1.25 shows as 1.2.
        assertEquals("0.0,-9.8,0.3|1.2,3.0,-0.3|1.2,3.0,-0.3", sampler.getRecordsText());
        // Listening must have stopped after the last sample.
        assertFalse(sensors.hasListener(sampler));
    }

    @Test
    public void aFailedRegistrationDoesNotStopLaterSamples() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        SensorSampler sampler = SensorSampler.getInstance(RuntimeEnvironment.getApplication());
        sensors.setForceListenersToFail(true);
        // Registration is forced to fail here, yet startListening must still register once the
        // failure is lifted.
        sampler.recordSample();
        sensors.setForceListenersToFail(false);
        sampler.startListening();
        assertTrue(sensors.hasListener(sampler));
    }
}
