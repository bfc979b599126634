/*
 * Lists the "wallpapers" asset folder once into the static imagesPath, sorted, and shows each path
 * as a thumbnail cell through an anonymous adapter. A tap starts Single with the cell index as the
 * int extra "position" and finishes the grid. ShowZoom reads the same list by index, so a Grid
 * must have filled it earlier in the process.
 */
package csb.deadpool.wallpaperpack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Launcher: one thumbnail for each wallpaper in the assets; a tap opens Single on it.
 */
public class Grid extends Activity {
	private static final String TAG = Grid.class.getName();
	private static final String FOLDER = "wallpapers";
	/**
	 * Asset paths of the wallpapers, sorted by name. Filled once, by the first Grid.
	 */
	public static ArrayList<String> imagesPath = new ArrayList<String>();
	GridView gridView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list outlives recreation, so this guard stops a rotation from appending every path
		// twice; after a failed listing the list is still empty and the next Grid retries.
		if (imagesPath.isEmpty()) {
			try {
				String[] files = getAssets().list(FOLDER);
				// Sorting ties each index to one file, e.g. pm00.png at 0, so the index passed on
				// always means the same wallpaper.
				Arrays.sort(files);
				for (String file : files)
					imagesPath.add(FOLDER + "/" + file);
			} catch (IOException e) {
				Log.e(TAG, "list [" + e + "]");
			}
		}
		setContentView(R.layout.grid);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return imagesPath.size();
			}

			public Object getItem(int position) {
				return imagesPath.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(Grid.this);
					imageView.setAdjustViewBounds(true);
					imageView.setLayoutParams(new GridView.LayoutParams(
							GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.WRAP_CONTENT));
				}
				BitmapFactory.Options bfOptions = new BitmapFactory.Options();
				// Decodes every fourth pixel each way: a 1200×800 image becomes 300×200, a
				// sixteenth of the memory.
				bfOptions.inSampleSize = 4;
				try (InputStream in = getAssets().open(imagesPath.get(position))) {
					imageView.setImageBitmap(BitmapFactory.decodeStream(in, null, bfOptions));
				} catch (IOException e) {
					// On failure a recycled view keeps the bitmap it showed before.
					Log.e(TAG, "thumbnail [" + e + "]");
				}
				return imageView;
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent i = new Intent(Grid.this, Single.class);
				i.putExtra("position", position);
				startActivity(i);
				finish();
			}
		});
	}
}
