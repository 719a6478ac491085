/*
 * Opens one photo of Gallery84474, taken from its asset folder and file list, under its title.
 */
package landator.exterior.doors;

/** A photo of Gallery84474. */
public class Gallery84474_Content extends PhotoDetailActivity {

	public Gallery84474_Content() {
		super("Gallery84474/gallery_582014_182190_84474/", R.array.Gallery84474_photo_files, R.string.Gallery84474_activity_title);
	}
}
