package landator.exterior.doors;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** The app's one cache of decoded thumbnails, keyed by asset path. */
public class ImageCache {

	private static ImageCache instance;

	private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>(16 * 1024 * 1024) {
		@Override
		protected int sizeOf(String assetPath, BitmapDrawable drawable) {
			return drawable.getBitmap().getByteCount();
		}
	};

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/** Returns the cached drawable at once, or null after starting the task that loads it. */
	public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
		BitmapDrawable drawable = drawables.get(assetPath);
		if (drawable == null) {
			task.execute();
		}
		return drawable;
	}

	void put(String assetPath, BitmapDrawable drawable) {
		drawables.put(assetPath, drawable);
	}
}
