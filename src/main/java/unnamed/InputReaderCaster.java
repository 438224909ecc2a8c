/*
 * Casts any object to MediaParser.InputReader; null passes through, and other types throw
 * ClassCastException.
 */
package unnamed;

import android.media.MediaParser;

public abstract class InputReaderCaster
{
    public static MediaParser.InputReader toInputReader(final Object o) {
        return (MediaParser.InputReader)o;
    }
}
