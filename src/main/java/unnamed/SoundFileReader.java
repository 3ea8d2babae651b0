/*
 * Chunk reader for the ASF header extension GUID. It steps over a GUID, two single bytes and an
 * unsigned 32-bit value, then reports an ExtensionChunk at the given position and length.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;

public final class SoundFileReader extends AsfChunkReader {
    public static final Guid[] TYPES = {Guid.HEADER_EXTENSION};

    @Override
    public final Guid[] getSupportedTypes() {
        // Returning a clone keeps callers from changing the shared TYPES array.
        return (Guid[]) TYPES.clone();
    }

    @Override
    public final AsfChunk readPayload(long position, BigInteger chunkLength, AsfInputStream stream) throws IOException {
        AsfStreams.readGuid(stream);
        stream.read();
        stream.read();
        AsfStreams.readUInt32(stream);
        return new ExtensionChunk(Guid.HEADER_EXTENSION, position, chunkLength);
    }

    public SoundFileReader(ArrayList readers, boolean enabled) {
        super(readers, enabled);
    }
}
