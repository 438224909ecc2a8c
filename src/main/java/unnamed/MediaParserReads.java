/*
 * Passes a read of up to length bytes, into array at offset, to a MediaParser input reader and
 * returns the reader's count.
 */
package unnamed;

import android.media.MediaParser;

import java.io.IOException;

public abstract class MediaParserReads
{
    public static int read(final MediaParser.InputReader reader, final byte[] array, final int offset, final int length) throws IOException {
        return reader.read(array, offset, length);
    }
}
