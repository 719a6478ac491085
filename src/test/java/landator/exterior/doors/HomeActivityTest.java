/*
 * Starts the app from its launcher entry and checks that its list holds six titles, Gallery 1 to
 * Gallery 6. It also checks that each tap starts the gallery class with the matching number.
 */
package landator.exterior.doors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void theLauncherListsTheSixGalleriesAndATapOpensThatGallery() throws Exception {
		Activity home = AppStart.launch();
		ListView list = AppStart.homeList(home);
		assertEquals(6, list.getCount());
		for (int n = 0; n < 6; n++) {
			assertEquals("Gallery " + (n + 1), ((TextView) list.getChildAt(n)).getText().toString());
			list.performItemClick(list.getChildAt(n), n, n);
			// Each started intent is taken here, so none is left behind for the next row's check.
			assertEquals("landator.exterior.doors.Gallery8447" + n,
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
