package landator.exterior.doors;

import android.content.Context;

/** The photo index kept in the app's preferences. */
public class IndexPreferences {

	/** The last index saved, or -1 while none is. */
	public static int getLastIndex(Context context) {
		return context.getSharedPreferences("IndexPreferences", Context.MODE_PRIVATE).getInt("last_index", -1);
	}
}
