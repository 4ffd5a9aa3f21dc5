package com.zenvatro.cici.security;

import java.io.File;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * <b>Descriptions:RSA加解密工具类</b>
 */
public class RSAUtil {
	/**
	 * The vendor's public key, X.509 encoded. It is not shipped, so getPublicKey throws and every
	 * licence is refused.
	 */
	private static final String PUBLIC_KEY_FILE = "conf" + File.separator + "public.key";

	/**
	 * <br/><b>方法说明    :</b>读取公钥
	 */
	public Key getPublicKey() throws Exception {
		byte[] encoded = Files.readAllBytes(new File(PUBLIC_KEY_FILE).toPath());
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
	}

	/**
	 * <br/><b>方法说明    :</b>用key加密
	 */
	public byte[] encodeBykey(byte[] data, Key key) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	/**
	 * <br/><b>方法说明    :</b>用key解密
	 */
	public byte[] decodeBykey(byte[] data, Key key) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(data);
	}
}
