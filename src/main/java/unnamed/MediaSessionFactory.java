/*
 * Static helper that constructs a MediaSession from a context, a tag and an extra session info
 * Bundle, passed on unchanged.
 */
package unnamed;

import android.content.Context;
import android.media.session.MediaSession;
import android.os.Bundle;

public abstract class MediaSessionFactory
{
    public static MediaSession newMediaSession(final Context context, final String tag, final Bundle sessionInfo) {
        return new MediaSession(context, tag, sessionInfo);
    }
}
