package landator.exterior.doors;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Values read from the screen and the theme. */
public class ScreenMetrics {

	/** The theme's colorPrimary. */
	public static int getThemeColor(Context context) {
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
		return value.data;
	}

	/** The number of columns that cells of a third of the shorter screen side take to fill the width. */
	public static int getGridSpan(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int cell = Math.min(metrics.widthPixels, metrics.heightPixels) / 3;
		return (metrics.widthPixels + cell - 1) / cell;
	}

	/** The resource id of the app's theme. */
	public static int getThemeId(Context context) {
		return context.getApplicationInfo().theme;
	}
}
