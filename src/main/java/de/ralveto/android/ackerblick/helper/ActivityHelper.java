/*
 * Groups UI helpers for a FragmentActivity: toasts, file picking, back-stack and orientation
 * control, dialogs, keyboard hiding, plus static utilities for area values, zipping and error
 * files. Instance methods act on the activity passed to the constructor, while static ones take
 * their context as a parameter. Area values are stored as longs that equal the decimal number
 * times 10000, so encodeArea, decodeArea and formatArea must stay consistent. The exception and
 * message dialogs are DialogFragments whose data lives in their argument bundles, so they can be
 * rebuilt after the activity is recreated.
 */
package de.ralveto.android.ackerblick.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.Entity;
import de.ralveto.android.ui.ConfirmDialogFragment;

import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * Collection of useful methods for use in Activity context (or context depending on activity).
 */
public class ActivityHelper {
	/**
	 * Shared by all callers, so each new toast from showToast first cancels the one still visible
	 * instead of queuing behind it.
	 */
	private static Toast toast;
	private final FragmentActivity mActivity;

	public ActivityHelper(FragmentActivity activity) {
		this.mActivity = activity;
	}

	public static void showToast(Context context, CharSequence text, int duration) {
		cancelToast();
		toast = Toast.makeText(context, text, duration);
		toast.show();
	}

	public static void cancelToast() {
		if (toast != null) toast.cancel();
		toast = null;
	}

	/**
	 * Starts a GET_CONTENT picker whose result arrives in the activity's onActivityResult under
	 * requestCode.
	 */
	public void pickFile(int requestCode, String title) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		File f = null;
		if (mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null) {
			f = mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		}
		// When external storage is unavailable, getExternalFilesDir returns null, so the app's
		// internal files directory is used as the starting location.
		if (f == null) f = mActivity.getFilesDir();
		if (f != null) {
			intent.setData(Uri.fromFile(f));
		}
		intent.putExtra("org.openintents.extra.TITLE", title);
		try {
			mActivity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, R.string.no_filemanager_installed,
					Toast.LENGTH_SHORT).show();
			// try to launch the market
			try {
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=org.openintents.filemanager")));
			} catch (ActivityNotFoundException e2) {
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=org.openintents.filemanager")));
			}
		}
	}

	/**
	 * Pops back to the first entry inclusively, which empties the whole back stack, and does
	 * nothing when it is already empty.
	 */
	public static void clearBackStack(FragmentActivity activity) {
		FragmentManager fm = activity.getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack(fm.getBackStackEntryAt(0).getId(),
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	public static void setOrientation(Activity activity) {
		// Masks out the size bits of screenLayout, so large and xlarge screens are locked to
		// landscape and smaller screens keep their current orientation.
		int cSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (cSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Rounds to two decimals and scales by 10000, so "1.235" becomes 1.24 and then 12400, and
	 * stored values are always multiples of 100. Returns null for empty or non-numeric input.
	 */
	public Long encodeArea(String areaString) {
		if (TextUtils.isEmpty(areaString)) return null;
		try {
			BigDecimal bd = new BigDecimal(areaString);
			return bd.setScale(2, RoundingMode.HALF_UP)
					.multiply(BigDecimal.valueOf(10000)).longValue();
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Inverse of encodeArea: 12400 gives 12400.00 / 10000 = "1.24". The divisor is a power of ten,
	 * so the division is always exact and cannot throw.
	 */
	public static String decodeArea(Long area) {
		if (area == null) return null;
		try {
			BigDecimal bd = new BigDecimal(area);
			return bd.setScale(2, RoundingMode.HALF_UP)
					.divide(BigDecimal.valueOf(10000)).toString();
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public String formatArea(Long area) {
		if (area == null) return null;
		// Uses float division for display only, so 12400 is formatted as 1.24.
		return mActivity.getString(R.string.format_area, (float) area / 10000);
	}

	public String formatPause(Integer pause) {
		if (pause == null) return null;
		return mActivity.getString(R.string.format_pause, pause);
	}

	/**
	 * status is 1-based: 1 maps to the first array entry, and 0 or a value beyond the array length
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public String decodeStatusText(byte status) {
		return mActivity.getResources().getStringArray(
				R.array.task_status)[status - 1];
	}

	/**
	 * Uses the same 1-based indexing as decodeStatusText, so both arrays must keep the same order.
	 */
	public int decodeStatusColor(byte status) {
		return mActivity.getResources().getIntArray(
				R.array.task_status_color)[status - 1];
	}

	public static File zipFiles(Context ctx, File... files) throws ZipException {
		final File cache = ctx.getCacheDir();
		// Picks the first free name, such as taskdata_0.zip, in the cache directory, so earlier
		// archives are not overwritten.
		final File f = findUnusedFile(cache, "taskdata", ".zip");
		ZipFile zipFile = new ZipFile(f);
		ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // set compression method to deflate compression
		//Set the compression level. This value has to be in between 0 to 9
		parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_ULTRA);
		parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES); // Set the encryption method to AES Zip Encryption
		parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
		zipFile.addFiles(new ArrayList<>(Arrays.asList(files)), parameters);
		return f;
	}

	/**
	 * Writes the stack trace to a file named after the exception class (for example
	 * NullPointerException_0.txt) in the external "error" directory. Any failure is swallowed so
	 * that error reporting itself cannot throw. threadName and appPackageName are not used.
	 */
	public static void saveException(Context context, Throwable thr, String threadName, String appPackageName) {
		File root = context.getExternalFilesDir("error");
		String className = thr.getClass().getSimpleName();
		File f = findUnusedFile(root, className, ".txt");
		try {
			final PrintStream out = new PrintStream(f);
			try {
				thr.printStackTrace(out);

			} finally {
				out.close();
			}
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Counts up from 0 and returns the first prefix_N+suffix that does not exist. The file is not
	 * created, so the caller must create it.
	 */
	public static File findUnusedFile(File root, String prefix, String suffix) {
		int i = 0;
		File f;
		do {
			f = new File(root, String.format(Locale.ENGLISH, "%s_%d%s", prefix, i, suffix));
			i++;
		} while (f.exists());
		return f;
	}

	public static void showError(FragmentActivity activity, final Exception e,
								 final boolean showMore, final boolean showSend) {
		String className = e.getClass().getSimpleName();
		// Some exceptions have no message, and toString at least gives the class name.
		String message = (e.getMessage() == null) ? e.toString() : e.getMessage();
		Prefs prefs = new Prefs(activity);

		final StringWriter stringWriter = new StringWriter();
		e.printStackTrace(new PrintWriter(stringWriter));
		// The user and device ids are appended after the stack trace so that a sent report
		// identifies its origin.
		stringWriter.write("\nUserId: " + prefs.getUserId());
		stringWriter.write("\nDevice-Id: " + App.getInstance().getDeviceId_2());
		String detailMessage = stringWriter.toString();

		FragmentTransaction transaction = activity.getSupportFragmentManager()
				.beginTransaction();
		// The dialog is tagged with the exception's simple class name, so an earlier dialog for
		// the same exception type is removed and only one is shown at a time.
		Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(
				className);
		if (prev != null) {
			transaction.remove(prev);
		}
		transaction.addToBackStack(null);

		// Create and show the dialog.
		DialogFragment newFragment = ExceptionDialogFragment.newInstance(
				message, detailMessage, showMore, showSend);
		newFragment.show(transaction, className);
	}

	/**
	 * Shows the short message with an OK button, an optional "more" button that reveals the full
	 * detail text, and an optional button that sends the detail text as a plain-text e-mail.
	 */
	public static class ExceptionDialogFragment extends DialogFragment {

		private String mMessage;
		private String mDetailMessage;

		public static ExceptionDialogFragment newInstance(String message,
												   String detailMessage, boolean showMore, boolean showSend) {
			ExceptionDialogFragment f = new ExceptionDialogFragment();

			Bundle args = new Bundle();
			args.putString("message", message);
			args.putString("detailMessage", detailMessage);
			args.putBoolean("showMore", showMore);
			args.putBoolean("showSend", showSend);
			f.setArguments(args);

			return f;
		}

		/**
		 * Reads everything from the argument bundle set in newInstance, so a fragment recreated by
		 * the system shows the same content.
		 */
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			mMessage = getArguments().getString("message");
			mDetailMessage = getArguments().getString("detailMessage");
			boolean showMore = getArguments().getBoolean("showMore");
			boolean showSend = getArguments().getBoolean("showSend");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setMessage(mMessage)
					.setPositiveButton(android.R.string.ok,
							null);

			if (showMore) {
				// A null listener is given here because the real handler is set in onShow, since
				// the builder's listener would always dismiss the dialog.
				builder.setNeutralButton(getString(R.string.more),
						null);
			}
			if (showSend) {
				builder.setNegativeButton(
						getString(R.string.report_exception),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.putExtra(Intent.EXTRA_EMAIL,
										new String[]{"info@support.example"});
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_SUBJECT, "Fehler in "
										+ getString(R.string.app_name));
								intent.putExtra(Intent.EXTRA_TEXT,
										mDetailMessage);
								getActivity().startActivity(
										Intent.createChooser(intent,
												"Fehler melden..."));
							}
						});
			}

			final AlertDialog dialog = builder.create();
			// Dialog buttons exist only after the dialog is shown, which is why the neutral button
			// is wired in an OnShowListener. Its View.OnClickListener replaces the default
			// handling, so the dialog stays open.
			if (showMore) {
				// the neutral button reveals the detail message and hides itself
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialogInterface) {
						Button b = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
						b.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								dialog.setMessage(mDetailMessage);
								view.setVisibility(View.GONE);
							}
						});

					}
				});
			}
			return dialog;
		}
	}

	@SuppressWarnings("unchecked")
	public interface EntityList<T extends Entity> {
		/**
		 * Called when an entity was selected by the user.
		 *
		 * @param entity selected entity
		 */
		void onEntitySelected(T entity);
	}

	/**
	 * Runs action inside App.getSession().runInTx only when the user confirms, and cancel closes
	 * the dialog without running anything.
	 */
	public void confirm(String message, final Runnable action) {
		new AlertDialog.Builder(mActivity)
				.setMessage(message)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								App.getSession().runInTx(action);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						null).create().show();
	}

	public void confirm(int message, final Runnable action) {
		confirm(mActivity.getString(message), action);
	}

	public void confirm(int message) {
		confirm(mActivity.getString(message));
	}

	/**
	 * Shows a ConfirmDialogFragment whose intent uses the message text as its action.
	 */
	public void confirm(String message) {
		Intent intent = new Intent(message);
		DialogFragment newFragment = ConfirmDialogFragment.newInstance(message, intent);
		newFragment.show(mActivity.getSupportFragmentManager(), ConfirmDialogFragment.TAG);
	}

	/**
	 * Shows a message in a dialog with an OK button.
	 */
	public static void showMessage(FragmentActivity activity, String message) {
		// A fixed tag means a new message replaces any message dialog still shown.
		String tag = "message_dialog";
		FragmentTransaction transaction = activity.getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(
				tag);
		if (prev != null) {
			transaction.remove(prev);
		}
		transaction.addToBackStack(null);

		// Create and show the dialog.
		DialogFragment newFragment = MyAlertDialogFragment.newInstance(message);
		newFragment.show(transaction, tag);
	}

	/**
	 * Minimal message dialog whose text lives in the argument bundle so it survives recreation.
	 */
	public static class MyAlertDialogFragment extends DialogFragment {

		public static MyAlertDialogFragment newInstance(String message) {
			MyAlertDialogFragment f = new MyAlertDialogFragment();

			Bundle args = new Bundle();
			args.putString("message", message);
			f.setArguments(args);

			return f;
		}

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			String message = getArguments().getString("message");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, null);
			return builder.create();
		}
	}

	public void hideKeyboard() {
		// The soft keyboard is tied to the focused view's window, so nothing happens when no view
		// has focus.
		View view = mActivity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			// Clearing focus keeps the focused field from bringing the keyboard back.
			view.clearFocus();
		}
	}

}
