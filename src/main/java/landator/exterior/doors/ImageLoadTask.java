package landator.exterior.doors;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread into the cache, then shows it on the view while the view's
 * tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

	private final ImageView imageView;
	private final String assetPath;

	public ImageLoadTask(ImageView imageView, String assetPath) {
		this.imageView = imageView;
		this.assetPath = assetPath;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		Context context = imageView.getContext();
		try (InputStream in = context.getAssets().open(assetPath)) {
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
			ImageCache.getInstance(context).put(assetPath, drawable);
			return drawable;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable != null && assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			imageView.setTag(null);
		}
	}
}
