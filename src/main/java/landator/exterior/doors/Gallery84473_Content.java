/*
 * Opens one photo of Gallery84473, taken from its asset folder and file list, under its title.
 */
package landator.exterior.doors;

/** A photo of Gallery84473. */
public class Gallery84473_Content extends PhotoDetailActivity {

	public Gallery84473_Content() {
		super("Gallery84473/gallery_582014_182190_84473/", R.array.Gallery84473_photo_files, R.string.Gallery84473_activity_title);
	}
}
