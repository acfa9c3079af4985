/*
 * Robolectric tests of the static Global helpers, run against a started SensorsTesterActivity with
 * native graphics. They cover GPS readings with speed and climb rate, distance and angle maths,
 * media folders and files, bitmap scaling and the drawn test bitmaps. They also cover text
 * parsing, on/off screen feedback, ringtone playback and device state. Global's fields outlive
 * each test, so setUp empties UpDown and tests reset the fields they read. Callbacks record their
 * LDBResult into calls so that tests can count them, and work posted for later is awaited by
 * polling.
 */
package ldata.co.il.sensorstester;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import ldata.co.il.sensorstester.DataViewer.DataPoint;
import ldata.co.il.sensorstester.LDB.LCallback;
import ldata.co.il.sensorstester.LDB.LDBResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlobalTest {
    Activity act;
    /**
     * Each result a recorded callback returned, in call order.
     */
    final List<LDBResult> calls = new ArrayList<>();

    @Before
    public void setUp() {
        act = Robolectric.setupActivity(SensorsTesterActivity.class);
        // Without clearing, climb-rate samples from one test would skew the next.
        Global.UpDown.clear();
    }

    LCallback record() {
        return new LCallback() {
            // Stores and returns LRT as it stands when call runs.
            public LDBResult call() { calls.add(LRT); return LRT; }
        };
    }

    /** Runs the main looper until done() holds, at most 20 s. */
    static void await(Callable<Boolean> done) throws Exception {
        // Each round checks done first, then sleeps 10 ms and drains the main looper so that
        // posted work runs; 2000 rounds make up the cap.
        for (int i = 0; i < 2000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checking again after the loop turns a timeout into an assertion failure.
        assertTrue(done.call());
    }

    @Test
    public void gpsFixClimbRateSetupAndLocation() {
        Global.GPSChanged = record();
        // Matching the first reading's altitude of 100 makes its climb delta zero.
        Global.Altitude = 100;
        Global.SetLatLng(32, 34.8, 10, 90, 100);
        // The second reading comes 10 s after the first.
        Global.STime += 10;
        Global.SetLatLng(32.1, 34.9, 20, 45, 120);
        assertEquals(32.1, Global.Latitude, 0);
        // A speed of 20 given in m/s is reported as 20 × 3.6 = 72.
        assertEquals(72, Global.Speed, 1e-9);
        // The second recorded call carries the second reading's five arguments as doubles.
        assertEquals(Arrays.asList(32.1, 34.9, 20.0, 45.0, 120.0), calls.get(1).DataResult);
        // deltas 0 and 20 over 10 s: (20/2)/10
        assertEquals(1, Global.GetUpDown(), 0.05);

        Global.GPSChanged = null;
        Global.SetupGPSCall = record();
        Global.SetupGPS();
        // Three calls: the two GPS readings and the SetupGPS callback, with GPSChanged now null.
        assertEquals(3, calls.size());

        Location loc = new Location(LocationManager.NETWORK_PROVIDER);
        loc.setLatitude(31.5);
        LocationManager lm = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With the GPS provider disabled, GetLocation gives null even though a network location is
        // known. Once enabled, it returns that network location.
        assertNull(Global.GetLocation(act));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(31.5, Global.GetLocation(act).getLatitude(), 0);
    }

    @Test
    public void getUpDownKeepsNewestUpDownNSamples() {
        for (int i = 0; i < 13; i++) Global.UpDown.add(new DataPoint(i, i));
        Global.UpDownN = 10;
        Global.GetUpDown();
        // With 13 samples and UpDownN 10, the oldest 3 are dropped, so x 3 comes first.
        assertEquals(10, Global.UpDown.size());
        assertEquals(3, ((DataPoint) Global.UpDown.get(0)).x, 0);
    }

    @Test
    public void distanceAndAngles() {
        // Tel Aviv to Jerusalem, about 54 km
        assertEquals(54, Global.CalcDistance(32.0853, 34.7818, 31.7683, 35.2137), 1);
        // GetQ gives Q_MP for a negative x with a positive y, and -1 when x is 0.
        assertEquals(Global.Q_MP, Global.GetQ(-1, 2));
        assertEquals(-1, Global.GetQ(0, 2));
        // The signs pick the quadrant: (1,-1) gives 360-30, (-1,1) gives 180-30 and (-1,-1) gives
        // 180+30.
        assertEquals(330, Global.GetCAng(30, 1, -1), 1e-9);
        assertEquals(150, Global.GetCAng(30, -1, 1), 1e-9);
        assertEquals(210, Global.GetCAng(30, -1, -1), 1e-9);
        assertEquals(135, Global.AngleFromPt(-1, 1), 1e-9);
    }

    @Test
    public void mediaFoldersAndFiles() throws Exception {
        String root = act.getFilesDir() + "/media";
        // Returns the root it was given and creates subfolders beneath it, Music among them.
        assertEquals(root, Global.CreateOrMediaFolder(root));
        assertTrue(new File(root + "/Music").isDirectory());
        assertEquals(root + "/Music/a.3gpp", Global.GetFilename("a.3gpp", Global.FOLDER_MUSIC));
        // An empty name yields a new file under Pictures with a generated .jpg name.
        File f = Global.CreateFile(Global.FOLDER_PICTURES, "");
        assertTrue(f.exists() && f.getPath().startsWith(root + "/Pictures/") && f.getName().endsWith(".jpg"));
        File named = Global.CreateFile(Global.FOLDER_FILES, "n.txt");
        assertEquals(root + "/Files/n.txt", named.getPath());
        try (FileOutputStream o = new FileOutputStream(named)) { o.write(new byte[] {1, 2, 3}); }
        assertArrayEquals(new byte[] {1, 2, 3}, Global.GetFile(named.getPath()));
        // A missing file gives null rather than an exception.
        assertNull(Global.GetFile(root + "/none"));
        assertTrue(Global.createImageFile().exists());
        assertEquals("n.txt", Global.GetFilenameNoPath(named.getPath()));
    }

    @Test
    public void bitmaps() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(700, 350, Bitmap.Config.ARGB_8888);
        Bitmap r = Global.RotateBitmap(bmp, 90);
        // A 90 degree turn swaps width and height.
        assertEquals(350, r.getWidth());
        assertEquals(700, r.getHeight());
        // The factor is set by the width here: 350/700 = 0.5, and for growing, 20/10 = 2.
        assertEquals(0.5, Global.GetMul(bmp, 350, 350), 0.01);
        assertEquals(2, Global.GetMulGrow(Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888), 20, 20), 0.03);
        File png = new File(act.getFilesDir(), "i.png");
        try (FileOutputStream o = new FileOutputStream(png)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, o); }
        Bitmap icon = Global.GetIcon(png.getPath());
        // The icon comes out close to 350 pixels wide, and a bad path gives null.
        assertTrue(icon.getWidth() <= 350 && icon.getWidth() > 340);
        assertNull(Global.GetIcon(png.getPath() + "x"));

        // default screen is 320 px wide: cells of 1 px, a 255 px grid, margin 32
        Global.BlackBmp = null;
        Global.DrawBlackBmp(act);
        // Waits until the bitmap exists and its last grid cell at 254,254 is white.
        await(() -> Global.BlackBmp != null && Global.BlackBmp.getPixel(254, 254) == Color.WHITE);
        assertEquals(32, Global.L);
        assertEquals(Color.rgb(1, 1, 1), Global.BlackBmp.getPixel(0, 100));
    }

    @Test
    public void drawColorBmpUsesCubeColours() throws Exception {
        Global.ColorBmp = null;
        Global.DrawColorBMP(act);
        // the last of 65025 cells is the 65025th kept colour, enumeration index 255*65025-1
        await(() -> Global.ColorBmp != null && Global.ColorBmp.getPixel(254, 254) == Color.rgb(252, 1, 253));
        // The first two cells down column 0 take the first two kept colours.
        assertEquals(Color.rgb(0, 0, 253), Global.ColorBmp.getPixel(0, 0));
        assertEquals(Color.rgb(0, 0, 252), Global.ColorBmp.getPixel(0, 1));
    }

    @Test
    public void textHelpers() {
        // Any Hebrew letter in the text is enough.
        assertTrue(Global.IsHeb("abc שלום"));
        assertFalse(Global.IsHeb("abc"));
        String t = "call #(0501) or #(0502), see @(a.com) and @(b.org)";
        // Values inside #( ) and @( ) are extracted in order of appearance, without the brackets.
        assertEquals(Arrays.asList("0501", "0502"), Global.GetPhones(t));
        assertEquals(Arrays.asList("a.com", "b.org"), Global.GetLinks(t));
        // The decimal separator is written as a comma.
        assertEquals("2,5", Global.GetDoubleString(2.5));
        // A ten-digit number starting with 0 loses the 0 and gains a country prefix, while a short
        // number stays as it is.
        assertEquals("+972523456789", Global.GetPhoneNumber(act, "0523456789"));
        assertEquals("1234", Global.GetPhoneNumber(act, "1234"));
    }

    @Test
    public void feedbackOnScreen() throws Exception {
        View v = new View(act);
        Global.OnOffList(act, v, Color.RED, Color.BLUE, record());
        // OnOffList shows the first colour at once, then the second colour once its callback has
        // run.
        assertEquals(Color.RED, ((ColorDrawable) v.getBackground()).getColor());
        await(() -> calls.size() == 1);
        assertEquals(Color.BLUE, ((ColorDrawable) v.getBackground()).getColor());

        Button b = new Button(act);
        ColorDrawable on = new ColorDrawable(Color.RED), off = new ColorDrawable(Color.BLUE);
        Global.OnOffButton(act, b, on, off, record());
        // OnOffButton starts with the off drawable and ends with the on drawable after its
        // callback, the reverse of OnOffList's colour order.
        assertSame(off, b.getBackground());
        await(() -> calls.size() == 2);
        assertSame(on, b.getBackground());

        ImageView img = new ImageView(act);
        Global.OnOffImage(act, img, android.R.drawable.star_on, android.R.drawable.star_off, record());
        // The image shows the off resource first and the on resource after the callback.
        assertEquals(android.R.drawable.star_off, shadowOf(img.getDrawable()).getCreatedFromResId());
        await(() -> calls.size() == 3);
        assertEquals(android.R.drawable.star_on, shadowOf(img.getDrawable()).getCreatedFromResId());

        View msg = new View(act);
        Global.ShowMessage(act, "hello", msg);
        // The toast appears only once the main looper runs, and it shows the given view.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(msg, ShadowToast.getLatestToast().getView());

        Global.Vibrate(act);
        // Vibrate requests 500 ms.
        assertEquals(500, shadowOf((Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // A direction of 1 sets right-to-left on the decor view, and 2 sets left-to-right.
        Global.SetDIR(act, 1);
        assertEquals(View.LAYOUT_DIRECTION_RTL, act.getWindow().getDecorView().getLayoutDirection());
        Global.SetDIR(act, 2);
        assertEquals(View.LAYOUT_DIRECTION_LTR, act.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void playRingtonePlaysUserFile() throws Exception {
        String path = act.getFilesDir() + "/ring.mp3";
        // Registers the path as 1000 ms of media with no preparation delay, so the shadow player
        // can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Players may be created off the test thread, so the list is filled and read under a lock.
        ShadowMediaPlayer.setCreateListener((p, s) -> { synchronized (players) { players.add(p); } });
        Global.RingtonNum = Global.RINGTONE_USER;
        Global.UserRingtone = path;
        Global.PlayRingtone(act);
        await(() -> { synchronized (players) {
            for (MediaPlayer p : players) if (p.isPlaying() && DataSource.toDataSource(path).equals(shadowOf(p).getDataSource())) return true;
            return false; } });
        // After 2 s of looper time, longer than the 1000 ms clip, every player must have reached
        // END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        synchronized (players) { for (MediaPlayer p : players) assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState()); }
        players.clear();
        // A missing file still creates exactly one player, which also ends in END.
        Global.UserRingtone = act.getFilesDir() + "/missing.mp3";
        Global.PlayRingtone(act);
        await(() -> { synchronized (players) { return players.size() == 1 && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.END; } });
    }

    @Test
    public void deviceState() {
        ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = act.getPackageName();
        shadowOf(am).setProcesses(Arrays.asList(p));
        // IsForeground matches a running process to the package name. Renaming the same info
        // object changes the answer.
        assertTrue(Global.IsForeground(act));
        p.processName = "other.app";
        assertFalse(Global.IsForeground(act));

        ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
        s.service = new ComponentName(act, android.app.Service.class);
        shadowOf(am).setServices(Arrays.asList(s));
        // The running service's class decides the result.
        assertTrue(Global.isMyServiceRunning(android.app.Service.class, act));
        assertFalse(Global.isMyServiceRunning(Global.class, act));

        // The network counts as connected by default; with no active network, both overloads
        // return false.
        assertTrue(Global.IsConnected(act));
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Global.IsConnected(act));
        assertFalse(Global.IsConnected((Context) act));
    }
}
