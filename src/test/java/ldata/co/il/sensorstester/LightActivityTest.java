/*
 * Drives LightActivity under Robolectric with an accelerometer and a light sensor, registered
 * fresh before each test. Tests launch the activity with an optional "Lang" extra and push sensor
 * events straight to the registered listeners. They then idle the main looper, polling with
 * waitForLabel until the timer-driven redraw shows the expected value. Other tests cover the
 * rounding helper, the About screen, the spike filter and unregistering on teardown.
 */
package ldata.co.il.sensorstester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import java.util.ArrayList;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import ldata.co.il.sensorstester.DataViewer.DataPoint;
import ldata.co.il.sensorstester.DataViewer.DataSeries;
import ldata.co.il.sensorstester.DataViewer.SeriesCollection;

@RunWith(RobolectricTestRunner.class)
public class LightActivityTest {
    /**
     * Both sensors are rebuilt by addSensors before every test, and their order in the manager
     * gives spinner positions 0 and 1.
     */
    Sensor accel, light;
    ShadowSensorManager sensors;

    @Before
    public void addSensors() {
        SensorManager m = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(m);
        accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(accel).setName("Accelerometer");
        shadowOf(light).setName("Light");
        sensors.addSensor(accel);
        sensors.addSensor(light);
    }

    /**
     * Null leaves out the extra, so the default title is used. setup brings the activity to
     * resumed, and idling the looper lets work posted during startup run before the test looks.
     */
    ActivityController<LightActivity> launch(Integer lang) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightActivity.class);
        if (lang != null) intent.putExtra("Lang", (int) lang);
        ActivityController<LightActivity> c = Robolectric.buildActivity(LightActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    void send(Sensor s, float... values) {
        // Each event gets the current nanosecond clock as its timestamp.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(values).setTimestamp(System.nanoTime()).build());
    }

    /** Lets the timer redraw until the value label shows the expected text (bounded). */
    String waitForLabel(LightActivity a, String expected) throws InterruptedException {
        TextView label = a.findViewById(R.id.ValueLabel);
        // Polls up to 100 times, 50 ms apart, about five seconds in all. It returns whatever the
        // label shows when it gives up, so callers can also assert that the text did not change.
        for (int i = 0; i < 100 && !expected.equals(label.getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return label.getText().toString();
    }

    @Test
    public void launchSetsTitleByLangAndListsEverySensor() {
        // Lang 1 and 3 give the Hebrew and Russian titles, and no extra gives the English name.
        // The other tests use launch(2) for English.
        assertEquals("Sensors-Tester", launch(null).get().getTitle().toString());
        assertEquals("חיישנים", launch(1).get().getTitle().toString());
        assertEquals("Датчики", launch(3).get().getTitle().toString());
        Spinner spinner = launch(2).get().findViewById(R.id.SensorsSpinner);
        // There is one row per added sensor, and row 1 is the light sensor because it was added
        // second.
        assertEquals(2, spinner.getAdapter().getCount());
        TextView row = spinner.getAdapter().getView(1, null, spinner).findViewById(R.id.CategoryLabel);
        assertEquals("Light", row.getText().toString());
    }

    @Test
    public void chartsSelectedSensorAndSwitchesListener() throws Exception {
        LightActivity a = launch(2).get();
        // Position 0, the accelerometer, is listened to right after launch.
        assertTrue(sensors.hasListener(a.Listener, accel));
        send(accel, 3, -4, 0);
        send(accel, 1, 1, 1);
        send(accel, 1, 1, 1);
        // The first point's 7 and the label's 3 match the sum of the absolute components of (3,
        // -4, 0) and of the latest (1, 1, 1).
        assertEquals("3.0", waitForLabel(a, "3.0"));
        assertEquals(7.0, ((DataPoint) a.xPoints.get(0)).y, 0);
        assertNotNull(a.chart.Bmp);

        ((Spinner) a.findViewById(R.id.SensorsSpinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // Selecting position 1 must move the same listener object from the accelerometer to the
        // light sensor.
        assertFalse(sensors.hasListener(a.Listener, accel));
        assertTrue(sensors.hasListener(a.Listener, light));
        send(light, 0.0005f);
        // A reading of 0.0005 shows as 0.0 on the label.
        assertEquals("0.0", waitForLabel(a, "0.0"));
    }

    @Test
    public void roundDoubleToDecimalsCutsAfterDecimals() {
        assertEquals(3.14, Global.RoundDoubleToDecimals(3.14159, 2), 0);
        // The rounding cuts digits: 0.00051 at four decimals keeps 0.0005. NaN passes through,
        // since assertEquals on doubles treats NaN as equal to NaN.
        assertEquals(0.0005, Global.RoundDoubleToDecimals(0.00051, 4), 0);
        assertEquals(Double.NaN, Global.RoundDoubleToDecimals(Double.NaN, 3), 0);
    }

    @Test
    public void aboutButtonOpensAbout() {
        LightActivity a = launch(2).get();
        a.findViewById(R.id.AboutButton).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        assertEquals("Sensors-Tester " + Global.Version, ((TextView) about.findViewById(R.id.AboutLabel)).getText().toString());
    }

    @Test
    public void sensorsTesterShowsLayout() {
        SensorsTesterActivity a = Robolectric.setupActivity(SensorsTesterActivity.class);
        // Only checks that the activity put one root view into the content frame.
        assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void keepsOnlySpikesBeyondStddev() {
        // The mean is 800, and only x=3 (1000) and x=6 (600) deviate, by +200 and -200. The
        // standard deviation is under 100 (about 89 with a divisor of 10), so with factor 1 just
        // those two remain, each stored as its deviation from the mean.
        double[] y = {800, 800, 800, 1000, 800, 800, 600, 800, 800, 800};
        ArrayList pts = new ArrayList();
        for (int i = 0; i < y.length; i++) pts.add(new DataPoint(i, y[i]));
        SeriesCollection data = new SeriesCollection();
        data.AddSeriesNoTrim(new DataSeries(pts));
        // The filter is an instance method, so an activity is launched only to call it.
        DataSeries spikes = launch(2).get().GetOnlyPointsHigherThanSTDDEV(data, 1).Series(0);
        assertEquals(2, spikes.PointsCount());
        assertEquals(3, spikes.DataPoint(0).x, 0);
        assertEquals(200, spikes.DataPoint(0).y, 0);
        assertEquals(6, spikes.DataPoint(1).x, 0);
        assertEquals(-200, spikes.DataPoint(1).y, 0);
    }

    @Test
    public void leavingUnregistersAndEndsRedraw() throws Exception {
        ActivityController<LightActivity> c = launch(2);
        LightActivity a = c.get();
        send(accel, 1, 1, 1);
        send(accel, 1, 1, 1);
        send(accel, 1, 1, 1);
        assertEquals("3.0", waitForLabel(a, "3.0"));
        // Pause, stop and destroy must remove the listener from every sensor.
        c.pause().stop().destroy();
        assertFalse(sensors.hasListener(a.Listener));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // A point with value 9 is added after destroy; the label staying at 3.0 after the wait
        // shows that the redraw timer no longer runs.
        a.xPoints.add(new DataPoint(1e12, 9));
        assertEquals("3.0", waitForLabel(a, "9.0"));
    }
}
