/*
 * Holds a signature over serialized bytes, with its algorithm name, the certificate issuer and a
 * creation time, and checks it against a public key. The signing constructors drive a Signature
 * engine supplied by the caller. verify builds its own engine from the stored algorithm name. The
 * timestamp and issuer are not part of the signed bytes.
 */
package org.norbero.crypt;

import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;

import javax.security.auth.x500.X500Principal;
import javax.security.auth.x500.X500PrivateCredential;

import org.apache.commons.lang.SerializationUtils;

public final class DigitalSignature  implements Serializable
{
	static final long serialVersionUID = 27713196095203119L;
		private final byte signature[];
		private final String algorithm;
		private final long timestamp;
		private final X500Principal issuer;
		
		public DigitalSignature(X500PrivateCredential certAndPvt, Serializable object, Signature engine)
		throws SignatureException, InvalidKeyException
		{
			// The object is serialized with SerializationUtils, so verifying it later needs the
			// same serialized form.
			this(certAndPvt, SerializationUtils.serialize(object), engine);
		}

		public DigitalSignature(X500PrivateCredential certAndPvt, byte contentBytes[], Signature engine)
		throws SignatureException, InvalidKeyException
		{
			// The passed engine is reinitialised and used here, so callers that share one engine
			// must not sign from two threads at once.
			engine.initSign(certAndPvt.getPrivateKey());
			engine.update(contentBytes);
			signature = engine.sign();
			algorithm = engine.getAlgorithm();
			// This is the issuer of the certificate, not its subject.
			issuer = certAndPvt.getCertificate().getIssuerX500Principal();
			timestamp = System.currentTimeMillis();
		}

		public DigitalSignature(byte signature[], String algorithm, long timestamp, X500Principal issuer)
		{
			this.signature = signature;
			this.algorithm = algorithm;
			this.timestamp = timestamp;
			this.issuer = issuer;
		}

		
		public X500Principal getIssuer()
		{
			return issuer;
		}

		public byte[] getSignature()
		{
			return signature;
		}

		public String getAlgorithm()
		{
			return algorithm;
		}

		public boolean verify(PublicKey key, Serializable object)
		throws NoSuchAlgorithmException, InvalidKeyException, SignatureException
		{
			return verify(key, SerializationUtils.serialize(object));
		}

		public long getTimestamp()
		{
			return timestamp;
		}

		@Override
		public boolean equals(Object object)
		{
			if(!(object instanceof DigitalSignature))
				return false;
			DigitalSignature ds = (DigitalSignature)object;
			return issuer.equals(ds.issuer) && Arrays.equals(signature, ds.signature) && timestamp == ds.timestamp && algorithm.equals(ds.algorithm);
		}

		@Override
		public int hashCode()
		{
			// Uses the low 32 bits of the timestamp. Equal signatures share a timestamp, so this
			// agrees with equals.
			return (int)timestamp;
		}

		public boolean verify(PublicKey key, byte contentBytes[])
		throws NoSuchAlgorithmException, InvalidKeyException, SignatureException
		{
			Signature engine = Signature.getInstance(algorithm);
			engine.initVerify(key);
			engine.update(contentBytes);
			return engine.verify(signature);
		}	
}
