/*
 * Static helper that returns a TrackChangeEvent.Builder for the given track type constant.
 */
package unnamed;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeEventFactory
{
    public static TrackChangeEvent.Builder newTrackChangeEventBuilder(final int trackType) {
        return new TrackChangeEvent.Builder(trackType);
    }
}
