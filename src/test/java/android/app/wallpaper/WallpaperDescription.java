package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this class of Android 16 in its methods, so
 * WallpaperManager cannot load on SDK 35 without it. Nothing calls it there.
 */
public final class WallpaperDescription {
}
