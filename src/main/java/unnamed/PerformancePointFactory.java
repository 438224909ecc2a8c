/*
 * Static helper that creates a video codec PerformancePoint from a frame width and height in
 * pixels and a frame rate.
 */
package unnamed;

import android.media.MediaCodecInfo;

public abstract class PerformancePointFactory
{
    public static MediaCodecInfo.VideoCapabilities.PerformancePoint newPerformancePoint(final int width, final int height, final int frameRate) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
    }
}
