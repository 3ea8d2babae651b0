/*
 * Verifies the APK Signature Scheme v2 block of a file on disk and returns the signer certificate
 * chains. It also holds unrelated static helpers for coroutine plumbing, app locale storage,
 * tooltips and class boxing, plus an abstract callback base whose integer kind drives hashCode and
 * toString. verifyApk finds the ZIP End of Central Directory and the APK Signing Block, then
 * passes the v2 entry to verifySignerBlocks. That method runs verifySigner on each signer and then
 * recomputes the content digests with computeContentDigests over three file sections. Signers
 * share one digest map, so all signers using one digest algorithm must agree on its value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Xml;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.security.DigestException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class AppUtils {
    /**
     * Guards the locale record file; readAppLocales and storeAppLocales hold it for their whole
     * body, including deleting an empty record, so the two never overlap.
     */
    public static final Object LOCALES_LOCK = new Object();
    /**
     * Named marker constants, each created once as a static field so code can pass around one
     * shared instance per name.
     */
    public static final Symbol COMPLETING_ALREADY = new Symbol("COMPLETING_ALREADY");
    public static final Symbol COMPLETING_WAITING_CHILDREN = new Symbol("COMPLETING_WAITING_CHILDREN");
    public static final Symbol COMPLETING_RETRY = new Symbol("COMPLETING_RETRY");
    public static final Symbol TOO_LATE_TO_CANCEL = new Symbol("TOO_LATE_TO_CANCEL");
    public static final Symbol SEALED = new Symbol("SEALED");
    /**
     * Two shared Empty constants that differ only in the boolean given to the constructor.
     */
    public static final Empty EMPTY_NEW = new Empty(false);
    public static final Empty EMPTY_ACTIVE = new Empty(true);
    public static final Symbol NONE = new Symbol("NONE");
    public static final Symbol PENDING = new Symbol("PENDING");
    /**
     * Selects behavior in hashCode and toString: 12 switches both to name-based results, and any
     * other value keeps Object's identity-based ones.
     */
    public final int kind;

    public AppUtils(int kind) {
        this.kind = kind;
    }

    /**
     * Callbacks each concrete subclass must supply; onReset and isReady below have defaults (a
     * no-op and false) and need overriding only where those defaults do not fit.
     */
    public abstract void onCancel();

    public abstract void onComplete();

    public abstract void onError(Throwable throwable);

    public abstract void onEvent(Event event);

    public void onReset() {}

    public boolean isReady() {
        return false;
    }

    /**
     * Maps a digest id as returned by getDigestIdForSignature to its MessageDigest name: 1 gives
     * SHA-256 and 2 gives SHA-512. Any other id is passed to ArgumentErrors.raise, and if that
     * call returns, the result is null.
     */
    public static String getContentDigestAlgorithm(int i) {
        if (i == 1) {
            return "SHA-256";
        }
        if (i == 2) {
            return "SHA-512";
        }
        ArgumentErrors.raise(NumberText.prefixed(i, "Unknown content digest algorthm: "));
        return null;
    }

    /**
     * Cuts the next i bytes out of byteBuffer as a separate buffer with the same byte order and
     * moves the source position past them, leaving its limit as it was. Example: position 10,
     * limit 100, i 20 gives a 20-byte slice of source indexes 10 to 29, and the source ends at
     * position 30 with limit 100.
     */
    public static ByteBuffer sliceBuffer(ByteBuffer byteBuffer, int i) {
        int limit = byteBuffer.limit();
        int position = byteBuffer.position();
        int i2 = position + i;
        // The first test catches int overflow of position + i and a negative i; the second refuses
        // a cut past the limit. In both cases nothing has been moved yet.
        if (i2 < position || i2 > limit) {
            throw new BufferUnderflowException();
        }
        // slice() covers position to limit, so lowering the limit first makes the slice exactly i
        // bytes long.
        byteBuffer.limit(i2);
        try {
            ByteBuffer slice = byteBuffer.slice();
            // A slice starts in big-endian order, so the source order is copied; the length
            // prefixes later read from the slice depend on it.
            slice.order(byteBuffer.order());
            byteBuffer.position(i2);
            return slice;
        } finally {
            // Runs even if slicing fails, so the caller's limit comes back in every case; the
            // advanced position is kept only on success.
            byteBuffer.limit(limit);
        }
    }

    /**
     * Output length in bytes for the same digest ids, 32 for SHA-256 and 64 for SHA-512;
     * computeContentDigests uses it to size and place each chunk digest.
     */
    public static int getDigestOutputSize(int i) {
        if (i == 1) {
            return 32;
        }
        if (i == 2) {
            return 64;
        }
        ArgumentErrors.raise(NumberText.prefixed(i, "Unknown content digest algorthm: "));
        return 0;
    }

    /**
     * Reads a 4-byte length in the buffer's own byte order and returns a slice of that many
     * following bytes, moving past both. Fewer than 4 bytes left, a negative length or a length
     * beyond the remaining bytes goes to the error helpers instead of slicing.
     */
    public static ByteBuffer getLengthPrefixedSlice(ByteBuffer byteBuffer) {
        if (byteBuffer.remaining() < 4) {
            Errors.raiseIo(NumberText.prefixed(byteBuffer.remaining(), "Remaining buffer too short to contain length of length-prefixed field. Remaining: "));
            return null;
        }
        int i = byteBuffer.getInt();
        if (i < 0) {
            ArgumentErrors.raise("Negative length");
            return null;
        } else if (i <= byteBuffer.remaining()) {
            return sliceBuffer(byteBuffer, i);
        } else {
            Errors.raiseIo(TextJoin.joinNumbers(i, byteBuffer.remaining(), "Length-prefixed field longer than remaining buffer. Field length: ", ", remaining: "));
            return null;
        }
    }

    /**
     * Writes i little-endian into bArr[1..4], leaving bArr[0] for the caller's fixed prefix byte,
     * so bArr needs at least 5 entries. Example: 1048576 (0x00100000) gives bytes 1..4 = 0x00,
     * 0x00, 0x10, 0x00. The last shift needs no mask because the cast to byte keeps only the low
     * eight bits.
     */
    public static void encodeUint32LE(int i, byte[] bArr) {
        bArr[1] = (byte)(i & 255);
        bArr[2] = (byte)((i >>> 8) & 255);
        bArr[3] = (byte)((i >>> 16) & 255);
        bArr[4] = (byte)(i >> 24);
    }

    /**
     * Maps a signature algorithm id to a digest id: 513, 769, 257 and 259 give 1 (SHA-256); 514,
     * 258 and 260 reach the final return and give 2 (SHA-512); any other id is raised as unknown,
     * shown in hex.
     */
    public static int getDigestIdForSignature(int i) {
        if (i == 513) {
            return 1;
        }
        if (i != 514) {
            if (i == 769) {
                return 1;
            }
            switch (i) {
                case 257:
                case 259:
                    return 1;
                case 258:
                case 260:
                    break;
                default:
                    ArgumentErrors.raise("Unknown signature algorithm: 0x".concat(String.valueOf(Long.toHexString(i))));
                    return 0;
            }
        }
        return 2;
    }

    /**
     * Like getLengthPrefixedSlice but copies the bytes into a new array. It does not first check
     * that 4 bytes remain, so a short buffer makes getInt throw BufferUnderflowException, which
     * the verification callers here catch.
     */
    public static byte[] readLengthPrefixedBytes(ByteBuffer byteBuffer) {
        int i = byteBuffer.getInt();
        if (i < 0) {
            Errors.raiseIo("Negative length");
            return null;
        } else if (i <= byteBuffer.remaining()) {
            byte[] bArr = new byte[i];
            byteBuffer.get(bArr);
            return bArr;
        } else {
            Errors.raiseIo(TextJoin.joinNumbers(i, byteBuffer.remaining(), "Underflow while reading length-prefixed value. Length: ", ", available: "));
            return null;
        }
    }

    /**
     * Checks one signer record. It reads the signed data, the signature records and the public
     * key, then picks the strongest supported signature and verifies it over the signed data. It
     * then checks the digest records against the signature records, stores the chosen digest in
     * hashMap and decodes the certificates. The first certificate's key must equal the record's
     * key, and the certificates come back in record order.
     */
    public static X509Certificate[] verifySigner(ByteBuffer byteBuffer, HashMap hashMap, CertificateFactory certificateFactory) throws IOException {
        // A signer holds three length-prefixed fields in this order: signed data, signatures,
        // public key; the reads must keep this order because each one advances byteBuffer.
        ByteBuffer signedData = getLengthPrefixedSlice(byteBuffer);
        ByteBuffer signatures = getLengthPrefixedSlice(byteBuffer);
        byte[] publicKeyBytes = readLengthPrefixedBytes(byteBuffer);
        ArrayList signatureAlgorithms = new ArrayList();
        byte[] contentDigest = null;
        byte[] bestSignature = null;
        int bestSigAlgorithm = -1;
        int signatureCount = 0;
        // Every record, supported or not, adds its algorithm id to signatureAlgorithms so that
        // list can later be compared one to one with the digest records.
        while (signatures.hasRemaining()) {
            signatureCount++;
            try {
                ByteBuffer signature = getLengthPrefixedSlice(signatures);
                if (signature.remaining() < 8) {
                    throw new SecurityException("Signature record too short");
                }
                int sigAlgorithm = signature.getInt();
                signatureAlgorithms.add(Integer.valueOf(sigAlgorithm));
                // Ids other than the seven listed here are recorded and then skipped, so only a
                // listed id can become the chosen signature.
                if (sigAlgorithm != 513 && sigAlgorithm != 514 && sigAlgorithm != 769) {
                    switch (sigAlgorithm) {
                        case 257:
                        case 258:
                        case 259:
                        case 260:
                            break;
                        default:
                            continue;
                    }
                }
                if (bestSigAlgorithm != -1) {
                    int digestId = getDigestIdForSignature(sigAlgorithm);
                    int bestDigestId = getDigestIdForSignature(bestSigAlgorithm);
                    // only a SHA-512 signature replaces an earlier SHA-256 one
                    if (digestId == 1 || bestDigestId != 1) {
                        continue;
                    }
                }
                // Reached for the first supported record and for a SHA-512 record that follows a
                // SHA-256 choice; equal digest strength keeps the earlier record. Example: records
                // 259 then 260 end with 260 chosen, and 260 then 259 also end with 260.
                bestSignature = readLengthPrefixedBytes(signature);
                bestSigAlgorithm = sigAlgorithm;
            } catch (Exception e) {
                // the length-prefix readers may raise an undeclared IOException
                if (e instanceof IOException || e instanceof BufferUnderflowException) {
                    throw new SecurityException(NumberText.prefixed(signatureCount, "Failed to parse signature record #"), e);
                }
                throw e;
            }
        }
        // Nothing chosen means either an empty signatures field or only unlisted ids, and the two
        // cases get different messages.
        if (bestSigAlgorithm == -1) {
            if (signatureCount == 0) {
                throw new SecurityException("No signatures found");
            }
            throw new SecurityException("No supported signatures found");
        }
        String keyAlgorithm;
        // The KeyFactory algorithm follows from the chosen id: EC for 513 and 514, DSA for 769,
        // RSA for 257 to 260.
        switch (bestSigAlgorithm) {
            case 513:
            case 514:
                keyAlgorithm = "EC";
                break;
            case 769:
                keyAlgorithm = "DSA";
                break;
            case 257:
            case 258:
            case 259:
            case 260:
                keyAlgorithm = "RSA";
                break;
            default:
                ArgumentErrors.raise("Unknown signature algorithm: 0x".concat(String.valueOf(Long.toHexString(bestSigAlgorithm))));
                return null;
        }
        Pair pair;
        // JCA signature name for the chosen id. The two RSA/PSS ids also carry a PSS spec with
        // MGF1 on the same hash, a salt as long as the hash (32 or 64 bytes) and trailer field 1.
        switch (bestSigAlgorithm) {
            case 513:
                pair = Pair.create("SHA256withECDSA", null);
                break;
            case 514:
                pair = Pair.create("SHA512withECDSA", null);
                break;
            case 769:
                pair = Pair.create("SHA256withDSA", null);
                break;
            case 257:
                pair = Pair.create("SHA256withRSA/PSS", new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
                break;
            case 258:
                pair = Pair.create("SHA512withRSA/PSS", new PSSParameterSpec("SHA-512", "MGF1", MGF1ParameterSpec.SHA512, 64, 1));
                break;
            case 259:
                pair = Pair.create("SHA256withRSA", null);
                break;
            case 260:
                pair = Pair.create("SHA512withRSA", null);
                break;
            default:
                ArgumentErrors.raise("Unknown signature algorithm: 0x".concat(String.valueOf(Long.toHexString(bestSigAlgorithm))));
                return null;
        }
        String jcaSignatureAlgorithm = (String) pair.first;
        AlgorithmParameterSpec jcaSignatureParams = (AlgorithmParameterSpec) pair.second;
        boolean verified;
        try {
            PublicKey publicKey = KeyFactory.getInstance(keyAlgorithm).generatePublic(new X509EncodedKeySpec(publicKeyBytes));
            Signature signatureVerifier = Signature.getInstance(jcaSignatureAlgorithm);
            signatureVerifier.initVerify(publicKey);
            if (jcaSignatureParams != null) {
                signatureVerifier.setParameter(jcaSignatureParams);
            }
            // The signature covers the whole signed-data field; update reads from position to
            // limit and leaves the position at the limit.
            signatureVerifier.update(signedData);
            verified = signatureVerifier.verify(bestSignature);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | InvalidAlgorithmParameterException | SignatureException e) {
            throw new SecurityException(TextJoin.join3("Failed to verify ", jcaSignatureAlgorithm, " signature"), e);
        }
        if (!verified) {
            throw new SecurityException(String.valueOf(jcaSignatureAlgorithm).concat(" signature did not verify"));
        }
        // Puts the position back to 0 and the limit to the full field, since the verify step used
        // it up; without this the digests read below would find nothing left.
        signedData.clear();
        // Signed data begins with the digests field, then the certificates field, and they are
        // read in that order from the rewound buffer.
        ByteBuffer digests = getLengthPrefixedSlice(signedData);
        ArrayList digestAlgorithms = new ArrayList();
        int digestCount = 0;
        while (digests.hasRemaining()) {
            digestCount++;
            try {
                ByteBuffer digest = getLengthPrefixedSlice(digests);
                if (digest.remaining() < 8) {
                    throw new IOException("Record too short");
                }
                int digestSigAlgorithm = digest.getInt();
                digestAlgorithms.add(Integer.valueOf(digestSigAlgorithm));
                // Takes the digest whose record id equals the chosen signature id; a later record
                // with the same id overwrites an earlier one.
                if (digestSigAlgorithm == bestSigAlgorithm) {
                    contentDigest = readLengthPrefixedBytes(digest);
                }
            } catch (IOException | BufferUnderflowException e2) {
                throw new IOException(NumberText.prefixed(digestCount, "Failed to parse digest record #"), e2);
            }
        }
        // Digest ids must equal signature ids in the same order and count, unsupported ids
        // included, so a missing, extra or reordered record fails here.
        if (!signatureAlgorithms.equals(digestAlgorithms)) {
            throw new SecurityException("Signature algorithms don't match between digests and signatures records");
        }
        int digestId = getDigestIdForSignature(bestSigAlgorithm);
        // hashMap is shared by all signers of one file and keyed by digest id; put returns what an
        // earlier signer stored. Signers may use different digest ids, but those sharing one must
        // report identical bytes.
        byte[] previousDigest = (byte[]) hashMap.put(digestId, contentDigest);
        if (previousDigest != null && !MessageDigest.isEqual(previousDigest, contentDigest)) {
            throw new SecurityException(getContentDigestAlgorithm(digestId).concat(" contents digest does not match the digest specified by a preceding signer"));
        }
        // Each certificate is decoded in turn, and a decode failure names its 1-based position.
        ByteBuffer certificates = getLengthPrefixedSlice(signedData);
        ArrayList certificateList = new ArrayList();
        int certificateCount = 0;
        while (certificates.hasRemaining()) {
            certificateCount++;
            byte[] encodedCertificate = readLengthPrefixedBytes(certificates);
            X509Certificate x509Certificate;
            try {
                x509Certificate = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(encodedCertificate));
            } catch (CertificateException e3) {
                throw new SecurityException(NumberText.prefixed(certificateCount, "Failed to decode certificate #"), e3);
            }
            certificateList.add(new CertificateWrapper(x509Certificate, encodedCertificate));
        }
        if (certificateList.isEmpty()) {
            throw new SecurityException("No certificates listed");
        }
        // Compares raw encoded key bytes, so the record key and the first certificate's key must
        // have identical encodings, not just describe the same key.
        if (!Arrays.equals(publicKeyBytes, ((X509Certificate) certificateList.get(0)).getPublicKey().getEncoded())) {
            throw new SecurityException("Public key mismatch between certificate and signature record");
        }
        return (X509Certificate[]) certificateList.toArray(new X509Certificate[certificateList.size()]);
    }

    /**
     * Computes a two-level digest over the first three sections for each requested digest id. Each
     * section is cut into 1 MiB chunks, the last one possibly shorter, and each chunk is hashed
     * after a 5-byte prefix holding its length. The chunk digests are joined after a 5-byte header
     * holding the chunk count and hashed again. Result index i belongs to digestAlgorithms[i].
     */
    public static byte[][] computeContentDigests(int[] digestAlgorithms, DigestableSection[] digestableSectionArr) throws DigestException {
        long totalChunkCount = 0;
        for (int i = 0; i < 3; i++) {
            // Adds ceil(size / 1048576) chunks per section, and an empty section adds none.
            // Example: sizes 2,500,000, 100,000 and 22 give 3 + 1 + 1 = 5 chunks.
            totalChunkCount += (digestableSectionArr[i].size() + 1048575L) / 1048576L;
        }
        // The cap keeps the count in int range and keeps chunkCount * 64 + 5, the largest buffer
        // allocated next, well within int.
        if (totalChunkCount >= 2097151L) {
            throw new DigestException("Too many chunks: " + totalChunkCount);
        }
        byte[][] bArr = new byte[digestAlgorithms.length][];
        for (int i4 = 0; i4 < digestAlgorithms.length; i4++) {
            int chunkCount = (int) totalChunkCount;
            // Each buffer holds the 5-byte header and then one digest slot per chunk. Example: 5
            // chunks with SHA-256 need 5 * 32 + 5 = 165 bytes, with slot k starting at 5 + 32k.
            byte[] bArr2 = new byte[getDigestOutputSize(digestAlgorithms[i4]) * chunkCount + 5];
            bArr2[0] = (byte) 90;
            encodeUint32LE(chunkCount, bArr2);
            bArr[i4] = bArr2;
        }
        // Reused per-chunk prefix; byte 0 stays fixed and bytes 1..4 are rewritten with each
        // chunk's length.
        byte[] bArr3 = new byte[5];
        bArr3[0] = (byte) -91;
        MessageDigest[] messageDigestArr = new MessageDigest[digestAlgorithms.length];
        for (int i5 = 0; i5 < digestAlgorithms.length; i5++) {
            String contentDigestAlgorithm = getContentDigestAlgorithm(digestAlgorithms[i5]);
            try {
                messageDigestArr[i5] = MessageDigest.getInstance(contentDigestAlgorithm);
            } catch (NoSuchAlgorithmException e) {
                Errors.raiseWithCause(contentDigestAlgorithm.concat(" digest not supported"), e);
                return null;
            }
        }
        int chunkIndex = 0;
        for (int sectionIndex = 0; sectionIndex < 3; sectionIndex++) {
            DigestableSection digestableSection = digestableSectionArr[sectionIndex];
            long remaining = digestableSection.size();
            long offset = 0L;
            while (remaining > 0) {
                // Chunk length is the smaller of what is left and 1 MiB, so the cast to int cannot
                // overflow. Example: 2,500,000 bytes give chunks of 1,048,576, 1,048,576 and
                // 402,848.
                int min = (int) Math.min(remaining, 1048576L);
                encodeUint32LE(min, bArr3);
                for (int i6 = 0; i6 < digestAlgorithms.length; i6++) {
                    // The prefix goes into every digest before the chunk data, so each chunk
                    // digest covers length and content.
                    messageDigestArr[i6].update(bArr3);
                }
                try {
                    // The section feeds bytes offset to offset + min into every digest; an I/O
                    // failure is reported with the running chunk index and the section index.
                    digestableSection.feedIntoDigests(messageDigestArr, offset, min);
                } catch (IOException e2) {
                    throw new DigestException(TextJoin.joinNumbers(chunkIndex, sectionIndex, "Failed to digest chunk #", " of section #"), e2);
                }
                for (int i3 = 0; i3 < digestAlgorithms.length; i3++) {
                    int i8 = digestAlgorithms[i3];
                    byte[] bArr4 = bArr[i3];
                    int digestOutputSize = getDigestOutputSize(i8);
                    MessageDigest messageDigest = messageDigestArr[i3];
                    // digest(buf, offset, len) writes into this chunk's slot and also resets the
                    // digest, so the next chunk starts a fresh hash on the same instance.
                    int written = messageDigest.digest(bArr4, chunkIndex * digestOutputSize + 5, digestOutputSize);
                    if (written != digestOutputSize) {
                        throw new RuntimeException("Unexpected output size of " + messageDigest.getAlgorithm() + " digest: " + written);
                    }
                }
                long j2 = min;
                offset += j2;
                remaining -= j2;
                chunkIndex++;
            }
        }
        // Second level: a fresh digest of the same algorithm over each header-plus-slots buffer
        // gives the final value for that algorithm.
        byte[][] bArr6 = new byte[digestAlgorithms.length][];
        for (int i2 = 0; i2 < digestAlgorithms.length; i2++) {
            int i9 = digestAlgorithms[i2];
            byte[] bArr7 = bArr[i2];
            String contentDigestAlgorithm2 = getContentDigestAlgorithm(i9);
            MessageDigest instance;
            try {
                instance = MessageDigest.getInstance(contentDigestAlgorithm2);
            } catch (NoSuchAlgorithmException e3) {
                Errors.raiseWithCause(contentDigestAlgorithm2.concat(" digest not supported"), e3);
                return null;
            }
            bArr6[i2] = instance.digest(bArr7);
        }
        return bArr6;
    }

    /**
     * Verifies every signer in the v2 block, then recomputes the content digests and checks each
     * against the value the signers stored. Returns one certificate array per signer, in block
     * order. A signer that fails to parse or verify is reported as a SecurityException naming its
     * 1-based position.
     */
    public static X509Certificate[][] verifySignerBlocks(FileChannel fileChannel, SigningBlockInfo signingBlockInfo) {
        HashMap hashMap = new HashMap();
        ArrayList arrayList = new ArrayList();
        CertificateFactory instance;
        try {
            instance = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            Errors.raiseWithCause("Failed to obtain X.509 CertificateFactory", e);
            return null;
        }
        ByteBuffer lengthPrefixedSlice;
        try {
            // The v2 block value is a length-prefixed list of length-prefixed signer records.
            lengthPrefixedSlice = getLengthPrefixedSlice(signingBlockInfo.signatureBlock);
        } catch (Exception e) {
            // the length-prefix reader may raise an undeclared IOException
            if (e instanceof IOException) {
                throw new SecurityException("Failed to read list of signers", e);
            }
            throw e;
        }
        int i2 = 0;
        // The signer count i2 is 1-based and goes into the error message; the shared hashMap lets
        // verifySigner check digest agreement between signers as it goes.
        while (lengthPrefixedSlice.hasRemaining()) {
            i2++;
            try {
                arrayList.add(verifySigner(getLengthPrefixedSlice(lengthPrefixedSlice), hashMap, instance));
            } catch (IOException | BufferUnderflowException | SecurityException e2) {
                throw new SecurityException(NumberText.wrapped(i2, "Failed to parse/verify signer #", " block"), e2);
            }
        }
        if (i2 <= 0) {
            throw new SecurityException("No signers found");
        }
        if (hashMap.isEmpty()) {
            throw new SecurityException("No content digests found");
        }
        long signingBlockOffset = signingBlockInfo.signingBlockOffset;
        long j = signingBlockInfo.centralDirOffset;
        long j2 = signingBlockInfo.eocdOffset;
        ByteBuffer byteBuffer = signingBlockInfo.eocd;
        if (hashMap.isEmpty()) {
            throw new SecurityException("No digests provided");
        }
        // Three digested sections: the file from its start up to the signing block, the central
        // directory from its offset up to the EOCD, and an edited copy of the EOCD. The signing
        // block itself lies between the first two and is left out of the digest.
        ChannelSection channelSection = new ChannelSection(fileChannel, 0L, signingBlockOffset);
        ChannelSection channelSection2 = new ChannelSection(fileChannel, j, j2 - j);
        ByteBuffer duplicate = byteBuffer.duplicate();
        duplicate.order(ByteOrder.LITTLE_ENDIAN);
        ZipUtils.checkLittleEndian(duplicate);
        // The central directory offset field lies 16 bytes into the EOCD record, the same place
        // verifyApk reads it from.
        int offsetField = duplicate.position() + 16;
        // The field is an unsigned 32-bit value, so a signing block offset outside 0 to 4294967295
        // cannot be stored and is refused.
        if (signingBlockOffset < 0L || signingBlockOffset > 4294967295L) {
            throw new IllegalArgumentException("uint32 value of out range: " + signingBlockOffset);
        }
        // the digested EOCD points its central directory offset at the signing block
        duplicate.putInt(offsetField, (int) signingBlockOffset);
        DigestableSection valueHolder2 = new ValueHolder2(duplicate);
        int size = hashMap.size();
        int[] iArr = new int[size];
        // Digest ids are copied into an array so result i of computeContentDigests can be matched
        // back to iArr[i] and its expected value in hashMap.
        Iterator it = hashMap.keySet().iterator();
        int i3 = 0;
        while (it.hasNext()) {
            iArr[i3] = ((Integer) it.next()).intValue();
            i3++;
        }
        byte[][] computeContentDigests;
        try {
            computeContentDigests = computeContentDigests(iArr, new DigestableSection[]{channelSection, channelSection2, valueHolder2});
        } catch (DigestException e3) {
            throw new SecurityException("Failed to compute digest(s) of contents", e3);
        }
        // Every algorithm any signer used must match, and one mismatch rejects the whole file.
        for (int i = 0; i < size; i++) {
            int i4 = iArr[i];
            if (!MessageDigest.isEqual((byte[]) hashMap.get(Integer.valueOf(i4)), computeContentDigests[i])) {
                throw new SecurityException(getContentDigestAlgorithm(i4).concat(" digest of contents did not verify"));
            }
        }
        return (X509Certificate[][]) arrayList.toArray(new X509Certificate[arrayList.size()][]);
    }

    /**
     * Opens the file read-only, finds the EOCD record and then the APK Signing Block that must sit
     * right before the central directory. It walks the block's entries to find the v2 signature
     * entry and verifies it. Structural problems raise SignatureNotFoundException carrying the
     * offending offset or size, and the finally block closes the file on every exit.
     */
    public static X509Certificate[][] verifyApk(String path) throws IOException, SignatureNotFoundException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            Pair eocdAndOffset;
            // A file shorter than 22 bytes cannot hold an EOCD record, so no search is made;
            // otherwise the search runs first with 0 and then with 65535 as its argument.
            if (file.length() < 22L) {
                eocdAndOffset = null;
            } else {
                eocdAndOffset = ZipUtils.findEocdRecord(file, 0);
                if (eocdAndOffset == null) {
                    eocdAndOffset = ZipUtils.findEocdRecord(file, 65535);
                }
            }
            if (eocdAndOffset == null) {
                throw new SignatureNotFoundException("Not an APK file: ZIP End of Central Directory record not found in file with "
                        + file.length() + " bytes");
            }
            ByteBuffer eocd = (ByteBuffer) eocdAndOffset.first;
            long eocdOffset = (Long) eocdAndOffset.second;
            // The four bytes 20 before the EOCD are compared with a fixed value and a match is
            // refused as ZIP64; the check is skipped when the EOCD starts less than 20 bytes into
            // the file.
            long zip64LocatorOffset = eocdOffset + -20L;
            if (zip64LocatorOffset >= 0L) {
                file.seek(zip64LocatorOffset);
                if (file.readInt() == 1347094023) {
                    throw new SignatureNotFoundException("ZIP64 APK not supported");
                }
            }
            ZipUtils.checkLittleEndian(eocd);
            // The offset is read as unsigned 32 bits; the mask keeps values of 2^31 and above
            // positive instead of negative.
            long centralDirOffset = eocd.getInt(eocd.position() + 16) & 0xffffffffL;
            if (centralDirOffset >= eocdOffset) {
                throw new SignatureNotFoundException("ZIP Central Directory offset out of range: " + centralDirOffset
                        + ". ZIP End of Central Directory offset: " + eocdOffset);
            }
            ZipUtils.checkLittleEndian(eocd);
            // The central directory size at offset 12 plus its offset must land exactly on the
            // EOCD, so no bytes lie between the two.
            if ((eocd.getInt(eocd.position() + 12) & 0xffffffffL) + centralDirOffset != eocdOffset) {
                throw new SignatureNotFoundException("ZIP Central Directory is not immediately followed by End of Central Directory");
            }
            // The signing block needs at least 32 bytes, an 8-byte size header plus the 24-byte
            // footer, before the central directory.
            if (centralDirOffset < 32L) {
                throw new SignatureNotFoundException("APK too small for APK Signing Block. ZIP Central Directory offset: " + centralDirOffset);
            }
            // The 24-byte footer right before the central directory holds the block size at 0 and
            // two fixed 8-byte values at 8 and 16 that must match.
            ByteBuffer footer = ByteBuffer.allocate(24);
            ByteOrder order = ByteOrder.LITTLE_ENDIAN;
            footer.order(order);
            file.seek(centralDirOffset - footer.capacity());
            file.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
            if (footer.getLong(8) != 2334950737559900225L || footer.getLong(16) != 3617552046287187010L) {
                throw new SignatureNotFoundException("No APK Signing Block before ZIP Central Directory");
            }
            long sizeInFooter = footer.getLong(0);
            // The size must cover at least the footer and stay small enough that adding 8 still
            // fits in an int.
            if (sizeInFooter < footer.capacity() || sizeInFooter > 2147483639L) {
                throw new SignatureNotFoundException("APK Signing Block size out of range: " + sizeInFooter);
            }
            // The size field leaves out the leading 8-byte size header, so the whole block is 8
            // bytes larger. Example: size 4088 gives a 4096-byte block starting 4096 bytes before
            // the central directory.
            int totalSize = (int) (sizeInFooter + 8L);
            long blockOffset = centralDirOffset - totalSize;
            if (blockOffset < 0L) {
                throw new SignatureNotFoundException("APK Signing Block offset out of range: " + blockOffset);
            }
            ByteBuffer block = ByteBuffer.allocate(totalSize);
            block.order(order);
            file.seek(blockOffset);
            file.readFully(block.array(), block.arrayOffset(), block.capacity());
            // The size repeated at the block start must equal the footer size, or the block is
            // refused.
            long sizeInHeader = block.getLong(0);
            if (sizeInHeader != sizeInFooter) {
                throw new SignatureNotFoundException("APK Signing Block sizes in header and footer do not match: " + sizeInHeader + " vs " + sizeInFooter);
            }
            Pair blockAndOffset = Pair.create(block, blockOffset);
            ByteBuffer signingBlock = (ByteBuffer) blockAndOffset.first;
            long signingBlockOffset = (Long) blockAndOffset.second;
            if (signingBlock.order() != order) {
                throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
            }
            // Entries lie between the 8-byte header and the 24-byte footer; since the block is at
            // least 32 bytes, end is at least 8.
            int end = signingBlock.capacity() - 24;
            if (end < 8) {
                throw new IllegalArgumentException("end < start: " + end + " < 8");
            }
            int capacity = signingBlock.capacity();
            if (end > signingBlock.capacity()) {
                throw new IllegalArgumentException("end > capacity: " + end + " > " + capacity);
            }
            int limit = signingBlock.limit();
            int position = signingBlock.position();
            ByteBuffer entries;
            try {
                // The position is set to 0 before the limit is lowered so the limit change cannot
                // clash with the old position; the finally block restores position and limit in
                // the same order.
                signingBlock.position(0);
                signingBlock.limit(end);
                signingBlock.position(8);
                entries = signingBlock.slice();
                entries.order(signingBlock.order());
            } finally {
                signingBlock.position(0);
                signingBlock.limit(limit);
                signingBlock.position(position);
            }
            int entryCount = 0;
            while (entries.hasRemaining()) {
                entryCount++;
                if (entries.remaining() < 8) {
                    throw new SignatureNotFoundException("Insufficient data to read size of APK Signing Block entry #" + entryCount);
                }
                long entryLength = entries.getLong();
                // Each entry is an 8-byte length and then that many bytes, the first 4 being the
                // entry id; a length under 4 cannot hold the id.
                if (entryLength < 4L || entryLength > 2147483647L) {
                    throw new SignatureNotFoundException("APK Signing Block entry #" + entryCount + " size out of range: " + entryLength);
                }
                int entryStart = entries.position();
                int length = (int) entryLength;
                int nextEntryStart = entryStart + length;
                if (length > entries.remaining()) {
                    throw new SignatureNotFoundException("APK Signing Block entry #" + entryCount + " size out of range: " + length + ", available: "
                            + entries.remaining());
                }
                // Only the entry whose id equals this constant is used: its value is the remaining
                // length - 4 bytes, sliced out and verified through the file's channel, and the
                // search ends there.
                if (entries.getInt() == 1896449818) {
                    length -= 4;
                    ByteBuffer signatureBlock = sliceBuffer(entries, length);
                    SigningBlockInfo signingBlockInfo = new SigningBlockInfo(signatureBlock, signingBlockOffset, centralDirOffset, eocdOffset, eocd);
                    X509Certificate[][] certificates = verifySignerBlocks(file.getChannel(), signingBlockInfo);
                    file.close();
                    return certificates;
                }
                // Other entries are skipped by jumping to the start computed before the id was
                // read.
                entries.position(nextEntryStart);
            }
            throw new SignatureNotFoundException("No APK Signature Scheme v2 block in APK Signing Block");
        } finally {
            try {
                file.close();
            } catch (IOException e) {}
        }
    }

    /**
     * Limits i to [i2, i3], testing the lower bound first, so if i2 > i3, a value below i2 returns
     * i2 and any other value returns i3.
     */
    public static int clamp(int i, int i2, int i3) {
        if (i < i2) {
            return i2;
        }
        return i > i3 ? i3 : i;
    }

    /**
     * Returns the source itself for capacity 0, 1 or -2 with DROP_OLDEST, or capacity 0 or -3 with
     * SUSPEND. Any other combination is wrapped in a BufferedChannel over the same context, with
     * the trailing 1 passed as is.
     */
    public static final Channel createBufferedChannel(ChannelSource channelSource, CoroutineContext coroutineContext, int i, OverflowPolicy overflowPolicy) {
        if ((i >= 0 && i < 2 || i == -2) && overflowPolicy == OverflowPolicy.DROP_OLDEST || (i == 0 || i == -3) && overflowPolicy == OverflowPolicy.SUSPEND) {
            return channelSource;
        }
        return new BufferedChannel(channelSource, coroutineContext, i, overflowPolicy, 1);
    }

    public static final Class getJavaClass(KClassRef kClassRef) {
        return kClassRef.getJClass();
    }

    /**
     * Returns the wrapper class for a primitive Java class, for example Integer for int and Void
     * for void; non-primitive classes come back unchanged. The argument must be a KClassImpl or
     * the cast fails.
     */
    public static final Class getBoxedClass(KClassRef kClassRef) {
        KClassImpl kClassImpl = (KClassImpl) kClassRef;
        Class a = kClassImpl.getJClass();
        if (a.isPrimitive()) {
            switch (a.getName()) {
                case "double":
                    return Double.class;
                case "int":
                    return Integer.class;
                case "byte":
                    return Byte.class;
                case "char":
                    return Character.class;
                case "long":
                    return Long.class;
                case "void":
                    return Void.class;
                case "boolean":
                    return Boolean.class;
                case "float":
                    return Float.class;
                case "short":
                    return Short.class;
                default:
                    break;
            }
        }
        return a;
    }

    /**
     * Reuses an owner from a CoroutineOwnerHolder when one can be claimed and reset. Otherwise it
     * builds a new one, with kind 1 for a plain data source and kind 2 for a holder whose reusable
     * owner was absent or failed to reset.
     */
    public static final CoroutineOwner getCoroutineOwner(DataSource dataSource) {
        if (!(dataSource instanceof CoroutineOwnerHolder)) {
            return new CoroutineOwner(1, dataSource);
        }
        CoroutineOwnerHolder coroutineOwnerHolder = (CoroutineOwnerHolder) dataSource;
        CoroutineOwner owner = coroutineOwnerHolder.claimReusable();
        if (owner != null) {
            if (!owner.resetStateReusable()) {
                owner = null;
            }
            if (owner != null) {
                return owner;
            }
        }
        return new CoroutineOwner(2, dataSource);
    }

    /**
     * Passes th to each registered handler in order, then attaches a context stack trace to th as
     * suppressed and reports th to the current thread's uncaught-exception handler.
     */
    public static final void handleCoroutineException(CoroutineContext coroutineContext, Throwable th) {
        for (ExceptionHandler handler : (List<ExceptionHandler>) HandlerRegistry.handlers) {
            try {
                handler.handleException(th);
            } catch (Throwable th2) {
                Throwable runtimeException;
                // A handler that rethrows th itself is reported as th; any other failure is
                // wrapped, with th added as suppressed. Either way the loop goes on to the next
                // handler.
                if (th == th2) {
                    runtimeException = th;
                } else {
                    runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", th2);
                    ExceptionUtils.addSuppressedSafely(runtimeException, th);
                }
                Thread currentThread = Thread.currentThread();
                currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, runtimeException);
            }
        }
        try {
            // Failures while attaching the trace are ignored so th is still delivered below.
            ExceptionUtils.addSuppressedSafely(th, new StackTraceCreator(coroutineContext));
        } catch (Throwable unused) {
        }
        Thread currentThread2 = Thread.currentThread();
        currentThread2.getUncaughtExceptionHandler().uncaughtException(currentThread2, th);
    }

    /**
     * Combines the node's name, the array's content hash, and the names and kinds of the elements
     * ArrayIterator yields for hashNode. It uses the usual 31-multiplier scheme, counting null
     * names and kinds as 0, so equal inputs give equal results.
     */
    public static final int computeCombinedHash(HashNode hashNode, HashNode[] hashNodeArr) {
        int hashCode = hashNode.getName().hashCode() * 31 + Arrays.hashCode(hashNodeArr);
        ArrayIterator arrayIterator = new ArrayIterator(hashNode);
        int namesHash = 1;
        while (arrayIterator.hasNext()) {
            String name = ((HashNode) arrayIterator.next()).getName();
            namesHash = namesHash * 31 + (name != null ? name.hashCode() : 0);
        }
        ArrayIterator arrayIterator2 = new ArrayIterator(hashNode);
        int kindsHash = 1;
        while (arrayIterator2.hasNext()) {
            AppUtils e = ((HashNode) arrayIterator2.next()).getKind();
            kindsHash = kindsHash * 31 + (e != null ? e.hashCode() : 0);
        }
        return (hashCode * 31 + namesHash) * 31 + kindsHash;
    }

    /**
     * Any value outside the six listed returns mode unchanged, so callers pass their fallback
     * there.
     */
    public static PorterDuff.Mode parseTintMode(int i, PorterDuff.Mode mode) {
        switch (i) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return mode;
        }
    }

    /**
     * Stores the locale string as one XML element with one attribute, replacing the earlier
     * record; an empty string deletes the record instead. Open and write failures are logged, not
     * thrown, and a null locales fails at the equals call.
     */
    public static void storeAppLocales(Context context, String locales) {
        synchronized (LOCALES_LOCK) {
            if (locales.equals("")) {
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
                return;
            }
            FileOutputStream stream;
            try {
                // Mode 0 is private and not append, so each call rewrites the whole file.
                stream = context.openFileOutput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file", 0);
            } catch (FileNotFoundException e) {
                Log.w("AppLocalesStorageHelper",
                        "Storing App Locales : FileNotFoundException: Cannot open file androidx.appcompat.app.AppCompatDelegate.application_locales_record_file for writing ");
                return;
            }
            XmlSerializer serializer = Xml.newSerializer();
            try {
                serializer.setOutput(stream, null);
                serializer.startDocument("UTF-8", Boolean.TRUE);
                serializer.startTag(null, "locales");
                serializer.attribute(null, "application_locales", locales);
                serializer.endTag(null, "locales");
                serializer.endDocument();
            } catch (Exception e) {
                Log.w("AppLocalesStorageHelper", "Storing App Locales : Failed to persist app-locales in storage ", e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {}
                }
            }
        }
    }

    /**
     * Returns the application_locales attribute of the first locales start tag, or an empty string
     * when the file is absent or fails to parse. An empty result also deletes the file, so a blank
     * or broken record is not read again.
     */
    public static String readAppLocales(Context context) {
        String locales;
        synchronized (LOCALES_LOCK) {
            locales = "";
            FileInputStream stream;
            try {
                stream = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            } catch (FileNotFoundException e) {
                return "";
            }
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(stream, "UTF-8");
                // The depth before the first event is the starting depth; an end tag back at or
                // above it ends the scan.
                int depth = parser.getDepth();
                while (true) {
                    int next = parser.next();
                    // In XmlPullParser constants, 1 is END_DOCUMENT and 3 is END_TAG.
                    if (next == 1 || (next == 3 && parser.getDepth() <= depth)) {
                        break;
                    }
                    // End tags and text (4) are skipped, as is any start tag not named locales;
                    // the first locales tag ends the loop.
                    if (next == 3 || next == 4 || !parser.getName().equals("locales")) {
                        continue;
                    }
                    locales = parser.getAttributeValue(null, "application_locales");
                    break;
                }
            } catch (XmlPullParserException | IOException e) {
                Log.w("AppLocalesStorageHelper",
                        "Reading app Locales : Unable to parse through file :androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {}
                }
            }
            if (locales.isEmpty()) {
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            }
        }
        return locales;
    }

    /**
     * On API 26 and later the platform tooltip call does all the work. On earlier versions it
     * first drops a pending handler for this view. Then it either clears the tooltip, for empty or
     * null text, or builds a TooltipHandler for the view and text, which is not stored here.
     */
    public static void setTooltipText(View view, CharSequence sequence) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TooltipApi26.setTooltipText(view, sequence);
            return;
        }
        TooltipHandler pending = TooltipHandler.pendingHandler;
        if (pending != null && pending.anchor == view) {
            TooltipHandler.setPendingHandler(null);
        }
        // Empty text hides a tooltip now shown for this view and removes the long-click and hover
        // listeners, so the view no longer opens one.
        if (TextUtils.isEmpty(sequence)) {
            TooltipHandler active = TooltipHandler.activeHandler;
            if (active != null && active.anchor == view) {
                active.hide();
            }
            view.setOnLongClickListener(null);
            view.setLongClickable(false);
            view.setOnHoverListener(null);
            return;
        }
        new TooltipHandler(view, sequence);
    }

    /**
     * Unwraps an IncompleteStateBox to its state when that state is non-null; a box with null
     * state and any other object come back as given.
     */
    public static final Object unboxState(Object o) {
        IncompleteStateBox box;
        if (o instanceof IncompleteStateBox) {
            box = (IncompleteStateBox) o;
        } else {
            box = null;
        }
        if (box != null) {
            Incomplete state = box.state;
            if (state != null) {
                return state;
            }
        }
        return o;
    }

    /**
     * For kind 12 the hash is that of the simple class name returned by toString, so two kind-12
     * instances of one class hash alike; other kinds keep Object's identity hash.
     */
    @Override
    public int hashCode() {
        switch (kind) {
            case 12:
                return toString().hashCode();
            default:
                return super.hashCode();
        }
    }

    /**
     * Kind 12 prints the simple class name from ClassNames.of(getClass()); other kinds use
     * Object's default form.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 12:
                return ClassNames.of(getClass()).getSimpleName();
            default:
                return super.toString();
        }
    }
}
