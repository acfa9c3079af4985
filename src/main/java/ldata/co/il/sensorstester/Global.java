/*
 * Static helpers and shared state for the app's activities and services. Several fields act as a
 * shared store: SetLatLng writes the GPS fields, appends altitude deltas to UpDown and notifies
 * GPSChanged, and GetUpDown later averages that list and trims it. MediaFolder stays empty until
 * GetFilename or CreateOrMediaFolder sets it, and the folder accessors, CreateFile and
 * createImageFile build their paths from it. Other methods are standalone helpers: gradient
 * bitmaps drawn on worker threads, geometry and distance maths, file and bitmap loading,
 * connectivity and location checks, and timed UI flashes that run a callback.
 */
package ldata.co.il.sensorstester;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ldata.co.il.sensorstester.DataViewer.DataPoint;
import ldata.co.il.sensorstester.DataViewer.SeriesCollection;
import ldata.co.il.sensorstester.LDB.LCallback;
import ldata.co.il.sensorstester.LDB.LDBResult;
import ldata.co.il.sensorstester.LDB.LDTime;
import ldata.co.il.sensorstester.LDB.LDatabaseTesterL;
import ldata.co.il.sensorstester.LDB.LStringParser;
import ldata.co.il.sensorstester.LDB.Text;

public class Global {
	
	/**
	 * STime and LTime are offsets used by GetTime: LTime is subtracted from the current time and
	 * STime is added.
	 */
	public static double STime = 1;
	public static double LTime = 1;
	
	/**
	 * Quadrant codes returned by GetQ and read by GetCAng; the first sign is for x and the second
	 * for y.
	 */
	public static int Q_PP = 1,Q_PM = 2,Q_MP = 3,Q_MM = 4;
	
	public static LCallback SetupGPSCall,GPSChanged;
	
	public static ActivityManager ActivityMngr;
	public static LDatabaseTesterL tester,ChatTester,LocTester;
	public static double Version = 2.9,LastConn = 1;
	public static Bitmap BlackBmp,ColorBmp;
	/**
	 * Sound resource ids indexed by RingtonNum in PlayRingtone; RINGTONE_USER (-1) instead selects
	 * the UserRingtone path.
	 */
	public static int[] Rington;
	public static int RINGTONE_USER = -1,RingtonNum = 0;
	
	/**
	 * Folder codes for GetFilename and CreateFile; any other value falls back to the Files folder.
	 */
	public static int FOLDER_PICTURES = 1,FOLDER_MOVIES = 2,FOLDER_MUSIC = 3,FOLDER_FILES = 4;
	
	public static String CurrCID = "",UserRingtone = "";
	
	public static double Latitude = 1,Longitude = 1,Altitude = 1;
	public static boolean GPSEnabled = false;
	public static SeriesCollection ActivityData;
	/**
	 * DataPoint entries of (GetTime(), altitude change), appended by SetLatLng and trimmed by
	 * GetUpDown to the newest UpDownN entries.
	 */
	static ArrayList UpDown = new ArrayList();
	
	public static int Lang = Text.LANG_ENGLISH;
	public static String MediaFolder = "";
	
	public static double Speed = 1,Bearing = 1;
	
	/**
	 * L is the horizontal margin that centres the gradient bitmaps and is set by both Draw
	 * methods.
	 */
	public static int UpDownN = 10,L= 0;
	
	public static String FilesFolder() {return MediaFolder+"/Files";}
	public static String MoviesFolder() {return MediaFolder+"/Movies";}
	public static String PicturesFolder() {return MediaFolder+"/Pictures";}
	public static String MusicFolder() {return MediaFolder+"/Music";}
	
	/**
	 * Returns the mean altitude change divided by the time span between the oldest and newest
	 * points. An empty list throws at the first get, and one point gives a zero span, so the
	 * division yields an infinite or NaN value.
	 */
	public static double GetUpDown()
	{
		double val = 0;
		double TimeDiff = ((DataPoint)UpDown.get(UpDown.size()-1)).x - ((DataPoint)UpDown.get(0)).x;
		
		for (int i = 1;i < UpDown.size() + 1;i += 1)
		{
			val += ((DataPoint)UpDown.get(i-1)).y;
		}
		double val1 = (val/UpDown.size()) / TimeDiff;
		
		// Trimming happens after the average, so this call still sees every queued point. Example:
		// 13 points with UpDownN 10 drop the 3 oldest.
		if (UpDown.size() > UpDownN)
		{
			for (int i = UpDown.size();i > UpDownN;i -= 1)
			{
				UpDown.remove(0);
			}
		}
		
		return val1;
	}
	public static void SetLatLng(double Latitude,double Longitude,double Speed,double Bearing,double Altitude)
	{
		Global.Latitude = Latitude;
		Global.Longitude =  Longitude;
		// Stored speed is scaled by 3.6, the factor from metres per second to km/h. The callback
		// below receives the unscaled parameter.
		Global.Speed = Speed * 3.6;
		Global.Bearing = Bearing;
		// The delta must be taken before the next line overwrites Global.Altitude. The first call
		// measures against the initial value of 1.
		UpDown.add(new DataPoint(GetTime(),Altitude-Global.Altitude));
		Global.Altitude = Altitude;
		if (GPSChanged != null)
		{
			// The callback gets the values in a fixed order: latitude, longitude, speed, bearing,
			// altitude.
			LDBResult lrt = new LDBResult();
			lrt.DataResult.add(Latitude);
			lrt.DataResult.add(Longitude);
			lrt.DataResult.add(Speed);
			lrt.DataResult.add(Bearing);
			lrt.DataResult.add(Altitude);
			GPSChanged.SetLRT(lrt);
			GPSChanged.call();
		}
	}
	
	/**
	 * Plays on a background thread. RingtonNum -1 with a non-empty UserRingtone plays that path;
	 * otherwise Rington[RingtonNum] is used. Failures are swallowed silently. Each player is released
	 * when it finishes, or at once when the user file fails.
	 */
	public static void PlayRingtone(final Context context)
	{
		try
		{
			Thread t = new Thread(new Runnable(){public void run()
			{
				 MediaPlayer mPlayer = null;
				 MediaPlayer.OnCompletionListener release = new MediaPlayer.OnCompletionListener(){public void onCompletion(MediaPlayer mp){mp.release();}};
				 
				 try
					{
					 if (RingtonNum == RINGTONE_USER && UserRingtone.equals("") == false)
					 {
						 mPlayer = new MediaPlayer();
						 try
								{
								mPlayer.setOnCompletionListener(release);
								mPlayer.setDataSource(UserRingtone);
								mPlayer.prepare();
								mPlayer.start();
								}
								catch (Exception e) { mPlayer.release(); }
								
					 }
					 else
					 {
						 mPlayer = MediaPlayer.create(context, Rington[RingtonNum]);
						 mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						 mPlayer.setOnCompletionListener(release);
						   mPlayer.start();
					 }
					}
					catch (Exception e) { }

			}});
			t.start();
		}
		catch (Exception e) {}
	}
	
	/**
	 * Draws a 255 by 255 grid of grey squares on a worker thread; column i gets rgb(i,i,i), so the
	 * image shades from dark on the left to white on the right. BlackBmp and L are assigned from
	 * that thread, so a read straight after the call can still see the previous value.
	 */
	public static void DrawBlackBmp(final Activity activity)
	{
		Thread t = new Thread(new Runnable(){public void run()
	 	{
			DisplayMetrics metrics = activity.getApplicationContext().getResources().getDisplayMetrics();
			// Integer division makes every cell a whole number of pixels. Example: a 1080 pixel
			// width gives Size 4, a 1020 pixel bitmap and L = 30. Widths under 255 give Size 0,
			// and createBitmap rejects a zero size.
			int Size = metrics.widthPixels / 255;
			
			BlackBmp = Bitmap.createBitmap(Size*255,Size*255,Bitmap.Config.ARGB_8888);
			
			L = (metrics.widthPixels - (Size*255))/2;
			
			Canvas cnv = new Canvas(BlackBmp);
			
			int val = 0;

			for (int i = 1;i < 256;i += 1)
			{
				for (int ii = 1;ii < 256;ii += 1)
				{
					Paint paint = new Paint();
					paint.setColor(Color.rgb(i,i,i));
					paint.setStyle(Paint.Style.FILL);
					cnv.drawRect((i-1)*Size,(ii-1)*Size,i*Size,ii*Size,paint);
					val += 1;
				}
			}
	 	}});
		t.start();
	}
	
	/**
	 * Compares only the first entry returned by getRunningAppProcesses against this app's package
	 * name.
	 */
	public static boolean IsForeground(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> taskInfo = am.getRunningAppProcesses();
		ActivityManager.RunningAppProcessInfo ComponentInfo = taskInfo.get(0);

		return (ComponentInfo.processName.equals(context.getPackageName()));


	}
	
	/**
	 * Scans every running service and matches on the fully qualified class name.
	 */
	public static boolean isMyServiceRunning(Class<?> serviceClass,Activity activity) {
	    ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	
	
	/**
	 * Same grid, size and margin logic as DrawBlackBmp, but each cell takes the next entry of a
	 * sampled colour list.
	 */
	public static void DrawColorBMP(final Activity activity)
	{
		Thread t = new Thread(new Runnable(){public void run()
	 	{
			DisplayMetrics metrics = activity.getApplicationContext().getResources().getDisplayMetrics();
			int Size = metrics.widthPixels / 255;
			
			ColorBmp = Bitmap.createBitmap(Size*255,Size*255,Bitmap.Config.ARGB_8888);
			
			L = (metrics.widthPixels - (Size*255))/2;
			
			ArrayList colors = new ArrayList();
			Canvas cnv = new Canvas(ColorBmp);
			int num = 0;
			
			// Keeps every 255th colour of the 256^3 enumeration, about 65,793 entries, which is
			// more than the 65,025 cells drawn. Each stored component is one less than the loop
			// value, and never below 0.
			for (int r = 0;r < 256;r += 1)
			{
				for (int g = 0;g < 256;g += 1)
				{
					for (int b = 0;b < 256;b += 1)
					{
						num += 1;
						if (num == 255)
						{
							colors.add(Color.rgb(Math.max(r-1,0),Math.max(g-1,0),Math.max(b-1,0)));
							num = 0;
						}
					}
				}
				
			}
			
			// val walks the colour list column by column, because the inner loop steps down the
			// rows.
			int val = 0;

			for (int i = 1;i < 256;i += 1)
			{
				for (int ii = 1;ii < 256;ii += 1)
				{
					Paint paint = new Paint();
					paint.setColor((int) colors.get(val));
					paint.setStyle(Paint.Style.FILL);
					cnv.drawRect((i-1)*Size,(ii-1)*Size,i*Size,ii*Size,paint);
					val += 1;
				}
			}
			
			
	 	}});
		t.start();
	}
	
	public static void SetupGPS()
	{
		if (SetupGPSCall != null)
		{
			SetupGPSCall.call();
		}
	}
	
	/**
	 * Truncates rather than rounds, by cutting the decimal string after Decimals digits. Example:
	 * 3.14159 with 2 gives 3.14. NaN and the infinities come back unchanged.
	 */
	public static double RoundDoubleToDecimals(double val,int Decimals)
	{
		// toPlainString avoids exponent notation, so the dot search below finds the real decimal
		// point. Example: 1e-5 becomes "0.000010" rather than "1.0E-5".
		String s = Double.isNaN(val) || Double.isInfinite(val) ? val + "" : java.math.BigDecimal.valueOf(val).toPlainString();
		
		int i = s.indexOf('.');
		
		if (i != -1)
		{
			String s1 = "";
			// The loop stops only through the break. It copies characters from index 0 up to index
			// i + Decimals, or to the end of the string if that comes first.
			for (int ii = 1;i < i + Decimals + 1;ii += 1)
			{
				if (ii - 1 > i + Decimals || ii - 1 >= s.length()){break;}
					
				s1 += s.charAt(ii-1);
			}
			
			val = Double.parseDouble(s1);
		}
			
		
		
		return val;
		
	}
	
	/**
	 * Returns the text after the last '/'. Trailing slashes are ignored because split drops
	 * trailing empty strings, so "a/b/" gives "b". The string "/" splits to an empty array and is
	 * returned unchanged.
	 */
	public static String GetFilenameNoPath(String filename)
	{
		String[] spl = filename.split("/");
		
		if (spl.length >= 1)
		{
			filename = spl[spl.length-1];
		}
		
		return filename;
	}

	public static String GetFilename(String filename,int Folder)
	{
		// First use sets MediaFolder to LNotepad under external storage and creates its four
		// subfolders.
		if (MediaFolder.equals("")){MediaFolder = Environment.getExternalStorageDirectory() + "/LNotepad";CreateOrMediaFolder(MediaFolder);}
		
		String folder;
		
		if (Folder == FOLDER_FILES)
		{
			folder = FilesFolder();
		}
		else if (Folder == FOLDER_MOVIES)
		{
			folder = MoviesFolder();
		}
		else if (Folder == FOLDER_MUSIC)
		{
			folder = MusicFolder();
		}
		else if (Folder == FOLDER_PICTURES)
		{
			folder = PicturesFolder();
		}
		else
		{
			folder =  FilesFolder();
		}
		
		return folder + "/" + filename;
	}
		
		/**
		 * Creates an empty file in the folder for Type. Pictures get .jpg, movies .mp4, music
		 * .3gpp and files no extension. MediaFolder is not initialised here, so while it is empty
		 * the directory becomes a root path such as "/Pictures".
		 */
		public static File CreateFile(int Type,String Filename) throws IOException
		{
			// Build a timestamp-based file name
			LDTime time = new LDTime();
			
			String Date = time.GetDateTimeString(time.ToSecondUnits(Calendar.getInstance().getTimeInMillis())).replace(".", "_").replace(":","_").replace(" ","_");
			String ext = "";
			File storageDir;
			 
			if (Type == FOLDER_PICTURES)
			{
				storageDir = new File(PicturesFolder());
				ext = ".jpg";
			 }
			 else if (Type == FOLDER_MOVIES)
			 {
				 storageDir = new File(MoviesFolder());
				 ext = ".mp4";
			 }
			 else if (Type == FOLDER_MUSIC)
			 {
				 storageDir = new File(MusicFolder());
				 ext = ".3gpp";
			 }
			 else
			 {
				 storageDir = new File(FilesFolder());
			 }
			 
			 File f;
			 
			 if (Filename.equals(""))
			 {
				 // With no name given, a random suffix from 0 to 1000 is added to the timestamp so
				 // that calls within the same timestamp differ.
				 f = new File(storageDir + "/" + Date + "_" + Math.round(Math.random() * 1000) + ext);
			 }
			 else
			 {
				 f = new File(storageDir + "/" + Filename);
			 }
			 
			 
			 // The return value of createNewFile is ignored, so an existing file is returned as it
			 // is.
			 f.createNewFile();
			 
			 return f;
		}
	
	
	/**
	 * mkdir creates only the last path level, so the parent must already exist. The subfolders are
	 * ensured in both branches, and the folder becomes the new MediaFolder.
	 */
	public static String CreateOrMediaFolder(String folder)
 {
	 
	    File file = new File(folder);
	    if (file.exists())
	    {
	    	CreateAllDirs(folder);
	        
	    }
	    else
	    {
	        file.mkdir();
	        CreateAllDirs(folder);
	    }
	    
	    MediaFolder = folder;
	    
	    return folder;
	    
	    
	}
	/**
	 * Creates the four subfolders read by FilesFolder, MoviesFolder, PicturesFolder and
	 * MusicFolder.
	 */
	static void CreateAllDirs(String folder)
	{
		File Pic = new File(folder+"/Pictures");
	    if (Pic.exists() == false){Pic.mkdir();}
	    
	    File Movies = new File(folder+"/Movies");
	    if (Movies.exists() == false){Movies.mkdir();}
	    
	    File Music = new File(folder+"/Music");
	    if (Music.exists() == false){Music.mkdir();}
	    
	    File Drawings = new File(folder+"/Files");
	    if (Drawings.exists() == false){Drawings.mkdir();}
	}
	
	/**
	 * A point lying on either axis, where x or y is 0, matches no quadrant and returns -1.
	 */
	public static int GetQ(double x,double y)
	{
		if (x > 0 && y > 0)
 		{
 			return Q_PP;
 		}
 		else if (x > 0 && y < 0)
 		{
 			return Q_PM;
 		}
 		else if (x < 0 && y > 0)
 		{
 			return Q_MP;
 		}
 		else if (x < 0 && y < 0)
 		{
 			return Q_MM;
 		}
		
		return -1;
	}

	/**
	 * Converts a reference angle to a full-circle angle by quadrant. Example: 30 with x < 0 and y
	 * > 0 gives 150, and with both negative gives 210. Points on an axis (-1) take the last
	 * branch.
	 */
	public static double GetCAng(double ang,double x,double y)
	{
		int Q = GetQ(x,y);
		
		if (Q == Q_PP){}
		else if (Q == Q_PM)
 		{
 			ang = 360 - ang;
 		}
 		else if (Q == Q_MP)
 		{
 			ang = 180 - ang;
 		}
 		else
 		{
 			ang = 180 + ang;
 		}
		
		return ang;
	}
	
	/**
	 * Result is the LDTime ToSecondUnits value minus LTime plus STime. With both defaults at 1, it
	 * equals the raw value.
	 */
	public static double GetTime()
	{
		LDTime time = new LDTime();
		
		double t = time.ToSecondUnits(Calendar.getInstance().getTimeInMillis());
		
		t = t - LTime;
		
		return STime + t;
	}
	
	public static String GetDoubleString(double d)
	{
		// Replaces the decimal point with a comma. Example: 2.5 becomes "2,5".
		return (d + "").replace(".", ",");
	}
	
	 static boolean IsConnected(Context context)
	{
	    ConnectivityManager connMgr = (ConnectivityManager) 
	        context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    // A network that is still connecting also counts as connected; no active network gives
	    // false.
	    boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());
	    return isConnected;
	}
	static boolean IsConnected(Activity activity)
	{
	    ConnectivityManager connMgr = (ConnectivityManager) 
	        activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());
	    return isConnected;
	}
	
	/**
	 * atan2 takes y first and returns -180 to 180 degrees after conversion. Example: (0, 1) gives
	 * 90 and (-1, 0) gives 180.
	 */
	static double AngleFromPt(double x, double y)
	{
		double angle = Math.atan2(y , x );
        angle = 180 * angle / Math.PI;
		
		return angle;
	}
	
	
	
	public static Bitmap RotateBitmap(Bitmap bmp,int Angle)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(Angle);
		// Filtering is on; for angles that are not multiples of 90 the result is larger than the
		// source so the rotated corners fit.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}
	
	
	
	public static ArrayList GetPhones(String txt)
	{
		LStringParser parser = new LStringParser();
		// Passes the "#(" and ")" markers to LStringParser.ReturnBetweenTags and returns its list.
		ArrayList list = parser.ReturnBetweenTags("#(", ")", txt);
		return list;
	}
	
	public static ArrayList GetLinks(String txt)
	{
		
		LStringParser parser = new LStringParser();
		ArrayList list = parser.ReturnBetweenTags("@(", ")", txt);
		return list;
	}
	
	/**
	 * Shrinks the scale by 1% per step until both scaled sides fit within width and height, and
	 * returns 1 when they already fit. Example: 700x350 into 350x350 takes about 69 steps, which
	 * gives roughly 0.4998.
	 */
	public static double GetMul(Bitmap bmp,float width,float height)
	{
		float ret = 1;
		
		while (true)
		{
			if (bmp.getWidth()*ret > width || bmp.getHeight()*ret > height)
			{
				ret *= 0.99;
			}
			else
			{
				break;
			}
		}
		
		
		return ret;
	}
	
	public static double deg2rad(double deg) 
	{
		  return (Math.PI / 180.0 * deg);  
	}
	
	/**
	 * Haversine great-circle distance in kilometres using a 6371 km radius. Example: one degree of
	 * latitude apart gives about 111.2.
	 */
	public static double CalcDistance(double lat1,double lon1,double lat2,double lon2)
	 {
			double R = 6371; // km
			  double dLat = deg2rad(lat2-lat1);
			  double dLon = deg2rad(lon2-lon1); 
			  double a = 
			    Math.sin(dLat/2) * Math.sin(dLat/2) +
			    Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * 
			    Math.sin(dLon/2) * Math.sin(dLon/2); 
			  // The float cast keeps only single precision for the central angle.
			  double c = (float) (2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a))); 
			  double d = R * c; 
			  return d;
	 }
	
	
	/**
	 * Mirror of GetMul: grows the scale by 1% per step until both sides reach the target. The
	 * result is at least 1 and can overshoot the target by up to 1%.
	 */
	public static double GetMulGrow(Bitmap bmp,float width,float height)
	{
		float ret = 1;
		
		while (true)
		{
			if (bmp.getWidth()*ret <  width || bmp.getHeight()*ret <  height)
			{
				ret *= 1.01;
			}
			else
			{
				break;
			}
		}
		
		
		return ret;
	}
	
	/**
	 * Decodes an image file and scales it to fit a 350 by 350 box. Any failure, including an
	 * undecodable file, leaves the result null.
	 */
	public static Bitmap GetIcon(String name)
	{
		FileInputStream fis;
		Bitmap bitmap = null;
		try 
		{
			fis = new FileInputStream(name);
			Bitmap img = BitmapFactory.decodeStream(fis);
			
			Matrix matrix = new Matrix();
			
			double mul = GetMul(img,350,350);
			
			float w = (float) mul;
            float h = (float) mul;
            
            matrix.postScale(w, h);
            
            bitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, false);
		
		} 
		catch (Exception e) {}
		
		return bitmap;
	}
	/**
	 * A fix is read only when the GPS provider is enabled, and the fix it reads is the network
	 * provider's last known location. It returns null when the provider is off, permission is
	 * denied or no fix exists.
	 */
	public static Location GetLocation(Activity act)
	 {
	 	LocationManager locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
	    
	 	boolean isGPSEnabled;
	 	
	 	Location location = null;
	 	
	 	try
	 	{
	 		// getting GPS status
	 		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	 	 
	 		// getting network status
	 		locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	 		
	         if(isGPSEnabled)
	         {
	             	try 
		   		    {
		                location = locationManager
		                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	             	}
	             	catch (SecurityException e){}
	         }
	     
	 	}
		catch (Exception ex)
		{
			
		}
		 	
		return location;
	 	
	 }
	
	/**
	 * True if any character matches IsCHeb; an empty string gives false.
	 */
	public static boolean IsHeb(String st)	
	{
        for (int i = 1;i < st.length() + 1;i += 1)
        {
                 if (IsCHeb(st.charAt(i-1)) == true)
                 {
                		 return true;
                 }
        }
        
        return false;
	}

	/**
	 * LANG_HEBREW selects right-to-left layout; any other value selects left-to-right.
	 */
	public static void SetDIR(Activity activity,int Lang)
	{
		if (Lang == Text.LANG_HEBREW)
	 	{
			activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
	 	}
	 	else
	 	{
	 		activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
	 	}
	}
	
	/**
	 * Matches only the 22 characters listed; any other character, including other Hebrew forms,
	 * returns false.
	 */
	public static boolean IsCHeb(char c)
	{
			  if ((c == 'א') || (c == 'ב') || (c == 'ג') || (c == 'ד') ||  (c == 'ה')  || (c == 'ו') || (c == 'ז') || (c == 'ח')  || (c == 'ט') || (c == 'י') || (c == 'כ')  || (c == 'ל') || (c == 'מ') || (c == 'ן') ||  (c == 'ס') || (c == 'ע') || (c == 'פ') || (c == 'צ') || (c == 'ק') || (c == 'ר') ||  (c == 'ש') || (c == 'ת')){return true;}
	        return false;
	}
	
	/**
	 * Sets Col1 at once, then after 100 ms sets Col2 on the UI thread and runs Callback, which
	 * must not be null. The first colour change is not posted to the UI thread, so this must be
	 * called from it.
	 */
	public static void OnOffList(final Activity act,final View view,final int Col1,final int Col2,final LCallback Callback)
	{
		Resources res = act.getResources();
		view.setBackgroundColor(Col1);
		
		 Timer t = new Timer();
		 
		 class Runner extends TimerTask
		 {
			 Activity act;
			 public Runner (Activity act)
			 {
				 this.act = act;
			 }
			 public void run()
			 {
				 this.act.runOnUiThread(new Runnable()
	        	  {
	        		  public void run()
	        		  {
	        		    Resources res = act.getResources();
	        		    view.setBackgroundColor(Col2);
	        			Callback.call();
	        		  }
	        	  });
			 }
		 }
		 t.schedule(new Runner(act), 100);
	}
	
	
	/**
	 * Sets Icon2 first, then after 100 ms restores Icon1 on the UI thread and calls Callback. The
	 * first change runs on the caller's thread, so it must be the UI thread.
	 */
	public static void OnOffButton(final Activity act,final Button button,final Drawable Icon1,final Drawable Icon2,final LCallback Callback)
	{
		Resources res = act.getResources();
		button.setBackground(Icon2);
		
		 Timer t = new Timer();
		 
		 class Runner extends TimerTask
		 {
			 Activity act;
			 public Runner (Activity act)
			 {
				 this.act = act;
			 }
			 public void run()
			 {
				 this.act.runOnUiThread(new Runnable()
	        	  {
	        		  public void run()
	        		  {
	        		    Resources res = act.getResources();
	        			button.setBackground(Icon1);
	        			Callback.call();
	        		  }
	        	  });
			 }
		 }
		 t.schedule(new Runner(act), 100);
	}
	
	/**
	 * Unlike the other flash methods, it posts the first image change to the UI thread, so it may
	 * be called from any thread.
	 */
	public static void OnOffImage(final Activity act,final ImageView image,final int Icon1,final int Icon2,final LCallback Callback)
	{
		final Resources res = act.getResources();
		act.runOnUiThread(new Runnable()
		  {
			  public void run()
			  {
			    image.setImageDrawable(res.getDrawable(Icon2));
			  }
		  });
		
		 Timer t = new Timer();
		 
		 class Runner extends TimerTask
		 {
			 Activity act;
			 public Runner (Activity act)
			 {
				 this.act = act;
			 }
			 public void run()
			 {
				 this.act.runOnUiThread(new Runnable()
	        	  {
	        		  public void run()
	        		  {
	        		    Resources res = act.getResources();
	        		    image.setImageDrawable(res.getDrawable(Icon1));
	        			Callback.call();
	        		  }
	        	  });
			 }
		 }
		 t.schedule(new Runner(act), 100);
	}
	
	/**
	 * Resolves both resource ids to drawables and delegates to the drawable overload.
	 */
	public static void OnOffButton(Activity act,Button button,int Icon1,int Icon2,LCallback Callback)
	{
		Resources res = act.getResources();
		Drawable icon = res.getDrawable(Icon1);
		Drawable icon2 = res.getDrawable(Icon2);
		OnOffButton(act,button,icon,icon2,Callback);
	}
	
	/**
	 * Copies the whole file through a channel transfer into memory; any failure returns null.
	 */
	public static byte[] GetFile(String file)
	{
		byte[] bs = null;
		
		try
		{
			File file1 = new File(file);
			FileInputStream st = new FileInputStream(file1);
			 FileChannel ch = st.getChannel();
			 ByteArrayOutputStream st4 = new ByteArrayOutputStream();
			 WritableByteChannel ch1 = Channels.newChannel(st4);
			 ch.transferTo(0, ch.size(), ch1);
			 bs = st4.toByteArray();
		}
		catch (Exception e){}
		
		return bs;
	}
	
	public static void Vibrate(Activity activity)
	{
		Vibrator vib = (Vibrator) activity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 500 ms.
		vib.vibrate(500);
	}
	public static void Vibrate(Context activity)
	{
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(500);
	}
	
	public static String GetPhoneNumber(Activity activity,String num)
	{
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        
        String country = tm.getNetworkCountryIso();
        
        // An empty network country falls back to "IL".
        if (country.equals("")){country = "IL";}
        
        // Numbers of four characters or fewer, or ones already starting with '+', are returned
        // unchanged. Otherwise the E.164 formatter returns null when it cannot parse the number.
        if(num != "" && num.length() > 4 && num.charAt(0) != '+'){
        num = PhoneNumberUtils.formatNumberToE164(num,country.toUpperCase());
        }
        
        return num;
	}
	
	/**
	 * Uses the same timestamp name as CreateFile but with no random suffix, so two calls in one
	 * timestamp unit return the same file.
	 */
	public static File createImageFile() throws IOException {
		 // Create an image file name
		 LDTime time = new LDTime();
		 
		 String Date = time.GetDateTimeString(time.ToSecondUnits(Calendar.getInstance().getTimeInMillis())).replace(".", "_").replace(":","_").replace(" ","_");
		 
		 File storageDir = new File(PicturesFolder());
		 File f = new File(storageDir + "/" + Date + ".jpg");

		 f.createNewFile();
		 
		 return f;
	 }
	
	/**
	 * Builds and shows the toast on the UI thread, and any failure is swallowed. setView replaces
	 * the toast's default layout, so only what view itself displays appears.
	 */
	public static void ShowMessage(Activity act,String Message,View view)
	{
		class ShowMsg implements Runnable
	 	  {
	 		Activity act;
	 		String Message;
	 		View view;
	 		 public ShowMsg(Activity act,String Msg,View view)
	 		  {
	 			  this.act = act;
	 			  this.Message = Msg;
	 			  this.view = view;
	 		  }
	 		 public void run()
	 		 {
	 			try
	 			{
	 				Toast toast = Toast.makeText(act.getApplicationContext(), Message, Toast.LENGTH_SHORT);
	 				 toast.setView(view);
					 toast.show();
	 			}
	 			catch (Exception e){}
	 			 
	 			 
	 			 
	 		 }
	 	  }
		
		act.runOnUiThread(new ShowMsg(act,Message,view));
	}
}
