package csb.deadpool.wallpaperpack;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class SetZidy extends Activity{
	private final Context context;
	public final static int SUCCESS = 0;
	public final static int FAIL = 1;
	private WallpaperManager manager;
    private final Handler callback;
    public Bitmap decodeStream = null;

	public SetZidy(Context context, Handler callback) {
		this.context = context;
        this.callback = callback;
        manager = (WallpaperManager)context.getSystemService(Context.WALLPAPER_SERVICE);
	}
	
	public void setResourceAsWallpaper(int index) {
		// index points into Grid.imagesPath, and that entry is opened as an asset path.
		String imagePath = Grid.imagesPath.get(index);
        this.decodeStream = null;
        BitmapFactory.Options bfOptions=new BitmapFactory.Options();
        bfOptions.inDither=false;                     //Disable Dithering mode
        bfOptions.inPurgeable=true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
        bfOptions.inInputShareable=true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
        // This is a scratch buffer of 32 * 1024 = 32768 bytes for decoding.
        bfOptions.inTempStorage=new byte[32 * 1024];
        
        try (InputStream in = context.getAssets().open(imagePath)) {
            decodeStream = BitmapFactory.decodeStream(in, null,bfOptions);
        } catch (IOException e) {}
        // If the asset cannot be opened or decoded, decodeStream stays null from the reset above:
        // the caller gets FAIL and no null bitmap reaches the wallpaper manager.
        if (decodeStream == null) {
            callback.sendEmptyMessage(FAIL);
            return;
        }

        // setBitmap runs off the calling thread. The caller learns the outcome only as a SUCCESS
        // or FAIL message on callback.
        new Thread()
        {
            @Override
            public void run()
            {
                    try
                    {
                        manager.setBitmap(decodeStream);
                        callback.sendEmptyMessage(SUCCESS);
                    } 
                    catch (IOException e)
                    {
                        Log.e("Main", "Cant set wallpaper");
                        callback.sendEmptyMessage(FAIL);
                    }
            }
        }.start();
	}
	
	private Bitmap getImage(int id)
	{
		Bitmap selected = BitmapFactory.decodeResource(context.getResources(), id, null);
		Bitmap desired = Bitmap.createScaledBitmap(selected,
				manager.getDesiredMinimumWidth(),
				manager.getDesiredMinimumHeight(), true);
		selected.recycle();
		return desired;
	}
}
