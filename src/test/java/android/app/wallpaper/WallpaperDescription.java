package android.app.wallpaper;

/**
 * For the host only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its method signatures, so on SDK 35 it can't be loaded without it. Nothing calls it there.
 */
public final class WallpaperDescription {
}
