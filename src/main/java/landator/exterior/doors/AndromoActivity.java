package landator.exterior.doors;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the content view, shows the action bar with its Up arrow and
 * takes Up back to the screen's parent.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	protected abstract void setContentView();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isParentReachable();

	protected abstract boolean isDetailActivity();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract String getActivityTypeForAnalytics();

	public abstract String[] getParentClassNamesArray();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		if (getHandleCustomWindowColor()) {
			getWindow().setBackgroundDrawable(new ColorDrawable(ThemeSettings.getWindowColor(this)));
		}
		ActionBar actionBar = getSupportActionBar();
		if (!isToolbarEnabled()) {
			actionBar.hide();
		} else {
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
		// Stand-in: there is no analytics service here, so the screen type is only logged.
		Log.i("Analytics", getActivityTypeForAnalytics());
	}

	protected void setToolbarTitle(int titleId) {
		getSupportActionBar().setTitle(titleId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (isDetailActivity()) {
				finish();
				return true;
			}
			Class<?> parent = ParentChecker.findParent(this);
			if (parent != null) {
				startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/** Finds the screen's parent: the first class named in its parent array that exists. */
	public static class ParentChecker {

		public boolean isReachable(AndromoActivity activity, String style) {
			return findParent(activity) != null;
		}

		static Class<?> findParent(AndromoActivity activity) {
			for (String className : activity.getParentClassNamesArray()) {
				try {
					return Class.forName(className);
				} catch (ClassNotFoundException e) {
				}
			}
			return null;
		}
	}
}
