/*
 * Shows a grid of bundled photo thumbnails and lets the user open, share or set one as wallpaper.
 * onCreate sizes square thumbnails from the display and attaches PhotoIndexAdapter to the
 * RecyclerView. Each ThumbnailHolder opens a content activity on tap and builds a context menu
 * whose group id names the action and whose item id carries the adapter position, which
 * onContextItemSelected decodes. Setting a wallpaper needs the storage write permission: the
 * position waits in pendingItemId while permission is requested, and onRequestPermissionsResult
 * resumes from it. setAsWallpaper either streams the asset straight to WallpaperManager or copies
 * it to public Pictures storage, registers it with MediaStore and offers an attach-data chooser,
 * while wallpaperPending links a direct set to the receiver's success toast.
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

public class Gallery84471 extends AndromoActivity {

    /**
     * Static and shared by every instance; only isParentReachable uses it.
     */
    private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker( );
    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoIndexAdapter adapter;
    /**
     * -1 means the theme color has not been resolved yet; onCreate fills it from ScreenMetrics
     * only while it still holds -1.
     */
    int themeColor = -1;
    private int savedIndex = -1;

    // *** Wallpaper ***
    private boolean canSetWallpaper = !AppSettings.isWallpaperDisabled( );
    /**
     * Gates the share entry in the context menu and the share branch in onContextItemSelected.
     */
    private boolean canShare = true;
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared again if that
     * call fails or once WallpaperReceiver handles the change broadcast. As a result, the success
     * toast appears only for wallpapers this activity set directly.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that was never registered throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver( );
    // ~ *** Wallpaper ***

    // *** Image size ***
    private int thumbSize = 0;
    /**
     * Derived in onCreate together with thumbSize; it is also the span count of the grid layout
     * manager.
     */
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a plain vertical
     * list.
     */
    private int layoutStyle = 1;
    // ~ *** Image size ***
    private int pendingItemId; // item waiting for the storage permission
    /**
     * Set to 2 before any permission prompt so the rationale dialog requests with the same code
     * that onRequestPermissionsResult handles.
     */
    int permissionRequestCode; // request code used by the permission rationale dialog


    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // The wallpaper-changed broadcast lets the activity confirm a direct set that finishes
        // after setStream returns.
        IntentFilter filter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
        registerReceiver( wallpaperReceiver, filter );

        if ( this.themeColor == -1 ) {
            this.themeColor = ScreenMetrics.getThemeColor( this );
        }

        this.setToolbarTitle( R.string.Gallery84471_activity_title );

        this.recycler = findViewById( R.id.recycler );
        if ( this.recycler != null ) {
            WindowManager windowManager = ( WindowManager ) this.getSystemService( Context.WINDOW_SERVICE );
            Display d = windowManager.getDefaultDisplay( );

            // Start from a third of the shorter screen side, e.g. 1080x1920 gives min(360, 640) =
            // 360.
            this.thumbSize = Math.min( d.getWidth( ) / 3, d.getHeight( ) / 3 );

            // Integer column count, rounded up below when the width does not divide evenly.
            this.columnCount = d.getWidth( ) / thumbSize;
            double cols = ( double ) d.getWidth( ) / thumbSize;
            // Example 1000x1500: thumbSize 333, 1000/333 = 3 but 3.003 > 3, so columnCount becomes
            // 4; with 1080 wide, 1080/360 = 3.0 exactly and stays 3.
            if ( columnCount < cols ) {
                columnCount += 1;
            }
            // Shrink the thumbnail so the columns fill the width exactly: 1000/4 = 250, or 1080/3
            // = 360.
            this.thumbSize = d.getWidth( ) / columnCount;

            // Lets RecyclerView skip re-measuring itself when the adapter contents change.
            recycler.setHasFixedSize( true );

            switch ( layoutStyle ) {
                case 1:
                    layoutManager = new GridLayoutManager( this, columnCount );
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager( this );
                    break;
                default:
                    layoutManager = new LinearLayoutManager( this );
                    break;
            }
            recycler.setLayoutManager( layoutManager );

            adapter = new PhotoIndexAdapter( this );

            // Spacing decoration only makes sense for the grid layout.
            if ( layoutStyle == 1 ) {
                recycler.addItemDecoration( new GridSpacingDecoration( this ) );
            }
            recycler.setAdapter( adapter );
        }

        // The ad is loaded whether or not the recycler view was found.
        LinearLayout adHolder = this.findViewById( R.id.contentAdLayout );
        AdLoader.loadAd( this, adHolder );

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
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources( ).getStringArray( R.array.activity_000_classes );
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isReachable( this, "material" );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed( );
    }

    @Override
    protected void onPause() {
        super.onPause( );
    }

    @Override
    protected void onResume() {
        super.onResume( );
    }

    @Override
    public void onDestroy() {
        super.onDestroy( );
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver( wallpaperReceiver );
    }

    @Override
    protected void onStart() {
        super.onStart( );
    }

    @Override
    protected void onStop() {
        super.onStop( );
    }

    @Override
    public boolean onContextItemSelected( MenuItem item ) {
        boolean result = true;
        // onCreateContextMenu stores the adapter position as the item id; NO_POSITION means the
        // holder was no longer bound, so the item goes to the superclass.
        int index = item.getItemId( );
        if ( index != RecyclerView.NO_POSITION ) {
            // Group 1 is set-as-wallpaper and group 3 is share; group 2 is accepted but does
            // nothing.
            switch ( item.getGroupId( ) ) {
                case 1:
                    if ( this.canSetWallpaper ) {
                        // The code and position are stored before any permission flow so a later
                        // grant resumes with the same photo.
                        this.permissionRequestCode = 2;
                        pendingItemId = index;
                        boolean permStatus = ( ContextCompat.checkSelfPermission( this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED );

                        if ( permStatus ) {
                            // Permission already held, so the wallpaper is set immediately without
                            // a prompt.
                            setAsWallpaper( pendingItemId ); // permission granted
                        } else {
                            // When a rationale is due, a dialog explains why first. Only its
                            // positive button starts the request; cancelling leaves pendingItemId
                            // set but starts nothing.
                            if ( ActivityCompat.shouldShowRequestPermissionRationale( this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {
                                String permHint = getString( R.string.file_save_permission_request );
                                DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener( ) {
                                    @Override
                                    public void onClick( DialogInterface dialogInterface, int i ) {
                                        switch ( i ) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(
                                                        Gallery84471.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode
                                                );
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder( this )
                                        .setMessage( permHint )
                                        .setPositiveButton( android.R.string.ok, permissionListener )
                                        .setNegativeButton( android.R.string.cancel, permissionListener )
                                        .create( ).show( );
                            } else {
                                // The literal 2 matches permissionRequestCode and the case handled
                                // in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions( this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2 );
                            } // ./if ( ActivityCompat.shouldShowRequestPermissionRationale(
                        } // ./if ( permStatus )
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if ( this.canShare ) {
                        // Stays null when the asset path is empty, in which case no chooser is
                        // started.
                        Intent shareIntent = null;
                        if ( this.canShare ) {
                            Intent intent = new Intent( Intent.ACTION_SEND );
                            intent.setType( "image/jpeg" );
                            String assetPath = this.getAssetPath( index );
                            if ( assetPath != "" ) {
                                // The image is exposed to the receiving app through this content
                                // provider authority with the asset path appended, not through a
                                // file path.
                                Uri uri = Uri.parse( "content://landator.exterior.doors.provider.FileAssetProvider/" + assetPath );
                                intent.putExtra( Intent.EXTRA_STREAM, uri );
                                shareIntent = Intent.createChooser( intent, this.getString( R.string.share_using ) );
                            }
                        }
                        if ( shareIntent != null ) {
                            this.startActivity( shareIntent );
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected( item );
                    break;
            } // ./switch ( item.
        } else {
            result = super.onContextItemSelected( item );
        }
        return result;
    }

    private String getAssetPath( int index ) {
        // index is an adapter position over the thumbnail array, so this array is read at the same
        // position; an out-of-range index throws.
        String fileNames[] = this.getResources( ).getStringArray( R.array.Gallery84471_photo_files );
        // A blank entry yields "", which every caller treats as "no image".
        return !"".equals( fileNames[ index ] ) ? "Gallery84471/gallery_582014_182190_84471/" + fileNames[ index ] : "";
    }

    @Override
    protected void setContentView() {
        this.setContentView( R.layout.photo_index_main );
    }

    private static String uniqueFileUri( String path, final String filename, final String suffix ) {
        String fileName = filename + suffix;
        File f = new File( path, fileName );
        int c = 0;

        while ( f.exists( ) ) {
            c += 1;
            fileName = filename + c + suffix;
            f = new File( path, fileName );
        }
        return "file://" + path + File.separator + fileName;
    }

    private static void copyStream( AssetFileDescriptor source, File destination ) throws IOException {
        // Copies in 8 KiB chunks.
        final int BUFFER_SIZE = 8 * 1024;

        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            is = new BufferedInputStream( source.createInputStream( ) );
            os = new BufferedOutputStream( new FileOutputStream( destination ) );
            int bytesRead = 0;

            // read returns -1 at end of stream; only the bytes actually read are written.
            while ( ( bytesRead = is.read( buffer ) ) != -1 ) {
                os.write( buffer, 0, bytesRead );
            }
        } catch ( IOException exception ) {
            // The exception is logged and rethrown, so saveImageToStorage can report failure as a
            // null result.
            exception.printStackTrace( );
            throw exception;
        } finally {
            // Both streams are closed whether or not the copy succeeded, and a failure while
            // closing is rethrown as well.
            try {
                // closing input stream.
                if ( is != null ) {
                    is.close( );
                }
                // closing output stream.
                if ( os != null ) {
                    os.close( );
                }
            } catch ( IOException ex2 ) {
                ex2.printStackTrace( );
                throw( ex2 );
            }

        }
    }

    private Uri saveImageToStorage( int index, boolean isWallpaper ) {
        Uri result = null;
        File destinationPath = null;
        final String SUFFIX_DEFAULT = ".jpg";
        final String FILENAME_DEFAULT = "image";
        final String FILENAME_WALLPAPER_DEFAULT = "wallpaper";
        String suffix = SUFFIX_DEFAULT;
        String filename = FILENAME_DEFAULT;
        String assetPath = this.getAssetPath( index );

        if ( assetPath != "" ) {
            Uri assetUri = Uri.parse( assetPath );
            if ( assetUri != null ) {
                // For ".../door1.png" the last segment is "door1.png" and the suffix becomes
                // ".png".
                filename = assetUri.getLastPathSegment( );
                suffix = filename.substring( filename.lastIndexOf( "." ) );

                // Wallpaper copies keep the asset's extension but are renamed "wallpaper", so
                // repeated saves become wallpaper.png, wallpaper1.png and so on.
                if ( isWallpaper ) {
                    if ( ( filename == null ) || ( "".equals( filename ) ) ) {
                        filename = FILENAME_WALLPAPER_DEFAULT;
                        suffix = SUFFIX_DEFAULT;
                    } else {
                        suffix = filename.substring( filename.lastIndexOf( "." ) );
                        filename = FILENAME_WALLPAPER_DEFAULT;
                    }
                } else if ( ( filename == null ) || ( "".equals( filename ) ) ) {
                    filename = FILENAME_DEFAULT;
                    suffix = SUFFIX_DEFAULT;
                }

                File directory = null;
                // Both branches end in an "Exterior Doors" folder under the shared Pictures
                // directory.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
                    directory = new File( Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES
                            ),
                            File.separator + "Exterior Doors"
                    );
                } else {
                    directory = new File( Environment.getExternalStorageDirectory( )
                            + File.separator
                            + "Pictures"
                            + File.separator
                            + "Exterior Doors" );
                }

                // The directory tree is created only when it is missing.
                if ( !directory.exists( ) ) {
                    directory.mkdirs( );
                }
                String directoryPath = directory.getAbsolutePath( );

                String destinationUri = null;
                if ( directoryPath != null ) {
                    destinationUri = uniqueFileUri( directoryPath, filename, suffix );
                }
                if ( destinationUri != null ) {
                    Uri destinationUriObj = Uri.parse( destinationUri );

                    if ( destinationUriObj != null ) {
                        destinationPath = new File( destinationUriObj.getPath( ) );
                    }
                    // Assigned before the copy so the scan broadcast can name the file; reset to
                    // null if the copy throws.
                    result = destinationUriObj;
                }
                if ( destinationPath != null ) {
                    try {
                        AssetFileDescriptor assetFd = this.getResources( ).getAssets( ).openFd( assetPath );
                        copyStream( assetFd, destinationPath );

                        // Asks the media scanner to index the new file; if MediaStore has no row
                        // yet when setAsWallpaper queries, that method inserts one itself.
                        Intent scanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result );
                        this.sendBroadcast( scanIntent );
                    } catch ( IOException e ) {
                        e.printStackTrace( );
                        result = null;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Sets the photo at index as wallpaper. It uses a direct stream on old platforms without
     * attach-data support, and an attach-data chooser on a saved copy otherwise.
     */
    private void setAsWallpaper( int index ) {
        Uri wallpaperUri = null;
        File file = null;

        if ( this.canSetWallpaper ) {
            // Old platform path: stream the asset straight into WallpaperManager, with no file
            // copy and no chooser.
            if ( ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ) && ( !WallpaperHelper.isAttachDataSupported( ) ) ) {
                final String assetPath = this.getAssetPath( index );

                if ( assetPath != "" ) {

                    try {
                        // Marked pending before setStream so that the change broadcast triggers
                        // the success toast.
                        this.wallpaperPending = true;
                        InputStream assetFileInputStream = this.getResources( ).getAssets( ).open( assetPath );
                        try {
                            WallpaperManager.getInstance( this ).setStream( assetFileInputStream );
                        } finally {
                            assetFileInputStream.close( );
                        }
                    } catch ( IOException e ) {
                        // On failure, pending is cleared so a later, unrelated wallpaper change
                        // shows no toast.
                        this.wallpaperPending = false;
                        Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show( );
                    }
                }
            } else if ( this.canSetWallpaper ) {
                final String assetPath = this.getAssetPath( index );
                if ( assetPath != "" ) {
                    // canSetWallpaper is true here, so it doubles as the isWallpaper flag and the
                    // copy is named "wallpaper".
                    wallpaperUri = saveImageToStorage( index, this.canSetWallpaper );
                    // saveImageToStorage returns null when the copy fails.
                    if ( wallpaperUri == null ) {
                        Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show( );
                        return;
                    }
                    file = new File( wallpaperUri.getPath( ) );
                    final String absolutePath = file.getAbsolutePath( );
                    ContentResolver crSource = this.getContentResolver( );

                    // Looks up an existing MediaStore row by its DATA path. A hit becomes a
                    // content URI such as .../images/media/42.
                    Cursor cursor = crSource.query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{absolutePath}, null
                    );

                    if ( cursor != null && cursor.moveToFirst( ) ) {
                        int id = cursor.getInt( cursor
                                .getColumnIndex( MediaStore.MediaColumns._ID ) );
                        wallpaperUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf( id ) );
                    } else {
                        if ( file.exists( ) ) {
                            ContentValues values = new ContentValues( );
                            values.put( MediaStore.Images.Media.DATA, absolutePath );
                            wallpaperUri = crSource
                                    .insert(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            values );
                        }
                    }
                    // The cursor is closed after both branches.
                    if ( cursor != null ) cursor.close( );

                    if ( wallpaperUri != null ) {
                        // ACTION_ATTACH_DATA with an image type lets the user pick an app to use
                        // the image, for example as wallpaper. NEW_TASK is added to the chooser.
                        Intent intent = new Intent( Intent.ACTION_ATTACH_DATA );
                        intent.setDataAndType( wallpaperUri, "image/*" );
                        intent.putExtra( "mimeType", "image/*" );
                        String chooserTitle = this.getString( R.string.set_as_chooser_title );
                        Intent chooserIntent = Intent.createChooser( intent, chooserTitle );
                        chooserIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        try {
                            this.startActivity( chooserIntent );
                        } catch ( ActivityNotFoundException ex ) {
                            // When no app handles the chooser, the helper's fallback is preferred;
                            // otherwise the asset is streamed directly, as on old platforms.
                            if ( WallpaperHelper.hasWallpaperFallback( ) ) {
                                WallpaperHelper.showWallpaperFallback( this );
                            } else {
                                try {
                                    if ( assetPath != "" ) {
                                        try {
                                            // Pending is set again so that this direct set also
                                            // ends in the success toast.
                                            this.wallpaperPending = true;
                                            InputStream assetFileInputStream = this.getResources( ).getAssets( ).open( assetPath );
                                            try {
                                                WallpaperManager.getInstance( this ).setStream( assetFileInputStream );
                                            } finally {
                                                assetFileInputStream.close( );
                                            }
                                        } catch ( IOException e ) {
                                            this.wallpaperPending = false;
                                            Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show( );
                                        }
                                    }

                                } catch ( NullPointerException e ) {

                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Runs on the main thread for every wallpaper change but reacts only while a direct set by
     * this activity is pending.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override public void onReceive( Context context, Intent intent ) {
            if ( wallpaperPending ) {
                Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG ).show( );
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode,
                                            String[ ] permissions,
                                            int[ ] grantResults ) {
        // Only code 2, the wallpaper permission request, is handled here; other codes go to the
        // superclass.
        switch ( requestCode ) {
            case 2:
                // grantResults can be empty when the request is interrupted; a denial does
                // nothing.
                if ( grantResults.length > 0
                        && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED ) {
                    this.setAsWallpaper( this.pendingItemId );

                }
                break;
            default:
                super.onRequestPermissionsResult( requestCode, permissions, grantResults );
                break;
        }
    }

    /**
     * Items are the entries of the thumbnail file array; images come through the shared
     * ImageCache.
     */
    public final class PhotoIndexAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private Context context = null;
        private ImageCache imageCache = null;
        String[ ] fileNames;
        Resources resources;
        /**
         * The thumbnail array; adapter positions index it and are reused as indexes into the
         * full-size array.
         */
        int photoIndexFilesId = R.array.Gallery84471_photo_index_files;

        public PhotoIndexAdapter( Context context ) {
            this.context = context;
            this.inflater = LayoutInflater.from( context );
            this.imageCache = ImageCache.getInstance( context );
            this.resources = Gallery84471.this.getResources( );
            this.fileNames = resources.getStringArray( photoIndexFilesId );
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
            View root = LayoutInflater.from( parent.getContext( ) ).inflate( R.layout.index_grid_entry, parent, false );

            return new ThumbnailHolder( root );
        }

        @Override
        public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
            ThumbnailHolder thumbnailHolder = ( ThumbnailHolder ) holder;
            if ( thumbnailHolder != null ) {
                if ( thumbnailHolder.thumbnail != null ) {
                    // Thumbnails live under the same asset folder prefix that getAssetPath uses.
                    String asset = "Gallery84471/gallery_582014_182190_84471/" + fileNames[ position ];
                    ImageLoadTask task = new ImageLoadTask( thumbnailHolder.thumbnail, asset );
                    // The tag marks which asset this view is waiting for. When a cached drawable
                    // is returned, it is shown at once and the tag is cleared.
                    thumbnailHolder.thumbnail.setTag( asset );
                    BitmapDrawable bitmap = this.imageCache.getDrawable( asset, task );
                    if ( bitmap != null ) {
                        thumbnailHolder.thumbnail.setImageDrawable( bitmap );
                        thumbnailHolder.thumbnail.setTag( null );
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // One item per entry in the thumbnail array.
            return this.fileNames.length;
        }

        /**
         * Holds one thumbnail; taps open the detail activity and long-press builds the action
         * menu.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailHolder( View itemView ) {
                super( itemView );
                itemView.setOnClickListener( this );
                // The menu listener is registered only when at least one action is enabled, so an
                // empty menu never appears.
                if ( ( canSetWallpaper ) || ( canShare ) ) {
                    itemView.setOnCreateContextMenuListener( this );
                }
                this.thumbnail = itemView.findViewById( R.id.thumbnail );
                if ( this.thumbnail != null ) {
                    // A square of thumbSize, so columnCount thumbnails fill the screen width.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( thumbSize, thumbSize );
                    this.thumbnail.setLayoutParams( lp );
                }
            }

            @Override
            public void onClick( View view ) {
                // Can be NO_POSITION if the holder has been unbound; it is passed on unchanged.
                int position = this.getAdapterPosition( );
                Class<?> cl;

                try {
                    // The target activity is resolved by name; if the class is missing, the
                    // exception is swallowed and the tap does nothing.
                    cl = Class.forName( "landator.exterior.doors.Gallery84471_Content" );
                    final Intent intent = new Intent( Gallery84471.this, cl );
                    // CLEAR_TOP reuses an existing instance of the target higher in the stack
                    // instead of stacking another.
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    intent.putExtra( "index_position", position );
                    Navigator.startActivity( Gallery84471.this, intent );
                } catch ( ClassNotFoundException cnfe ) {
                }
            }

            @Override
            public void onCreateContextMenu( ContextMenu menu, View view, ContextMenu.ContextMenuInfo info ) {
                // The item id is the adapter position and the group id is the action, matching the
                // decoding in onContextItemSelected.
                int index = getAdapterPosition( );
                menu.setHeaderTitle( R.string.photo_context_menu_title );
                if ( canSetWallpaper ) {
                    menu.add( 1, index, 0, R.string.photo_context_menu_wallpaper );
                }
                if ( canShare ) {
                    menu.add( 3, index, 0, R.string.photo_context_menu_share );
                }
            }
        }
    }

}
