package landator.exterior.doors;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one photo of a gallery across the screen's width: the one at the index_position that the
 * gallery started it with. Up goes back to the gallery.
 */
public abstract class PhotoDetailActivity extends AndromoActivity {

	private final String assetFolder;
	private final int photoFilesId;
	private final int titleId;
	private ImageView photo;

	protected PhotoDetailActivity(String assetFolder, int photoFilesId, int titleId) {
		this.assetFolder = assetFolder;
		this.photoFilesId = photoFilesId;
		this.titleId = titleId;
	}

	@Override
	protected void setContentView() {
		photo = new ImageView(this);
		setContentView(photo);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(titleId);
		String fileName = getResources().getStringArray(photoFilesId)[getIntent().getIntExtra("index_position", 0)];
		try (InputStream in = getAssets().open(assetFolder + fileName)) {
			photo.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Detail";
	}

	/** Up finishes back to the gallery, so no parent is looked up by name. */
	@Override
	public String[] getParentClassNamesArray() {
		return new String[0];
	}
}
