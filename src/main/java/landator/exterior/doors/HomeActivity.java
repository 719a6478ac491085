/*
 * Builds a plain list of the gallery titles from a string array and, on a tap, starts the gallery
 * class at the same position.
 */
package landator.exterior.doors;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The app's start: lists the galleries by their titles, and a tap opens that gallery. */
public class HomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	/**
	 * The order must match R.array.gallery_titles, because a row's position is used directly as
	 * the index here; for example, row 0 opens Gallery84470.
	 */
	private static final Class<?>[] GALLERIES = { Gallery84470.class, Gallery84471.class, Gallery84472.class,
			Gallery84473.class, Gallery84474.class, Gallery84475.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.gallery_titles)));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(this, GALLERIES[position]));
	}
}
