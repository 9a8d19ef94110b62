package android.app.wallpaper;

/**
 * The host's part: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which the
 * SDK 35 runtime lacks; without it android.app.WallpaperManager cannot be loaded.
 */
public final class WallpaperDescription {
}
