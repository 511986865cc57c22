package tv.ac.elmenix.camera.projector.remote.control.universal.forall.setupbox.extra;

/** The display size in pixels, stored by SplashHomeActivity. */
public class ScreenSize {
    public static int screenWidth;
    public static int screenHeight;
}
