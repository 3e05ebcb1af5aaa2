package com.evretec.squirrel;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery89974 extends AndromoActivity implements OnItemClickListener {

	int customWindowColor = -1;
	private int lastIndex = -1;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	// Wallpaper-setting variables
	private static boolean canSetWallpaper = !DebugFlags.isDebug();
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	// Sharing-related variables
	private static boolean canShare = false;

	// Layout variables
	private int columnWidth = 0;
	private int columnCount = 0;
	// 0 - single-column list; 1 - grid; anything else falls back to the list
	private int layoutMode = 1; 
	
	// Permissions-handling variables
	int storagePermissionCode;
	private int pendingPosition;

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
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.photo_index_main);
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
		return "Photo Index";
	}

	/**
	 * Returns the full path of the photo corresponding to the passed index within the photo array
	 *
	 * @param index position of photo in array
	 * @return string representing full path of photo
	 */
	private String getPhotoPath(int index) {
		// index must be a valid position in Gallery89974_photo_files.
		String[] photoFiles = this.getResources().getStringArray(R.array.Gallery89974_photo_files);
		String result = "";

		if (!"".equals(photoFiles[index])) {
			result = "Gallery89974/gallery_0/" + photoFiles[index];
		}
		return result;
	}

	/**
	 * Offer the selected image to other apps through a "set as" chooser
	 *
	 * @param index index number in photo array
	 */
	private void attachPhotoToSetAs(int index) {
		if (canSetWallpaper) {
			final String photoAssetPath = getPhotoPath(index);

			if (photoAssetPath != "") {
				// Copy the asset to a file and look up its media Uri
				Uri wallpaperUri;
				Intent intent;
				Intent choosey;

				wallpaperUri = prepareWallpaperUri(index, true);

				File wallpaperFile = new File(wallpaperUri.getPath());

				Uri mediaUri = findOrInsertMediaUri(this, wallpaperFile);

				// A null media Uri ends the action with no chooser and no message.
				if (mediaUri != null) {
					intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// The grant flags let the app chosen in the chooser open the MediaStore Uri.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					// Create a Chooser dialog for user as part of setting /
					// sharing wallpaper

					choosey = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
					choosey.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try {
						startActivity(choosey);
					} catch (ActivityNotFoundException activityNotFoundException) {
						// With no activity for ATTACH_DATA, WallpaperSupport is tried first; the
						// direct setStream path runs only when it is not available.
						boolean revertToLW = false;

						if (WallpaperSupport.isAvailable()) {
							WallpaperSupport.launch(this);
						} else {
							// Fall back to legacy wallpaper setting
							// functionality if necessary
							revertToLW = true;
						}

						if (revertToLW) {
							try {
								if (photoAssetPath != "") {
									try {
										// The flag is set before setStream so the
										// WALLPAPER_CHANGED broadcast caused by this call shows
										// the success toast. It is cleared on failure so a later
										// broadcast does not report success.
										wallpaperPending = true;
										InputStream ims = getResources().getAssets().open(photoAssetPath);
										WallpaperManager.getInstance(this).setStream(ims);
										ims.close();

										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e) {
								// Give up silently
							}
						} // End branch for legacy wallpaper setting
					}
				}
			}
		}

	}

	private void setWallpaper(int position) {
		if (canSetWallpaper) {
			// Below SDK 9 without wallpaper support, set the wallpaper
			// directly through the legacy Android wallpaper API.
			boolean runLegacy = false;

			// The direct WallpaperManager path runs only below SDK 9 and only when
			// WallpaperSupport is not supported; every other case goes through the "set as"
			// chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				runLegacy = !WallpaperSupport.isSupported();
			}

			if (runLegacy) {
				String photoAssetPath = getPhotoPath(position);

				if (photoAssetPath != "") {
					try {
						// Same ordering as the fallback in attachPhotoToSetAs: raise the flag
						// before setStream and clear it if the asset cannot be opened.
						wallpaperPending = true;
						InputStream ims = getResources().getAssets().open(photoAssetPath);
						WallpaperManager.getInstance(this).setStream(ims);
						ims.close();

						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				attachPhotoToSetAs(position);
			}
		}
	}

	/**
	 * Prepare wallpaper Uri; copy from asset to file if necessary
	 *
	 * @param pos                    Index of wallpaper asset in asset array
	 * @param addToMediaLibIfNeeded  If true, name the copy "wallpaper"; otherwise keep the asset's file name
	 * @return A file Uri for the copy, or null if no file path could be built
	 */
	private Uri prepareWallpaperUri(int pos, final boolean addToMediaLibIfNeeded) {
		final String assetFileName = getPhotoPath(pos);
		Uri wallpaperUri = null;
		File wallpaperFile = null;

		// Create a copy of the asset on the sdcard and add it to the Gallery app.
		if (assetFileName != "") {
			Uri assetUri = Uri.parse(assetFileName);

			if (assetUri != null) {
				// Set up File parameters and create directory if necessary
				String fileNamePrefix;
				String fileNameSuffix;
				String assetFileNameOnly = assetUri.getLastPathSegment();

				// The asset name must contain a "."; with none, lastIndexOf gives -1 and substring
				// throws. With one, "photo.png" gives the suffix ".png".
				fileNameSuffix = assetFileNameOnly.substring(assetFileNameOnly.lastIndexOf("."));
				if (addToMediaLibIfNeeded) {
					if (assetFileNameOnly != null && !"".equals(assetFileNameOnly)) {
						fileNameSuffix = assetFileNameOnly.substring(assetFileNameOnly.lastIndexOf("."));
						// With addToMediaLibIfNeeded true, "photo.png" is copied as
						// "wallpaper.png", or "wallpaper1.png" and so on if that name is taken.
						fileNamePrefix = "wallpaper"; // Always distinguish this file from the asset
					} else {
						fileNamePrefix = "wallpaper";
						fileNameSuffix = ".jpg";
					}
				} else {
					if (assetFileNameOnly != null && !"".equals(assetFileNameOnly)) {
						fileNamePrefix = assetFileNameOnly;
					} else {
						fileNamePrefix = "image";
						fileNameSuffix = ".jpg";
					}
				}

				File localPhotoDir;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					// SDK 8 and later use the public Pictures directory; older builds assemble the
					// same path by hand. Both end in the "Squirrel Wallpaper" folder.
					localPhotoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Squirrel Wallpaper");
				} else {
					localPhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Squirrel Wallpaper");
				}

				if (!localPhotoDir.exists()) {
					localPhotoDir.mkdirs();
				}

				String localPhotoDirPathName = localPhotoDir.getAbsolutePath();
				String wallpaperFileName = null;

				if (localPhotoDirPathName != null) {
					wallpaperFileName = uniqueFileUri(localPhotoDirPathName, fileNamePrefix, fileNameSuffix);
				}

				if (wallpaperFileName != null) {
					wallpaperUri = Uri.parse(wallpaperFileName);
					if (wallpaperUri != null) {
						wallpaperFile = new File(wallpaperUri.getPath());
					}
				}
				// At this point, wallpaperFile is null only if one or more of the following was false:
				//  - A File object that represents a SD card path could be obtained successfully
				//  - wallpaperUri was not null
				//  - wallpaperUri.getPath() was not null

				// Copy the asset to the file
				if (wallpaperFile != null) {
					try {
						// The Uri built above is returned even when opening or copying the asset
						// throws; the partial copy is then removed and the failure is shown.
						AssetFileDescriptor assetFD = Gallery89974.this.getResources().getAssets().openFd(assetFileName);

						copyAssetToFile(assetFD, wallpaperFile);

						// Ask scanner to insert the file into the Media Gallery database, to be safe
						Gallery89974.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));

					} catch (IOException e) {
						e.printStackTrace();
						wallpaperFile.delete();
						Toast.makeText(Gallery89974.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return wallpaperUri;
	}

	/**
	 * Returns an arbitrary file {@link Uri} in the specified directory starting with the provided
	 * name-prefix, followed by the suffix. Appends numbers after the prefix if the filename already
	 * exists.
	 *
	 * @param directory  Directory where Uri is required
	 * @param prefix     Desired constant prefix of generated filename
	 * @param suffix     Desired constant suffix of generated filename
	 * @return a {@link String} Uri path representing a file of the form "file://[path]/[prefix][suffix]"
	 */
	private static String uniqueFileUri(String directory, String prefix, String suffix) {
		String potentialFileName = prefix + suffix;
		File potentialFile = new File(directory, potentialFileName);

		int fileNumber = 0;

		// Tries prefix + suffix first, then inserts 1, 2, ... after the prefix: wallpaper.jpg,
		// wallpaper1.jpg, wallpaper2.jpg. The name is only checked for existence here; the file
		// itself is created later by the copy.
		while (potentialFile.exists()) {
			fileNumber++;
			potentialFileName = prefix + fileNumber + suffix;
			potentialFile = new File(directory, potentialFileName);
		}

		return "file://" + directory + File.separator + potentialFileName;
	}

	/**
	 * Copy contents of asset to a file
	 *
	 * @param assetFD    an {@link AssetFileDescriptor} that points to desired asset
	 * @param file       a {@link File} to copy asset to
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFD, File file) throws IOException {
		InputStream input = null;
		OutputStream output = null;
		byte[] buf = new byte[8192];
		int len;

		try {
			input = new BufferedInputStream(assetFD.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(file));
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			while ((len = input.read(buf)) != -1) {
				output.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Both streams are closed whether or not the copy succeeded, and any IOException from
			// the copy or from closing is rethrown to the caller.
			try {
				if (input != null) input.close();
				if (output != null) output.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Check for presence of existing Uri and return existing Uri instance if it exists;
	 * otherwise, insert the file into the MediaProvider.
	 *
	 * @param context  A Context instance
	 * @param file     The file to look up
	 * @return A {@link Uri} referencing the file
	 */
	private static Uri findOrInsertMediaUri(Context context, File file) {
		String path = file.getAbsolutePath();
		Uri result = null;

		// Check database first to avoid inserting multiple entries for the same file
		// Search local database for existence of a file with the same filesystem path
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
				new String[]{path}, null);

		// Only the first matching row is used.
		if (cursor != null && cursor.moveToFirst()) {
			int idColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
			int id = cursor.getInt(idColumnIndex);
			result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else if (file.exists()) { // File does not exist in the database; check whether it exists in the file system, then insert into the database
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);

			// Add to local database and populate URI for future reference
			result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);
		}

		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	@Override
	public final void onItemClick(int position) {
		// The detail activity is loaded by name; if the class cannot be found the click does
		// nothing.
		String detailActivityName = "com.evretec.squirrel.Gallery89974_Content";

		Class<?> activityClass;
		try {
			activityClass = Class.forName(detailActivityName);
			Intent i = new Intent(this, activityClass);
			// CLEAR_TOP reuses an existing detail activity in the task instead of stacking another
			// one; "index_position" carries the clicked position.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index_position", position);
			ActivityLauncher.start(this, i);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu item id carries the adapter position and the group id carries the action (1
		// wallpaper, 3 share), as set in ThumbnailHolder.onCreateContextMenu.
		int position = item.getItemId();
		Intent intent = null;
		
		if (position == -1) { // No valid position
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {
			case 1: // Wallpaper
				if (canSetWallpaper) {
					// The request code must stay 2 to match the check in
					// onRequestPermissionsResult. The position is saved because the permission
					// result arrives later in a separate callback.
					storagePermissionCode = 2;
					pendingPosition = position;
					
					// Check if necessary permission has been granted
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						// Permission not yet granted
						// Check whether to explain the permission request first
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Inform user that permission is needed to save file to sdcard to set
							// system wallpaper.
							final String permissionDialogText = getString(R.string.file_save_permission_request);
							
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(Gallery89974.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												storagePermissionCode);
									}
								}
							};
							
							new AlertDialog.Builder(this)
									.setMessage(permissionDialogText)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create()
									.show();
						} else {
							// Request permission from user directly
							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
						}
					} else {
						// Permission was already granted
						setWallpaper(pendingPosition);
					}
				}
				break;

			case 2: // No action
				break;

			case 3: // Share image
				if (canShare) {
					if (canShare) {
						String sharePhotoPath;
						intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");

						sharePhotoPath = getPhotoPath(position);

						if (sharePhotoPath != "") {
							// The shared image is served through the FileAssetProvider content Uri
							// with the asset path appended, rather than as a file copy.
							intent.putExtra(Intent.EXTRA_STREAM,
									Uri.parse("content://com.evretec.squirrel.provider.FileAssetProvider/" + sharePhotoPath));
							// Launch Chooser dialog instead of launching an app directly
							intent = Intent.createChooser(intent,
									getString(R.string.share_using));
						} else {
							intent = null;
						}
					}

					if (intent != null) {
						startActivity(intent);
					}

				}
				break;

			default:
				return super.onContextItemSelected(item);
		} // End switch
		return true;
	}

	/*
	 * Adapter that shows the gallery thumbnails
	 */
	public static final class PhotoAdapter
			extends RecyclerView.Adapter {

		private OnItemClickListener clickListener;
		Resources resources;
		String[] photoFiles;
		private final LayoutInflater inflater;
		int fileArrayId = R.array.Gallery89974_photo_index_files;
		private int thumbnailSize;

		private ImageCache imageCache = null;

		public PhotoAdapter(Context context, int requestThumbnailSize, OnItemClickListener clickListener) {
			this.inflater = LayoutInflater.from(context);
			this.imageCache = ImageCache.getInstance(context);

			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(fileArrayId);
			thumbnailSize = requestThumbnailSize;
			this.clickListener = clickListener;
		}

		public static final class ThumbnailHolder
				extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {
			private OnItemClickListener listener;
			ImageView thumbnail = null;


			public ThumbnailHolder(View view, int requestThumbnailSize, OnItemClickListener passedListener) {
				super(view);
				this.listener = passedListener;
				view.setOnClickListener(this);

				// The context menu is attached only when at least one of its actions is enabled,
				// so long-pressing shows nothing otherwise.
				if (canSetWallpaper || canShare) {
					view.setOnCreateContextMenuListener(this);
				}

				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Thumbnails are square, sized to the column width computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(requestThumbnailSize, requestThumbnailSize));
				}
			}

			@Override
			public final void onClick(View v) {
				if (listener != null) {
					int position = getAdapterPosition();
					listener.onItemClick(position);
				}
			}


			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// getAdapterPosition returns -1 when the holder has no bound position; that value
				// becomes the item id and onContextItemSelected passes such items to the
				// superclass.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (canSetWallpaper) {
					// Set wallpaper option
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					// Share option
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			} // End ThumbnailViewHolder
		}

		@Override
		public final int getItemCount() {
			// The count comes from Gallery89974_photo_index_files, but getPhotoPath reads
			// Gallery89974_photo_files with the same position, so both arrays must keep the same
			// length and order.
			return this.photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder passedHolder, int position) {
			ThumbnailHolder holder = (ThumbnailHolder) passedHolder;

			if (holder != null) {

				if (holder.thumbnail != null) {
					String filename = "Gallery89974/gallery_0/" + photoFiles[position];
					ThumbnailLoadTask task = new ThumbnailLoadTask(holder.thumbnail, filename);
					// The tag records which file the view is waiting for; it is cleared when the
					// cached drawable is applied immediately.
					holder.thumbnail.setTag(filename);
					BitmapDrawable cachedDrawable = imageCache.getDrawable(filename, task);

					if (cachedDrawable != null) {
						holder.thumbnail.setImageDrawable(cachedDrawable);
						holder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup view, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(view.getContext());
			View itemView = inflater.inflate(R.layout.index_grid_entry,
					view, false);

			return new ThumbnailHolder(itemView, thumbnailSize, this.clickListener);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired, since
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(wallpaperReceiver, filter);
		
		// Initialize custom window color
		if (customWindowColor == -1) {
			customWindowColor = ColorResolver.resolve(this);
		}
		
		this.setToolbarTitle(R.string.Gallery89974_activity_title);

		recyclerView = findViewById(R.id.recycler);

		// Calculate the width of the list
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Compare available height to available width; single grid
			// entry should be less than one-third of the total
			// available space in any dimension
			columnWidth = Math.min(display.getWidth() / 3,
					display.getHeight() / 3);

			// Determine the number of columns needed
			// to cover the available screen width
			columnCount = display.getWidth() / columnWidth;
			// Rounds the column count up so the columns cover the whole width. For a 1000 x 1500
			// display the starting width is min(333, 500) = 333, 1000 / 333 = 3 but 1000 / 333.0 ≈
			// 3.003, so the count becomes 4 and the width is recomputed as 1000 / 4 = 250. On 1080
			// x 1920 the division is exact: 3 columns of 360.
			if (columnCount < (double) display.getWidth() / columnWidth) {
				columnCount++;
			}

			// Compute column width based on total width; yields slightly
			// smaller results
			columnWidth = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			
			// Choose the layout manager
			switch (layoutMode) {
				case 1: // Grid view
					layoutManager = new GridLayoutManager(this, columnCount);
					break;

				case 0:
				default: // List view
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this, columnWidth, this);
			// Spacing is added only in grid mode; the list layout gets no decoration.
			if (layoutMode == 1) {
				// Add spacing between grid entries
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);
		}

		LinearLayout bannerView = findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, bannerView);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout bannerView = this.findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, bannerView); // Add banner ad to bottom of activity
	}


	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only a change started by this activity shows a toast; broadcasts from other
			// wallpaper changes are ignored while the flag is false.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String[] permissions,
	                                       int[] grantResults) {

		// Only code 2, the wallpaper storage request, is handled here. Its saved pendingPosition
		// is used once the first result is granted. A denial does nothing.
		if (requestCode == 2) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission has been granted
				setWallpaper(pendingPosition);
			}
		} else {
			super.onRequestPermissionsResult(requestCode,
					permissions,
					grantResults);
		}
	}
}
