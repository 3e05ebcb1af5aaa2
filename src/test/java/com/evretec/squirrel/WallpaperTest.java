/*
 * Robolectric tests of the long-press menu on gallery cells and its one action, setting a photo as
 * wallpaper. They check that the photo is copied into a pictures folder, announced to the media
 * scanner and offered to a chooser through a media store URI. They also check that storage
 * permission is asked for first, with a rationale when needed, and that the wallpaper picker is
 * used when no chooser can start.
 */
package com.evretec.squirrel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	/**
	 * The only permission these tests grant or expect to be requested.
	 */
	static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

	Gallery89974 gallery;
	File folder;

	/**
	 * The media store as a device serves it to an app that targets SDK 28: it takes the file path
	 * (_data) that the app inserts. Robolectric's own refuses any _data, as for apps on SDK 29 and up.
	 */
	public static class LegacyMediaStore extends ContentProvider {
		/**
		 * Inserted paths in order; a path's row id is its index plus one.
		 */
		final List<String> paths = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Treats the first selection argument as a file path and answers with one row holding
			// its id, or an empty cursor if that path was never inserted.
			if (paths.contains(args[0])) {
				cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.Images.Media.DATA));
			// The first insert gets id 1, matching what query returns for the same path.
			return ContentUris.withAppendedId(uri, paths.size());
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void launch() throws Exception {
		// Registered before launch so every media store call the app makes reaches this provider.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
		gallery = (Gallery89974) AppStart.launch();
		// Where the app is expected to write its copies.
		folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Squirrel Wallpaper");
	}

	/** Long-presses the cell and returns its context menu. */
	AlertDialog longPress(int position) {
		((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position).performLongClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Item 0 is the menu's only entry, Set as wallpaper.
	 */
	void setAsWallpaper(int position) {
		shadowOf(longPress(position)).clickOnItem(0);
	}

	@Test
	public void setAsWallpaperCopiesThePhotoAndOffersItToTheChooser() throws Exception {
		shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
		AlertDialog menu = longPress(1);
		assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
		ListAdapter items = menu.getListView().getAdapter();
		assertEquals(1, items.getCount());
		assertEquals("Set as wallpaper", items.getItem(0).toString());

		shadowOf(menu).clickOnItem(0);
		// Position 1 is photo2, so the copy must match that asset byte for byte.
		try (InputStream asset = gallery.getAssets().open("Gallery89974/gallery_0/photo2.png")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(folder, "wallpaper.png").toPath()));
		}
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				shadowOf(gallery.getApplication()).getBroadcastIntents().get(0).getAction());
		// The chooser wraps an attach-data intent whose data is a content URI under the media
		// authority.
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		Uri media = attach.getData();
		assertEquals("content", media.getScheme());
		assertEquals("media", media.getAuthority());

		// The first copy still exists, so a second save of the same photo must pick a new name
		// rather than overwrite it.
		setAsWallpaper(1);
		assertTrue(new File(folder, "wallpaper1.png").exists());
	}

	@Test
	public void withoutPermissionOnlyAGrantGoesOnToTheCopy() {
		// Storage is not granted here, so the action only asks for it, with request code 2.
		setAsWallpaper(2);
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

		// A denial writes nothing; only the later grant with the same code makes the copy.
		gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
		assertFalse(new File(folder, "wallpaper.png").exists());
		gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
		assertTrue(new File(folder, "wallpaper.png").exists());
	}

	@Test
	public void rationaleDialogsOkAsksForThePermission() {
		// Makes Robolectric report that a rationale should be shown, so the app shows its dialog
		// before requesting.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
		setAsWallpaper(0);
		android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(rationale.isShowing());

		// Pressing OK and idling must lead to the same permission request with code 2.
		rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withNoChooserTheWallpaperPickerOpens() {
		shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
		// Registers one activity for the set-wallpaper action. With activity checks on,
		// Robolectric refuses intents that nothing resolves, such as the chooser, so the picker
		// must be started instead.
		ComponentName picker = new ComponentName("android", "Picker");
		shadowOf(gallery.getPackageManager()).addActivityIfNotPresent(picker);
		IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
		setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(gallery.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
		shadowOf(gallery.getApplication()).checkActivities(true);

		setAsWallpaper(0);
		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(Intent.ACTION_SET_WALLPAPER, started.getAction());
	}
}
