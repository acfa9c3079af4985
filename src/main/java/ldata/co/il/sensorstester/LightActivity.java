/*
 * Lists every sensor on the device in a spinner, listens to the chosen one at the fastest rate and
 * plots a rolling trace of its readings. The sensor callback appends a point (time in seconds,
 * summed absolute values of up to three components) to xPoints. A Timer task spawns a thread that
 * trims xPoints to its newest 201 points, draws them with LDataChart and posts the bitmap and
 * latest value to the UI thread. Each tick then schedules the next one 100 ms later. Selecting a
 * spinner item re-registers the listener, and the pause, resume and destroy callbacks unregister,
 * re-register or stop the loop.
 */
package ldata.co.il.sensorstester;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ldata.co.il.sensorstester.DataViewer.Calculation;
import ldata.co.il.sensorstester.DataViewer.Calculations;
import ldata.co.il.sensorstester.DataViewer.DataPoint;
import ldata.co.il.sensorstester.DataViewer.DataSeries;
import ldata.co.il.sensorstester.DataViewer.LDataChart;
import ldata.co.il.sensorstester.DataViewer.SeriesCollection;
import ldata.co.il.sensorstester.LDB.LDTime;
import ldata.co.il.sensorstester.LDB.Text;

public class LightActivity extends AppCompatActivity implements TextCarrier {


    SensorManager Manager;
    SensorEventListener Listener;

    TextView MsgLabel;
    TextView ValueLabel;

    Button MsgButton;
    Button AboutButton;
    Text text = new Text();
    int Lang = Text.LANG_ENGLISH;

    ImageView Img;

    /**
     * Set by onDestroy and read by the timer's worker thread; volatile so that thread sees the
     * change.
     */
    volatile boolean Stop = false;
    double lastSensorValue = 0;
    String rawText = "";
    String statusText = "";
    double lastSensorTime = 0;
    Spinner SensorsSpinner;

    /**
     * Screen size in pixels, read once in onCreate; the chart is drawn full width at half the
     * screen height.
     */
    int width;
    int height;


    /**
     * Drives the chart refresh. Each tick schedules the next, so cancelling this timer in
     * onDestroy ends the loop.
     */
    Timer timer = new Timer();

    LDataChart chart;

    /**
     * Only xPoints is filled and drawn; it is written by the sensor callback and trimmed by the
     * timer thread, each holding its lock.
     */
    ArrayList xPoints = new ArrayList();
    ArrayList yPoints = new ArrayList();
    ArrayList zPoints = new ArrayList();
    ArrayList val = new ArrayList();

    /**
     * Builds three empty series named X, Y and Z as the chart's starting data. The timer later
     * replaces chart.Data with a single-series collection once more than two points exist.
     */
    SeriesCollection CreateSc() {
        SeriesCollection data = new SeriesCollection("");

        DataSeries s = new DataSeries();
        s.Name = "X";
        data.AddSeriesNoTrim(s);

        s = new DataSeries();
        s.Name = "Y";
        data.AddSeriesNoTrim(s);

        s = new DataSeries();
        data.AddSeriesNoTrim(s);
        s.Name = "Z";

        return data;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_light);

        AboutButton = (Button) findViewById(R.id.AboutButton);
        AboutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LightActivity.this, AboutActivity.class);
                startActivity(intent);
            }


        });

        // Language code from the launching intent, defaulting to English, and shared with the Text
        // helper before any strings are set.
        Lang = getIntent().getIntExtra("Lang", Text.LANG_ENGLISH);
        text.Lang = Lang;
        ValueLabel = (TextView) findViewById(R.id.ValueLabel);


        // Strings are registered before SetAll applies them to the views.
        InitTextsStrings();
        SetTextsStrings();

        SensorsSpinner = (Spinner) findViewById(R.id.SensorsSpinner);
        SensorsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position equals the index into the full sensor list, because
                // FillSensors built the adapter from the same list in the same order.
                InitSensor(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        FillSensors();

        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        Img = (ImageView) findViewById(R.id.Img);


        // First refresh tick after 10 ms; later ticks are 100 ms apart.
        timer.schedule(new TimerL(), 10);
        chart = new LDataChart(CreateSc());


    }

    /**
     * Fills the spinner with sensor names in getSensorList order. The loop runs i from 1 to size
     * and reads index i - 1, so each sensor is added once, and an empty list gives an empty
     * spinner.
     */
    void FillSensors() {
        Manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> deviceSensors = Manager.getSensorList(Sensor.TYPE_ALL);
        ArrayList l = new ArrayList();
        for (int i = 1; i < deviceSensors.size() + 1; i++) {
            l.add(deviceSensors.get(i - 1).getName());
        }

        SensorsSpinner.setAdapter(new LArrayAdapter(this, l));
    }

    /**
     * Replaces any current listener with one for the sensor at position id. Unregistering first
     * keeps a single listener feeding xPoints.
     */
    void InitSensor(int id) {
        if (Listener != null) {
            Manager.unregisterListener(Listener);
        }
        List<Sensor> deviceSensors = Manager.getSensorList(Sensor.TYPE_ALL);

        Sensor sensor = deviceSensors.get(id);
        if (sensor == null) {
            LPopupResult msg = new LPopupResult(this, text.GetString("NoSensors"));
        } else {
            Listener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    lastSensorTime = Global.GetTime();

                    lastSensorValue = event.values[0];

                    LDTime t = new LDTime();
                    // The point's x value is wall-clock time converted by LDTime into second
                    // units.
                    double tt = t.ToSecondUnits(Calendar.getInstance().getTimeInMillis());
                    // Sensors reporting fewer than three values (light, pressure) sum the ones they have.
                    double sum = 0;
                    for (int i = 0; i < Math.min(3, event.values.length); i++) sum += Math.abs(event.values[i]);
                    DataPoint dp = new DataPoint(tt, sum);
                    // Shares a lock with the timer thread, which trims and reads the list while
                    // holding it.
                    synchronized (xPoints) {
                        xPoints.add(dp);
                    }

                }

                @Override
                public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

                }
            };
            Manager.registerListener(Listener, sensor, SensorManager.SENSOR_DELAY_FASTEST);



        }

    }



    /**
     * Differentiates the first series, then takes the mean and standard deviation of the
     * derivative over a span equal to the input's point count. It keeps derivative points beyond
     * mean ± Multiplier·stddev, counting rises only where the raw value exceeds 800 and drops only
     * where it is below 800. For example, with mean 0, stddev 5 and Multiplier 2, a derivative of
     * 12 is kept at raw 900 but not at raw 700. The loop indexes diff by Data's point count, so
     * diff must have at least that many points.
     */
    public SeriesCollection GetOnlyPointsHigherThanSTDDEV(SeriesCollection Data, double Multiplier) {
        Calculations calc = new Calculations();
        SeriesCollection diff = calc.DoCalc(Calculation.ID_DIFF, Data);
        SeriesCollection avg = calc.DoCalc(Calculation.ID_AVERAGE_OF, diff, Data.Series(0).PointsCount());
        SeriesCollection stddev = calc.DoCalc(Calculation.ID_STDDEV_OF, diff, Data.Series(0).PointsCount());
        double toplimit = (stddev.Series(0).DataPoint(0).y * Multiplier) + avg.Series(0).DataPoint(0).y;
        double bottomlimit = (avg.Series(0).DataPoint(0).y) - (stddev.Series(0).DataPoint(0).y * Multiplier);
        ArrayList pts = new ArrayList();
        for (int i = 1; i < Data.Series(0).PointsCount() + 1; i++) {
            boolean valid = false;
            if (diff.Series(0).DataPoint(i - 1).y >= toplimit && Data.Series(0).DataPoint(i - 1).y > 800)
                valid = true;

            if (diff.Series(0).DataPoint(i - 1).y <= bottomlimit && Data.Series(0).DataPoint(i - 1).y < 800)
                valid = true;

            if (valid)
                pts.add(diff.Series(0).DataPoint(i - 1));
        }

        DataSeries ds = new DataSeries(pts);
        SeriesCollection ret = new SeriesCollection();
        ret.AddSeriesNoTrim(ds);
        return ret;
    }

    /**
     * Stops listening while the screen is hidden; onResume listens again to the selected sensor.
     */
    @Override
    protected void onPause() {
        if (Listener != null) {
            Manager.unregisterListener(Listener);
        }
        super.onPause();
    }

    /**
     * Re-registers only if a listener was created earlier, meaning a sensor has been selected.
     * InitSensor builds a fresh listener for the spinner's current position.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Listener != null) {
            InitSensor(SensorsSpinner.getSelectedItemPosition());
        }
    }

    /**
     * Unregisters the sensor, sets Stop so the next timer tick returns without rescheduling, and
     * cancels the timer so its thread ends.
     */
    @Override
    public void onDestroy() {
        if (Listener != null) {
            Manager.unregisterListener(Listener);
        }
        Stop = true;
        timer.cancel();
        super.onDestroy();

    }

    @Override
    public void InitTextsStrings() {
        text.AddString("Notes", "פתקים", "Notes", "Записки");
        text.AddWd(this, "חיישנים", "Sensors-Tester", "Датчики");
    }

    @Override
    public void SetTextsStrings() {
        text.SetAll(this);
    }


    /**
     * Each tick starts a worker thread so trimming and drawing stay off the timer thread. The
     * worker schedules the next tick only after its own work, so workers do not overlap.
     */
    class TimerL extends TimerTask {
        @Override
        public void run() {
            Thread T1 = new Thread(new Runnable() {
                public void run() {
                    try {
                        if (Stop) return;

                        // Nothing is drawn until more than two points exist. The size is read
                        // outside the lock, but only this thread removes points, so the count
                        // cannot fall below it before the lock is taken.
                        if (xPoints.size() > 2) {
                            SeriesCollection data = new SeriesCollection();
                            synchronized (xPoints) {
                            // Keeps the newest 201 points: with l points the loop removes l - 201
                            // from the front, so 250 points lose 49.
                            if (xPoints.size() > 200) {
                                int l=xPoints.size();

                                for(int i=200;i<l-1;i++){
                                    xPoints.remove(0);
                                }
                            }


                            data.AddSeriesNoTrim(( new DataSeries(xPoints)));
                            }

                            chart.Data=data;

                            chart.Draw(width, height / 2);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows the newest point rounded to three decimals. It reads
                                    // chart.Data when the UI thread runs, which may already hold a
                                    // later tick's data.
                                    ValueLabel.setText("" + Global.RoundDoubleToDecimals(chart.Data.Series(0).DataPoint(chart.Data.Series(0).PointsCount() - 1).y, 3));
                                }
                            });

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Img.setImageBitmap(chart.Bmp);
                                }
                            });
                        }

                        if (chart.Data.Series(0).PointsCount() == 1) {

                        }
                        timer.schedule(new TimerL(), 100);

                    } catch (Exception e) {
                        // Any exception still keeps the loop going, unless the activity is being
                        // destroyed, because scheduling on a cancelled Timer throws
                        // IllegalStateException.
                        if (!Stop) timer.schedule(new TimerL(), 100);

                    }


                }
            });

            T1.start();
        }
    }
}
