/*
 * Drives the long-press menu of the thumbnails in all six galleries. It covers sharing through the
 * asset provider, and setting the wallpaper through a saved file and the "Set as" chooser. It also
 * covers the direct fallback when no app takes the chooser, and the storage permission paths with
 * and without a rationale. Each test grants or withholds the write permission before it opens any
 * gallery.
 */
package landator.exterior.doors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The long-press menu of a thumbnail: Set as wallpaper and Share, in each gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMenuTest {

	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * Row positions of the menu's two items in its list.
	 */
	private static final int WALLPAPER = 0;
	private static final int SHARE = 1;

	private final Application app = RuntimeEnvironment.getApplication();

	/** Long-presses photo i and picks the menu's item in the given row. */
	private static void pick(Activity gallery, int i, int row) {
		AppStart.grid(gallery).getChildAt(i).performLongClick();
		// The long press shows the menu as the newest dialog, which is read back here.
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		items.performItemClick(items.getChildAt(row), row, row);
	}

	/**
	 * Checks that gallery n saved its photo i as the test's n-th wallpaper file (wallpaper.jpg, then
	 * wallpaper1.jpg and so on), registered it with MediaStore and offered it to the "Set as" chooser.
	 */
	private static void assertSetAsChooser(Activity gallery, int n, int i) throws Exception {
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the attach intent in its EXTRA_INTENT extra.
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Exterior Doors/wallpaper" + (n == 0 ? "" : n) + ".jpg");
		// The saved file must hold the asset's exact bytes, not a re-encoded image.
		assertArrayEquals(AppStart.photoBytes(n, i), Files.readAllBytes(saved.toPath()));
		List<InsertStatement> inserts = shadowOf(gallery.getContentResolver()).getInsertStatements();
		// Only the newest MediaStore insert is checked, because earlier galleries in the same test
		// add their own.
		assertEquals(saved.getAbsolutePath(), inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
	}

	@Test
	public void theMenuOffersBothItemsAndShareSendsThePhotoThroughTheProvider() throws Exception {
		for (int n = 0; n < 6; n++) {
			Activity gallery = AppStart.openGallery(n);
			AppStart.grid(gallery).getChildAt(0).performLongClick();
			AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("Photo", shadowOf(menu).getTitle().toString());
			assertEquals("Set as wallpaper", menu.getListView().getAdapter().getItem(WALLPAPER).toString());
			assertEquals("Share", menu.getListView().getAdapter().getItem(SHARE).toString());
			// Closes this menu before pick opens new ones.
			menu.dismiss();
			// Shares photos 0 and 2, the first and the last of each gallery.
			for (int i = 0; i < 3; i += 2) {
				pick(gallery, i, SHARE);
				// The started intent is a chooser, and the send intent sits in its EXTRA_INTENT.
				Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_SEND, send.getAction());
				Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
				try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
					assertArrayEquals(AppStart.photoBytes(n, i), in.readAllBytes());
				}
				// FileAssetProvider guesses this type from the .jpg name.
				assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
			}
		}
	}

	@Test
	public void withStoragePermissionSetAsWallpaperSavesThePhotoAndOffersTheChooser() throws Exception {
		shadowOf(app).grantPermissions(STORAGE);
		for (int n = 0; n < 6; n++) {
			Activity gallery = AppStart.openGallery(n);
			pick(gallery, 1, WALLPAPER);
			assertSetAsChooser(gallery, n, 1);
		}
	}

	@Test
	public void whenNoAppTakesTheChooserTheWallpaperIsSetFromTheAssetWithOneToast() throws Exception {
		shadowOf(app).grantPermissions(STORAGE);
		for (int n = 0; n < 6; n++) {
			Activity gallery = AppStart.openGallery(n);
			// With activity checks on, starting an intent that no activity resolves throws, as on
			// a device with no app for the chooser. The gallery then sets the wallpaper itself.
			shadowOf(app).checkActivities(true);
			pick(gallery, 2, WALLPAPER);
			// Turned off again so that the next openGallery can start its screens unchecked.
			shadowOf(app).checkActivities(false);
			assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)
					.sameAs(AppStart.photo(n, 2)));
			// Two change broadcasts must still give only one toast per gallery.
			for (int broadcast = 0; broadcast < 2; broadcast++) {
				app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
				AppStart.idle();
			}
			// The toast count runs across the whole test, so after gallery n it is n + 1.
			assertEquals(n + 1, ShadowToast.shownToastCount());
			assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void withoutPermissionTheRationaleAsksForItAndOnlyAGrantSetsTheWallpaper() throws Exception {
		// Makes the app show its rationale dialog before it asks for the permission.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		for (int n = 0; n < 6; n++) {
			Activity gallery = AppStart.openGallery(n);
			pick(gallery, 0, WALLPAPER);
			// The rationale is a support-library dialog, unlike the framework dialog used for the
			// menu.
			android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(app.getString(R.string.file_save_permission_request),
					((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
			rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs what the button posted, so the permission request has been made before it is
			// read.
			AppStart.idle();
			ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
			assertEquals(2, request.requestCode);
			assertArrayEquals(new String[] { STORAGE }, request.requestedPermissions);
			// Takes the prompt's intent, so the null check below sees only what the denial starts.
			shadowOf(gallery).getNextStartedActivity(); // the system's permission prompt

			// A denial must start nothing; only the later grant leads on to the chooser.
			gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
			assertNull(shadowOf(gallery).getNextStartedActivity());
			gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
			assertSetAsChooser(gallery, n, 0);
		}
	}

	@Test
	public void withoutPermissionOrRationaleThePermissionIsAskedForAtOnce() throws Exception {
		for (int n = 0; n < 6; n++) {
			Activity gallery = AppStart.openGallery(n);
			pick(gallery, 0, WALLPAPER);
			ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
			assertEquals(2, request.requestCode);
			assertArrayEquals(new String[] { STORAGE }, request.requestedPermissions);
		}
	}
}
