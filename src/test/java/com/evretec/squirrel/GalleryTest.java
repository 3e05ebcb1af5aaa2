/*
 * Robolectric tests of the gallery grid: its title, column count, cell size and spacing, and how
 * thumbnails move from a background decode into ImageCache and onto the cells. Each test starts
 * from an empty cache and routes AsyncTask work to a paused executor. The test decides when
 * decodes run and, by idling the main looper, when their results reach the views.
 */
package com.evretec.squirrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	/**
	 * Expected top-left pixel of the second photo, which the tests read back to tell which photo a
	 * view shows.
	 */
	static final int GREEN = 0xFF388E3C; // photo2.png

	// Background loads run when the test says, on the executor's own thread
	final PausedExecutorService loads = new PausedExecutorService();

	/**
	 * Clears the singleton so thumbnails cached by an earlier test can't make a load unnecessary.
	 */
	@Before
	public void emptyCache() {
		ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
		ShadowPausedAsyncTask.overrideExecutor(loads);
	}

	/**
	 * Only works for positions already laid out, since the holder lookup returns null otherwise.
	 */
	static ImageView thumbnail(RecyclerView recycler, int position) {
		return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
	}

	@Test
	@Config(qualifiers = "w1000dp-h1500dp-mdpi")
	public void opensOnTitledGridWithColumnsCoveringTheWidth() throws Exception {
		Gallery89974 gallery = (Gallery89974) AppStart.launch();

		assertEquals(gallery.getString(R.string.Gallery89974_activity_title),
				((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		assertEquals(gallery.getResources().getStringArray(R.array.Gallery89974_photo_index_files).length,
				recycler.getAdapter().getItemCount());
		// 1000 / min(333, 500) rounds up to 4 columns of 250
		assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		// At mdpi one dp is one pixel, so the column width of 250 is in pixels.
		assertEquals(250, thumbnail(recycler, 0).getLayoutParams().width);
		Rect spacing = new Rect();
		recycler.getLayoutManager().calculateItemDecorationsForChild(recycler.getChildAt(0), spacing);
		assertEquals(new Rect(2, 2, 2, 2), spacing); // 4 dp between entries at mdpi
		assertNotNull(gallery.findViewById(R.id.contentAdLayout));
	}

	@Test
	public void thumbnailIsDecodedInTheBackgroundThenServedFromTheCache() throws Exception {
		Gallery89974 gallery = Robolectric.buildActivity(Gallery89974.class).setup().get();
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		// No decode has run yet, so the cell has nothing to show.
		assertNull(thumbnail(recycler, 1).getDrawable());

		// Runs the decodes, which fill the cache; idling then delivers their results to the cells
		// on the main thread.
		loads.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		BitmapDrawable shown = (BitmapDrawable) thumbnail(recycler, 1).getDrawable();
		assertEquals(GREEN, shown.getBitmap().getPixel(0, 0));

		// A fresh holder bound to the same position must get the very same cached drawable rather
		// than a new decode.
		RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, 0);
		recycler.getAdapter().bindViewHolder(holder, 1);
		assertSame(shown, ((ImageView) holder.itemView.findViewById(R.id.thumbnail)).getDrawable());
	}

	@Test
	public void lateLoadDoesNotReplaceTheViewsNewPhoto() throws Exception {
		Gallery89974 gallery = Robolectric.buildActivity(Gallery89974.class).setup().get();
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		// Decodes finish and fill the cache, but their results wait on the main looper until it
		// idles.
		loads.runAll();

		// Rebound to photo 2 from the cache while photo 1's result is still to be posted
		RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(0);
		recycler.getAdapter().bindViewHolder(holder, 1);
		// Delivers the pending result for position 0; the assert shows it was dropped because the
		// view now shows photo 2.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GREEN, ((BitmapDrawable) ((ImageView) holder.itemView.findViewById(R.id.thumbnail))
				.getDrawable()).getBitmap().getPixel(0, 0));
	}
}
