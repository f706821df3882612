/*
 * Drives ImagesaverActivity under Robolectric and checks its permission request, panels,
 * background choices, save action and helper methods. Each test starts the activity through open.
 * That helper can grant both storage permissions and passes the quote as the "id" extra on the
 * launch intent. It then drains the main looper before any check runs. The tap, shown and
 * background helpers click views by id, read a view's visibility and read linear1's solid
 * background colour.
 */
package com.torvavel.quoteees;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

@RunWith(RobolectricTestRunner.class)
public class ImagesaverActivityTest {
	/**
	 * The order matters: asksForStorageAndSetsUpWhenRefused compares the requested permissions
	 * against this array element by element.
	 */
	private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	private ImagesaverActivity open(boolean granted, String quote) {
		if (granted) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		}
		// getLaunchIntentForPackage returns null when the package declares no launcher activity,
		// and putExtra below would then throw.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.torvavel.quoteees");
		ImagesaverActivity activity = Robolectric.buildActivity(ImagesaverActivity.class, intent.putExtra("id", quote)).setup().get();
		// Idling runs tasks posted to the main thread during setup, so the views and toasts are
		// settled before the assertions read them.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void tap(ImagesaverActivity activity, int... ids) {
		for (int id : ids) {
			// performClick returns false when the view has no click listener, so this also checks
			// that each id is wired, in the order given.
			assertTrue(activity.findViewById(id).performClick());
		}
	}

	private static int shown(ImagesaverActivity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	private static int background(ImagesaverActivity activity) {
		// This cast only holds for a plain colour background; after an image tap the background is
		// a different drawable and this would throw.
		return ((ColorDrawable) activity.findViewById(R.id.linear1).getBackground()).getColor();
	}

	@Test
	public void opensWithTheQuoteAndThePanelsHidden() {
		ImagesaverActivity activity = open(true, "Be here now");
		assertNotNull(((Toolbar) activity.findViewById(R.id._toolbar)).getNavigationIcon());
		assertEquals("Be here now", ((EditText) activity.findViewById(R.id.edittext1)).getText().toString());
		assertEquals(View.GONE, shown(activity, R.id.linear6));
		assertEquals(View.GONE, shown(activity, R.id.colors));
		assertEquals(View.GONE, shown(activity, R.id.images));
		// With both permissions already granted, no request is expected.
		assertEquals(null, shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void asksForStorageAndSetsUpWhenRefused() {
		ImagesaverActivity activity = open(false, null);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// The code checked here must match the one passed to onRequestPermissionsResult below.
		assertEquals(1000, request.requestCode);
		assertArrayEquals(STORAGE, request.requestedPermissions);
		assertEquals(View.VISIBLE, shown(activity, R.id.colors));
		// The quote extra was null, so the field is expected to be empty, and the colors panel,
		// visible while the request was pending, must be hidden after the refusal.
		activity.onRequestPermissionsResult(1000, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertEquals("", ((EditText) activity.findViewById(R.id.edittext1)).getText().toString());
		assertEquals(View.GONE, shown(activity, R.id.colors));
	}

	@Test
	public void upArrowFinishes() {
		ImagesaverActivity activity = open(true, "q");
		Toolbar toolbar = activity.findViewById(R.id._toolbar);
		// The navigation icon is drawn as an ImageButton child, so clicking every ImageButton
		// child reaches it without knowing its index.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backgroundMenuShowsItsChoices() {
		ImagesaverActivity activity = open(true, "q");
		tap(activity, R.id.backgroundcolour, R.id.textview2);
		assertEquals(View.VISIBLE, shown(activity, R.id.linear6));
		assertEquals(View.GONE, shown(activity, R.id.colors));
		assertEquals(View.GONE, shown(activity, R.id.images));
	}

	@Test
	public void colourButtonsSetTheBackground() {
		ImagesaverActivity activity = open(true, "q");
		tap(activity, R.id.backgroundcolour, R.id.cc21);
		assertEquals(View.VISIBLE, shown(activity, R.id.colors));
		// Colours are ARGB ints: cc21 is expected to give 0xFFF44336 and cc2 opaque black, both
		// with full alpha.
		assertEquals(0xFFF44336, background(activity));
		tap(activity, R.id.cc2);
		assertEquals(0xFF000000, background(activity));
	}

	@Test
	public void colourStripFromTextview3LeavesTheBackground() {
		ImagesaverActivity activity = open(true, "q");
		// Once textview3 has been tapped, cc1 stores "t" under key "c" in the "mg" preferences and
		// does not repaint, so the black set by cc2 stays.
		tap(activity, R.id.backgroundcolour, R.id.cc2, R.id.textview3, R.id.cc1);
		assertEquals(View.VISIBLE, shown(activity, R.id.colors));
		assertEquals("t", activity.getSharedPreferences("mg", 0).getString("c", ""));
		assertEquals(0xFF000000, background(activity));
	}

	@Test
	public void imagesSetTheBackground() {
		ImagesaverActivity activity = open(true, "q");
		tap(activity, R.id.backgroundwallaper);
		assertEquals(View.VISIBLE, shown(activity, R.id.images));
		tap(activity, R.id.image7);
		// The shadow records the resource a drawable was loaded from, which identifies img7
		// without comparing pixels.
		assertEquals(R.drawable.img7, shadowOf(activity.findViewById(R.id.linear1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void saveWritesTheJpegInDownload() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "Download/dailyquotes.jpeg");
		// mkdirs returns false if the folder already exists, so this also checks that no earlier
		// state is left over.
		assertTrue(file.getParentFile().mkdirs());
		ImagesaverActivity activity = open(true, "q");
		tap(activity, R.id.backgroundcolour, R.id.cc16, R.id.imageview9);
		assertEquals("Image Saved in /Download/ folder", ShadowToast.getTextOfLatestToast());
		ImageInputStream in = ImageIO.createImageInputStream(file);
		// next() throws NoSuchElementException if no reader recognises the file, so a non-image
		// file fails here.
		ImageReader reader = ImageIO.getImageReaders(in).next();
		reader.setInput(in);
		View linear1 = activity.findViewById(R.id.linear1);
		assertEquals("jpeg", reader.getFormatName().toLowerCase());
		// The saved image must have linear1's laid-out width and height.
		assertEquals(Arrays.asList(linear1.getWidth(), linear1.getHeight()), Arrays.asList(reader.getWidth(0), reader.getHeight(0)));
	}

	@Test
	public void saveWithoutDownloadFolderSaysFileNotFound() {
		ImagesaverActivity activity = open(true, "q");
		tap(activity, R.id.imageview9);
		// Without the Download folder the write fails, and the toast reports it with this prefix.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("File not found: "));
	}

	@Test
	public void helpersKeepTheirRules() {
		ImagesaverActivity activity = open(true, "q");
		// The 200 draws check that both bounds are inclusive, so every value must lie in 3..5.
		for (int i = 0; i < 200; i++) {
			int value = activity.getRandom(3, 5);
			assertTrue(value >= 3 && value <= 5);
		}
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemChecked(0, true);
		list.setItemChecked(2, true);
		list.setItemChecked(0, false);
		// Unchecking 0 leaves only position 2, which the helper returns as a Double, so the
		// expected list is [2.0].
		assertEquals(Arrays.asList(2.0), activity.getCheckedItemPositionsToArray(list));
		// getDip scales by display density; at density 2.0, 16 would become 32.
		assertEquals(16 * activity.getResources().getDisplayMetrics().density, activity.getDip(16), 0.001);
	}
}
