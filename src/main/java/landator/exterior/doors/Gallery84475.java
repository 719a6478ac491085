/*
 * Shows a grid of photo thumbnails bundled as app assets and lets the user open, share or set one
 * as wallpaper. onCreate sizes the thumbnails from the display and connects a RecyclerView to
 * PhotoAdapter. Its holders open a detail activity on tap and build a context menu on long press.
 * Menu choices return to onContextItemSelected, which may first ask for storage permission and
 * then resume in onRequestPermissionsResult through the shared pendingItemId. applyWallpaper
 * exports the asset, registers it with MediaStore and offers an attach-data chooser, falling back
 * to a helper or to WallpaperManager, and WallpaperReceiver reports success through the
 * wallpaperSetPending flag.
 */
package landator.exterior.doors;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

public class Gallery84475 extends AndromoActivity {

	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Color.WHITE is the int -1, so the check in onCreate always replaces this with the theme's
	 * window color.
	 */
	int windowColor = Color.WHITE;
    private int selectedIndex = -1;
	/**
	 * Read once when the activity is constructed; it gates the context menu entry, the menu
	 * handler and applyWallpaper.
	 */
	private boolean wallpaperEnabled = !AppSettings.isWallpaperDisabled();
    private boolean shareEnabled = true;
	/**
	 * Set just before the app writes the wallpaper itself and cleared on failure or by
	 * WallpaperReceiver; the success toast appears only while it is set.
	 */
	private boolean wallpaperSetPending = false;
    
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that is not registered throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Computed in onCreate before the adapter exists, because each ThumbnailHolder reads
	 * thumbnailSize in its constructor.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
	 */
	private int layoutType = 1;
	/**
	 * Adapter position of the photo waiting for storage permission, read again when the permission
	 * result arrives.
	 */
	private int pendingItemId;
	/**
	 * Used by the rationale dialog's request and set to 2 so that it matches the case handled in
	 * onRequestPermissionsResult.
	 */
	int requestCode;
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}
	@Override
	public String[] getParentClassNamesArray(){
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	@Override
	protected boolean isToolbarEnabled() {
		return true; 
	}
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false; 
	}
	@Override
	protected boolean isDetailActivity() {
		return false; 
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any wallpaper can be set from this screen, so the change broadcast
		// from a direct set is not missed.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		if (windowColor == -1)	{
			windowColor = ThemeSettings.getWindowColor(this);
		}		
		setToolbarTitle(R.string.Gallery84475_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
	        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	        Display display = wm.getDefaultDisplay();
			// Example: a 1080x1920 portrait display gives min(360, 640) = 360, so 3 columns fit
			// exactly. A 1920x1080 landscape display gives 360, and 1920/360 = 5 leaves a
			// remainder, so the count rounds up to 6.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				columnCount++;
			}
			// Recomputed so the columns fill the width exactly: in the landscape example 1920/6 =
			// 320 pixels per thumbnail.
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
			case 1: 
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this);
			if (layoutType == 1){
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}		
		// load the ads
		LinearLayout ads = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, ads);
	}
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
    @Override
    protected void onStart() {
		super.onStart();
    }
    @Override
    protected void onStop() {
		super.onStop();
     }
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		// Item ids are adapter positions set in onCreateContextMenu, so NO_POSITION means the
		// holder had no position when the menu was built; such items go to the superclass.
		if (id != RecyclerView.NO_POSITION) {
			// Group 1 is set-as-wallpaper and group 3 is share; group 2 is accepted and ignored,
			// and any other group goes to the superclass.
			switch (item.getGroupId()) {
			case 1: { // set as 
				if (wallpaperEnabled){
					requestCode = 2;
					pendingItemId = id;
					// Without the permission the choice is parked in pendingItemId and finished in
					// onRequestPermissionsResult; with it the wallpaper is applied at once.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							
							// The same listener is attached to both buttons, but only
							// BUTTON_POSITIVE starts the request, so Cancel just closes the
							// dialog.
							DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
					            @Override
					            public void onClick(DialogInterface dialog, int which) {
					                switch (which) {
					                    case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery84475.this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													requestCode);
					                    	break;
					                }
					            }
					        };

					        android.support.v7.app.AlertDialog.Builder builder =
					            new android.support.v7.app.AlertDialog.Builder(this)
					                    .setMessage(message)
					                    .setPositiveButton(android.R.string.ok, positiveListener)
					                    .setNegativeButton(android.R.string.cancel, positiveListener);

					       builder.create().show();
						    
						} else {
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
						}
					} else {
						applyWallpaper(pendingItemId);
					}					
				}
				break;
			}
			case 3: { // share
				if (shareEnabled) {
					Intent i = null; 
					if (shareEnabled){
						i = new Intent(Intent.ACTION_SEND);
						i.setType("image/jpeg");
						// getAssetPath returns an empty string for a blank array entry, and then
						// no intent is started.
						String assetPath = getAssetPath(id);
						if (assetPath != ""){
							// The stream is a content URI formed from the app's FileAssetProvider
							// authority plus the asset path, and the send intent is wrapped in a
							// chooser.
							i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.exterior.doors.provider.FileAssetProvider/" + assetPath));
							i = Intent.createChooser(i, getString(R.string.share_using));
						} else {
							i = null;
						}
					}
					if (null != i) {
						startActivity(i);
					}
				}
				break;
			}
			case 2: {
				break;
			}
			default: {
				result = super.onContextItemSelected(item);
			} 
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;		
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				applyWallpaper(pendingItemId);
			}
			return;
		}

		default: {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		}
	}
	/**
	 * Tries the routes in turn: a chooser for ACTION_ATTACH_DATA on an exported copy, then the
	 * helper fallback, then writing the asset stream to WallpaperManager. Below Gingerbread, and
	 * without attach-data support, it goes straight to the last route.
	 */
	private void applyWallpaper(int id) {
		if (wallpaperEnabled){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isAttachDataSupported()){
				if (wallpaperEnabled){
					String assetPath = getAssetPath(id);
					if (assetPath != ""){
						// The asset is copied to public storage so that a MediaStore URI can be
						// handed to the attach-data target; null means the export failed.
						Uri wallpaperUri = exportPhoto(id, wallpaperEnabled);
						if (wallpaperUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File f = new File(wallpaperUri.getPath());
				    	String filePath = f.getAbsolutePath();
						ContentResolver cr = getContentResolver();
						// Looks up an existing MediaStore row for the exported path. If none is
						// found and the file exists, a new row is inserted, so uri stays null only
						// when both fail, and then nothing further happens.
						Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
								MediaStore.Images.Media._ID  
						}, 
						MediaStore.Images.Media.DATA+"=? ",
						new String[] {filePath}, null);
						Uri uri = null;  
						if(cur!=null && cur.moveToFirst()){  
							int imageId = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));
							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
						}   
						else { 
							if (f.exists()) { 
								ContentValues values=new ContentValues();
								values.put(MediaStore.Images.Media.DATA, filePath); 
								uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values); 
							}  
						}   
						// Closed after both branches, whether or not a row was found.
						if (cur != null) cur.close();
						if (uri != null){ 
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(uri, "image/*");
							intent.putExtra("mimeType", "image/*");
							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        // If no app handles the chooser, the helper's fallback is preferred
					        // over setting the wallpaper directly.
					        try {
								startActivity(chooser); 
					        } catch (ActivityNotFoundException e) {
	                    		if (WallpaperHelper.hasWallpaperFallback()){
		                			WallpaperHelper.showWallpaperFallback(this);
	                    		} else {
	                    			try {
	                        			if (assetPath != ""){	
	                        				try {
	                        					// Set before setStream so the resulting change
	                        					// broadcast finds it true and WallpaperReceiver
	                        					// shows the success toast; on IOException it is
	                        					// cleared and a failure toast is shown instead.
	                        					wallpaperSetPending = true;
	                        					InputStream ims = getResources().getAssets().open(assetPath);
	                        			        WallpaperManager wpm = WallpaperManager.getInstance(this);
	                        			        try {
	                        			        	wpm.setStream(ims);
	                        			        } finally {
	                        			        	ims.close();
	                        			        }
	                        				} catch (IOException e1) {
	                        					wallpaperSetPending = false;
	                        					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                        				} 
	                        			}
	                    			} catch (NullPointerException e2){}
	                    		}
					        }
						}
					}
				}
			} else {
				// Skips the export and chooser and writes the asset to WallpaperManager directly,
				// with the same pending flag and failure toast.
				String assetPath = getAssetPath(id);
    			if (assetPath != ""){	
    				try {
    					wallpaperSetPending = true;
    					InputStream ims = getResources().getAssets().open(assetPath);
    			        WallpaperManager wpm = WallpaperManager.getInstance(this);
    			        try {
    			        	wpm.setStream(ims);
    			        } finally {
    			        	ims.close();
    			        }
    				} catch (IOException e) {
    					wallpaperSetPending = false;
    					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    				} 
    			}
			}
		}
	}
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
             // Any wallpaper change broadcast, including one from another app, reaches here; the
             // toast shows only if a direct set from this activity is pending.
             if (wallpaperSetPending){
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            	wallpaperSetPending = false;
            }
        }
    }
	/**
	 * Returns a file URI for a new copy of the photo in a Pictures subfolder, or null if the path
	 * is blank or the copy fails. For wallpaper the file is named wallpaper plus the asset's
	 * extension and made unique by uniqueFileUri.
	 */
	private Uri exportPhoto(int id, boolean isWallpaper) {
		Uri fileUri = null;
		String assetPath = getAssetPath(id);
		if (assetPath != ""){
			Uri assetPathUri = Uri.parse(assetPath);
			if (assetPathUri != null) {
				String assetName = assetPathUri.getLastPathSegment();
				String ext = assetName.substring(assetName.lastIndexOf("."));
				if (isWallpaper) {
					if (assetName == null || "".equals(assetName)) {
						assetName = "wallpaper";
						ext = ".jpg"; 
					} else {
						ext = assetName.substring(assetName.lastIndexOf("."));
						assetName = "wallpaper";
					}
				} else {
					if (assetName == null || "".equals(assetName)) {
						assetName = "image";
						ext = ".jpg"; 
					} 
				}
				File picturesDirectory;
		        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO)
		            picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Exterior Doors");
		        else
		            picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"+File.separator+"Exterior Doors");
				// If the folder cannot be created, opening the output file in copyAsset throws an
				// IOException and the method returns null.
				if (!picturesDirectory.exists()){
					picturesDirectory.mkdirs();
				}
				String path = picturesDirectory.getAbsolutePath();
				fileUri = null;
				if (path != null){
					String uniquePath = uniqueFileUri(path, assetName, ext);
					if (uniquePath != null){
						// fileUri is assigned before the copy and cleared again if the copy fails.
						fileUri = Uri.parse(uniquePath);
						if (fileUri != null){
							File newFile = new File(fileUri.getPath());
							if (newFile != null) {
								try {
									AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
									copyAsset(afd, newFile);
									// Tell the media scanner about the new file so that it is immediately available to the user.
									sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
								} catch (IOException e) {
									e.printStackTrace();
									fileUri = null;
								}
							}
						}
					}
				}
			}
		}
		return fileUri;
	}
	/**
	 * Maps an adapter position to a full asset path under the gallery folder using the photo files
	 * array; a blank entry yields an empty string, which callers treat as no photo.
	 */
	private String getAssetPath(int id) {
		String result = "";
		String[] fileNames = getResources().getStringArray(R.array.Gallery84475_photo_files);
		if (!"".equals(fileNames[id])){
			result = "Gallery84475/gallery_582014_182190_84475/" + fileNames[id];
		}
		return result;
	}
	/**
	 * Streams the asset into newFile in 8192-byte chunks. Errors are printed and rethrown so
	 * exportPhoto can return null, and both streams are closed in finally even when the copy
	 * fails.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File newFile) throws IOException {
		BufferedOutputStream bo = null;
		BufferedInputStream bi = null;
		try {
			final byte buf[] = new byte[8192];
			bi = new BufferedInputStream(afd.createInputStream());
			bo = new BufferedOutputStream(new FileOutputStream(newFile));
			int length;
			while (true) {
				length = bi.read(buf);
				if(length == -1) {
					break;
				}
				bo.write(buf, 0, length);
			}
		} catch (IOException io) {
			io.printStackTrace();
			throw(io);
		} finally {
			try {
				if (bi != null) {
					bi.close();
				}
				if (bo != null) {
					bo.close();
				}
			} catch (IOException io) {
				io.printStackTrace();
				throw(io);
			}
		}
	}
	/**
	 * Picks the first free name by appending a counter before the extension: with wallpaper.jpg
	 * and wallpaper1.jpg present, it returns a file URI ending in wallpaper2.jpg.
	 */
	private static String uniqueFileUri(String path, String nameWithoutExtension, String extension){
		String result = nameWithoutExtension + extension;
		File newFile = new File(path, result);
		int counter = 0;
		while (newFile.exists()){
			counter++;
			result = nameWithoutExtension + counter + extension; 
			newFile = new File(path, result);
		}
		return "file://" + path + File.separator + result;
	}
	/**
	 * Supplies one square thumbnail cell per entry of the photo index array. Cell positions become
	 * context menu item ids and the index_position extra for the detail activity.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		
		private final LayoutInflater inflater;
		private Context context;
		private ImageCache imageCache = null;
		int photoArrayId = R.array.Gallery84475_photo_index_files;
		Resources resources = getResources();
		String[] photoNames = resources.getStringArray(photoArrayId);
		
		public PhotoAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context); 
		}

		@Override
		public int getItemCount() {
			return photoNames.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
			if (thumbnailHolder != null) {
				if (thumbnailHolder.thumbnail != null) {
					// The tag records which path the view expects and is set before the cache
					// lookup; it is cleared when the cache returns a drawable at once.
					String imagePath = "Gallery84475/gallery_582014_182190_84475/" + photoNames[position];
					ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, imagePath);
					thumbnailHolder.thumbnail.setTag(imagePath);
					BitmapDrawable drawable = imageCache.getDrawable(imagePath, task);
					if (drawable != null) {
						thumbnailHolder.thumbnail.setImageDrawable(drawable);
    					thumbnailHolder.thumbnail.setTag(null);
					}
	            }
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(v);
		}
		
		public final class ThumbnailHolder extends RecyclerView.ViewHolder 
				implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// The context menu is attached only when at least one of its entries would appear.
				if (wallpaperEnabled || shareEnabled){
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Every cell is a square of thumbnailSize, which onCreate computes before the
					// adapter is built.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(lp);
				}
			}
			
			@Override
			public void onClick(View v) {
				int index = this.getAdapterPosition();
				try {
					// The detail activity is looked up by name, and if the class is missing the
					// tap does nothing.
					Class<?> myClass = Class
							.forName("landator.exterior.doors.Gallery84475_Content");
					Intent i = new Intent(Gallery84475.this, myClass);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("index_position", index);
					Navigator.startActivity(Gallery84475.this, i);
				} catch (ClassNotFoundException e) { 
					// do nothing
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position becomes the menu item id, and the group id tells
				// onContextItemSelected which action was chosen.
				int position = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper); 
				}
				if (shareEnabled) {  
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			} 
		}
	}
}
