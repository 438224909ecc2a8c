/*
 * Final class declared as a ChunkExtractor.Factory implementation, with an empty body.
 */
package unnamed;

import androidx.media3.exoplayer.source.chunk.ChunkExtractor;

public final class ChunkExtractorFactoryImpl implements ChunkExtractor.Factory {
    
}
