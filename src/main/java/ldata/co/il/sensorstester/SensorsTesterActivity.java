/*
 * Shows the activity_sensors_tester layout and adds no behaviour of its own.
 */
package ldata.co.il.sensorstester;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SensorsTesterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensors_tester);
    }


}
