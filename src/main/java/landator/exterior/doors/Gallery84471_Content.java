/*
 * Opens one photo of Gallery84471, taken from its asset folder and file list, under its title.
 */
package landator.exterior.doors;

/** A photo of Gallery84471. */
public class Gallery84471_Content extends PhotoDetailActivity {

	public Gallery84471_Content() {
		super("Gallery84471/gallery_582014_182190_84471/", R.array.Gallery84471_photo_files, R.string.Gallery84471_activity_title);
	}
}
