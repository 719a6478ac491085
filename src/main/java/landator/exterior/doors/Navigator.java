/*
 * Starts the given intent from the given activity, with nothing added or changed.
 */
package landator.exterior.doors;

import android.app.Activity;
import android.content.Intent;

/** Opens the app's screens. */
public class Navigator {

	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
