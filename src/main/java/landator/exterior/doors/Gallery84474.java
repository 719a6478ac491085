/*
 * Shows a screen of square photo thumbnails loaded from bundled assets, and opens a detail screen
 * at the tapped position. A long press offers "set as wallpaper" and "share". Setting a wallpaper
 * first asks for storage permission, copies the asset into the public Pictures folder and finds or
 * adds its MediaStore row. It then offers an ATTACH_DATA chooser, falling back to writing the
 * asset stream straight to WallpaperManager. The menu handler and the permission callback share
 * pendingItemId and request code 2, so the chosen photo survives the permission round trip. A
 * receiver for wallpaper-change broadcasts toasts success only while wallpaperPending is set.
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
import java.io.OutputStream;

public class Gallery84474 extends AndromoActivity {

    /**
     * Created once in the static block and shared by every instance; isParentReachable delegates
     * to it.
     */
    private static AndromoActivity.ParentChecker parentChecker;
    int themeId;
    Gallery84474.PhotoAdapter adapter;
    /**
     * Set to 2 before a permission request; the rationale dialog reads it back, and
     * onRequestPermissionsResult acts only on code 2.
     */
    int permissionRequestCode;
    /**
     * Photo index remembered while the permission dialog is up, so the result callback can set the
     * same photo as wallpaper.
     */
    private int pendingItemId;
    private int lastIndex;
    /**
     * Read from AppSettings once at construction; it gates the wallpaper menu entry, the menu
     * handler and setAsWallpaper.
     */
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    /**
     * Set true just before WallpaperManager.setStream and cleared on IOException or by the
     * receiver after it toasts, so only a wallpaper change this screen started is reported.
     */
    private boolean wallpaperPending;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Side of each square thumbnail in pixels, with columnCount computed in onCreate; view holders
     * read it when they are created.
     */
    private int thumbnailSize;
    private int columnCount;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * 1 selects a grid with spacing decoration, while 0 or any other value gives a plain vertical
     * list.
     */
    private int layoutType;

    static {
        Gallery84474.parentChecker = new AndromoActivity.ParentChecker();
    }

    public Gallery84474() {
        super();
        this.themeId = -1;
        this.lastIndex = -1;
        this.wallpaperEnabled = !AppSettings.isWallpaperDisabled();
        this.shareEnabled = true;
        this.wallpaperPending = false;
        this.wallpaperReceiver = new Gallery84474.WallpaperReceiver();
        this.thumbnailSize = 0;
        this.columnCount = 0;
        this.layoutType = 1;
    }

    // Copies the photo asset into the public Pictures folder and returns the file URI of the copy.
    private Uri copyPhotoToGallery(final int photoIndex, final boolean forWallpaper) {
        // Stays null unless a target path is built, so a missing path returns null without a copy.
        File absoluteFile = null;
        final String assetPath = this.getPhotoAssetPath(photoIndex);
        if (assetPath != "") {
            final Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper copies take the base name "wallpaper" but keep the asset's extension,
                // e.g. "door.png" becomes "wallpaper.png", while other copies keep the asset's own
                // name.
                if (forWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                File directory;
                // The public Pictures directory call exists from API 8. Older builds build the
                // same Pictures/Exterior Doors path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Exterior Doors");
                }
                else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Exterior Doors");
                }
                // The mkdirs result is not checked. If the folder can't be made, opening the
                // output stream throws, and the IOException branch below returns null.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String filePath = directory.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFilePath(filePath, fileName, extension);
                }
                Uri fileUri;
                if (filePath != null) {
                    fileUri = Uri.parse(filePath);
                    if (fileUri != null) {
                        absoluteFile = new File(fileUri.getPath());
                    }
                }
                else {
                    fileUri = null;
                }
                if (absoluteFile != null) {
                    try {
                        copyStream(this.getResources().getAssets().openFd(assetPath), absoluteFile);
                        // The scan broadcast asks the media scanner to index the new file, so
                        // MediaStore can later resolve it to a content URI.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    }
                    catch (IOException ioEx) {
                        ioEx.printStackTrace();
                        fileUri = null;
                    }
                }
                // A failed copy returns null.
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Maps a photo index to an asset path through the Gallery84474_photo_files array. An empty
     * entry yields "", which every caller treats as no photo. An index beyond the array throws.
     * Indexes must line up with the thumbnail array the adapter uses, because menu item ids are
     * adapter positions.
     */
    private String getPhotoAssetPath(final int index) {
        String assetPath = "";
        final String[] fileNames = this.getResources().getStringArray(R.array.Gallery84474_photo_files);
        if (!"".equals(fileNames[index])) {
            assetPath = "Gallery84474/gallery_582014_182190_84474/" + fileNames[index];
        }
        return assetPath;
    }

    // Appends a counter to the base name until no file with that name exists in the directory.
    private static String uniqueFilePath(final String directory, final String baseName, final String extension) {
        String fileName = baseName + extension;
        int counter = 0;
        File file;
        for (file = new File(directory, fileName); file.exists(); file = new File(directory, fileName)) {
            fileName = baseName + ++counter + extension;
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies the asset into the file through an 8 KB buffer until read returns -1. Both streams
     * are closed in finally, input first, and any read, write or close failure is logged and
     * rethrown to the caller.
     */
    private static void copyStream(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            final byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                final int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException closeEx) {
                closeEx.printStackTrace();
                throw closeEx;
            }
        }
    }

    /**
     * On API 9 and up, or when WallpaperHelper reports attach support, it copies the photo to the
     * gallery and resolves a MediaStore content URI. It then lets the user pick a wallpaper app
     * through an ATTACH_DATA chooser. Older builds skip the copy and write the asset straight to
     * WallpaperManager.
     */
    private void setAsWallpaper(final int photoIndex) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isAttachDataSupported()) {
                if (this.wallpaperEnabled) {
                    final String photoAssetPath = this.getPhotoAssetPath(photoIndex);
                    if (photoAssetPath != "") {
                        final Uri photoUri = this.copyPhotoToGallery(photoIndex, this.wallpaperEnabled);
                        // A null URI means the copy failed, so the user gets a failure toast and
                        // nothing else is attempted.
                        if (photoUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        final File file = new File(photoUri.getPath());
                        final String absolutePath = file.getAbsolutePath();
                        // Looks up the copy's MediaStore row by its file path. The scanner may not
                        // have indexed the file yet, so a missing row is inserted below from the
                        // path.
                        final Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { absolutePath }, null);
                        Uri contentUri;
                        if (cursor != null && cursor.moveToFirst()) {
                            // Builds the content URI from the row id, e.g. id 42 becomes
                            // EXTERNAL_CONTENT_URI followed by "/42".
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))));
                        }
                        else if (file.exists()) {
                            final ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
                            contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        }
                        else {
                            // With no row and no file there is nothing to hand over, so no chooser
                            // is shown.
                            contentUri = null;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (contentUri != null) {
                            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            // The MIME type is sent both as the intent type and as a "mimeType"
                            // extra for receivers that read the extra.
                            intent.putExtra("mimeType", "image/*");
                            final Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                this.startActivity(chooser);
                            }
                            catch (ActivityNotFoundException notFoundEx) {
                                if (WallpaperHelper.hasWallpaperFallback()) {
                                    WallpaperHelper.showWallpaperFallback(this);
                                }
                                else {
                                    try {
                                        if (photoAssetPath != "") {
                                            try {
                                                // Set before setStream so the wallpaper-changed
                                                // broadcast that follows produces the success toast.
                                                // The IOException branch resets it, so a later
                                                // unrelated change is not reported.
                                                this.wallpaperPending = true;
                                                final InputStream inputStream = this.getResources().getAssets().open(photoAssetPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                                }
                                                finally {
                                                    inputStream.close();
                                                }
                                            }
                                            catch (IOException ioEx) {
                                                this.wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException npe) {}
                                }
                            }
                        }
                    }
                }
            }
            else {
                // Pre-API-9 path without attach support: no gallery copy or MediaStore row, the
                // asset stream goes directly to WallpaperManager with the same pending flag
                // handling.
                final String photoAssetPath = this.getPhotoAssetPath(photoIndex);
                if (photoAssetPath != "") {
                    try {
                        this.wallpaperPending = true;
                        final InputStream inputStream = this.getResources().getAssets().open(photoAssetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        }
                        finally {
                            inputStream.close();
                        }
                    }
                    catch (IOException ioEx) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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

    /**
     * Passes "material" to the shared parent checker along with this activity.
     */
    @Override
    protected boolean isParentReachable() {
        return Gallery84474.parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        boolean handled = true;
        final int itemId = menuItem.getItemId();
        if (itemId != RecyclerView.NO_POSITION) {
            switch (menuItem.getGroupId()) {
                default: {
                    handled = super.onContextItemSelected(menuItem);
                    break;
                }
                case 1: {
                    if (this.wallpaperEnabled) {
                        // Both values are stored before the permission check, so a later grant in
                        // onRequestPermissionsResult can resume with the same photo.
                        this.permissionRequestCode = 2;
                        this.pendingItemId = itemId;
                        // Writing the copy to public Pictures needs this permission.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the platform suggests a rationale, a dialog explains the save,
                            // and only its positive button issues the request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = this.getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(final DialogInterface dialogInterface, final int which) {
                                        switch (which) {
                                            // Any answer but the positive button leaves the
                                            // permission unrequested.
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                ActivityCompat.requestPermissions(Gallery84474.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery84474.this.permissionRequestCode);
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                            }
                            else {
                                // The literal 2 matches permissionRequestCode and the case handled
                                // in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                            // Without permission the wallpaper is not set here. It happens only in
                            // the permission callback after a grant.
                            break;
                        }
                        // Permission is already held, so the wallpaper is set at once.
                        this.setAsWallpaper(this.pendingItemId);
                        break;
                    }
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    if (this.shareEnabled) {
                        Intent chooser;
                        if (this.shareEnabled) {
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            final String photoAssetPath = this.getPhotoAssetPath(itemId);
                            if (photoAssetPath != "") {
                                // The stream URI points at the app's own FileAssetProvider
                                // authority followed by the asset path, so sharing reads the asset
                                // in place without a copy or storage permission. The type is
                                // always image/jpeg whatever the file extension.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.exterior.doors.provider.FileAssetProvider/" + photoAssetPath));
                                chooser = Intent.createChooser(intent, this.getString(R.string.share_using));
                            }
                            else {
                                chooser = null;
                            }
                        }
                        else {
                            chooser = null;
                        }
                        if (chooser != null) {
                            this.startActivity(chooser);
                            break;
                        }
                        break;
                    }
                    break;
                }
            }
        }
        else {
            handled = super.onContextItemSelected(menuItem);
        }
        return handled;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
        // receiver leaks or the unregister throws.
        this.registerReceiver(this.wallpaperReceiver, intentFilter);
        if (this.themeId == -1) {
            this.themeId = ScreenMetrics.getThemeId(this);
        }
        this.setToolbarTitle(R.string.Gallery84474_activity_title);
        this.recyclerView = this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            final Display defaultDisplay = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Targets a third of the shorter screen side, then fits whole columns across the
            // width.
            this.thumbnailSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            this.columnCount = defaultDisplay.getWidth() / this.thumbnailSize;
            // Round the column count up when the width is not an exact multiple of the thumbnail size.
            if (this.columnCount < (double) defaultDisplay.getWidth() / this.thumbnailSize) {
                ++this.columnCount;
            }
            // Shrinks the size so the columns fill the width exactly. For example, 1920x1080 gives
            // min(640, 360) = 360, then 1920/360 = 5 rounded up to 6, then 1920/6 = 320 pixels.
            this.thumbnailSize = defaultDisplay.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                }
                case 0: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this);
            if (this.layoutType == 1) {
                // Spacing decoration is added only for the grid layout.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // Hands the ad container view from the layout to AdLoader after the grid is set up.
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the broadcasts registered in onCreate, so a destroyed activity never receives
        // wallpaper changes.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Codes other than 2 are left to the base class. Code 2 uses pendingItemId stored by the
        // context-menu handler.
        switch (requestCode) {
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
            case 2: {
                // Wallpaper is set only if the first result is granted. An empty result array,
                // as on a cancelled request, does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(this.pendingItemId);
                    break;
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    protected void setContentView() {
        // The layout must contain the recycler and contentAdLayout views that onCreate looks up.
        // Without the recycler the grid setup is skipped.
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * One item per entry of the Gallery84474_photo_index_files array. Positions are reused as
     * indexes into the full-size photo array for opening, sharing and wallpaper.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter
    {
        private Context context;
        private final LayoutInflater inflater;
        private ImageCache imageLoader;
        int photoFilesResId;
        Resources resources;
        String[] photoFiles;

        public PhotoAdapter(final Context context) {
            this.imageLoader = null;
            this.photoFilesResId = R.array.Gallery84474_photo_index_files;
            this.resources = Gallery84474.this.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoFilesResId);
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                final String assetPath = "Gallery84474/gallery_582014_182190_84474/" + this.photoFiles[position];
                final ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, assetPath);
                photoViewHolder.thumbnail.setTag(assetPath);
                final BitmapDrawable drawable = this.imageLoader.getDrawable(assetPath, task);
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            // Inflates with the parent for layout parameters but does not attach, as RecyclerView
            // attaches the view itself.
            return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false));
        }

        /**
         * Each item opens the detail screen on tap. A context menu is registered only when
         * wallpaper or sharing is enabled, so with both off a long press shows nothing.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail;

            public PhotoViewHolder(final View view) {
                super(view);
                this.thumbnail = null;
                view.setOnClickListener(this);
                if (Gallery84474.this.wallpaperEnabled || Gallery84474.this.shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Gives each thumbnail a square of the size computed in onCreate, which runs
                    // before the adapter creates any holder.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(Gallery84474.this.thumbnailSize, Gallery84474.this.thumbnailSize));
                }
            }

            @Override
            public final void onClick(final View view) {
                // The detail activity is looked up by name at run time. If the class is missing
                // the exception is swallowed and the tap does nothing.
                final int adapterPosition = this.getAdapterPosition();
                try {
                    final Intent intent = new Intent(Gallery84474.this, Class.forName("landator.exterior.doors.Gallery84474_Content"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The tapped position goes as "index_position", and CLEAR_TOP reuses an
                    // existing detail screen in the back stack.
                    intent.putExtra("index_position", adapterPosition);
                    Navigator.startActivity(Gallery84474.this, intent);
                }
                catch (ClassNotFoundException ex) {}
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the menu item id that onContextItemSelected reads back.
                // Groups 1 and 3 match its wallpaper and share cases.
                final int adapterPosition = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery84474.this.wallpaperEnabled) {
                    contextMenu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery84474.this.shareEnabled) {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Fires on every wallpaper-change broadcast while this activity is registered. It toasts and
     * clears the flag only while wallpaperPending is set, so changes made elsewhere with no
     * pending request stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        private WallpaperReceiver() {}

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Gallery84474.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery84474.this.wallpaperPending = false;
            }
        }
    }
}
