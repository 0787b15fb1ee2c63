/*
 * Stand-in for the display's frame buffer, which 5.1's SurfaceControl.screenshot(int, int) read
 * and API 35 reaches only through native screen capture. It holds what the screen shows; the
 * start and the tests register it as the system service "framebuffer".
 */
package android.view;

import android.graphics.Bitmap;

public class FrameBuffer {

    private final Bitmap screen;

    public FrameBuffer(Bitmap screen) {
        this.screen = screen;
    }

    /**
     * A copy of the screen.
     */
    public synchronized Bitmap screenshot() {
        return screen.copy(Bitmap.Config.ARGB_8888, false);
    }
}
