/*
 * Shows a grid of photo thumbnails from packaged assets and lets a long press set a photo as
 * wallpaper or share it. onCreate sizes square thumbnails from the display and attaches a
 * PhotoAdapter. Each adapter holder opens a detail activity on tap and builds a context menu whose
 * group id names the action and whose item id carries the position. onContextItemSelected sends
 * wallpaper requests through a storage-permission check (request code 2, position kept in
 * savedPosition) to setAsWallpaper, and share requests to a chooser. A receiver registered in
 * onCreate and unregistered in onDestroy shows a success toast while wallpaperPending is set.
 */
package landator.exterior.doors;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

public class Gallery84470 extends AndromoActivity {
	
	/**
	 * Shared by every instance; isParentReachable queries it with the key "material".
	 */
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	
	Gallery84470.PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * -1 means not yet loaded; onCreate then fills it from IndexPreferences.
	 */
	int cachedIndex = -1;
	/**
	 * Set to 2 before a permission request so the rationale dialog passes the same code that
	 * onRequestPermissionsResult handles in case 2.
	 */
	int pendingRequestCode; 
	/**
	 * Photo position kept across the asynchronous permission request, then read back by
	 * setAsWallpaper.
	 */
	private int savedPosition;
	private int savedIndex=-1;
	/**
	 * Read once when the activity is constructed; it gates the context-menu entry,
	 * onContextItemSelected and setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !AppSettings.isWallpaperDisabled();
	private boolean shareEnabled = true;
	/**
	 * True from just before a direct WallpaperManager.setStream call until the receiver shows its
	 * toast or the call fails.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver =  new WallpaperReceiver();
	/**
	 * Both are computed in onCreate; ThumbnailHolder reads thumbSize to size each square cell.
	 */
	private int thumbSize = 0;
	private int columns = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
	 */
	private int layoutMode = 1;
	
	/**
	 * Handles ACTION_WALLPAPER_CHANGED and toasts only when this activity set the flag, then
	 * clears it so one set gives one toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
			
		}

		
	}

	private Uri exportPhoto(int position, boolean isWallpaper) {
		File file = null;
		Uri result = null;
		String name = "";
		String extension = "";
		
		String assetPath = getPhotoPath(position);
		
		// getPhotoPath returns the literal "" for an empty entry, which this reference comparison
		// matches.
		if ((assetPath != "") && ((result = Uri.parse(assetPath)) != null)) 
		{
			name = result.getLastPathSegment();
			// The extension keeps its leading dot, e.g. ".jpg" from "door.jpg".
			extension = name.substring(name.lastIndexOf(".")); 
		}
		else
		{
			return null;
		}
		
		if (isWallpaper) {
		
    		if ((name == null) || ("".equals(name)))
    		{
    			name = "wallpaper";
    			extension = ".jpg";
    		}
    		else
    		{
    			extension = name.substring(name.lastIndexOf(".")); 
    			name = "wallpaper";
    		}
    	}
		else
		{
			if ((name == null) || ("".equals(name)))
    		{
    			name = "image";
    			extension = ".jpg";
    		}
		}
    	
    	File dir = null;
    	
    	// FROYO and newer use the public Pictures directory API; older versions build the same
    	// path by hand under the external storage root.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) 
    	{
    		dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Exterior Doors" );
    	}
    	else
    	{
    		dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Exterior Doors");
    	}
    	
    	if (!dir.exists()) {
			
    		// mkdirs also creates any missing parent directories.
    		dir.mkdirs();
			
    	}
    	
    	String path = dir.getAbsolutePath();
    	
    	if (path != null)
    	{
    		path = uniqueFileUri(path, name, extension);
    	}
    	
    	if (path != null)
    	{
    		result = Uri.parse(path);
    		if (result != null)
    		{
    			file = new File(result.getPath());
    		}
    	}
    	else
    	{
    		result = null;
    	}
    	
    	
    	if (file != null) {
    		try {
				copyStream(getResources().getAssets().openFd(assetPath), file);
			
				// Asks the media scanner to index the new file so it shows up in MediaStore.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
			
				return result;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
    	}
    	
		return result;
	}

	/**
	 * Looks up the entry at position in Gallery84470_photo_files and prefixes the asset folder; an
	 * empty entry yields "", which callers treat as no photo.
	 */
	private String getPhotoPath(int position) {
		
		String fileName = getResources().getStringArray(R.array.Gallery84470_photo_files)[position];
		return (!"".equals(fileName) ? "Gallery84470" + "/" + "gallery_582014_182190_84470" + "/" + fileName : "");
	}

	private static String uniqueFileUri(String dir, String baseName, String ext) {
		
		String fileName = baseName + ext;
		int count = 0;
		
		File file = new File(dir, fileName);
		while ((file != null) && (file.exists())) 
		{
			count++;
			fileName = baseName + count + ext;
			file = new File(dir,fileName);
		}
		return "file://" + dir+File.separator+fileName;
	}

	/**
	 * Copies the asset descriptor's contents into file through buffered streams. Any IOException
	 * is printed and rethrown, which makes exportPhoto return null.
	 */
	private static void copyStream(AssetFileDescriptor afd, File file)
			throws IOException {
		BufferedInputStream in = null;
    	BufferedOutputStream out = null;
    	try {
    		byte[] buffer = new byte[ 8192 ]; 
            
            in = new BufferedInputStream( afd.createInputStream() );
            out = new BufferedOutputStream( new FileOutputStream( file ) );
    		
    		int n; 
    		// read returns -1 at end of stream; only the n bytes actually read are written.
    		while ( ( n = in.read( buffer ) ) != -1 ) { 
    			out.write( buffer, 0, n );
    		}
    		
    	}
    	catch (IOException e) 
    	{
    		e.printStackTrace();
    		throw e;
    	}
    	finally {
    		try {
    			if (in != null) in.close();
    	    	if (out != null) out.close();
    		}
    		catch (IOException e)
    		{
    			e.printStackTrace();
    			throw e;
    		}
    	}
	}

	/**
	 * Does nothing unless wallpaper is enabled. Before GINGERBREAD, when attach is not supported,
	 * the asset is streamed straight into WallpaperManager. Otherwise the photo is exported,
	 * matched to or added to MediaStore and offered to an ATTACH_DATA chooser.
	 */
	private void setAsWallpaper(int position)
	{
		if (wallpaperEnabled)
    	{
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.isAttachDataSupported()))
			{
    	   		String path = getPhotoPath(position);
				
				if (path != "")
				{
	    			try {
	    				
	    				// Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
	    				// follows finds it and shows the success toast.
	    				wallpaperPending = true;

	    				InputStream is = getResources().getAssets().open(path);
	    				try {
							WallpaperManager.getInstance(this).setStream(is);
	    				} finally {
	    					is.close();
	    				}
						
	    			} catch (IOException e) {
	    				
	    				// Cleared on failure so a later, unrelated wallpaper change produces no
	    				// toast.
	    				wallpaperPending = false;
	    				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						
					}
				}
			}
			else
			{
	    		if (wallpaperEnabled)
	        	{
	    			String path = getPhotoPath(position);
					
					if (path != "") 
					{
						// wallpaperEnabled is true here, so the export uses the "wallpaper" file
						// name.
						Uri wallpaperUri = exportPhoto(position, wallpaperEnabled);
						if (wallpaperUri == null)
						{
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						
						Uri contentUri = null;
						
						final File imageFile = new File(wallpaperUri.getPath());
						final String filePath = imageFile.getAbsolutePath();
						ContentResolver resolver = getContentResolver();
						// Looks for an existing MediaStore row whose DATA column equals the
						// exported path, and reuses its _ID to build a content Uri.
						Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
								new String[] { filePath }, null);
						if (cursor != null && cursor.moveToFirst()) {
							 
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (imageFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) cursor.close();
						
						if (contentUri != null)
						{
							
							Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							attachIntent.setDataAndType(contentUri, "image/*");
							attachIntent.putExtra("mimeType", "image/*");
							// The chooser lets the user pick which app receives the image to set
							// it; NEW_TASK is added to the chooser intent.
							Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							try {
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException ex) {
								// When no activity can handle the chooser, WallpaperHelper's
								// fallback is used if it has one; otherwise the asset is streamed
								// directly, as in the pre-GINGERBREAD branch.
								if (WallpaperHelper.hasWallpaperFallback())
								{
									WallpaperHelper.showWallpaperFallback(this);
								}
								else
				                {
									try
									{
										if (path != "") 
										{
											try {
												
												wallpaperPending = true;
												
												InputStream is = getResources().getAssets().open(path);
												try {
													WallpaperManager.getInstance(this).setStream(is);
												} finally {
													is.close();
												}
												
											} catch (IOException e2) {

												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

											}
										}
									}
									catch (NullPointerException ex2) 
									{
									}
								}
							}		
						}
					}
	        	}
			}
    	}
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		// Parent activity class names come from the activity_000_classes string array.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		
		return true;
	}
	
	@Override
	protected boolean isDetailActivity() {
		
		return false;
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		
		return "Photo Index";
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The item id is the adapter position and the group id the action, as set in
	 * onCreateContextMenu: 1 sets wallpaper, 3 shares, and 2 does nothing. NO_POSITION and unknown
	 * groups go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		int position = item.getItemId();
		
		if (position != RecyclerView.NO_POSITION)
		{
			switch (item.getGroupId())
			{
				
			    case 1:
			    	
			    	if (wallpaperEnabled)
			    	{
				    	// Request code and position are stored first because the permission answer
				    	// arrives later in onRequestPermissionsResult.
				    	pendingRequestCode = 2;
				    	savedPosition = position;
				    	
				    	int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this,
				    	        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	
				    	if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
	
				    	    // Should we show an explanation?
				    	    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				    	            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				    	        // Show an explanation to the user *asynchronously* -- don't block
				    	        // this thread waiting for the user's response! After the user
				    	        // sees the explanation, try again to request the permission.
				    	    	String message = getString(R.string.file_save_permission_request);
				    	        // Only the positive button requests the permission; cancel leaves
				    	        // the wallpaper unchanged.
				    	        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
									public final void onClick(DialogInterface dialog, int choice) {
										switch (choice) {
										case DialogInterface.BUTTON_POSITIVE:
				
									    	ActivityCompat.requestPermissions(Gallery84470.this,
						    	                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
						    	                    pendingRequestCode);
											
											break;
				
										default:
											break;
										}
				
									}
				
								};
				
								android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
							    alertDialogBuilder.setMessage(message)
						            .setPositiveButton(android.R.string.ok, clickListener)
							        .setNegativeButton(android.R.string.cancel, clickListener).
							        create().show();
				    	    } else {
				    	        // No explanation needed, we can request the permission.
				    	    	ActivityCompat.requestPermissions(this,
				    	    		    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
				    	    		    2);
				    	    }
				    	} else {
				    		// We already have permission, just do it.
							setAsWallpaper(savedPosition);
				    	}
			    	}
			    	
					break;
				
				case 2:
					
					break;
				
				case 3:
					
					// share photo
					
					if (shareEnabled)
					{
						// Null when sharing is off or the photo entry is empty, in which case
						// nothing starts.
						Intent shareIntent = getShareIntent(position);
						
						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}
					
					break;
					
				default:
					
					return super.onContextItemSelected(item);
	
			}
		}
		else
		{
			return super.onContextItemSelected(item);
		}

		return true;
	}

	/**
	 * Builds an ACTION_SEND chooser whose stream is a content Uri under the app's
	 * FileAssetProvider authority followed by the asset path. The MIME type is always image/jpeg,
	 * whatever the file's extension.
	 */
	private Intent getShareIntent(int position) {
		
		Intent intent = null;
		
		if (shareEnabled)
		{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
		    shareIntent.setType("image/jpeg"); 

		    String path = getPhotoPath(position);
		    
	    	if (path != "")
	    	{
		    	shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.exterior.doors.provider.FileAssetProvider/" + path));
				intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
	    	}		
		}
		
    	return intent;
		
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return super.onCreateOptionsMenu(menu);
		
	}

	@Override
	public void onDestroy() {
	    
		super.onDestroy();
	    
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(wallpaperReceiver);
    	
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return super.onOptionsItemSelected(item);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	        String permissions[], int[] grantResults) {
	    // Only code 2 is handled here; a cancelled request gives empty grantResults, so nothing is
	    // set.
	    switch (requestCode) {
	        case 2: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					setAsWallpaper(savedPosition);
	                
	            }
	            return;
	        }

	    	default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
	    }
	}

	@Override
	protected void onResume() {

		super.onResume();
		
	}


	@Override
	protected void onStart(){

        super.onStart();
        
	}

	@Override
	protected void onStop(){

	    super.onStop();
	    
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Registered before anything else so wallpaper changes made from this screen are heard.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		
		if (cachedIndex == -1)
        {
        	cachedIndex = IndexPreferences.getLastIndex(this);
        }
		
		setToolbarTitle(R.string.Gallery84470_activity_title);
		
		recyclerView = this
				.findViewById(R.id.recycler);
		
		if (recyclerView != null)
		{
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))

	        .getDefaultDisplay();

			// Starts from a third of the smaller screen side. For example, a 1920x1080 display
			// gives min(640, 360) = 360.
			thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			columns = display.getWidth() / thumbSize;

			// Rounds columns up when the width does not divide evenly: 1920/360 = 5 in integer
			// math but 5.33 as a double, so columns becomes 6.
			if (columns < (double) display.getWidth() / thumbSize)
			{
				columns ++;
			}

			// Shrinks the cell to fill the width exactly with that column count: 1920/6 = 320,
			// while 1080x1920 keeps 3 columns of 360.
			thumbSize = display.getWidth() / columns;

			recyclerView.setHasFixedSize(true);
			
			switch (layoutMode)
			{
				case 0:
					
					layoutManager = new LinearLayoutManager(this);
					
					break;
					
				case 1:
					
					layoutManager = new GridLayoutManager(this, columns);
					
					break;		
					
				default:
					
					layoutManager = new LinearLayoutManager(this);
					
					break;			
			}

			recyclerView.setLayoutManager(layoutManager);

			adapter = new Gallery84470.PhotoAdapter(this);

			if (layoutMode == 1)
			{
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));	
			}
			
			recyclerView.setAdapter(adapter);
			
		}

		// The ad layout is filled whether or not the recycler view was found.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		
		AdLoader.loadAd(this, adLayout);
		
	}

	/**
	 * Item count comes from Gallery84470_photo_index_files. Each bound row builds the asset path
	 * for its entry and asks ImageCache for a drawable, passing a load task for when none is
	 * cached.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private Context context;
		private ImageCache imageCache = null;
		int photoArrayId = R.array.Gallery84470_photo_index_files;
		/**
		 * Field initializers run at construction, using the enclosing activity's resources.
		 */
		Resources resources = getResources();
		String[] filesList = resources.getStringArray(photoArrayId);
		
		public PhotoAdapter(Context context) {

    		this.context = context;
			
			inflater = LayoutInflater.from(context);

			imageCache = ImageCache.getInstance(context);
			
		}

		@Override
		public final int getItemCount() {
			return filesList.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
				final int position) {

			ThumbnailHolder holder = (ThumbnailHolder) viewHolder;

			if (holder != null) 
			{
				
				if (holder.thumbnail != null)
				{	
					String lPhotoPath = "Gallery84470" + "/" + "gallery_582014_182190_84470" + "/"
							+ filesList[position];
					
					ImageLoadTask task = new ImageLoadTask(holder.thumbnail, lPhotoPath);
					
					// The tag records which path the view is waiting for; it is cleared when a
					// cached drawable is applied at once.
					holder.thumbnail.setTag(lPhotoPath);

					// Cached drawable is shown at once; otherwise the task loads it later
					BitmapDrawable drawable = imageCache.getDrawable(lPhotoPath, task);

					if (drawable != null)
					{
						holder.thumbnail.setImageDrawable(drawable);
						holder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup viewGroup, int position) {

			View itemView = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.index_grid_entry, viewGroup, false);

			// The layout is inflated without attaching to the parent; the int parameter is not
			// used.
			return new ThumbnailHolder(itemView);
		}

		/**
		 * Tapping opens the detail activity. The context-menu listener is set only when wallpaper
		 * or sharing is enabled, so otherwise a long press shows no menu.
		 */
		public final class ThumbnailHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener,
				View.OnCreateContextMenuListener{
			
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView) {

				super(itemView);

				itemView.setOnClickListener(this);

				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView
						.findViewById(R.id.thumbnail);
				
				if (thumbnail != null)
				{
					// Each thumbnail is a square of the size computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}

			}

			@Override
			public final void onClick(View view) {

				final int position = this.getAdapterPosition();
				Class<?> c;
				try {

					// The detail activity is resolved by name at run time; if the class is not
					// found, the tap does nothing.
					c = Class
							.forName("landator.exterior.doors.Gallery84470_Content");
					Intent intent = new Intent(Gallery84470.this, c);
					// CLEAR_TOP brings an existing detail activity to the front and finishes the
					// activities above it, so it is not stacked again; index_position tells it
					// which photo to show.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					Navigator.startActivity(Gallery84470.this, intent);
				} catch (ClassNotFoundException e) {

				}

			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				
				final int position = this.getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				
				if (wallpaperEnabled)
				{
					// Group id names the action and item id carries the position, both read back
					// in onContextItemSelected.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				
				if (shareEnabled)
				{
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
					
			}

		}

	}

}
