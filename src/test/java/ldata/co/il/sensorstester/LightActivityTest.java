package ldata.co.il.sensorstester;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightActivityTest {
    @Test
    public void sensorsTesterShowsLayout() {
        Activity a = Robolectric.setupActivity(SensorsTesterActivity.class);
        assertEquals(1, ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
    }
}
