/*
 * Opens each of the six galleries from the home screen and checks three things: its title and Up
 * arrow, its thumbnail grid and cache, and the photo screen that a thumbnail opens.
 */
package landator.exterior.doors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	/**
	 * Both gallery and photo screens must show the title "Gallery n+1" for index n, so index 0
	 * gives "Gallery 1". They must also show the Up arrow.
	 */
	private static void assertTitleWithUp(Activity screen, int n) {
		ActionBar bar = ((AppCompatActivity) screen).getSupportActionBar();
		assertEquals("Gallery " + (n + 1), bar.getTitle().toString());
		assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
	}

	private static ImageView thumbnail(Activity gallery, int i) {
		return AppStart.grid(gallery).getChildAt(i).findViewById(R.id.thumbnail);
	}

	@Test
	public void eachGalleryShowsItsTitleAndUpBringsBackTheHomeScreen() throws Exception {
		for (int n = 0; n < 6; n++) {
			Activity gallery = AppStart.openGallery(n);
			assertTitleWithUp(gallery, n);
			// A gallery answers Up by starting its parent by name. So the started intent must name
			// HomeActivity and clear the screens above it.
			shadowOf(gallery).clickMenuItem(android.R.id.home);
			Intent up = shadowOf(gallery).getNextStartedActivity();
			assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
			assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
	}

	@Test
	public void eachGalleryShowsASquareThumbnailOfEachPhoto() throws Exception {
		for (int n = 0; n < 6; n++) {
			Activity gallery = AppStart.openGallery(n);
			// Runs the posted results of the inline thumbnail decodes, so the views hold their
			// drawables before the grid is read.
			AppStart.idle();
			RecyclerView grid = AppStart.grid(gallery);
			// The 320x470 screen gives cells of 106, so 4 columns of 80.
			assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
			// Three photos per gallery, so the grid has three cells.
			assertEquals(3, grid.getChildCount());
			for (int i = 0; i < 3; i++) {
				ImageView thumbnail = thumbnail(gallery, i);
				assertEquals(80, thumbnail.getWidth());
				assertEquals(80, thumbnail.getHeight());
				// sameAs compares pixels, so the drawable's bitmap must match the whole photo
				// decoded from its asset.
				assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().sameAs(AppStart.photo(n, i)));
			}
			// Opened again, the gallery shows the cached drawable rather than decoding the photo anew.
			assertSame(thumbnail(gallery, 2).getDrawable(), thumbnail(AppStart.openGallery(n), 2).getDrawable());
		}
	}

	@Test
	public void aTapOnTheSecondThumbnailOpensItsPhotoAndUpGoesBack() throws Exception {
		for (int n = 0; n < 6; n++) {
			Activity gallery = AppStart.openGallery(n);
			AppStart.grid(gallery).getChildAt(1).performClick();
			// Peeks rather than takes, so that AppStart.next can still use the same intent to
			// start the photo screen.
			Intent tap = shadowOf(gallery).peekNextStartedActivity();
			assertEquals("landator.exterior.doors.Gallery8447" + n + "_Content", tap.getComponent().getClassName());
			assertEquals(1, tap.getIntExtra("index_position", -1));
			Activity detail = AppStart.next(gallery);
			assertTitleWithUp(detail, n);
			ImageView photo = (ImageView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
			// The photo must fill the window's width.
			assertEquals(detail.getWindow().getDecorView().getWidth(), photo.getWidth());
			assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(AppStart.photo(n, 1)));
			shadowOf(detail).clickMenuItem(android.R.id.home);
			// A photo screen answers Up by finishing, not by starting a parent.
			assertTrue(detail.isFinishing());
		}
	}
}
