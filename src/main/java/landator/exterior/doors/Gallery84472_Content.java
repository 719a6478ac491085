/*
 * Opens one photo of Gallery84472, taken from its asset folder and file list, under its title.
 */
package landator.exterior.doors;

/** A photo of Gallery84472. */
public class Gallery84472_Content extends PhotoDetailActivity {

	public Gallery84472_Content() {
		super("Gallery84472/gallery_582014_182190_84472/", R.array.Gallery84472_photo_files, R.string.Gallery84472_activity_title);
	}
}
