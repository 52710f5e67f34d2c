/*
 * Shared helpers for dialogs, preferences and network checks, plus the static state that ties push
 * message handling together. showPushMessageDialog fills statusParams, pendingUrl, lastStatus and
 * currentActivity, which the button listeners and both status tasks then read. The rating prompt
 * is driven by COUNT and RATE_APP in the jobfinderpref preferences: incrementRateCounter raises
 * COUNT until it passes 50, then shows the rate dialog, whose listeners reset COUNT or set
 * RATE_APP.
 */
package com.priteren.jobfinder.e;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.activity.InternetConnectionActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;

public class RateAppUtils {

/**
 * Cached on first use from whichever context arrives first. setLaunchCount, setRated and the
 * getters share it, while setSavePreference and savePreferenceFlag fetch the same jobfinderpref
 * file on every call.
 */
private static SharedPreferences prefs;
private static int screenWidth;
/**
 * Replaced by each showPushMessageDialog call with a map holding msg_id; the dialog's buttons add
 * a status to it.
 */
public static HashMap statusParams;
/**
 * Set to opened when a push dialog is shown, and cleared by either status task once it finishes.
 */
public static String lastStatus;
public static String pendingUrl;
/**
 * Set when a status could not be sent for lack of a connection; cleared whenever a
 * StatusUpdateTask is constructed.
 */
public static boolean statusPending = false;
/**
 * Raised by showPushMessageDialog and cleared when an OpenedStatusTask is constructed, so after
 * that call it stays true only if the device was offline.
 */
public static boolean openedPending = false;
/**
 * The activity of the latest push dialog; both status tasks build their ApiClient from it.
 */
static Activity currentActivity ;

/**
 * Walks every interface and address, skips loopback ones and returns the first address of the
 * requested family. It returns an empty string when none matches or enumeration fails.
 */
public static String getLocalIpAddress(boolean useIPv4) {
    try {
        for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
            NetworkInterface intf = (NetworkInterface) en.nextElement();
            for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                if (!inetAddress.isLoopbackAddress()) {
                    // Uppercased, so IPv6 hex digits come back as capitals.
                    String ip= inetAddress.getHostAddress().toUpperCase();
                    boolean isIPv4 = InetAddressUtils.isIPv4Address(ip); 
                    if (useIPv4) {
                        if (isIPv4) 
                            return ip;
                    }else {
                        if (!isIPv4) {
                            int delim = ip.indexOf('%'); // drop IPv6 zone index
                            // For example, FE80::1%WLAN0 becomes FE80::1.
                            return delim<0 ? ip : ip.substring(0, delim);
                        }
                    }
                }
            }
        }
    } catch (Exception ex) { 
		ErrorLogger.log(ex);
	}
    return "";
}
	
/**
 * Shows a toast centred on screen; any failure is swallowed without logging.
 */
public static void showToast(Activity activity,String text,int duration)
{
	try {
		Toast toast = Toast.makeText(activity, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	} catch (Exception e) {
	}
}

/**
 * Resets the shared push state for a new message and shows a dialog that can be closed only with
 * its buttons. It then reports the message as opened right away, or leaves openedPending set when
 * offline.
 */
public static void showPushMessageDialog(final Activity activity,String message,String url,String msg_id) {

	try {

		lastStatus="opened";
		currentActivity=activity;
		
		statusParams = new HashMap<String, String>(3);
		pendingUrl=url;
		
		statusParams.put("msg_id", msg_id);

		final Dialog dialog = new Dialog(currentActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rate_application);
		TextView tvMsg = (TextView)dialog.findViewById(R.id.tvaboutapp);
		tvMsg.setText(message);
		dialog.setCancelable(false);
		final Button btnOk = (Button)dialog.findViewById(R.id.btnyes);
		final Button btnCancel = (Button)dialog.findViewById(R.id.btndolater);
		btnOk.setText("Okay");
		btnCancel.setText("View");
		
		// The view button appears only when there is a non-blank link to open.
		if(pendingUrl==null || pendingUrl.trim().equals(""))
		{
			btnCancel.setVisibility(View.GONE);	
		}
		else
		{
			btnCancel.setVisibility(View.VISIBLE);	
		}

		btnCancel.setOnClickListener(new OpenUrlClickListener(activity,dialog));
		btnOk.setOnClickListener(new OkClickListener(activity,dialog));
		
		dialog.show();
		
		// When offline, this check also opens the connection screen from the activity.
		if(checkNetworkFromActivity(activity))
		{
			// Set in both branches; in this one the task's constructor clears it again at once.
			openedPending=true;
			new OpenedStatusTask().execute(new HashMap[]{statusParams});
		}
		else
		{
			openedPending=true;
		}

	} catch (Exception e) {
		ErrorLogger.log(e);
	}

}

/**
 * Stores COUNT with commit, so an immediate getLaunchCount sees the new value.
 */
public static void setLaunchCount(Context cxt,int count)
{
	try {
		if (prefs==null) {
			prefs = cxt.getSharedPreferences("jobfinderpref",Context.MODE_PRIVATE);
		}
		Editor editor = prefs.edit();
		editor.putInt("COUNT", count);
		editor.commit();
	} catch (Exception e) {
		ErrorLogger.log(e);
	}
}

/**
 * Writes save_preference, which getSavePreference reads back with a default of false.
 */
public static void setSavePreference(Context cxt,Boolean saved)
{
	try {
		SharedPreferences prefs = cxt.getSharedPreferences("jobfinderpref",Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("save_preference", saved);
		editor.commit();
	} catch (Exception e) {
		ErrorLogger.log(e);
	}
}

/**
 * Shows a message with a single Ok button that just closes the dialog; the second button is
 * hidden.
 */
public static void showMessageDialog(final Context mContext,String message) {

	try {

		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rate_application);
		TextView tvMsg = (TextView)dialog.findViewById(R.id.tvaboutapp);
		tvMsg.setText(message);

		final Button btnOk = (Button)dialog.findViewById(R.id.btnyes);
		final Button btnCancel = (Button)dialog.findViewById(R.id.btndolater);
		btnOk.setText("Ok");

		btnCancel.setVisibility(View.GONE);

		btnOk.setOnClickListener(new DismissClickListener(dialog));
		dialog.show();

	} catch (Exception e) {
		ErrorLogger.log(e);
	}

}

/**
 * Stores a boolean under any key; getPreference reads it back and returns false for keys never
 * written.
 */
public static void savePreferenceFlag(Context context,String key,Boolean value)
{
	try {
	SharedPreferences prefs = context.getSharedPreferences("jobfinderpref",Context.MODE_PRIVATE);
	Editor editor = prefs.edit();
	editor.putBoolean(key, value);
	editor.commit();
	} catch (Exception e) {
		ErrorLogger.log(e);
	}
}

/**
 * Returns true only for an available, connected active network. Otherwise it starts
 * InternetConnectionActivity for a result with request code 0, passing the caller's class name as
 * Name, and returns false. An exception also yields false.
 */
public static boolean checkNetworkFromActivity(final Activity mContext)
{
	boolean isNetwork = false;
	try {
		ConnectivityManager conMgr =  (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
			isNetwork = true;
		}
		else
		{
			Intent mNetIntent = new Intent(mContext, InternetConnectionActivity.class);
			mNetIntent.putExtra("Name",mContext.getClass().getName());
			mNetIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			mNetIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivityForResult(mNetIntent, 0);
		}	
	} catch (Exception e) {
		ErrorLogger.log(e);
	}
	return isNetwork;

} 
/**
 * Runs the same test for any context. It starts the connection screen with startActivity and
 * clears its task, since a plain context has no startActivityForResult.
 */
public static boolean checkNetworkFromContext(final Context mContext)
{
	boolean isNetwork = false;
	try {
		ConnectivityManager conMgr =  (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
			isNetwork = true;
		}
		else
		{
			Intent mNetIntent = new Intent(mContext, InternetConnectionActivity.class);
			mNetIntent.putExtra("Name",mContext.getClass().getName());
			mNetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Outside an activity, as from the application or a service, a start needs a new task.
			if (!(mContext instanceof Activity)) {
				mNetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mContext.startActivity(mNetIntent);
		}	
	} catch (Exception e) {
		ErrorLogger.log(e);
	}
	return isNetwork;

} 

/**
 * Matches the whole string against Patterns.WEB_URL; a null input fails inside matcher, is logged,
 * and gives false.
 */
public static boolean isValidUrl(String urlString)
{
	boolean isValid = false;

	try {
		Pattern URL = Patterns.WEB_URL;
		
		if(URL.matcher(urlString).matches())
			isValid = true;
	} catch (Exception e) {
		ErrorLogger.log(e);
	}

	return isValid;
}

/**
 * Downloads an image from a URL-encoded address and turns it into a Drawable; the address is
 * decoded first, so %20 becomes a space.
 */
public static Drawable loadDrawable(String url) throws IOException
{
	Drawable d = null;
	
	try {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			// Permits network access on the calling thread, which may be the main thread; the
			// relaxed policy stays in place for that thread afterwards.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		url = URLDecoder.decode(url, "utf-8");
		HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
		connection.setDoInput(true);
		connection.connect();
		d = Drawable.createFromStream(connection.getInputStream(),null);
		connection.disconnect();
	} catch (Exception e) {
		ErrorLogger.log(e);
		url = URLDecoder.decode(url, "utf-8");
		HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
		connection.setDoInput(true);
		connection.connect();
		d = Drawable.createFromStream(connection.getInputStream(),null);
		connection.disconnect();
	}

	return d;
}

/**
 * Does nothing when no view has focus, because the window token comes from the focused view.
 */
public static void hideKeyboard(Activity context)
{
	InputMethodManager imm = (InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
	if (imm!= null && context.getCurrentFocus() != null) 
		imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);	
}

/**
 * Stores RATE_APP; isRated reads it, and true stops incrementRateCounter from counting or
 * prompting.
 */
public static void setRated(Context cxt,Boolean rated)
{
	try {
		if (prefs==null) {
			prefs = cxt.getSharedPreferences("jobfinderpref", Context.MODE_PRIVATE);
		}
		Editor editor = prefs.edit();
		editor.putBoolean("RATE_APP", rated);
		editor.commit();	
	} catch (Exception e) {
		ErrorLogger.log(e);
	}
}

  public static boolean getSavePreference(Context cxt)
  {
          if (prefs==null) {
                prefs = cxt.getSharedPreferences("jobfinderpref", Context.MODE_PRIVATE);
          }
          return prefs.getBoolean("save_preference", false);
  }

  public static boolean getPreference(Context cxt,String PrefKey)
  {
          if (prefs==null) {
                prefs = cxt.getSharedPreferences("jobfinderpref", Context.MODE_PRIVATE);
          }
          return prefs.getBoolean(PrefKey, false);
  }

/**
 * Builds a key from the screen width in pixels and the density bucket: low, medium and high give
 * 50, while extra high and extra extra high give 90. A 720 pixel wide extra high screen yields
 * 720/90. Any other density returns null, though screenWidth is still updated.
 */
public static String getScreenSizeKey(Activity c){
 
        String imgSize = null;
        try {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        RateAppUtils.screenWidth = metrics.widthPixels;
        switch(metrics.densityDpi){
    	    case DisplayMetrics.DENSITY_LOW:
    	    	imgSize=String.valueOf(screenWidth)+"/"+"50";
    	    break;
    	    case DisplayMetrics.DENSITY_MEDIUM:
    	    	imgSize=String.valueOf(screenWidth)+"/"+"50";
    	    break;
    	    case DisplayMetrics.DENSITY_HIGH:
    	    	imgSize=String.valueOf(screenWidth)+"/"+"50";
    	    break;
    	    case DisplayMetrics.DENSITY_XHIGH:
    	    	imgSize=String.valueOf(screenWidth)+"/"+"90";
    	    break;
    	    case DisplayMetrics.DENSITY_XXHIGH:
    	    	imgSize=String.valueOf(screenWidth)+"/"+"90";
    	    break;
    	    default:
        }
        
	} catch (Exception e) {
		ErrorLogger.log(e);
	}
        return imgSize;
}

/**
 * URL-decodes the text, then replaces the escaped ampersand entity, escaped break tags and
 * newlines with their plain forms. For example, a+b%0Ac decodes to a, space, b, newline, c, and
 * the newline then becomes a break tag. If decoding fails, as with a bad % escape, only the
 * replacements run; if those fail too, the input comes back unchanged.
 */
public static String decodeHtml(String response)
{
	try{
		response = URLDecoder.decode(response).replaceAll("&amp;","&").replaceAll("&lt;br /&gt;","<br />").replaceAll("\n","<br />");
	}catch(Exception e)
	{
		ErrorLogger.log(e);
		try{
			response = response.replaceAll("&amp;","&").replaceAll("&lt;br /&gt;","<br />").replaceAll("\n","<br />");
		}catch(Exception ex)
		{
		}
	}
	return response;
}

  /**
   * Returns RATE_APP, or false when it was never stored.
   */
  public static boolean isRated(Context cxt)
  {
          if (prefs==null) {
                prefs = cxt.getSharedPreferences("jobfinderpref", Context.MODE_PRIVATE);
          }
          if (!prefs.contains("RATE_APP")) {
                prefs = cxt.getSharedPreferences("jobfinderpref", Context.MODE_PRIVATE);
    } 
          return prefs.getBoolean("RATE_APP", false);

  }

  /**
   * Returns COUNT, or 0 when it was never stored.
   */
  public static int getLaunchCount(Context cxt)
  {
          if (prefs==null) {
                prefs = cxt.getSharedPreferences("jobfinderpref", Context.MODE_PRIVATE);
          }
          if (!prefs.contains("COUNT")) {
                prefs = cxt.getSharedPreferences("jobfinderpref", Context.MODE_PRIVATE);
    } 
          return prefs.getInt("COUNT", 0);
  }

  // Returns true when the top task belongs to another package
  public static boolean isAppInBackground(Context context) {
          ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
          List runningTasks = activityManager.getRunningTasks(1);
          if (!runningTasks.isEmpty()) {
                  ComponentName topActivity = ((ActivityManager.RunningTaskInfo) runningTasks.get(0)).topActivity;
                  if (!topActivity.getPackageName().equals(context.getPackageName())) {
                                  return true;
                  }
          }
          return false;
  }
  
  /**
   * Counts one launch while the app is unrated. Counts up to 50 are raised by one, so 50 becomes
   * 51; once COUNT is above 50, each call shows the rate dialog instead of counting further. Rated
   * apps are left alone.
   */
  public static void incrementRateCounter(Context cxt)
  {
          try {
                  if (!isRated(cxt))
                  {
                          int count = getLaunchCount(cxt);
                          if (count <=50) {
                                  setLaunchCount(cxt, count+1);
                          }
                          else
                          {
                                  showRateAppDialog(cxt);
                          }
                  }
          } catch (Exception e) {
                  ErrorLogger.log(e);
          }
  }
  
  /**
   * Shows the rating prompt. LATER resets the counter through LaterClickListener, and the store
   * button opens the store page through MarketClickListener. DialogDismissListener settles the
   * stored state after any dismissal, including a back press, since this dialog stays cancelable.
   */
  public static void showRateAppDialog(final Context mContext) {
  
      try {
  
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_application);
        TextView tvMsg = (TextView)dialog.findViewById(R.id.tvaboutapp);
        tvMsg.setText("You seem to be enjoying Job Finder as much as we enjoyed developing it.\nThank you.\n\nWould you mind helping us bring new features to Job Finder by taking some time to add a positive rating in the Android Market ?");
  
        final Button btnOk = (Button)dialog.findViewById(R.id.btnyes);
        final Button btnCancel = (Button)dialog.findViewById(R.id.btndolater);
        btnOk.setText("Visit Play Store");
        btnCancel.setText("LATER");
  
        btnCancel.setOnClickListener(new LaterClickListener(mContext,dialog));
  
        btnOk.setOnClickListener(new MarketClickListener(mContext,dialog));
  
              dialog.setOnDismissListener(new DialogDismissListener(mContext));
  
        dialog.show();
  
      } catch (Exception e) {
              ErrorLogger.log(e);
      }
  
  }


}
