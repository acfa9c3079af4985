// The README's start: plays the phone's part (Robolectric as host, ShadowSensorManager's stand-in sensors) and runs the app.
package ldata.co.il.sensorstester;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** Usage: PhoneStart [spinner position] [events file: one event a line, up to three values]. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

    /**
     * Arguments travel as system properties because the test method, run through JUnitCore under
     * Robolectric, takes no parameters. The position defaults to 0 and the events file to
     * start/events.txt. Failure traces go to stderr, and the exit code is 0 on success and 1
     * otherwise.
     */
    public static void main(String[] args) {
        System.setProperty("start.position", args.length > 0 ? args[0] : "0");
        System.setProperty("start.events", args.length > 1 ? args[1] : "start/events.txt");
        org.junit.runner.Result r = new JUnitCore().run(Request.method(PhoneStart.class, "phone"));
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void phone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Positions given on the command line count in the order these sensors are added.
        addSensor(manager, Sensor.TYPE_ACCELEROMETER, "Accelerometer (3 axes)");
        addSensor(manager, Sensor.TYPE_LIGHT, "Light");
        addSensor(manager, Sensor.TYPE_PRESSURE, "Pressure");

        // The launch intent names the main activity, so the screen started is the one a launcher
        // would open.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        ShadowLooper.idleMainLooper();

        int position = Integer.parseInt(System.getProperty("start.position"));
        Spinner spinner = activity.findViewById(R.id.SensorsSpinner);
        spinner.setSelection(position);
        ShadowLooper.idleMainLooper();
        // The sensor comes from the manager's list at the same position as the spinner, so both
        // must list sensors in the same order. A position past 2 throws here.
        Sensor sensor = manager.getSensorList(Sensor.TYPE_ALL).get(position);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("start.events")))) {
            if (line.trim().isEmpty()) continue;
            // Values split on spaces, tabs or commas, so "3, -4 0" gives {3, -4, 0}. A token that
            // is not a number throws NumberFormatException and fails the run.
            String[] parts = line.trim().split("[\\s,]+");
            float[] values = new float[parts.length];
            for (int i = 0; i < parts.length; i++) values[i] = Float.parseFloat(parts[i]);
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setValues(values).setTimestamp(System.nanoTime()).build());
            // The short pause keeps consecutive event timestamps apart.
            Thread.sleep(20);
        }
        // About one second in 50 ms steps lets the timer redraw the label and chart before they
        // are read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        System.out.println("Title: " + activity.getTitle());
        for (int i = 0; i < spinner.getCount(); i++)
            System.out.println("Sensor " + i + (i == spinner.getSelectedItemPosition() ? " (selected): " : ": ") + spinner.getItemAtPosition(i));
        System.out.println("Value: " + ((TextView) activity.findViewById(R.id.ValueLabel)).getText());

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view, and the whole window is drawn into
        // it. The target directory must already exist for the file to open.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/LightActivity.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved to target/LightActivity.png");
    }

    static void addSensor(SensorManager manager, int type, String name) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensor).setName(name);
        shadowOf(manager).addSensor(sensor);
    }
}
