/*
 * Stand-in for media3's androidx.media3.exoplayer.source.chunk.ChunkExtractor, which the app's
 * build does not take from a registry: only the nested Factory interface, which
 * unnamed/ChunkExtractorFactoryImpl implements with no body and nothing else uses.
 */
package androidx.media3.exoplayer.source.chunk;

/**
 * Both interfaces are empty here, while media3's ChunkExtractor and its Factory declare methods
 * for reading and creating extractors.
 */
public interface ChunkExtractor {

    interface Factory {
    }
}
