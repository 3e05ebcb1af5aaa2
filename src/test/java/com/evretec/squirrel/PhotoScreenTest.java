/*
 * Follows a tap from the launcher grid to the photo screen and back through Up. It checks the
 * extra sent, the decoded photo and the Up target.
 */
package com.evretec.squirrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoScreenTest {

	/**
	 * Up shows when the action bar's home-as-up display bit is set.
	 */
	static boolean showsUp(AndromoActivity activity) {
		return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
	}

	@Test
	public void tapOpensThePhotoAndUpLeadsBackToTheRootGallery() throws Exception {
		Gallery89974 gallery = (Gallery89974) AppStart.launch();
		// The launcher screen has no reachable parent, so it shows no Up arrow.
		assertFalse(showsUp(gallery));
		((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();

		Intent opened = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery89974_Content.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("index_position", -1));
		// Robolectric only records the started intent, so the test builds the photo screen from
		// it.
		Gallery89974_Content photoScreen = Robolectric.buildActivity(Gallery89974_Content.class, opened).setup().get();
		// Lets the decode finish and its result post before the image is read.
		AppStart.waitForLoads();
		shadowOf(Looper.getMainLooper()).idle();
		ImageView photo = photoScreen.findViewById(R.id.photo);
		assertEquals(GalleryTest.GREEN, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));

		assertTrue(showsUp(photoScreen));
		// Home goes through onOptionsItemSelected, which starts the first loadable parent class.
		shadowOf(photoScreen).clickMenuItem(android.R.id.home);
		assertEquals(Gallery89974.class.getName(),
				shadowOf(photoScreen).getNextStartedActivity().getComponent().getClassName());
	}
}
