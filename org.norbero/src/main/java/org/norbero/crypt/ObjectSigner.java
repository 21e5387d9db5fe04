package org.norbero.crypt;

import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.x500.X500PrivateCredential;

/**
 * класс для подписывания java объектов на основении кредентиалов 
 * подписчика (сконструированных на основании его приватного ключа и сертификата).
 * Внимание! Класс является состоянием, то есть возможно возникновение ошибки при
 * нескольких потоках, обращающихся к сигнатуре (хоть к разным объектам, хоть к 
 * одному и тому же).
 */
public final class ObjectSigner{

	
	 public static final String DEFAULT_SIGNATURE_ALGORITHM = "SHA256withDSA";
	 private static final Logger LOG = Logger.getLogger(ObjectSigner.class.getName());
	 
	 private final Signature engine;
	 private final  X500PrivateCredential credential;
	 
	 
	 /**
	  * возвращает подпись (Signer) по заданному субъекту и сигнатуре
	  * @param subject - Subject
	  * @param engine - сигнатура
	  * @return
	  */
	 public static ObjectSigner getSigner(Subject subject, Signature engine) {
		 LOG.fine("Subject to use while signing : " + subject);
		 
		 X500PrivateCredential credential = (X500PrivateCredential) subject
           .getPrivateCredentials().iterator().next();

		 return new ObjectSigner(credential, engine);
	 }
	 
	 /**
	  * возвращает подпись (Signer) по заданному субъекту с дефолтной сигнатурой (SHA256withDSA)
	  * @param subject
	  * @return
	  * @throws NoSuchAlgorithmException
	  */
	 public static ObjectSigner getSigner(Subject subject) throws NoSuchAlgorithmException {
		 assert subject != null : "Subject must not be null!";
		 
		return getSigner(subject, Signature.getInstance(DEFAULT_SIGNATURE_ALGORITHM));
	 }
	 
	 
	 /**
	  * конструктор на основе кредентиалов и сигнатуры
	  * @param credential
	  * @param engine
	  */
	 public ObjectSigner(X500PrivateCredential credential, Signature engine) {
		 assert credential !=null && engine !=null;
		 this.credential = credential;
		 this.engine = engine;
	}
	 
	 /**
	 * возвращает алгоритм сигнатуры
	 */
	public String getSignatureAlgorithm()
	{
		return engine.getAlgorithm();
	}
	
	
	/**
	 * подписывание объекта
	 * @param object
	 * @return
	 * @throws InvalidKeyException
	 * @throws SignatureException
	 */
	public final DigitalSignature sign(Serializable object)
	throws InvalidKeyException, SignatureException
	{
		return new DigitalSignature(credential, object, engine);
	}

	/**
	 * подписывание массива байт
	 * @param contentBytes
	 * @return
	 * @throws InvalidKeyException
	 * @throws SignatureException
	 */
	public final DigitalSignature signBytes(byte contentBytes[])
	throws InvalidKeyException, SignatureException
	{
		return new DigitalSignature(credential, contentBytes, engine);
	}
}
