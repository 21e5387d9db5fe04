/*
 * Checks the crypt package end to end. KeyGen writes a user's DSA key and certificate into a
 * keystore file and returns the encoded public key. The tests then reload that keystore, build an
 * ObjectSigner from a Subject holding the certificate and private key, and sign, countersign and
 * verify objects. A last test round-trips bytes through the text encoding.
 */
package org.norbero.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAKey;
import java.util.ArrayList;

import javax.security.auth.Subject;
import javax.security.auth.x500.X500PrivateCredential;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CryptTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates a keystore for one login in the temporary folder, loads it with the plain password,
     * and confirms that the string KeyGen returned is the base64 form of the certificate's public
     * key.
     */
    private KeyStore createStore(String login, String password) throws Exception {
        File store = new File(tmp.getRoot(), login + ".p12");
        String publicKey = new KeyGen().createKey(login, password, store.getPath());
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password.toCharArray());
        }
        assertEquals(publicKey, CryptUtilities.encode64(keyStore.getCertificate(login).getPublicKey().getEncoded()));
        return keyStore;
    }

    @Test
    public void keyGenWritesTheUserKeyIntoAKeystore() throws Exception {
        KeyStore keyStore = createStore("anna", "secret");
        assertTrue(keyStore.isKeyEntry("anna"));
        // The key entry is protected by the digest of the password, not by the plain password that
        // opened the store.
        PrivateKey key = (PrivateKey) keyStore.getKey("anna", CryptUtilities.digest("secret").toCharArray());
        assertEquals("DSA", key.getAlgorithm());
        // A 2048-bit prime modulus p means a 2048-bit DSA key.
        assertEquals(2048, ((DSAKey) key).getParams().getP().bitLength());
        assertEquals("SHA256withDSA", ((X509Certificate) keyStore.getCertificate("anna")).getSigAlgName());
        // The certificate subject is built from the login and the password joined by an
        // underscore.
        assertEquals("CN=anna_secret", ((X509Certificate) keyStore.getCertificate("anna")).getSubjectX500Principal().getName());
    }

    @Test
    public void signedObjectVerifiesWithItsCertificate() throws Exception {
        KeyStore keyStore = createStore("boris", "pw");
        X509Certificate cert = (X509Certificate) keyStore.getCertificate("boris");
        PrivateKey key = (PrivateKey) keyStore.getKey("boris", CryptUtilities.digest("pw").toCharArray());
        Subject subject = new Subject();
        // ObjectSigner.getSigner takes its key and certificate from this private credential on the
        // subject.
        subject.getPrivateCredentials().add(new X500PrivateCredential(cert, key));
        ObjectSigner signer = ObjectSigner.getSigner(subject);

        ArrayList<String> order = new ArrayList<String>();
        order.add("dictionary");
        SignedObject<ArrayList<String>> signed = new SignedObject<ArrayList<String>>(order, cert, signer);
        assertTrue(signed.verify());
        assertEquals(order, signed.getObject());
        SignedObject<SignedObject<ArrayList<String>>> countersigned =
                new SignedObject<SignedObject<ArrayList<String>>>(signed, cert, signer);
        // getRootObject unwraps the nested signed objects down to the innermost payload.
        assertEquals(order, countersigned.getRootObject());

        // Changing the list after signing must make the stored signature fail against the changed
        // content.
        order.add("forged");
        assertFalse(signed.getSignature().verify(cert.getPublicKey(), order));
    }

    @Test
    public void bytesRoundTripThroughText() throws Exception {
        byte[] content = "attachment ¤ content, attachment content".getBytes(StandardCharsets.UTF_8);
        String text = CryptUtilities.encodeBytes(content);
        // decodeBytes is given the original byte count along with the text.
        assertArrayEquals(content, CryptUtilities.decodeBytes(text, (long) content.length));
        // The digest is deterministic: the same input gives the same string.
        assertEquals(CryptUtilities.digest("pw"), CryptUtilities.digest("pw"));
    }
}
