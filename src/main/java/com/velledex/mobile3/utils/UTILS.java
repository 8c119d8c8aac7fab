/*
 * Static helpers and process-wide flags used across the app. They cover screen-class and
 * orientation checks, a sleep with no checked exception, folders on external storage, alert and
 * toast views built from the app's own layouts, GMT time text, thumbnail decoding, address
 * clean-up, and the soft-keyboard and navigation-bar switches. The three public statics keep their
 * values for the life of the process, so AppStart.resetStatics sets them back by hand between
 * runs.
 */
package com.velledex.mobile3.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.fragment.FragmentMain;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers and app-wide state shared by the activities, fragments, dialogs and threads.
 */
public class UTILS {

	/** 1 = tablet (landscape, embedded video fragment), 2 = phone. Set by Logo from isTablet. */
	public static int DISPLAY_MODE;

	/**
	 * Result the phone VideoPlayView leaves for the list fragment it returns to:
	 * 0 none, 1 screen on, 2 screen off, 3 go to Settings, 4 home key.
	 */
	public static int VIDEO_PLAY_VIEW_RETURN_VALUE;

	/** True once the login probe of every site has been done. */
	public static boolean DEVICE_UNIT_STATE_CHECK;

	/**
	 * A large or xlarge screen counts as a tablet.
	 */
	public static boolean isTablet(Context context) {
		// Keeps only the size bits of screenLayout. SIZE_LARGE is 3 and SIZE_XLARGE is 4, so both
		// count as a tablet, while a normal screen (2) gives false.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Thread.sleep without the checked exception. An interrupt only ends the sleep early; the
	 * polling loops that call this re-check their own run flags.
	 */
	public static void SLEEP(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Creates the folder under external storage if it is not there yet and returns it.
	 */
	public static File makeDirectory(String name) {
		// The folder is resolved under the external-storage root. An existing folder is returned
		// untouched, and mkdirs also creates any missing parents.
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Message box built on dialog_utils_alert. OK and Cancel only close it; Cancel is shown only
	 * when bCancel is true.
	 */
	public static void AlertDialog(Context context, String msg, boolean bCancel) {
		// Declared final so the shared click listener below can reach it.
		final Dialog mDialog = new Dialog(context);

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_utils_alert);

		Button btn_ok = (Button) mDialog.findViewById(R.id.dlg_btn_utils_alert_ok);
		Button btn_cancel = (Button) mDialog.findViewById(R.id.dlg_btn_utils_alert_cancel);
		TextView txt_msg = (TextView) mDialog.findViewById(R.id.dlg_txt_utils_alert_msg);
		txt_msg.setText(msg);

		// One listener serves both buttons, since both only dismiss the dialog.
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		};
		btn_ok.setOnClickListener(dismiss);
		btn_cancel.setOnClickListener(dismiss);
		// GONE rather than INVISIBLE, so a hidden Cancel takes no room and OK stands alone.
		btn_cancel.setVisibility(bCancel ? View.VISIBLE : View.GONE);

		mDialog.show();
	}

	/**
	 * Toast built on dialog_utils_toast: the bitmap (left out when null) above the message.
	 */
	public static void CustomToast(Context context, Bitmap bmp, String msg) {
		// Inflated without a parent because the toast, not a layout, attaches this view to its
		// window.
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_utils_toast, null);
		ImageView img_body = (ImageView) v.findViewById(R.id.dlg_img_utils_toast_body);
		TextView txt_msg = (TextView) v.findViewById(R.id.dlg_txt_utils_toast_msg);

		if (bmp != null) {
			img_body.setImageBitmap(bmp);
		} else {
			// With no bitmap, the image is taken out of the layout so that only the message shows.
			img_body.setVisibility(View.GONE);
		}
		txt_msg.setText(msg);

		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(v);
		toast.show();
	}

	/**
	 * Formats epoch milliseconds in GMT, as the device times are shown everywhere else.
	 */
	public static String getTimeStringUTC(long time) {
		// A new formatter is built on every call because SimpleDateFormat is not thread-safe.
		// Viewer.osdTime parses OSD text with this same pattern and zone.
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(time));
	}

	/**
	 * Decodes a thumbnail blob. Channels without a thumbnail have a null or empty blob and get null.
	 */
	public static Bitmap byteArrayToBitmap(byte[] data) {
		// Both cases return null before decoding is tried. BitmapFactory also returns null for
		// bytes it cannot decode.
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Reduces what the user typed to a bare host or IP: surrounding spaces, a "scheme://" prefix
	 * and any "/path" are dropped.
	 */
	public static String setRealAddress(String address) {
		String host = address.trim();
		int index = host.indexOf("://");
		if (index != -1) {
			host = host.substring(index + 3);
		}
		index = host.indexOf('/');
		if (index != -1) {
			host = host.substring(0, index);
		}
		return host;
	}

	/**
	 * Shows or hides the bottom navigation bar of FragmentMain (hidden while the keyboard is up).
	 */
	public static void ShowNavigationBar(boolean show) {
		// Does nothing while FragmentMain.m_Lin_Navi_Controller is null.
		if (FragmentMain.m_Lin_Navi_Controller != null) {
			FragmentMain.setNavigationVisible(show);
		}
	}

	/**
	 * While editing the window is resized above the soft keyboard; afterwards the default mode
	 * is restored.
	 */
	public static void setSoftKeyboardLayout(Activity activity, boolean editing) {
		// ADJUST_RESIZE shrinks the window so the edited field stays above the keyboard;
		// ADJUST_UNSPECIFIED hands the choice back to the system.
		activity.getWindow().setSoftInputMode(editing ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				: WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
	}

	/**
	 * Integer.parseInt that gives 0 instead of throwing, e.g. for an empty preset buffer.
	 */
	public static int parseInt(String str) {
		try {
			// Null, empty or non-numeric text and values outside int range all throw
			// NumberFormatException and so give 0. For example, "12" gives 12 and "12a" gives 0.
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
