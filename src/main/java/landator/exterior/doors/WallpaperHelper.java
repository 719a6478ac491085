package landator.exterior.doors;

import android.app.Activity;

/**
 * Wallpaper paths besides the "Set as" chooser. This app has no wallpaper picker of its own, so
 * when no app takes the chooser the galleries set the wallpaper themselves.
 */
public class WallpaperHelper {

	/** Whether platforms before API 9 take the chooser as well. */
	public static boolean isAttachDataSupported() {
		return false;
	}

	public static boolean hasWallpaperFallback() {
		return false;
	}

	public static void showWallpaperFallback(Activity activity) {
		// Not reached: there is no picker to show.
	}
}
