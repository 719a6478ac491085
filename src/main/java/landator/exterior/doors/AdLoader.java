package landator.exterior.doors;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/** Stand-in for an ad service, which this app does not have: the ad area stays hidden. */
public class AdLoader {

	public static void loadAd(Activity activity, LinearLayout adLayout) {
		adLayout.setVisibility(View.GONE);
	}
}
