package landator.exterior.doors;

/** The app's fixed settings. */
public class AppSettings {

	public static boolean isWallpaperDisabled() {
		return false;
	}
}
