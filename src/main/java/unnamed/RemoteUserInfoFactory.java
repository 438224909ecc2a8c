/*
 * Static helper that builds a MediaSessionManager.RemoteUserInfo identifying a remote caller by
 * package name, process id and user id.
 */
package unnamed;

import android.media.session.MediaSessionManager;

public abstract class RemoteUserInfoFactory
{
    public static MediaSessionManager.RemoteUserInfo newRemoteUserInfo(final String packageName, final int pid, final int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }
}
