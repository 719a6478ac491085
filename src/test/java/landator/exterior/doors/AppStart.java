package landator.exterior.doors;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as Android does, from the manifest's launcher activity, and follows its taps. */
final class AppStart {

	static Activity launch() throws ClassNotFoundException {
		// Thumbnails decode on the main thread, so that a test sees them once the looper is idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		return start(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
	}

	static ListView homeList(Activity home) {
		return (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Opens gallery n (0 to 5) with a tap on the home screen. */
	static Activity openGallery(int n) throws ClassNotFoundException {
		Activity home = launch();
		ListView list = homeList(home);
		list.performItemClick(list.getChildAt(n), n, n);
		return next(home);
	}

	static RecyclerView grid(Activity gallery) {
		return gallery.findViewById(R.id.recycler);
	}

	/** Starts the activity that the intent names, as the system would. */
	static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the given one started last. */
	static Activity next(Activity from) throws ClassNotFoundException {
		return start(shadowOf(from).getNextStartedActivity());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The asset path of photo i (0 to 2) of gallery n. */
	static String photoPath(int n, int i) {
		return "Gallery8447" + n + "/gallery_582014_182190_8447" + n + "/door_" + (i + 1) + ".jpg";
	}

	static byte[] photoBytes(int n, int i) throws IOException {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(photoPath(n, i))) {
			return in.readAllBytes();
		}
	}

	static Bitmap photo(int n, int i) throws IOException {
		byte[] bytes = photoBytes(n, i);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
