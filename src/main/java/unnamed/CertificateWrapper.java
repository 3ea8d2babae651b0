/*
 * Presents an existing X509Certificate with a separately supplied encoding. Every overridden
 * method except getEncoded forwards straight to the wrapped certificate, and getEncoded returns
 * the byte array given to the constructor. Callers that serialize the certificate therefore see
 * those bytes. Validity, names, key, extensions and signature checks all come from the delegate.
 * The class holds only its two final fields, and it never compares them with each other.
 */
package unnamed;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;

public final class CertificateWrapper extends X509Certificate
{
    /**
     * Source of every value except the encoding; the constructor accepts null, but every
     * forwarding method would then throw NullPointerException.
     */
    public final X509Certificate delegate;
    /**
     * Stored by reference, with no copy and no check that it matches the delegate's own encoding,
     * so later changes the caller makes to the array show through getEncoded.
     */
    public final byte[] encodedBytes;

    public CertificateWrapper( X509Certificate delegate, byte[] encodedBytes )
    {
        this.delegate = delegate;
        this.encodedBytes = encodedBytes;
    }

    @Override
    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException
    {
        // Uses the current time against the delegate's notBefore and notAfter dates, throwing the
        // expired or not-yet-valid exception accordingly.
        delegate.checkValidity();
    }

    @Override
    public void checkValidity( Date date ) throws CertificateExpiredException, CertificateNotYetValidException
    {
        delegate.checkValidity( date );
    }

    @Override
    public int getBasicConstraints()
    {
        return delegate.getBasicConstraints();
    }

    @Override
    public Set getCriticalExtensionOIDs()
    {
        return delegate.getCriticalExtensionOIDs();
    }

    @Override
    public byte[] getEncoded()
    {
        // Returns the stored array itself, so a caller that modifies the result changes what every
        // later call returns; getTBSCertificate and getSignature still come from the delegate, not
        // from these bytes.
        return encodedBytes;
    }

    @Override
    public byte[] getExtensionValue( String s )
    {
        return delegate.getExtensionValue( s );
    }

    @Override
    public Principal getIssuerDN()
    {
        return delegate.getIssuerDN();
    }

    @Override
    public boolean[] getIssuerUniqueID()
    {
        return delegate.getIssuerUniqueID();
    }

    @Override
    public boolean[] getKeyUsage()
    {
        return delegate.getKeyUsage();
    }

    @Override
    public Set getNonCriticalExtensionOIDs()
    {
        return delegate.getNonCriticalExtensionOIDs();
    }

    @Override
    public Date getNotAfter()
    {
        return delegate.getNotAfter();
    }

    @Override
    public Date getNotBefore()
    {
        return delegate.getNotBefore();
    }

    @Override
    public PublicKey getPublicKey()
    {
        return delegate.getPublicKey();
    }

    @Override
    public BigInteger getSerialNumber()
    {
        return delegate.getSerialNumber();
    }

    @Override
    public String getSigAlgName()
    {
        return delegate.getSigAlgName();
    }

    @Override
    public String getSigAlgOID()
    {
        return delegate.getSigAlgOID();
    }

    @Override
    public byte[] getSigAlgParams()
    {
        return delegate.getSigAlgParams();
    }

    @Override
    public byte[] getSignature()
    {
        return delegate.getSignature();
    }

    @Override
    public Principal getSubjectDN()
    {
        return delegate.getSubjectDN();
    }

    @Override
    public boolean[] getSubjectUniqueID()
    {
        return delegate.getSubjectUniqueID();
    }

    @Override
    public byte[] getTBSCertificate() throws CertificateEncodingException
    {
        // The signed portion comes from the delegate, so it is not derived from encodedBytes.
        return delegate.getTBSCertificate();
    }

    @Override
    public int getVersion()
    {
        return delegate.getVersion();
    }

    @Override
    public boolean hasUnsupportedCriticalExtension()
    {
        return delegate.hasUnsupportedCriticalExtension();
    }

    @Override
    public String toString()
    {
        // Prints the delegate's description, which says nothing about encodedBytes.
        return delegate.toString();
    }

    @Override
    public void verify( PublicKey publicKey ) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, CertificateException
    {
        // Verifies the delegate's own signature over its own signed data; encodedBytes plays no
        // part in verification.
        delegate.verify( publicKey );
    }

    @Override
    public void verify( PublicKey publicKey, String s ) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, CertificateException
    {
        // Same as the one-argument form, with the second argument passed through as the provider
        // name.
        delegate.verify( publicKey, s );
    }
}
