/*
 * Collects device identity and screen measurements and posts them once, as a URL-encoded form, to
 * a web service. A flag in shared preferences records success so that later calls do nothing.
 * sendData is the public entry point: it checks the context, the stored flag and connectivity,
 * builds the name-value list through fillData and its helpers, then runs the POST on an AsyncTask.
 * The background step turns every failure into 500, and only a 200 reply, handled in
 * onPostExecute, sets the flag, so an unsuccessful attempt is repeated on the next call.
 */
package com.taldelix.andscreens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;

public class AndScreens {

	/**
	 * Private preferences file holding the single boolean that marks a completed upload.
	 */
	private static final String SHARED_PREFERENCES_NAME = "andscreens.prefs";
	
	private static final String DATA_ALREADY_SENT_KEY = "data_sent";

	private static final String WEB_SERVICE_URL = "http://device-stats.example/service/register";

	/**
	 * The constants below are form field names the service receives, so renaming a value changes
	 * the request.
	 */
	private static final String OS_NAME = "os_id";
	
	private static final String DEVICE_MANUFACTURER = "device_manufacturer";
	private static final String DEVICE_BRAND = "device_brand";
	private static final String DEVICE_MODEL = "device_model";
	private static final String DEVICE_DEVICE = "device_device";
	private static final String DEVICE_PRODUCT = "device_product";
	
	private static final String SCREEN_WIDTH = "screen_width";
	private static final String SCREEN_HEIGHT = "screen_height";
	private static final String SCREEN_DPI_FLOAT = "screen_dpi_float";
	private static final String SCREEN_XDPI = "screen_xdpi";
	private static final String SCREEN_YDPI = "screen_ydpi";
	private static final String SCREEN_DIAGONAL = "screen_diagonal";
	private static final String SCREEN_LOGICAL_DPI = "screen_logical_dpi";
	private static final String SCREEN_LOGICAL_SIZE = "screen_logical_size";
	private static final String SCREEN_LOGICAL_SW = "screen_logical_sw";

	private static final int OS_ANDROID_ID = 1;

	/**
	 * Must be called on the main thread, because AsyncTask.execute requires it. Until a 200 reply
	 * has stored the flag, each call that passes the guards sends another request.
	 */
	public static void sendData(final Context context) {
		if(context == null || isDataAlreadySent(context) || !isNetworkConnected(context)) {
			return;
		}
		List<NameValuePair> data = fillData(context);
		final HttpPost request = new HttpPost(WEB_SERVICE_URL);
		try {
			// The default form encoding is used. If it is rejected, the method returns without
			// sending and the flag stays unset.
			request.setEntity(new UrlEncodedFormEntity(data));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		AsyncTask<HttpPost, Void, Integer> requestTask = new AsyncTask<HttpPost, Void, Integer>() {

			@Override
			protected Integer doInBackground(HttpPost... params) {
				// 500 serves as the single failure code here: any value other than 200 leaves the
				// flag unset.
				if(params.length != 1) {
					return 500;
				}
				HttpPost request = params[0];
				if(request == null) {
					return 500;
				}

				HttpClient httpClient = new DefaultHttpClient();
				BasicHttpResponse response;
				try {
					// The cast sits inside the try, so a response of another type raises
					// ClassCastException, which the generic catch turns into 500.
					response = (BasicHttpResponse) httpClient.execute(request);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					return 500;
				} catch (IOException e) {
					e.printStackTrace();
					return 500;
				} catch (Exception e) {
					e.printStackTrace();
					return 500;
				}
				if (response == null) {
					return 500;
				}
				return response.getStatusLine().getStatusCode();
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Runs on the main thread. Only exactly 200 counts as success, so a reply such as
				// 204 causes a resend on the next call.
				if(result == HttpStatus.SC_OK) {
					try {
						setDataSent(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		};
		requestTask.execute(request);
	}

	private static boolean isNetworkConnected(Context context) {
		ConnectivityManager mgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, which is treated as
		// offline.
		NetworkInfo netInfo = mgr.getActiveNetworkInfo();
		if(netInfo != null && netInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isDataAlreadySent(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		if(prefs != null) {
			// A missing key reads as false, so a fresh install always attempts an upload.
			return prefs.getBoolean(DATA_ALREADY_SENT_KEY, false);
		}
		return false;
	}

	private static void setDataSent(Context context) {
		if(context == null) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		if(prefs != null) {
			// commit writes synchronously, so the flag is on disk before the callback ends.
			prefs.edit().putBoolean(DATA_ALREADY_SENT_KEY, true).commit();
		}
	}

	private static List<NameValuePair> fillData(Context context) {
		// Entries are added in a fixed order: OS id, device fields, physical screen values, then
		// logical resource values.
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair(OS_NAME, String.valueOf(OS_ANDROID_ID)));
		fillDeviceData(data);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		Display display = wm.getDefaultDisplay();
		
		fillScreenData(display, data);
		
		fillScreenLogicalData(context, data);
		
		return data;
	}

	private static void fillDeviceData(
			ArrayList<NameValuePair> data) {
		// Lowercasing with the English locale keeps the result the same whatever the device
		// language is set to.
		data.add(new BasicNameValuePair(DEVICE_MANUFACTURER, Build.MANUFACTURER.toLowerCase(Locale.ENGLISH)));
		data.add(new BasicNameValuePair(DEVICE_BRAND, Build.BRAND));
		data.add(new BasicNameValuePair(DEVICE_MODEL, Build.MODEL));
		data.add(new BasicNameValuePair(DEVICE_DEVICE, Build.DEVICE));
		data.add(new BasicNameValuePair(DEVICE_PRODUCT, Build.PRODUCT));
	}

	/**
	 * Calls above the minimum API level are each guarded by an SDK_INT check, which is why the
	 * lint warning is suppressed.
	 */
	@SuppressLint("NewApi")
	private static void fillScreenData(Display display,
			ArrayList<NameValuePair> data) {
		// Filled in both branches, so xdpi, ydpi, density and densityDpi always come from this
		// object.
		DisplayMetrics dm = new DisplayMetrics();	

		int width = 0;
		int height = 0;
		
		//If API level >= 17 then we can get precise real size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealMetrics(dm);
			width = dm.widthPixels;
			height = dm.heightPixels;
		} else {
			// In this branch, only the dpi fields of dm are used later; the pixel size is taken
			// from the calls below.
			display.getMetrics(dm);	

			boolean obtainedSize = false;
            // Use reflection to detect real height and width
            try {
            	// These methods are looked up by reflection. If the lookup or the call fails,
            	// obtainedSize stays false and the fallbacks below run.
            	Method mGetRawH = Display.class.getMethod("getRawHeight");
            	Method mGetRawW = Display.class.getMethod("getRawWidth");
                
            	width = (Integer) mGetRawW.invoke(display);
            	height = (Integer) mGetRawH.invoke(display);
                obtainedSize = true;
                
            } catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
            
            if(!obtainedSize) {
                // getSize needs API 13 or newer; older systems use getWidth and getHeight.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                	Point size = new Point();
            		display.getSize(size);
            		
                	width = size.x;
                	height = size.y;
                } else {
                	width = display.getWidth();
                	height = display.getHeight();
                }
            }
		}
		// After this swap height is never smaller than width, so SCREEN_WIDTH always carries
		// the smaller pixel count and SCREEN_HEIGHT the larger, whatever the orientation.
		if(height < width) {
			int temp = height;
			height = width;
			width = temp;
		}

		// Example: 720x1280 pixels at xdpi = ydpi = 320 gives 2.25 and 4.0 inches, and sqrt(5.0625
		// + 16) ≈ 4.589 inches of diagonal.
		float widthInches = width / dm.xdpi;
		float heightInches = height / dm.ydpi;
		float actualDiagonal = FloatMath.sqrt((heightInches * heightInches) + (widthInches * widthInches));

		data.add(new BasicNameValuePair(SCREEN_WIDTH, String.valueOf(width)));
		data.add(new BasicNameValuePair(SCREEN_HEIGHT, String.valueOf(height)));
		data.add(new BasicNameValuePair(SCREEN_DPI_FLOAT, String.valueOf(dm.density)));
		data.add(new BasicNameValuePair(SCREEN_XDPI, String.valueOf(dm.xdpi)));
		data.add(new BasicNameValuePair(SCREEN_YDPI, String.valueOf(dm.ydpi)));
		// Multiplying by 100, rounding and dividing by 100f keeps two decimals, so 4.5894 becomes
		// 459 and then 4.59.
		data.add(new BasicNameValuePair(SCREEN_DIAGONAL, String.valueOf(Math.round(actualDiagonal * 100) / 100f)));
		data.add(new BasicNameValuePair(SCREEN_LOGICAL_DPI, String.valueOf(dm.densityDpi)));
	}

	
	private static void fillScreenLogicalData(Context context,
			ArrayList<NameValuePair> data) {
		// Both values are whatever these string resources resolve to for the current
		// configuration.
		data.add(new BasicNameValuePair(SCREEN_LOGICAL_SIZE, context.getString(R.string.screen_size)));
		data.add(new BasicNameValuePair(SCREEN_LOGICAL_SW, context.getString(R.string.screen_sw)));
	}	
}
