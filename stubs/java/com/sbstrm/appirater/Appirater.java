// Replacement: the Appirater rating prompt (not served); the library's CustomButton and
// UserSetting are vendored in src/main/java. Small working version: it counts launches in
// SharedPreferences and, once the app has been launched often enough over enough days, asks
// the user to rate it. The dialog is built in code with the vendored CustomButton.
package com.sbstrm.appirater;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Appirater {

	private static final String PREFS_NAME = "appirater";
	private static final String PREF_LAUNCH_COUNT = "launch_count";
	private static final String PREF_DATE_FIRST_LAUNCH = "date_firstlaunch";
	private static final String PREF_DONT_SHOW_AGAIN = "dontshowagain";

	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * Counts this launch. The prompt is shown from the LAUNCHES_UNTIL_PROMPT-th launch once
	 * DAYS_UNTIL_PROMPT days have passed since the first one, until the user rates or declines.
	 * context must be an activity, which shows the dialog.
	 */
	public static void appLaunched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean(PREF_DONT_SHOW_AGAIN, false)) {
			return;
		}
		long now = System.currentTimeMillis();
		long launchCount = prefs.getLong(PREF_LAUNCH_COUNT, 0) + 1;
		long firstLaunch = prefs.getLong(PREF_DATE_FIRST_LAUNCH, 0);
		SharedPreferences.Editor editor = prefs.edit().putLong(PREF_LAUNCH_COUNT, launchCount);
		if (firstLaunch == 0) {
			firstLaunch = now;
			editor.putLong(PREF_DATE_FIRST_LAUNCH, firstLaunch);
		}
		editor.commit();

		if (launchCount >= LAUNCHES_UNTIL_PROMPT && now >= firstLaunch + DAYS_UNTIL_PROMPT * DAY_MILLIS) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		final String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("Noter " + appName);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(context);
		message.setText("Vous aimez " + appName + " ? Prenez un moment pour la noter. Merci de votre soutien !");
		layout.addView(message);

		CustomButton rate = new CustomButton(context);
		rate.setText("Noter " + appName);
		rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefs.edit().putBoolean(PREF_DONT_SHOW_AGAIN, true).commit();
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + context.getPackageName())));
				} catch (ActivityNotFoundException e) {
					// No store on this device: nothing to open.
				}
				dialog.dismiss();
			}
		});
		layout.addView(rate);

		CustomButton later = new CustomButton(context);
		later.setText("Plus tard");
		later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counting starts again, so the prompt returns after as many launches and days.
				prefs.edit().putLong(PREF_LAUNCH_COUNT, 0)
						.putLong(PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis()).commit();
				dialog.dismiss();
			}
		});
		layout.addView(later);

		CustomButton never = new CustomButton(context);
		never.setText("Non merci");
		never.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefs.edit().putBoolean(PREF_DONT_SHOW_AGAIN, true).commit();
				dialog.dismiss();
			}
		});
		layout.addView(never);

		dialog.setContentView(layout);
		dialog.show();
	}
}
