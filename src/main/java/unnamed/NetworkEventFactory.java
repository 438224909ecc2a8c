/*
 * Static helper that returns a new, empty NetworkEvent.Builder for media metrics.
 */
package unnamed;

import android.media.metrics.NetworkEvent;

public abstract class NetworkEventFactory
{
    public static NetworkEvent.Builder newNetworkEventBuilder() {
        return new NetworkEvent.Builder();
    }
}
