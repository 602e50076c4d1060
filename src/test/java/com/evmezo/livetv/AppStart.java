/*
 * Launches through AppTestSupport's local feed server, then prints the visible buttons from a
 * fixed set of home-screen ids and every recorded dialog still open. It asserts nothing, so it
 * reports what startup produces without checking any of it.
 */
package com.evmezo.livetv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evmezo.livetv.activities.LiveCricketHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app under Robolectric from its launcher, with stubs/feed.json served on
 * 127.0.0.1, and prints what the home screen then shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {

	@Test
	public void start() throws Exception {
		LiveCricketHomeActivity home = launchWithFeed();
		System.out.println("Home screen of " + home.getString(R.string.app_name) + ":");
		for (int id : new int[] { R.id.website, R.id.rateus, R.id.shareus, R.id.otherapps0,
				R.id.otherapps1, R.id.otherapps2 }) {
			Button button = (Button) home.findViewById(id);
			// Buttons that the home screen has hidden are left out of the listing.
			if (button.getVisibility() == View.VISIBLE)
				System.out.println("  button: " + button.getText());
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// getShownDialogs keeps dialogs that have since been dismissed, so only those still
			// showing are printed.
			if (!dialog.isShowing())
				continue;
			// Alert dialogs give their title and message through the shadow. Other dialogs use a
			// custom layout and are read through their appTitle and pwdYutubeTxt views.
			if (dialog instanceof AlertDialog) {
				ShadowAlertDialog alert = org.robolectric.Shadows.shadowOf((AlertDialog) dialog);
				System.out.println("  dialog: " + alert.getTitle() + " - " + alert.getMessage());
			} else {
				TextView title = (TextView) dialog.findViewById(R.id.appTitle);
				System.out.println("  dialog: " + title.getText().toString().trim() + " "
						+ ((TextView) dialog.findViewById(R.id.pwdYutubeTxt)).getText());
			}
		}
	}
}
