/*
 * Static helper that starts an AudioFocusRequest.Builder prefilled from an existing request.
 */
package unnamed;

import android.media.AudioFocusRequest;

public abstract class AudioFocusRequestCopier
{
    public static AudioFocusRequest.Builder copyAudioFocusRequestBuilder(final AudioFocusRequest audioFocusRequest) {
        return new AudioFocusRequest.Builder(audioFocusRequest);
    }
}
