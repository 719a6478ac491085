/*
 * Opens one photo of Gallery84470, taken from its asset folder and file list, under its title.
 */
package landator.exterior.doors;

/** A photo of Gallery84470. */
public class Gallery84470_Content extends PhotoDetailActivity {

	public Gallery84470_Content() {
		super("Gallery84470/gallery_582014_182190_84470/", R.array.Gallery84470_photo_files, R.string.Gallery84470_activity_title);
	}
}
