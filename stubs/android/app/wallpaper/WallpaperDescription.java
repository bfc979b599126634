/*
 * Stand-in, for the tests only: an empty class under the name of an SDK 36 class that Robolectric
 * 4.18.1's WallpaperManager shadow names and the SDK 35 android-all jar lacks. Without it
 * getSystemService(WALLPAPER_SERVICE) throws NoClassDefFoundError under Robolectric.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}
