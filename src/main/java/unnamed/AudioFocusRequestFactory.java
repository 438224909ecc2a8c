/*
 * Static helper that returns a new AudioFocusRequest.Builder for the given focus gain value.
 */
package unnamed;

import android.media.AudioFocusRequest;

public abstract class AudioFocusRequestFactory
{
    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder(final int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }
}
