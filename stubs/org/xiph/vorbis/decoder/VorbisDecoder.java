// Stand-in for android-ogg-vorbis' org.xiph.vorbis.decoder.VorbisDecoder. The real class wraps a
// JNI decoder that no registry serves; the app only reads the static field `a` (which makes the
// class load) and never calls its decode method, so nothing else is provided.
package org.xiph.vorbis.decoder;

public final class VorbisDecoder {
    public static int a;
}
