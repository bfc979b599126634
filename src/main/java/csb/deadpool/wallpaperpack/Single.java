/*
 * Shows the wallpaper images listed in Grid.imagesPath one at a time, full screen, in an
 * ImageSwitcher, decoding each from the app's assets. The shared field position selects the image.
 * Swipes and the left and right buttons move it with wrap-around, and the "x of N" counter is
 * refreshed each time. The set-wallpaper button hands position to a SetZidy helper, whose result
 * comes back as a message to chuckFinishedHandler and is shown as a toast. Back and the middle
 * button return to Grid and finish this activity.
 */
package csb.deadpool.wallpaperpack;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.gesture.GestureLibrary;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.IOException;
import java.io.InputStream;

public class Single extends Activity {
	ImageView image;
	Button info;
	Button share;
	Button more;
	Button rate;
	LinearLayout footer;
	LinearLayout header;
	Button menuLeft;
	Button menuMid;
	Button menuRight;
	Button butSetWall;
	Button butSaveSD;

	ImageSwitcher mImageSwitcher;
	FrameLayout imageContainer;
	TextView textCounter;
	int position = 0;
	Dialog dialog;
	Button exit;
	
	
	String idAplikacije, imeAplikacije;
	String packageId;
	String searhTerm;
	/**
	 * Log lines from this activity are tagged with Grid's class name, not Single's.
	 */
	private static final String TAG = Grid.class.getName();
	private GestureLibrary mLibrary;
	private Dialog exitDialog;
	/**
	 * Computed once, when Single is first initialised, so a later change to the size of
	 * Grid.imagesPath does not change this count.
	 */
	private static final String brSlika = Integer.toString(Grid.imagesPath.size());
	/**
	 * Built in onCreate, so setAsWallpaper only works after onCreate has run.
	 */
	public SetZidy chuckNorris;
	
	public void share(String emailPredmet, String emailText) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailPredmet);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
        startActivity(Intent.createChooser(emailIntent, "Share"));
	}

    private void setAsWallpaper(int index){
           chuckNorris.setResourceAsWallpaper(index);
    }    
	
	
	/**
	 * Looks up the asset file name at index resurs, so an index outside Grid.imagesPath throws
	 * from get. If opening or decoding fails with an IOException, bitmap stays null and the
	 * returned drawable holds no bitmap.
	 */
	public  Drawable retBMdrawableFromAsset(int resurs) {
		String fileName = Grid.imagesPath.get(resurs);
		Bitmap bitmap = null;
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inDither = false; // Disable Dithering mode
		bfOptions.inPurgeable = true; // Tell to gc that whether it needs
										// free memory, the Bitmap can be
										// cleared
		bfOptions.inInputShareable = true; // Which kind of reference will
											// be used to recover the
											// Bitmap data after being
											// clear, when it will be used
											// in the future
		bfOptions.inTempStorage = new byte[32 * 1024];
		InputStream fs = null;
		try {
			fs = this.getAssets().open(fileName);
			if (fs != null) {
				bitmap = BitmapFactory.decodeStream(fs, null, bfOptions);
				fs.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "doInBackground [" + e + "]");
		}
		return new BitmapDrawable(bitmap);
	}


	
	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, Grid.class);
		startActivity(i);
		finish();
	}

	
	 /**
	  * Messages sent to this handler carry SetZidy.SUCCESS or SetZidy.FAIL. It is created with the
	  * activity, so the toasts run on the main thread.
	  */
	 public Handler chuckFinishedHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            // Codes other than SUCCESS and FAIL fall through to the base Handler.
	            switch (msg.what) {
	                case SetZidy.SUCCESS:
	                    Toast.makeText(Single.this, "Wallpaper set", Toast.LENGTH_SHORT).show();
	                    break;
	                case SetZidy.FAIL:
	                    Toast.makeText(Single.this, "Uh oh, can't do that right now", Toast.LENGTH_SHORT).show();
	                    break;
	                default:
	                    super.handleMessage(msg);
	            }

	        }
	    };
	    
	    
	public void showZoom(View view) {
		Intent i = new Intent(this, ShowZoom.class);
		// The index is sent as a String under "exposition", so the receiving activity has to parse
		// it back to an int.
		i.putExtra("exposition",Integer.toString(position));
		startActivity(i);

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 // The handler field is set when the object is constructed, so it is already non-null when
		 // passed here.
		 chuckNorris = new SetZidy(this, chuckFinishedHandler);
		 
		 imeAplikacije = getResources().getString(R.string.app_name_lwp);
		 idAplikacije=getResources().getString(R.string.id_app);
		// Window features have to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pojedy);
		mImageSwitcher = (ImageSwitcher) findViewById(R.id.imageswitcher);
		// The factory supplies the two ImageViews the switcher alternates between, and it must be
		// set before any setImageDrawable call.
		mImageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				ImageView imageView = new ImageView(Single.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
				return imageView;
			}
		});
		
		// horizontal swipe of more than 100 px moves to the previous / next image
		mImageSwitcher.setOnTouchListener(new View.OnTouchListener() {
			int downX;
			int upX;
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = (int) event.getX();
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					upX = (int) event.getX();
					
					// For example, down at x=300 and up at x=450 gives 150 > 100, which is a
					// rightward swipe and shows the previous image. A 60 px drag changes nothing
					// but is still consumed.
					if ((upX - downX) > 100) {
						mImageSwitcher.setInAnimation(AnimationUtils
								.loadAnimation(getApplicationContext(),
										R.anim.slide_in_left));
						mImageSwitcher.setOutAnimation(AnimationUtils
								.loadAnimation(getApplicationContext(),
										R.anim.slide_out_right));
						position--;
						if (position < 0)
							position = Integer.valueOf(brSlika) - 1;

						mImageSwitcher.setImageDrawable(retBMdrawableFromAsset(position));
						 textCounter.setText((position + 1) + " of " + Integer.valueOf(brSlika));
					} else if ((downX - upX) > 100) {
						mImageSwitcher.setInAnimation(AnimationUtils
								.loadAnimation(getApplicationContext(),
										R.anim.slide_in_right));
						mImageSwitcher.setOutAnimation(AnimationUtils
								.loadAnimation(getApplicationContext(),
										R.anim.slide_out_left));
						position++;
						if (position >= Integer.valueOf(brSlika))
							position = 0;
						
				
						mImageSwitcher.setImageDrawable(retBMdrawableFromAsset(position));
						 textCounter.setText((position + 1) + " of " + Integer.valueOf(brSlika));
					}
					
					return true;
					
				}
				return false;
			}
		});

		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt returns 0 when the key is absent, so a missing extra opens the first image.
			position = extras.getInt("position");
		}
		
		share = (Button) findViewById(R.id.share);
	footer = (LinearLayout) findViewById(R.id.footer);
		menuLeft = (Button) findViewById(R.id.menuLeft);
		menuMid = (Button) findViewById(R.id.menuMid);
		menuRight = (Button) findViewById(R.id.menuRight);
		butSetWall = (Button) findViewById(R.id.setAsWall);
		textCounter = (TextView) findViewById(R.id.textCounter);
		// The counter is 1-based: position 0 shows "1 of N".
		textCounter.setText((position + 1) + " of " + Integer.valueOf(brSlika));
			
		

		
		mImageSwitcher.setImageDrawable(retBMdrawableFromAsset(position));
		
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Sends the app name and a store link built from id_app through the system
				// chooser.
				share(imeAplikacije+" android app", 
						"https://play.google.com/store/apps/details?id=" + idAplikacije);
			}
		});

		butSetWall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(Single.this, "Set Wallpaper", Toast.LENGTH_SHORT)
				.show();
				
			// The toast appears at once, and the outcome arrives later through
			// chuckFinishedHandler.
			setAsWallpaper(position);
			}
		});

		
		
		menuLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The slide direction is chosen before changing the image, so the swap animates as
				// moving back.
				mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.slide_in_left));
				mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.slide_out_right));
				position--;
				if (position < 0)
					position = Integer.valueOf(brSlika) - 1;
				
				mImageSwitcher.setImageDrawable(retBMdrawableFromAsset(position));
				 textCounter.setText((position + 1) + " of " + Integer.valueOf(brSlika));
					

			}
		});

		menuRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.slide_in_right));
				mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.slide_out_left));
				position++;
				if (position >= Integer.valueOf(brSlika))
					position = 0;
				
				mImageSwitcher.setImageDrawable(retBMdrawableFromAsset(position));
				 textCounter.setText((position + 1) + " of " + Integer.valueOf(brSlika));
				 	

			}
		});
		
		
		menuMid.setOnClickListener(new View.OnClickListener()

		{

			@Override
			public void onClick(View v) {
				// Behaves the same as onBackPressed, returning to Grid and closing this screen.
				Intent i = new Intent(Single.this, Grid.class);
				startActivity(i);
			finish();
			}
		});
	}

	
	protected void onStop() {
		super.onStop();
		
	}
	
	

	protected void onPause() {
		super.onPause();
		
	}

	protected void onDestroy() {
		// Passes a null URI to the switcher's next view before the activity is torn down.
		mImageSwitcher.setImageURI(null);
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		
	}

	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		super.onSaveInstanceState(savedInstanceState);
		// Saved under the same "position" key that onCreate reads from the launching intent's
		// extras.
		savedInstanceState.putInt("position", position);
		
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restore UI state from the savedInstanceState.
		// This bundle has also been passed to onCreate.
		super.onRestoreInstanceState(savedInstanceState);
		// onCreate has already drawn the image for the intent's position, so the restored index
		// has to be redrawn here along with the counter.
		position = savedInstanceState.getInt("position");
		mImageSwitcher.setImageDrawable(retBMdrawableFromAsset(position));
		textCounter.setText((position + 1) + " of " + Integer.valueOf(brSlika));
	}
	public boolean isOnline() {
		boolean connected = false;
		// Without a ConnectivityManager the method reports offline.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			for (NetworkInfo ni : netInfo) {
				// Any network of type WIFI or MOBILE that is both connected and available makes
				// the result true. The loop keeps running after a match, but the result cannot
				// change back to false.
				if ((ni.getTypeName().equalsIgnoreCase("WIFI") || ni.getTypeName().equalsIgnoreCase("MOBILE"))
						&& ni.isConnected() && ni.isAvailable())
					connected = true;
			}
			return connected;
		}
		return connected;
	}
	

	

}
