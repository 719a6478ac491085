/*
 * Opens one photo of Gallery84475, taken from its asset folder and file list, under its title.
 */
package landator.exterior.doors;

/** A photo of Gallery84475. */
public class Gallery84475_Content extends PhotoDetailActivity {

	public Gallery84475_Content() {
		super("Gallery84475/gallery_582014_182190_84475/", R.array.Gallery84475_photo_files, R.string.Gallery84475_activity_title);
	}
}
