package android.app.wallpaper;

/**
 * Test helper: an API 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in a method,
 * absent from the SDK 35 android-all the tests run on; without it WallpaperManager cannot load.
 */
public final class WallpaperDescription {
}
