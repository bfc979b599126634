/*
 * Opens the wallpaper whose index arrives as the String extra "exposition", looks it up in Grid's
 * static list and shows it decoded at full size.
 */
package csb.deadpool.wallpaperpack;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the wallpaper at index "exposition" (a String) at its own pixel size.
 */
public class ShowZoom extends Activity {
	private static final String TAG = ShowZoom.class.getName();
	ImageView image;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom);
		image = (ImageView) findViewById(R.id.imageView);
		// A missing or non-numeric extra makes parseInt throw NumberFormatException.
		int position = Integer.parseInt(getIntent().getStringExtra("exposition"));
		try (InputStream in = getAssets().open(Grid.imagesPath.get(position))) {
			// No sample options here, unlike the grid's quarter-size thumbnails.
			image.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			Log.e(TAG, "zoom [" + e + "]");
		}
	}
}
