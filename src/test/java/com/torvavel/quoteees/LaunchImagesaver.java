/*
 * Launches the package's launcher activity under Robolectric, passing the "id" system property as
 * the quote when it is set. Then it answers the activity's last permission request with every
 * permission granted and prints the result. The launcher class comes from the manifest's launch
 * intent, not a fixed type.
 */
package com.torvavel.quoteees;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * Starts the app in Robolectric as a phone's launcher would: mvn test -Dtest=LaunchImagesaver -Did="a quote".
 * The storage request is answered as by a user who allows it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchImagesaver {
	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.torvavel.quoteees");
		String quote = System.getProperty("id");
		// Without the property no extra is added, so the activity starts with no quote.
		if (quote != null) {
			intent.putExtra("id", quote);
		}
		// The class is loaded by name from the intent's component, which the unchecked cast and
		// the suppressed warning cover.
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(main, intent).setup().get();
		// Only the most recent request is answered, and null means the activity asked for nothing.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request != null) {
			// Granting on the application before the callback keeps later permission checks
			// consistent with the result passed in.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			int[] granted = new int[request.requestedPermissions.length];
			Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
		}
		// This assumes the launched activity has an EditText with id edittext1, since the cast
		// would fail otherwise.
		System.out.println(main.getSimpleName() + " is up, quote: \"" + ((EditText) activity.findViewById(R.id.edittext1)).getText() + "\"");
	}
}
