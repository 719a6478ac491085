/*
 * Shows the app's bundled photo assets as a scrollable grid and offers per-photo actions. onCreate
 * sizes square cells from the display, builds a RecyclerView with PhotoAdapter, and registers a
 * receiver for wallpaper changes. A tap opens a detail screen with the tapped position. A long
 * press builds a context menu whose group id picks the action (1 wallpaper, 3 share) and whose
 * item id carries the adapter position; onContextItemSelected routes that to the
 * storage-permission check and setAsWallpaper, or to createShareIntent. Photo positions map to
 * asset paths through getPhotoAssetPath, which every action shares.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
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

/**
 * Gallery screen activity; most lifecycle overrides only defer to AndromoActivity, and the real
 * work sits in onCreate, the context-menu handling and the wallpaper export helpers.
 */
public class Gallery84472 extends AndromoActivity
{
    /**
     * Static, so every instance shares one checker; isParentReachable asks it about the "material"
     * parent.
     */
    private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();

    /**
     * Remembers which photo the user picked while the storage permission request is in flight, so
     * onRequestPermissionsResult can resume setAsWallpaper for the same position.
     */
    private int pendingPosition;

    private int selectedIndex = -1;

    /**
     * Read once per instance from AppSettings; it decides whether the wallpaper menu entry is
     * added, whether group 1 does anything and whether setAsWallpaper runs at all.
     */
    private boolean wallpaperSupported = !AppSettings.isWallpaperDisabled();

    private boolean shareEnabled = true;

    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or once the
     * receiver has shown its toast, so the success toast is tied to a stream set started here; the
     * chooser route never sets it.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
     * activity leaks the receiver.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();

    /**
     * Side length in pixels of each square cell, fixed in onCreate and read by every
     * PhotoViewHolder constructor.
     */
    private int thumbnailSize = 0;

    /**
     * Number of grid columns, derived in onCreate from the display width.
     */
    private int columnCount = 0;

    /**
     * 1 selects a grid with spacing decoration; 0 or any other value falls back to a single-column
     * list.
     */
    private int layoutMode = 1;

    PhotoAdapter adapter;

    /**
     * -1 means not yet computed; onCreate fills it from ScreenMetrics only in that case.
     */
    int gridSpan = -1;

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Set to 2 before any permission request so the request code matches case 2 in
     * onRequestPermissionsResult; the rationale dialog's listener reads it later.
     */
    int permissionRequestCode;

    /**
     * Inner (non-static) so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context c, Intent intent)
        {
            // Wallpaper changes made by other apps or by the chooser route arrive here too; the
            // flag keeps the toast to changes this activity started by streaming.
            if (wallpaperPending)
            {
                Toast.makeText(c, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Supplies the base class with the names of activities treated as this screen's parents.
        return (getResources().getStringArray(R.array.activity_000_classes));
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the layout work so the receiver exists for the whole life of the
        // activity; each onCreate registers once and onDestroy removes it.
        registerReceiver(wallpaperChangedReceiver, wallpaperChangeFilter);

        if (gridSpan == -1)
            gridSpan = ScreenMetrics.getGridSpan(this);

        setToolbarTitle(R.string.Gallery84472_activity_title);

        // Everything below depends on the layout having a recycler view; without one only the ad
        // is loaded.
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            final int width = display.getWidth();
            final int height = display.getHeight();
            // A third of the shorter side is the starting cell size; for 1080x1920 that is
            // min(360, 640) = 360, and for 1920x1080 it is min(640, 360) = 360.
            thumbnailSize = Math.min(width / 3, height / 3);
            columnCount = width / thumbnailSize;
            // Rounds the column count up when the width isn't an exact multiple; in landscape
            // 1920/360 gives 5 as an integer but 5.33 as a double, so columnCount becomes 6.
            if (columnCount < ((double) width / thumbnailSize))
                columnCount++;

            // Shrinks cells so whole columns span the width; the landscape case becomes 1920/6 =
            // 320, while portrait stays 1080/3 = 360.
            thumbnailSize = width / columnCount;

            // Cell sizes never depend on content, so the RecyclerView can skip remeasuring itself
            // when items change.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // create an Object for Adapter
            adapter = new PhotoAdapter(this);

            // Spacing is added only in grid mode; the list layout gets no decoration.
            if (layoutMode == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));

            // set the adapter object to the Recyclerview
            recyclerView.setAdapter(adapter);
        }

        // Runs whether or not the recycler view was found.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Undoes the registration from onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean isParentReachable()
    {
        // Parent navigation is allowed only when the shared checker reports the "material" parent
        // reachable from here.
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // Only code 2 belongs to this screen; an empty result array means the request was
            // cancelled, and in that case or on denial nothing happens.
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    setAsWallpaper(pendingPosition);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Handled items report true, including wallpaper or share picks that end up doing nothing
        // because the feature is off.
        boolean retVal = true;
        // The item id is the adapter position stored by onCreateContextMenu, not a fixed menu id;
        // the group id names the action.
        final int position = item.getItemId();
        // An item added while its holder had no adapter position carries NO_POSITION, so it goes
        // to the base class instead of being treated as a photo index.
        if (position == RecyclerView.NO_POSITION)
            retVal = super.onContextItemSelected(item);
        else
        {
            switch (item.getGroupId())
            {
                case 1:
                    if (wallpaperSupported)
                    {
                        // Both values are stored before checking so the permission callback and
                        // the dialog can pick them up later.
                        permissionRequestCode = 2;
                        pendingPosition = position;

                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        {
                            // Permission granted
                            setAsWallpaper(pendingPosition);
                        }
                        else
                        {
                            // Permission not granted
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                // Show rationale, then ask for permission
                                final String RATIONALE_MESSAGE = getString(R.string.file_save_permission_request);

                                // One listener serves both buttons; only the positive button
                                // requests the permission, and cancel just closes the dialog.
                                final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        switch (which)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery84472.this,
                                                        new String[]
                                                        { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(RATIONALE_MESSAGE).setPositiveButton(android.R.string.ok, dialogClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            }
                            else
                            {
                                // No explanation needed--we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]
                                { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                            }
                        }
                    }
                    break;
                // Group 2 is accepted but has no action.
                case 2:
                    break;
                case 3:
                    // Share starts only when createShareIntent finds a file name for the position;
                    // otherwise the pick is silently consumed.
                    if (shareEnabled)
                    {
                        Intent shareIntent = createShareIntent(position);
                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                    break;
                default:
                    retVal = super.onContextItemSelected(item);
                    break;
            }
        }

        return retVal;
    }

    /**
     * Maps a position to an asset path inside the gallery folder, rereading the resource array
     * each call; an empty entry gives an empty string, which every caller checks before use.
     * Positions come from the adapter, which counts a different array, so this one must have at
     * least as many entries to avoid an index error.
     */
    private String getPhotoAssetPath(int position)
    {
        final String[] FILES = getResources().getStringArray(R.array.Gallery84472_photo_files);
        return (!"".equals(FILES[position])) ? "Gallery84472/gallery_582014_182190_84472/" + FILES[position] : "";
    }

    /**
     * Builds a SEND intent wrapped in a chooser, or returns null when sharing is off or the
     * position has no file name. The stream is a content URI formed by prefixing the app's
     * FileAssetProvider authority to the asset path, for example
     * ".../provider.FileAssetProvider/Gallery84472/.../name.jpg".
     */
    private Intent createShareIntent(int position)
    {
        Intent shareIntent = null;
        if (shareEnabled)
        {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            final String assetPath = getPhotoAssetPath(position);
            if (assetPath != "")
            {
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://landator.exterior.doors.provider.FileAssetProvider/" + assetPath));

                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
            else
                shareIntent = null;
        }

        return shareIntent;
    }

    private Uri exportToGallery(final int position, final boolean isWallpaperSetup)
    {
        final String assetPath = getPhotoAssetPath(position);
        Uri retVal = null;
        if (assetPath != "")
        {
            Uri fileUri = Uri.parse(assetPath);
            if (fileUri != null)
            {
                String fileName = fileUri.getLastPathSegment();
                // The extension keeps its dot, so "door1.jpg" gives ".jpg".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                // The only caller passes wallpaperSupported, which is true whenever it gets here,
                // so the copy is named "wallpaper" plus the original extension, such as
                // "wallpaper.jpg".
                if (isWallpaperSetup)
                {
                    if (fileName != null && (!"".equals(fileName)))
                    {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else
                    {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                }
                else if (fileName == null || "".equals(fileName))
                {
                    fileName = "image";
                    fileExtension = ".jpg";
                }

                File galleryFolder = null;
                // From API 8 the platform's public Pictures directory is used; older versions
                // build the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    galleryFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Exterior Doors");
                else
                    galleryFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Exterior Doors");

                if (!galleryFolder.exists())
                    galleryFolder.mkdirs();

                String uniqueFileUrl = galleryFolder.getAbsolutePath();
                if (uniqueFileUrl != null)
                    uniqueFileUrl = uniqueFileUrl(uniqueFileUrl, fileName, fileExtension);

                if (uniqueFileUrl != null)
                {
                    // Parsing the URL back lets getPath() drop the scheme and yield the plain file
                    // system path for the copy.
                    fileUri = Uri.parse(uniqueFileUrl);
                    retVal = fileUri;
                    if (fileUri != null)
                    {
                        File copyDestination = new File(fileUri.getPath());
                        if (copyDestination != null)
                        {
                            // Copy from asset to gallery
                            try
                            {
                                // openFd needs the asset stored uncompressed in the package;
                                // otherwise it throws, which lands in the catch below and makes
                                // the method return null.
                                AssetFileDescriptor descriptor = getResources().getAssets().openFd(assetPath);
                                copyAsset(descriptor, copyDestination);
                                // The broadcast returns before the scan runs, so setAsWallpaper
                                // may not find the MediaStore row yet and then inserts one itself.
                                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                            }
                            catch (IOException e1)
                            {
                                e1.printStackTrace();
                                retVal = null;
                            }
                        }
                    }
                }
            }
        }

        return retVal;
    }

    /**
     * Chooses between two routes: on pre-Gingerbread devices without attach-data support it
     * streams the asset straight into WallpaperManager; otherwise it exports a copy, resolves a
     * MediaStore content URI for it and offers a "set as" chooser. Failures show a toast; a
     * missing file name does nothing.
     */
    private void setAsWallpaper(final int position)
    {
        if (wallpaperSupported)
        {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.isAttachDataSupported())
            {
                final String assetPath = getPhotoAssetPath(position);
                if (assetPath != "")
                {
                    try
                    {
                        // Raised before the stream is set so the wallpaper-changed broadcast that
                        // follows finds it and shows the success toast.
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try
                        {
                            wallpaperManager.setStream(inputStream);
                        }
                        finally
                        {
                            // The asset stream is closed even when setStream throws, and that
                            // IOException still reaches the outer catch.
                            inputStream.close();
                        }
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                if (wallpaperSupported)
                {
                    final String assetPath = getPhotoAssetPath(position);
                    if (assetPath != "")
                    {
                        // The copy is needed because other apps can't read assets inside this
                        // package; they get a MediaStore URI to the exported file instead.
                        Uri fileUri = exportToGallery(position, wallpaperSupported);
                        // A failed copy returns null.
                        if (fileUri == null)
                        {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File file = new File(fileUri.getPath());
                        // The absolute path is matched against the MediaStore DATA column, which
                        // stores full file paths.
                        String filePath = file.getAbsolutePath();

                        Uri contentUri = null;
                        ContentResolver cr = getContentResolver();
                        Cursor cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI, new String[]
                        { Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[]
                        { filePath }, null);
                        // An existing row is reused; for _ID 42 the URI becomes the external
                        // images content URI with "/42" appended.
                        if (cursor != null && cursor.moveToFirst())
                        {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (file.exists())
                        {
                            ContentValues values = new ContentValues();
                            values.put(Images.Media.DATA, filePath);
                            contentUri = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // Closed here so both the found and not-found cases release the cursor.
                        if (cursor != null)
                            cursor.close();

                        if (contentUri != null)
                        {
                            final String EXTRA_MIME_TYPE = "image/*";
                            // ATTACH_DATA with an image MIME type lets the user choose which app
                            // applies the picture; the "mimeType" extra carries the same type for
                            // receivers that read it.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, EXTRA_MIME_TYPE);
                            intent.putExtra("mimeType", EXTRA_MIME_TYPE);
                            Intent wallpaperIntent = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));

                            // The chooser is started as a new task.
                            wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try
                            {
                                startActivity(wallpaperIntent);
                            }
                            catch (ActivityNotFoundException anf)
                            {
                                // No app handles ATTACH_DATA; the helper's fallback is preferred,
                                // and only without one is the asset streamed directly, as in the
                                // older-device route.
                                if (WallpaperHelper.hasWallpaperFallback())
                                    WallpaperHelper.showWallpaperFallback(this);
                                else
                                {
                                    try
                                    {
                                        if (assetPath != "")
                                        {
                                            try
                                            {
                                                wallpaperPending = true;
                                                InputStream inputStream = getResources().getAssets().open(assetPath);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try
                                                {
                                                    wallpaperManager.setStream(inputStream);
                                                }
                                                finally
                                                {
                                                    inputStream.close();
                                                }
                                            }
                                            catch (IOException e)
                                            {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException e)
                                    {
                                        // Ignored.
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private static String uniqueFileUrl(String pathName, String fileName, String extension)
    {
        int counter = 0;
        String candidate = fileName + extension;
        File fNew = new File(pathName, candidate);
        while (fNew.exists())
        {
            // file exists, keep looking
            candidate = fileName + (++counter) + extension;
            fNew = new File(pathName, candidate);
        }

        // found an empty one that does not exist
        return "file://" + pathName + File.separator + candidate;
    }

    /**
     * Streams the asset into dst in 8 KB chunks, creating or truncating the file. IOExceptions are
     * logged and rethrown, so exportToGallery sees every failure; both streams are closed in the
     * finally block.
     */
    private static void copyAsset(AssetFileDescriptor descriptor, File dst) throws IOException
    {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try
        {
            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            // read returns -1 at end of stream; each chunk writes only the len bytes actually
            // read.
            while ((len = in.read(buf)) != -1)
                out.write(buf, 0, len);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Supplies one square thumbnail cell per entry in the photo index array. Thumbnails are looked
     * up through the shared ImageCache by asset path, and each holder wires clicks to the detail
     * screen and long presses to the photo context menu.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter
    {
        private Context context;

        private final LayoutInflater inflater;

        private ImageCache thumbnailCache = null;

        int filesArrayId;

        String[] photoFiles;

        Resources resources;

        @Override
        public int getItemCount()
        {
            // The item count comes from the index array, and positions handed to the activity's
            // actions are taken from this range.
            return photoFiles.length;
        }

        public PhotoAdapter(Context context)
        {
            // Thumbnails use names from the index array, while share and wallpaper use the photo
            // files array; the same position addresses both, so the two arrays must stay in the
            // same order.
            filesArrayId = R.array.Gallery84472_photo_index_files;
            resources = getResources();
            photoFiles = resources.getStringArray(filesArrayId);
            this.context = context;
            inflater = LayoutInflater.from(context);
            thumbnailCache = ImageCache.getInstance(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vholder, int position)
        {
            PhotoViewHolder holder = (PhotoViewHolder) vholder;
            if (holder != null)
            {
                final ImageView thumbnail = holder.thumbnail;
                if (thumbnail != null)
                {
                    // Uses the same folder prefix as getPhotoAssetPath, so a cell and its actions
                    // point into the same gallery folder.
                    final String assetPath = "Gallery84472/gallery_582014_182190_84472/" + photoFiles[position];

                    ImageLoadTask task = new ImageLoadTask(thumbnail, assetPath);
                    // The tag holds the requested path; when the cache already has the drawable it
                    // is shown at once and the tag is cleared, otherwise the view keeps the tag
                    // and the task passed to getDrawable.
                    thumbnail.setTag(assetPath);

                    BitmapDrawable bitmapDrawable = thumbnailCache.getDrawable(assetPath, task);
                    if (bitmapDrawable != null)
                    {
                        thumbnail.setImageDrawable(bitmapDrawable);
                        thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated with attachToRoot false because the RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view);
        }

        /**
         * Holds one cell's image view and acts as its own click and context-menu listener, so both
         * handlers read this holder's current adapter position.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView)
            {
                super(itemView);

                itemView.setOnClickListener(this);
                // With both wallpaper and share disabled, no context menu listener is set and a
                // long press shows nothing.
                if (wallpaperSupported || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null)
                {
                    // Every cell is made square at the thumbnailSize worked out in onCreate; the
                    // adapter is created after that calculation, so the size is already set.
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v)
            {
                int position = getAdapterPosition();

                Class<?> preferredContentClass;
                try
                {
                    // The detail activity is looked up by name at run time; if the class can't be
                    // found, the tap does nothing.
                    preferredContentClass = Class.forName("landator.exterior.doors.Gallery84472_Content");
                    Intent photoViewIntent = new Intent(Gallery84472.this, preferredContentClass);
                    // CLEAR_TOP reuses an existing detail activity in the task instead of stacking
                    // another copy.
                    photoViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    photoViewIntent.putExtra("index_position", position);
                    Navigator.startActivity(Gallery84472.this, photoViewIntent);
                }
                catch (ClassNotFoundException e)
                {
                    // Ignored.
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group ids 1 and 3 are the codes onContextItemSelected switches on, and the item
                // id slot carries the position; changing either side alone breaks the mapping.
                if (wallpaperSupported)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);

                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }
}
