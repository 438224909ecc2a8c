/*
 * Returns the total input length reported by a MediaParser input reader.
 */
package unnamed;

import android.media.MediaParser;

public abstract class InputReaderLength
{
    public static long getLength(final MediaParser.InputReader inputReader) {
        return inputReader.getLength();
    }
}
