package org.norbero.crypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

/**
 * класс подписанного объекта
 *
 * @param <S> тип подписываемого объекта
 */
public class SignedObject<S extends Serializable> implements Serializable{

	private static final long serialVersionUID = 3545793295298345011L;
	
	private DigitalSignature signature;
	private byte[] content;
	private X509Certificate certificate;
	
	
	public SignedObject (S obj, X509Certificate certificate, ObjectSigner objSig) 
										throws InvalidKeyException, 
										SignatureException, 
										NoSuchAlgorithmException, 
										IOException{
		
		//сначала сериализуем и сохраняем в байтовом массиве

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes );

		out.writeObject(obj);
		content =bytes.toByteArray();
		
		this.certificate = certificate;
		
		//потом генерируем для массива цифровую подпись
		this.signature = objSig.sign(obj);
		
		//проверяем
		if (!this.signature.verify(certificate.getPublicKey(), obj)){
			throw new IllegalArgumentException (
					"Public key should correspond to signer's private key");
		}
	}
	
	
	/**
	 * расшифровывает содержание обекты
	 * @return
	 */
	public S getObject() {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(content));
			return (S) in.readObject();
			
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}

	
	public byte[] getContent() {
		return content;
	}

	
	/**
	 * доходит до root объектов и сам возвращает их содержимое как байтовый массие
	 * @return
	 */
	public byte[] getRootContent() {
		byte[] rootContent = null;		
		Object obj = null;
		try {
			rootContent = getContent();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(content));
			obj = in.readObject();
		}catch (Exception e){
		}
		
		if (obj instanceof SignedObject) {
			return ((SignedObject<?>) obj).getRootContent();
		}else{
			return rootContent;
		}
			
	}

	
	public DigitalSignature getSignature() {
		return signature;
	}

	
	public X509Certificate getCertificate() {
		return certificate;
	}
	
	/**
	 * проверяет ЭЦП по открытому ключу из сертификата
	 * @return
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws SignatureException
	 */
	public boolean verify() throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
		return this.signature.verify(this.certificate.getPublicKey(), content);
	}


	/** 
	 * сравнивает по подписи и сертификату
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SignedObject)) return false;
		
		SignedObject<?> so = (SignedObject<?>)obj;
		return (signature.equals(so.signature) &&
				certificate.equals(so.certificate));
	}
	
	
	/**
	 * доходит до root объектов и сам возвращает их содержимое как объект
	 * @return
	 */
	public Object getRootObject() {
		Object obj = getObject();
		
		if (obj instanceof SignedObject) {
			return ((SignedObject<?>) obj).getRootObject();
		}else{
			return obj;
		}
			
	}

	
}
