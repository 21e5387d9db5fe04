/*
 * Generates a DSA key pair with a self-signed certificate, writes them to a key store file and
 * returns CryptUtilities.encode64 of the encoded public key. createKey calls buildKeyStore, which
 * leaves the new certificate and public key in instance fields that createKey then reads. For that
 * reason one KeyGen must not run createKey from two threads at once. getRandomPIN builds a
 * six-character string from a secure random int.
 */
package org.norbero.crypt;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import sun.security.tools.keytool.CertAndKeyGen;
import sun.security.x509.X500Name;
import sun.security.x509.X509Key;

public class KeyGen {

	public final static String PIN_EXT = ".pin";
	
    private final static String KEY_ALG_NAME = "DSA";
	private final static int KEY_SIZE = 2048;
	private static String SIG_ALG_NAME = "SHA256WithDSA";
	
	
	private final static int VALIDITY = 365;  
	
	private X509Certificate certificate;
	private X509Key publicKey;

	public String createKey(String login, String password, String storePath) throws IOException,
			GeneralSecurityException {
		KeyStore keyStore = buildKeyStore(login, "CN=" + login + "_" + password, password);
		// The file is protected with the raw password, while the key entry inside uses the digest
		// string from buildKeyStore, so opening the entry needs that digest rather than the
		// password.
		keyStore.store(new FileOutputStream(storePath),
				password.toCharArray());

		//кодируем publicKey 
		return CryptUtilities.encode64(publicKey.getEncoded());
	}
	
	public String getPass(String encoded64dst) {
		CryptUtilities.decode64(encoded64dst);
		return "";
	}

	
	private KeyStore buildKeyStore(String userName, String dname, String passwordString)
			throws KeyStoreException, FileNotFoundException,
			NoSuchAlgorithmException, CertificateException, IOException,
			InvalidKeyException, SignatureException, NoSuchProviderException {
		
		/*
		 * Get the associates char[]
		 */
		char passwordArray[] = CryptUtilities.digest(passwordString).toCharArray();
	    /*
	     * Build a new empty in memory key store
	     */
	    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
	    // Loading with a null stream and password creates an empty store. Without this,
	    // setKeyEntry on the unloaded store throws KeyStoreException.
	    keyStore.load(null, null);

	    /*
	     * Public and private key generator and
	     * the self signed certificate
	     */
	    checkAlgValidity();
	    // checkAlgValidity has just set SIG_ALG_NAME from KEY_ALG_NAME, and for DSA it stays
	    // SHA256WithDSA.
	    CertAndKeyGen certandkeygen = new CertAndKeyGen(KEY_ALG_NAME, SIG_ALG_NAME);
	    
	    certandkeygen.generate(KEY_SIZE);
     	publicKey = (X509Key)certandkeygen.getPublicKey();
	    // validity in seconds: 365 days
	    certificate = certandkeygen.getSelfCertificate(new X500Name(dname), 31536000);

	    	
	    keyStore.setKeyEntry(userName, certandkeygen.getPrivateKey(), passwordArray,new Certificate[] { certificate });

	    return keyStore;

	}

	
	private void savePassword(String storePath, String passwordString) throws IOException {
	    BufferedWriter out = new BufferedWriter(new FileWriter(storePath+".pin"));
	    out.write(passwordString);
	    out.close();
	}

	
	public static String getRandomPIN (){
		 String res = String.valueOf(new SecureRandom().nextInt());
		 // Example: nextInt 1234567890 gives "1234567890", and the last six characters "567890"
		 // are kept.
		 res = res.substring (res.length()-6, res.length());
		 return res;
	} 
	
	
	private void checkAlgValidity() throws KeyStoreException
	{
	  // Any key algorithm other than DSA or RSA throws, so a changed KEY_ALG_NAME needs a matching
	  // branch here.
	  if(KEY_ALG_NAME.equalsIgnoreCase("DSA"))
	    SIG_ALG_NAME = "SHA256WithDSA";
	  else
	  if(KEY_ALG_NAME.equalsIgnoreCase("RSA"))
	    SIG_ALG_NAME = "MD5WithRSA";
	  else
	    throw new KeyStoreException("Cannot derive signature algorithm");
	}
	
}
