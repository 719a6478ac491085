/*
 * Shows a grid of photo thumbnails read from app assets, opens a detail screen when one is tapped,
 * and offers a long-press menu to share a photo or set it as wallpaper. PhotoAdapter binds
 * thumbnails through a shared ImageCache, and its context menu stores the adapter position as each
 * menu item's id, which onContextItemSelected reads back. Setting a wallpaper needs write-storage
 * permission first, so the position waits in pendingItemId until onRequestPermissionsResult calls
 * setAsWallpaper. That copies the asset to public pictures storage, finds or creates its media row
 * and offers a "Set as" chooser. WallpaperReceiver, registered in onCreate and unregistered in
 * onDestroy, reports success while wallpaperPending is set.
 */
package landator.exterior.doors;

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

public class Gallery84473 extends AndromoActivity {
    /**
     * Request code handed to requestPermissions and matched in onRequestPermissionsResult, so a
     * granted permission resumes the wallpaper action.
     */
    private static final int MY_PERMISSIONS_REQUEST_SET_AS = 2;
    private static AndromoActivity.ParentChecker parentHelper = new AndromoActivity.ParentChecker();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set just before the storage permission check; the rationale dialog's OK button reads it when
     * it requests the permission.
     */
    int permissionRequestCode;
    /**
     * Photo position kept across the asynchronous permission request, since the result callback
     * receives no menu item.
     */
    private int pendingItemId;
    /**
     * -1 means the theme color has not been read yet; onCreate fills it in once.
     */
    int colorTheme = -1;
    private int selectedIndex = -1;
    /**
     * Read once when the activity is constructed; when false, no wallpaper menu entry is added and
     * setAsWallpaper does nothing.
     */
    private boolean canSetWallpaper = !AppSettings.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * Raised only just before a direct WallpaperManager write, so the success toast appears only
     * while such a write from this activity is pending.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both are zero until onCreate sizes the grid; PhotoViewHolder reads thumbnailSize, so holders
     * must be created after onCreate has run.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration, 0 or any other value a single-column list.
     */
    private int layoutMode = 1;

    // Copies the photo asset into the public pictures folder and returns the file URI of the copy.
    private Uri copyPhotoToStorage(int index, boolean isWallpaper) {
        // Returns null when the index has an empty file name or the copy fails. For "door.png" the
        // copy is ".../Exterior Doors/door.png", or door1.png if that file already exists.
        Uri copyUri = null;
        String filePath = this.getPhotoAssetPath(index);
        if (filePath == "") {
            return null;
        }
        Uri uri = Uri.parse(filePath);
        if (uri == null) {
            return null;
        }
        String lastPathSegment = uri.getLastPathSegment();
        // The extension keeps its dot: "door.png" gives ".png".
        String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));

        // Wallpaper copies always take the base name "wallpaper" with the asset's own extension,
        // so repeated copies become wallpaper.png, wallpaper1.png and so on.
        if (isWallpaper) {
            if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                lastPathSegment = "wallpaper";
            } else {
                lastPathSegment = "wallpaper";
                extension = ".jpg";
            }
        } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
            lastPathSegment = "image";
            extension = ".jpg";
        }

        File dstFolder;
        // Froyo and later ask for the public pictures directory; older versions build the same
        // Pictures path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dstFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Exterior Doors");
        } else {
            dstFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Exterior Doors");
        }

        if (!dstFolder.exists()) {
            // Creates any missing parent folders as well.
            dstFolder.mkdirs();
        }

        String dstFolderPath = dstFolder.getAbsolutePath();
        if (dstFolderPath != null) {
            dstFolderPath = uniqueFilePath(dstFolderPath, lastPathSegment, extension);
        }

        Uri fileUri = null;
        if (dstFolderPath != null) {
            fileUri = Uri.parse(dstFolderPath);
        }

        File dstFile = null;
        if (fileUri != null) {
            dstFile = new File(fileUri.getPath());
        }

        if (dstFile != null) {
            try {
                // Any IOException from opening or copying leaves copyUri null, so callers see
                // null.
                copyAsset(getResources().getAssets().openFd(filePath), dstFile);
                copyUri = fileUri;
                // Asks the media scanner to index the new file so it becomes visible to other
                // media apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            } catch (IOException e) {
                // A failed copy returns null.
                e.printStackTrace();
            }
        }
        return copyUri;
    }

    private String getPhotoAssetPath(int index) {
        // Maps a list position to a path under the gallery's asset folder; an empty entry gives
        // "", which callers treat as "no photo". The position must lie inside the array or the
        // lookup throws.
        final String[] fileNames = this.getResources().getStringArray(R.array.Gallery84473_photo_files);
        return (!"".equals(fileNames[index])) ? "Gallery84473" + "/" + "gallery_582014_182190_84473" + "/" + fileNames[index] : "";
    }

    // Appends a counter to the file name until it does not clash with an existing file.
    private static String uniqueFilePath(String folder, String title, String extension) {
        String fileName = title + extension;
        File f = new File(folder, fileName);
        int counter = 0;
        while (f.exists()) {
            counter++;
            fileName = title + counter + extension;
            f = new File(folder, fileName);
        }
        return "file://" + folder + File.separator + fileName;
    }

    private static void copyAsset(AssetFileDescriptor assetFD, File dst) throws IOException {
        BufferedInputStream inStream = null;
        BufferedOutputStream outStream = null;
        try {
            // Copies in 8 KB chunks until read returns -1, then closes both streams in finally;
            // closing the output flushes its buffer, so an error there is rethrown as well.
            byte[] data = new byte[8192];
            inStream = new BufferedInputStream(assetFD.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(dst));
            while (true) {
                int count;
                if ((count = inStream.read(data)) == -1)
                    break;
                outStream.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Sets the photo as wallpaper directly on old devices, otherwise through a "Set as" chooser
    // that falls back to the wallpaper manager when no activity handles it.
    private void setAsWallpaper(int itemId) {
        // Returns quietly when wallpaper setting is disabled or the photo has no asset name.
        Uri wallpaperUri = null;
        if (this.canSetWallpaper) {
            // Old devices without attach-data support stream the asset straight into the wallpaper
            // manager.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isAttachDataSupported()) {
                String filePath = this.getPhotoAssetPath(itemId);
                if (filePath == "") {
                    return;
                }
                try {
                    // Raised before the write so the wallpaper-changed broadcast finds it; a
                    // failure lowers it again and shows an error toast instead.
                    this.wallpaperPending = true;
                    InputStream in = this.getResources().getAssets().open(filePath);
                    try {
                        WallpaperManager.getInstance(this).setStream(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            } else {
                if (canSetWallpaper) {
                    String photoAssetPath = getPhotoAssetPath(itemId);
                    if (photoAssetPath == "") {
                        return;
                    }
                    // canSetWallpaper is true on this path, so the copy is always named
                    // "wallpaper".
                    Uri photoUri = copyPhotoToStorage(itemId, canSetWallpaper);
                    if (photoUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File imageFile = new File(photoUri.getPath());
                    String imageFilePath = imageFile.getAbsolutePath();
                    ContentValues values;
                    // Looks up the media row whose DATA column equals the copy's absolute path;
                    // the first match's _ID appended to the external images URI gives a content
                    // URI for it.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.ImageColumns._ID},
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[]{imageFilePath},
                            null
                    );

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        wallpaperUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // The file is checked before a media row is created for it.
                        if (imageFile.exists()) {
                            // A row holding only the file path is enough for insert to return a
                            // content URI for the copy.
                            values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imageFilePath);
                            wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (wallpaperUri != null) {
                        // ATTACH_DATA with an image type lists the apps that can use the image,
                        // wallpaper pickers among them; the chooser gets NEW_TASK so it starts in
                        // its own task.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(wallpaperUri, "image/*");
                        intent.putExtra("mimeType", "image/*");

                        String chooserTitle = this.getString(R.string.set_as_chooser_title);
                        Intent chooserIntent = Intent.createChooser(intent, chooserTitle);
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // When nothing can handle the chooser, the helper's fallback is used
                            // if available, otherwise the asset is written to the wallpaper
                            // manager directly as on old devices.
                            if (WallpaperHelper.hasWallpaperFallback()) {
                                WallpaperHelper.showWallpaperFallback(this);
                            } else {
                                try {
                                    if (photoAssetPath != "") {
                                        try {
                                            this.wallpaperPending = true;
                                            InputStream in = this.getResources().getAssets().open(photoAssetPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(in);
                                            } finally {
                                                in.close();
                                            }
                                        } catch (IOException err) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ignored) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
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
    protected boolean isParentReachable() {
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean onContextItemSelected(MenuItem menuItem) {
        // The menu item id carries the adapter position and the group id the action: 3 shares, 1
        // sets the wallpaper, 2 is consumed with no action. A missing position goes to the
        // superclass.
        boolean handled;
        final int itemId = menuItem.getItemId();
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }

        switch (menuItem.getGroupId()) {
            case 3:
                if (canShare) {
                    Intent share = null;
                    if (canShare) {
                        // The share target reads the asset through the app's file provider URI
                        // built from the asset path; the type is image/jpeg for every photo.
                        share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");
                        String imageFileName = getPhotoAssetPath(itemId);
                        if (imageFileName != "") {
                            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.exterior.doors.provider.FileAssetProvider/" + imageFileName));
                            // Wrapped in a chooser so the user picks the receiving app each time.
                            share = Intent.createChooser(share, getString(R.string.share_using));
                        } else {
                            share = null;
                        }
                    }
                    if (share != null) {
                        startActivity(share);
                    }
                }
                handled = true;
                break;
            case 2:
                handled = true;
                break;
            case 1:
                if (canSetWallpaper) {
                    // Both are stored before the check so the rationale dialog and the permission
                    // callback can resume with the same photo.
                    permissionRequestCode = MY_PERMISSIONS_REQUEST_SET_AS;
                    pendingItemId = itemId;
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user; the permission is requested
                            // again once the user accepts it.
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button requests the permission; cancel
                                    // closes the dialog without further action.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery84473.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, dialogButtonListener)
                                    .setNegativeButton(android.R.string.cancel, dialogButtonListener)
                                    .create()
                                    .show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_SET_AS);
                        }
                    } else {
                        // Permission is already granted, so the wallpaper is set at once.
                        setAsWallpaper(pendingItemId);
                    }
                }
                handled = true;
                break;
            default:
                handled = super.onContextItemSelected(menuItem);
        }

        return handled;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with unregisterReceiver in onDestroy.
        this.registerReceiver(this.wallpaperReceiver, filter);

        if (this.colorTheme == -1) {
            this.colorTheme = ScreenMetrics.getThemeColor(this);
        }
        this.setToolbarTitle(R.string.Gallery84473_activity_title);

        this.recyclerView = this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Example: on a 1920x1080 display, min(640, 360) gives 360; 1920 / 360 is 5 in integer
            // division, below 5.33, so the count rounds up to 6 and the thumbnail shrinks to 1920
            // / 6 = 320. A 1080x1920 display gives 3 columns of 360.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.thumbnailSize;
            if (this.columnCount < (double)display.getWidth() / this.thumbnailSize){
                this.columnCount ++;
            }
            this.thumbnailSize = display.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutMode) {
                case 0: //List
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: //Grid
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            // Created only after thumbnailSize is known, because each view holder sizes its image
            // from it.
            adapter = new PhotoAdapter(this);

            if (this.layoutMode == 1) {
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            this.recyclerView.setAdapter(adapter);
        }
        // The ad is loaded whether or not the recycler view was found.
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate so the receiver does not outlive the activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_SET_AS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes with the position stored when the menu item was chosen.
                    setAsWallpaper(this.pendingItemId);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Lists thumbnails from the photo_index_files array; the context menu passes the same position
     * to getPhotoAssetPath, which reads photo_files, so share and wallpaper act on the photo_files
     * entry at the tapped thumbnail's position.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private Context context = null;
        private ImageCache imageCache = null;
        int photoArrayId = R.array.Gallery84473_photo_index_files;
        Resources resources = getResources();
        /**
         * Field initializers run when the adapter is constructed, reading resources through the
         * enclosing activity.
         */
        String[] photoNames = resources.getStringArray(this.photoArrayId);
        private final LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            if (photoViewHolder == null || photoViewHolder.thumbnail == null) {
                return;
            }
            final String filePath = "Gallery84473" + "/" + "gallery_582014_182190_84473" + "/" + photoNames[position];
            ImageLoadTask imageLoadTask = new ImageLoadTask(photoViewHolder.thumbnail, filePath);
            // The view is tagged with its path before the cache lookup; when the cache already
            // holds the drawable it is shown and the tag cleared, otherwise the tag keeps the path
            // and the load task given to the cache holds the same view and path.
            photoViewHolder.thumbnail.setTag(filePath);
            BitmapDrawable thumbnail = imageCache.getDrawable(filePath, imageLoadTask);
            if (thumbnail != null) {
                photoViewHolder.thumbnail.setImageDrawable(thumbnail);
                photoViewHolder.thumbnail.setTag(null);
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // viewType is ignored; every row uses the same grid entry layout.
            final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(itemView);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // A context menu is attached only when at least one of its actions is enabled.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Square image sized from the value computed in onCreate.
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    this.thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View view) {
                // Opens the detail activity, looked up by class name, with the tapped position as
                // "index_position"; if that class cannot be found the tap does nothing.
                int position = this.getAdapterPosition();
                try {
                    Class intentClazz = Class.forName("landator.exterior.doors.Gallery84473_Content");
                    Intent intent = new Intent(Gallery84473.this, intentClazz);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    Navigator.startActivity(Gallery84473.this, intent);
                } catch (ClassNotFoundException ignore) {
                }
            }

            @Override
            public final void onCreateContextMenu(
                    ContextMenu menu,
                    View view,
                    ContextMenu.ContextMenuInfo menuInfo
            ) {
                final int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // Group id selects the action and item id carries the position; both are read
                    // back in onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {

            // Any wallpaper change reported while a direct write is pending counts as success; the
            // flag is then lowered so later changes show no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
