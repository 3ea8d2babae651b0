/*
 * Chooses by kind both the data class a rewinder handles and the rewinder that wraps a given
 * object. Kind 0 handles byte buffers, kind 1 wraps any object generically, and every other kind
 * handles parcel file descriptors.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.nio.ByteBuffer;

public final class LoaderFactory implements RewinderFactory {
    public final int kind;

    public LoaderFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Class getDataClass() {
        switch (this.kind) {
            case 0:
                return ByteBuffer.class;
            case 1:
                // Kind 1 has no data class, so asking for one throws, even though createFetcher
                // still works for that kind.
                throw new UnsupportedOperationException("Not implemented");
            default:
                return ParcelFileDescriptor.class;
        }
    }

    @Override
    public final Rewinder createFetcher(Object obj) {
        switch (this.kind) {
            case 0:
                // Throws ClassCastException if the object is not a ByteBuffer; the default branch
                // behaves the same way for ParcelFileDescriptor.
                ByteBuffer byteBuffer = (ByteBuffer) obj;
                return new BufferRewinder(byteBuffer);
            case 1:
                return new ObjectWrapper(obj, 11);
            default:
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) obj;
                return new com.bumptech.glide.load.data.a(parcelFileDescriptor);
        }
    }
}
