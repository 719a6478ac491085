package landator.exterior.doors;

import android.content.Context;
import android.util.TypedValue;

/** Colours of the app's theme. */
public class ThemeSettings {

	/** The theme's window background colour. */
	public static int getWindowColor(Context context) {
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
		return value.data;
	}
}
