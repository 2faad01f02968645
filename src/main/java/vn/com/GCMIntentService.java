/*
 * Handles push messages delivered through the GCM client library: onMessage parses a "message"
 * command's JSON argument, and when the named target app is not installed it posts a tap-to-open
 * notification and rebroadcasts the text for DisplayMessageReceiver. The notification path
 * downloads an optional icon, turns it into a bitmap with drawableToBitmap and rescales it to a
 * size picked by getDensityBucket. Registration callbacks forward the registration id to
 * ServerRegistration, pairing with GcmSetup, which starts registration and undoes it when the
 * server step fails. All helpers are static apart from isAppInstalled, which needs the service's
 * PackageManager.
 */
package vn.com;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {

		super("YOUR_GCM_SENDER_ID");
	}
	
	/**
	 * Picks a square target size from the screen density, 96/72/48/36 px for xhdpi/hdpi/mdpi/ldpi,
	 * and redraws chosenIcon at that size. Density is only read when context is an Activity;
	 * otherwise, or above the xhigh bucket, the hdpi default of 72 px stays.
	 */
	private static Bitmap scaleIconForDensity(Context context, Bitmap chosenIcon, boolean isPortrait){

        int width=96;
        int height=96;
       

        String screenSize ="hdpi";
		DisplayMetrics metrics = new DisplayMetrics ();
		if (context instanceof Activity)
		{
			
					
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			if(metrics.densityDpi<=DisplayMetrics.DENSITY_LOW)
			{
				screenSize = "ldpi";
			}
			else if(metrics.densityDpi<=DisplayMetrics.DENSITY_MEDIUM)
			{
				screenSize = "mdpi";
			}
			else if(metrics.densityDpi<=DisplayMetrics.DENSITY_HIGH)
			{
				screenSize = "hdpi";
			}
			else if(metrics.densityDpi<=DisplayMetrics.DENSITY_XHIGH)
			{
				screenSize = "xhdpi";
			}
				
			
        }
		
		
		if (screenSize.equals("xhdpi")) {
			width = 96;
			height = 96;
  			
  		} else if (screenSize.equals("hdpi")) {
  			width=72;
  			height=72;
  
  		} else if (screenSize.equals("mdpi")) {
  			width=48;
  			height=48;
  		}else if (screenSize.equals("ldpi")) {
  			width=36;
  			height=36;
  		}

        Matrix matrix = new Matrix();

        // Per-axis factors map the source exactly onto the target, e.g. a 144x144 icon going to
        // mdpi 48x48 scales by 48/144 = 0.333 on both axes; a non-square icon gets stretched.
        matrix.setScale(((float) width) / chosenIcon.getWidth(), ((float) height) / chosenIcon.getHeight());  // Scale it to the correct size
        
        // Convert the bitmap to the new size with the correct pixel density
        Bitmap scaledIcon = Bitmap.createBitmap(width, height,
            chosenIcon.getConfig());
        

        // Re-sample the bitmap
        Canvas canvas = new Canvas(scaledIcon);
        Paint paint = new Paint();
        // With filtering off the resample takes nearest pixels instead of blending, keeping hard
        // edges but allowing jagged downscales.
        paint.setFilterBitmap(false);
        canvas.drawBitmap(chosenIcon, matrix, paint);

        return scaledIcon;
    }
	
	/**
	 * Returns a BitmapDrawable's own bitmap directly; any other drawable is rendered into a new
	 * ARGB_8888 bitmap of its intrinsic size.
	 */
	private static Bitmap drawableToBitmap (Drawable drawable) {
	    if (drawable instanceof BitmapDrawable) {
	        return ((BitmapDrawable)drawable).getBitmap();
	    }

	    int width = drawable.getIntrinsicWidth();
	    // Intrinsic sizes are -1 for drawables without one, such as plain colors, so each side is
	    // clamped to at least 1 px because createBitmap rejects zero or negative sizes.
	    width = width > 0 ? width : 1;
	    int height = drawable.getIntrinsicHeight();
	    height = height > 0 ? height : 1;

	    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap); 
	    // Bounds must cover the whole canvas, or the drawable would draw at whatever bounds it had
	    // before.
	    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    drawable.draw(canvas);

	    return bitmap;
	}
	
	private static void noop() {
	}
	
	
	/**
	 * Maps densityDpi to a bucket by upper bound: up to 120 is ldpi, up to 160 mdpi, up to 240
	 * hdpi, anything higher xhdpi, so a 480 dpi screen also gets xhdpi. It reads metrics from
	 * resources, so any Context works here.
	 */
	private static String getDensityBucket(Context context) {
		
		String screenSize ="hdpi";
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			
			if(metrics.densityDpi<=DisplayMetrics.DENSITY_LOW)
			{
				screenSize = "ldpi";
			}
			else if(metrics.densityDpi<=DisplayMetrics.DENSITY_MEDIUM)
			{
				screenSize = "mdpi";
			}
			else if(metrics.densityDpi<=DisplayMetrics.DENSITY_HIGH)
			{
				screenSize = "hdpi";
			}
			else
			{
				screenSize = "xhdpi";
			}
		
		return screenSize;
	
		
	}
	
	
	/**
	 * Builds and posts the tap-to-open notification: tapping sends ACTION_VIEW for url, and the
	 * large icon is present only when iconUrl is non-empty and the download succeeds. An
	 * IOException during download is swallowed so the notification still goes out with the small
	 * icon alone.
	 */
	private static void showDownloadNotification(Context context,String text,String url,String title,String iconUrl) {
		
		
		
		

		Bitmap iconBitmap=null;
		if (!iconUrl.equals("")) {
			
			try 
			{
				URL iconAddress = new URL(iconUrl);
				HttpURLConnection conn = (HttpURLConnection) iconAddress.openConnection();
				conn.connect();
				Bitmap bmp = null;
				
				try {
					bmp = BitmapFactory.decodeStream(conn.getInputStream());
				} finally {
					// disconnect sits in finally so the connection is released even when decoding
					// throws.
					conn.disconnect();
				}
				
				Drawable drawable=new BitmapDrawable(bmp);
				iconBitmap=drawableToBitmap(drawable);
				
			} catch (IOException e) {
			}
		}
		
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
		               Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With request code 0 and no flags, a matching earlier PendingIntent is reused; the data
		// Uri takes part in the match, so different urls get different ones.
		PendingIntent pendingIntent=PendingIntent.getActivity(context, 0, intent, 0);
		
		Notification notification;

		NotificationCompat.Builder builder=new NotificationCompat.Builder(context);
		
		builder.setAutoCancel(true)
				.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(title)
				.setContentText(text)				
				.setContentIntent(pendingIntent);
		
		
		
		
		
		
		// Target size in px for the large icon, using the same bucket table as
		// scaleIconForDensity: e.g. hdpi gives 72x72, so a 256x256 download is scaled by 72/256 =
		// 0.28125.
		float imageWidthInPX=96;
		float imageHeightInPX=96;
		
		String density = getDensityBucket(context);
		
		if (density.equals("xhdpi")) {
			imageWidthInPX = 96;
			imageHeightInPX = 96;
  			
  		} else if (density.equals("hdpi")) {
  			imageWidthInPX=72;
  			imageHeightInPX=72;
  
  		} else if (density.equals("mdpi")) {
  			imageWidthInPX=48;
  			imageHeightInPX=48;
  		}else if (density.equals("ldpi")) {
  			imageWidthInPX=36;
  			imageHeightInPX=36;
  		}

		// The large icon is optional: it is missing when no icon URL was sent or the download failed
		if (iconBitmap != null) {
      
        Matrix matrix = new Matrix();

        matrix.setScale(imageWidthInPX / iconBitmap.getWidth(), imageHeightInPX / iconBitmap.getHeight());  
        
     
        Bitmap scaledIcon = Bitmap.createBitmap((int)imageWidthInPX, (int)imageHeightInPX,
        	iconBitmap.getConfig());
        

        Canvas canvas = new Canvas(scaledIcon);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        canvas.drawBitmap(iconBitmap, matrix, paint);

      
		
		builder.setLargeIcon(scaledIcon);
		}

		notification = builder.getNotification();
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		
		// The id is fixed at 0, so each new message replaces the previous notification instead of
		// stacking.
		nm.notify(0, notification);
		
	}

	/**
	 * Reports whether packageName resolves to an installed application: an empty name returns
	 * false without a query, and NameNotFoundException from getApplicationInfo means not
	 * installed.
	 */
	private boolean isAppInstalled(String packageName) {
	    PackageManager pm = getPackageManager();
	    boolean installed = false;
	    if (!packageName.equalsIgnoreCase("")) 
	    {
	    	try 
		    {
		        pm.getApplicationInfo(packageName, 0);
		        installed = true;
		    }
		    catch (PackageManager.NameNotFoundException e)
		    {
		        installed = false;
		    }
	    }
	    return installed;
	}
	
	/**
	 * Downloads iconUrl and wraps the decoded bitmap in a BitmapDrawable; an IOException from
	 * connecting or reading goes to the caller.
	 */
	private static Drawable loadDrawableFromUrl(String iconUrl) throws IOException {

	    URL url = new URL(iconUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.connect();
		Bitmap bmp = null;
		
		bmp = BitmapFactory.decodeStream(conn.getInputStream());
		
		Drawable drawable=new BitmapDrawable(bmp);
		
		return drawable;
	}	

	@Override
	protected void onDeletedMessages(Context context, int total) {

		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {

		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		Log.i(TAG, "Received message");

		Bundle b = intent.getExtras();
		String command = b.getString("command");
		// Only the "message" command is handled; any other command value is ignored.
		if (command.equals("message")) {
			try {
				// argument carries a JSON object string; url and the chosen text field are
				// required, and a missing one throws JSONException, which drops the whole message.
				JSONObject arg = new JSONObject(b.getString("argument"));

				String url = arg.getString("url");
				String text;
				// Locales whose language code starts with "vi" get "text"; every other language
				// gets "texten".
				if (!Locale.getDefault().getLanguage().startsWith("vi")) {
					text = arg.getString("texten");
				} else {
					text = arg.getString("text");
				}
				
				String title=arg.optString("title", "");
				
				String iconUrl = arg.optString("icon", "");
				
				String targetAppId=arg.optString("target_app_id", "");
				
				// An empty target_app_id counts as not installed, so messages without one always
				// reach the user.
				boolean installed = isAppInstalled(targetAppId);
					
				if (!installed)
				{
					// Without a url there is nothing to open on tap, so only the broadcast goes
					// out.
					if (!url.equals("")) 
					{
						showDownloadNotification(context,text,url,title,iconUrl);
					}

					// This action string must match the IntentFilter that GcmSetup registers
					// DisplayMessageReceiver with.
					Intent message = new Intent("vn.com.lib.DISPLAY_MESSAGE");
					message.putExtra("message", text);
					context.sendBroadcast(message);
				}
				
			} catch (JSONException e) {
				Log.w(TAG, "Ignoring message with a bad argument", e);
			}
		}

	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {

		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onRegistered(Context context, String regId) {

		Log.i(TAG, "Device registered");
		// Runs once GCM registration finishes, including the registration GcmSetup starts when no
		// id was cached.
		ServerRegistration.register(context, regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {

		Log.i(TAG, "Device unregistered");
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerRegistration.unregister(context, regId);
		} else {
			// This callback results from the call to unregister made in
			// GcmSetup when the registration to the server failed.
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

}
