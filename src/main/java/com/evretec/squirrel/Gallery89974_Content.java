/*
 * Reads the position extra and turns it into an asset path by indexing the photo file names under
 * the gallery folder. It then hands that path to the shared ImageCache. A cache hit is shown at
 * once. On a miss the cache starts the ThumbnailLoadTask built here, which later sets the image
 * only if the view's tag still equals the path.
 */
package com.evretec.squirrel;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The photo screen: shows the photo at the "index_position" extra.
 */
public class Gallery89974_Content extends AndromoActivity {

	/**
	 * Static, so the parent lookup behind isParentReachable is done once and reused by every
	 * instance of this screen.
	 */
	private static AndromoActivity.ParentHelper parentHelper = new AndromoActivity.ParentHelper();

	@Override
	protected boolean isParentReachable() {
		return parentHelper.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.photo_content);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery89974_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Detail";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setToolbarTitle(R.string.Gallery89974_activity_title);

		// With no extra, position 0 opens the first photo.
		int position = getIntent().getIntExtra("index_position", 0);
		String path = "Gallery89974/gallery_0/" + getResources().getStringArray(R.array.Gallery89974_photo_files)[position];
		ImageView photo = findViewById(R.id.photo);
		// Set before the cache call, since the load task compares its path with this tag before
		// showing its result.
		photo.setTag(path);
		BitmapDrawable cachedDrawable = ImageCache.getInstance(this).getDrawable(path, new ThumbnailLoadTask(photo, path));
		if (cachedDrawable != null) {
			photo.setImageDrawable(cachedDrawable);
		}
	}
}
