/*
 * Shows the about screen: it inflates the about layout and sets its label to the app name string,
 * a space, and Global.Version.
 */
package ldata.co.il.sensorstester;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the app's name and its version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView AboutLabel = (TextView) findViewById(R.id.AboutLabel);
        AboutLabel.setText(getString(R.string.app_name) + " " + Global.Version);
    }
}
