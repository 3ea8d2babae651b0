/*
 * Parses one AIFF chunk from the file's current position into the object in tagData, with mode
 * choosing the layout: 0 an annotation, 1 a comment list, 2 channels, sample size and rate, 3 a
 * timestamp, any other value an embedded ID3 tag. Modes 0 to 3 expect an AiffHeader; the last
 * expects a ValueHolder. bytesLeft counts the unread chunk bytes and sizes the reads.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public final class TagReader extends Chunk {
    public Object tagData;
    public final int mode;

    public TagReader(RandomAccessFile file, ChunkHeader header, int mode) {
        super(file, header);
        this.mode = mode;
    }

    @Override
    public final boolean readTags() throws IOException {
        boolean success = true;
        RandomAccessFile randomAccessFile = this.file;
        String compression = null;
        String text = null;
        int i = 0;
        switch (this.mode) {
            case 0:
                String id = ChunkIo.readString(randomAccessFile, 4);
                // The four id bytes are already consumed, so the rest of the chunk is bytesLeft
                // minus 4.
                byte[] data = new byte[((int) (this.bytesLeft - 4))];
                randomAccessFile.readFully(data);
                if ("stoc".equals(id) || "pdos".equals(id)) {
                    // For these ids, the first data byte is the text length, so data
                    // {3,'a','b','c'} gives "abc"; other ids leave text null.
                    text = new String(data, 1, data[0], AiffUtil.CHARSET);
                }
                AiffHeader header = (AiffHeader) this.tagData;
                header.annotations.add(StringUtils.concat(id, ": ", text));
                return true;
            case 1:
                int count = ChunkIo.readInt(randomAccessFile);
                while (i < count) {
                    Date date = AiffUtil.timestampToDate(ChunkIo.readUInt32(randomAccessFile));
                    byte[] markerBytes = new byte[2];
                    randomAccessFile.readFully(markerBytes, 0, 2);
                    ByteBuffer.wrap(markerBytes).getShort();
                    int length = ChunkIo.readInt(randomAccessFile);
                    this.bytesLeft -= 8;
                    // A negative length, or one larger than the chunk bytes left after the fixed
                    // fields, stops parsing with false; comments added earlier stay in the list.
                    if (length < 0 || length > this.bytesLeft) {
                        return false;
                    }
                    byte[] textBytes = new byte[length];
                    randomAccessFile.read(textBytes);
                    this.bytesLeft -= (long) length;
                    ((AiffHeader) this.tagData).comments.add(TextUtil.newBuilder(new String(textBytes), " ").append(AiffUtil.DATE_FORMAT.format(date)).toString());
                    i++;
                }
                return true;
            case 2:
                AiffHeader commonHeader = (AiffHeader) this.tagData;
                HashMap properties = (HashMap) commonHeader.properties;
                int channels = ChunkIo.readInt(randomAccessFile);
                long sampleFrames = ChunkIo.readUInt32(randomAccessFile);
                int sampleSize = ChunkIo.readInt(randomAccessFile);
                this.bytesLeft -= (long) 8;
                SimpleDateFormat dateFormat = AiffUtil.DATE_FORMAT;
                byte[] rateBytes = new byte[10];
                randomAccessFile.readFully(rateBytes);
                // Sample rate is stored as an 80-bit extended-precision float
                int sign = rateBytes[0] >> 7;
                // Masking with 0x7fff drops the sign bit, and subtracting 16445 (the 16383 bias
                // plus 62) scales the 63-bit mantissa built below to a whole number.
                int exponent = (((rateBytes[0] << 8) | rateBytes[1]) & 0x7fff) - 16445;
                int shift = 55;
                long mantissa = 0L;
                // Bytes 2 to 8 fill bits 62 down to 7, and the top seven bits of byte 9 fill bits
                // 6 to 0. For 44100 Hz the bytes are 40 0E AC 44 then zeros: the exponent is
                // 0x400E - 16445 = -47 and the mantissa is 0xAC44 << 47, so the product is 44100.
                for (int index = 2; index < 9; index++) {
                    mantissa |= (rateBytes[index] & 0xffL) << shift;
                    shift -= 8;
                }
                mantissa |= rateBytes[9] >>> 1;
                double magnitude = Math.pow(2.0d, exponent) * mantissa;
                double sampleRate = sign != 0 ? -magnitude : magnitude;
                this.bytesLeft -= (long) 10;
                AiffType fileType = commonHeader.fileType;
                // Only AIFC files carry a compression type and name after the rate, and a chunk
                // that ends right after the rate is rejected.
                if (fileType == AiffType.AIFCTYPE) {
                    if (this.bytesLeft == 0) {
                        return false;
                    }
                    StringBuffer stringBuffer = new StringBuffer(4);
                    for (int index = 0; index < 4; index++) {
                        stringBuffer.append((char) randomAccessFile.read());
                    }
                    compression = stringBuffer.toString();
                    if (compression.equals("sowt")) {
                        commonHeader.setEndian(Endianness.LITTLE_ENDIAN);
                    }
                    this.bytesLeft -= 4;
                    int read = randomAccessFile.read();
                    // The compression name is a length byte followed by that many characters, so
                    // bytesLeft drops by the length plus one.
                    byte[] nameBytes = new byte[(read + 1)];
                    randomAccessFile.read(nameBytes, 1, read);
                    nameBytes[0] = (byte) read;
                    String compressionName = new String(nameBytes, 1, nameBytes[0], AiffUtil.CHARSET);
                    this.bytesLeft -= (long) (compressionName.length() + 1);
                }
                commonHeader.setBitsPerSample(sampleSize);
                commonHeader.setSampleRate((int) sampleRate);
                commonHeader.setChannelCount(channels);
                // Duration in seconds is frames divided by rate, so 441000 frames at 44100 Hz
                // gives 10.0; the second put replaces the first, and LENGTH keeps the fractional
                // value.
                double duration = ((double) sampleFrames) / sampleRate;
                properties.put("LENGTH", (float) ((int) duration));
                properties.put("LENGTH", (float) duration);
                if (!(compression == null || compression.equals("NONE") || compression.equals("raw ") || compression.equals("twos") || compression.equals("sowt") || compression.equals("fl32") || compression.equals("fl64") || compression.equals("in24"))) {
                    compression.equals("in32");
                }
                return true;
            case 3:
                // The timestamp is read only to move past it; its value is not kept.
                AiffUtil.timestampToDate(ChunkIo.readUInt32(randomAccessFile));
                AiffHeader versionHeader = (AiffHeader) this.tagData;
                Objects.requireNonNull(versionHeader);
                return true;
            default:
                byte[] markerBytes = new byte[3];
                randomAccessFile.read(markerBytes);
                String marker = new String(markerBytes, "ASCII");
                if (!"ID3".equals(marker)) {
                    return false;
                }
                // Only major versions 2, 3 and 4 are supported, each with its own tag class; any
                // other version byte returns false.
                int version = randomAccessFile.read();
                Id3Tag tag;
                if (version == 2) {
                    tag = new Id3v22Tag();
                    TagLog.LOGGER.finest("Reading ID3V2.2 tag");
                } else if (version == 3) {
                    tag = new Id3v23Tag();
                    TagLog.LOGGER.finest("Reading ID3V2.3 tag");
                } else if (version != 4) {
                    return false;
                } else {
                    tag = new Id3v24Tag();
                    TagLog.LOGGER.finest("Reading ID3V2.4 tag");
                }
                ((ValueHolder) this.tagData).value = tag;
                // Stepping back over the three marker bytes and the version byte lets the tag
                // parser see the ID3 header from its start.
                randomAccessFile.seek(randomAccessFile.getFilePointer() - 4);
                byte[] tagBytes = new byte[((int) this.bytesLeft)];
                randomAccessFile.read(tagBytes);
                ByteBuffer buffer = ByteBuffer.allocate((int) this.bytesLeft);
                buffer.put(tagBytes);
                try {
                    tag.read(buffer);
                } catch (TagException e) {
                    TagLog.LOGGER.info("Exception reading ID3 tag: " + e.getClass().getName() + ": " + e.getMessage());
                    success = false;
                }
                return success;
        }
    }
}
