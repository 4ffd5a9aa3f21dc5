/*
 * Ties a license code to the current Windows machine. A static initializer runs wmic twice,
 * reading the CPU ProcessorID and the baseboard SerialNumber from CSV output into two static
 * fields, which keep their defaults if a command fails. genLicense joins phone, email, those two
 * ids and an expiry date, mixes in a fixed key string and hashes the result with MD5. It then
 * RSA-encrypts the fields together with that hash. paserLicense decrypts such a payload back into
 * a SoftConf, and checkCode recomputes an MD5 from user, processor id, email and board id and
 * compares it with the stored hash.
 */
package com.zenvatro.cici.util;

import com.zenvatro.cici.interfaces.ILogger;
import com.zenvatro.cici.logger.MyLogger;
import com.zenvatro.cici.security.RSAUtil;
import com.zenvatro.cici.vo.SoftConf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <b>Descriptions:本地工具类</b>
 */
public class SecurityUtil {
	/**
	 * Screen echo follows DebugUtil.isLog2Screen as read when the class loads.
	 */
	private static ILogger log = MyLogger.getDateLogger("logger/SecurityUtil",
			"SecurityUtil", 5, DebugUtil.isLog2Screen);
	/**
	 * These values are kept whenever wmic cannot run or prints no data row, and every hash and
	 * license then uses them.
	 */
	private static String processId = "DEFAUL-AUTO-WIFI-SWITCH";
	private static String boardId="DEFAUL-AUTO-WIFI-SWITCH";

	public void showReminderDailog() {

	}

	static {
		// One builder serves both commands; stderr is merged into stdout, so error text goes
		// through the same parsing loop.
		ProcessBuilder pb = new ProcessBuilder();
		pb.redirectErrorStream(true);
		pb.command("wmic", "CPU", "get", "ProcessorID", "/FORMAT:csv");
		try {
			Process p = pb.start();
			BufferedReader bf = SecurityUtil.wapperInputStream(p);
			String line;
			int index = -1;
			// wmic CSV output is a header row naming the columns followed by data rows: the header
			// sets index to the matching column and later rows take their value from it. Example:
			// header Node,ProcessorID and row PC1,ABC give index 1 and processId ABC.
			while ((line = bf.readLine()) != null) {
				String[] result = line.split(",");
				if (line.toLowerCase().contains("ProcessorID".toLowerCase())) {
					for (int i = 0; i < result.length; i++) {
						if (result[i].toLowerCase().contains(
								"ProcessorID".toLowerCase())) {
							index = i;
							break;
						}
					}
				} else {
					// Index must be above 0 and inside the row; with several data rows the last
					// one wins.
					if (index > 0 && result.length > index) {
						processId = result[index].trim();
					}
				}
			}
			bf.close();
			p.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Same parsing as above for the baseboard serial; the builder keeps its stderr redirect.
		pb.command("wmic", "BASEBOARD", "get", "SerialNumber", "/FORMAT:csv");
		try {
			Process p = pb.start();
			BufferedReader bf = SecurityUtil.wapperInputStream(p);
			String line;
			int index = -1;
			while ((line = bf.readLine()) != null) {
				String[] result = line.split(",");
				if (line.toLowerCase().contains("SerialNumber".toLowerCase())) {
					for (int i = 0; i < result.length; i++) {
						if (result[i].toLowerCase().contains(
								"SerialNumber".toLowerCase())) {
							index = i;
							break;
						}
					}
				} else {
					if (index > 0 && result.length > index) {
						boardId = result[index].trim();
					}
				}
			}
			bf.close();
			p.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Under a Chinese user.language the command output is decoded as GBK; otherwise the platform
	 * default charset is used.
	 */
	private static BufferedReader wapperInputStream(Process p)
			throws UnsupportedEncodingException {
		BufferedReader bf;
		String language = System.getProperty("user.language");
		if (language != null&&language.toLowerCase().contains("zh")) {
			bf = new BufferedReader(new InputStreamReader(p.getInputStream(),
					"GBK"));
		} else {
			bf = new BufferedReader(new InputStreamReader(p.getInputStream()));
		}
		return bf;
	}

	/**
	 * <br/><b>方法说明    :</b>解析激活码
	 * <br/><b>参数       :</b>@param decKey
	 * <br/><b>参数       :</b>@return
	 * <br/><b>返回值   :</b>SoftConf 
	 */
	public SoftConf paserLicense(byte[] decKey) {
		RSAUtil rsa = new RSAUtil();
		try {
			// Decrypts with the public key, the same key genLicense encrypts with.
			decKey = rsa.decodeBykey(decKey, rsa.getPublicKey());
			SoftConf ret = new SoftConf();
			String decKeyStr = new String(decKey);
			// Splitting on '=' must give exactly six fields, the count genLicense writes, or null
			// is returned; only fields 0, 1, 4 and 5 are stored, and an '=' inside any field
			// changes the count.
			String _s[] = decKeyStr.split("=");
			if (_s.length != 6) {
				return null;
			} else {
				ret.setEmail(_s[0]);
				ret.setCell(_s[1]);
				ret.setExpiredDay(_s[4]);
				ret.setMd5(_s[5]);
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * <br/><b>方法说明    :</b>计算key
	 * <br/><b>参数       :</b>@param softConf
	 * <br/><b>参数       :</b>@param expireDate
	 * <br/><b>参数       :</b>@return
	 * <br/><b>返回值   :</b>byte[] 
	 */
	public byte[] genLicense(SoftConf softConf, String expireDate) {
		// Stays null on each failure path, so a null result means no license was produced.
		byte[] decKey = null;
		/**
		 * 计算key
		 * 电话+邮箱+ProcessorID+BoardID+过期日, 每6位加一个key里的一个字符 
		 */
		String org = softConf.getCell() + softConf.getEmail() + processId
				+ boardId + expireDate;
		String key = "aotuwifi";
		// One key character is inserted after each character whose index is a positive multiple of
		// 6, cycling through the 8-character key. Example: a 13-character org gets key characters
		// after indices 6 and 12, giving 15 characters.
		int orgl = org.length();
		int keyl = key.length();
		int i = 0, j = 0;
		StringBuffer _org = new StringBuffer();
		for (i = 0; i < orgl; i++) {
			_org.append(org.charAt(i));
			if (i != 0 && i % 6 == 0) {
				_org.append(key.charAt(j));
				if (j >= keyl - 1) {
					j = 0;
				} else {
					j++;
				}
			}
		}
		String md5Str = "";
		try {
			byte[] _md5 = MessageDigest.getInstance("MD5").digest(
					_org.toString().getBytes());
			_org.setLength(0);
			for (byte b : _md5) {

				// Bytes become hex without zero padding, so a byte below 16 gives one digit and
				// the string can be shorter than 32 characters; checkCode builds its hash the same
				// way, and the two must stay matched.
				_org.append(Integer.toHexString((b < 0) ? b + 256 : b));
			}
			md5Str = _org.toString().toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			return decKey;
		}

		RSAUtil rsa = new RSAUtil();
		try {
			// Plain text is phone, email, both hardware ids, expiry and hash joined by '=',
			// encoded with the default charset.
			decKey = rsa
					.encodeBykey(
							(softConf.getCell() + "=" + softConf.getEmail()
									+ "=" + processId + "="+boardId+"=" + expireDate + "=" + md5Str)
									.getBytes(), rsa.getPublicKey());
		} catch (Exception e) {
			return decKey;
		}
		return decKey;
	}

	/**
	 * <br/><b>方法说明    :</b>校验激活码是否有效
	 * <br/><b>参数       :</b>@param softConf
	 * <br/><b>参数       :</b>@return
	 * <br/><b>返回值   :</b>boolean 
	 */
	public boolean checkCode(SoftConf softConf) {
		// Empty email, phone or hash fails at once; only empty strings are caught here, not nulls.
		if ("".equals(softConf.getEmail())) {
			return false;
		}
		if ("".equals(softConf.getCell())) {
			return false;
		}
		if ("".equals(softConf.getMd5())) {
			return false;
		}
		log.logInfo(softConf.toString());
		/**
		 * 计算key
		 * 用户名+ProcessorID+邮箱+BoardID, 每6位加一个key里的一个字符 
		 */
		String org = softConf.getUser() + processId + softConf.getEmail()+boardId;
		// Hash input here is user, processor id, email and board id, with the same key
		// interleaving at every sixth index as genLicense.
		String key = "aotuwifi";
		int orgl = org.length();
		int keyl = key.length();
		int i = 0, j = 0;
		StringBuffer _org = new StringBuffer();
		for (i = 0; i < orgl; i++) {
			_org.append(org.charAt(i));
			if (i != 0 && i % 6 == 0) {
				_org.append(key.charAt(j));
				if (j >= keyl - 1) {
					j = 0;
				} else {
					j++;
				}
			}
		}
		try {
			byte[] _md5 = MessageDigest.getInstance("MD5").digest(
					_org.toString().getBytes());
			_org.setLength(0);
			for (byte b : _md5) {

				_org.append(Integer.toHexString((b < 0) ? b + 256 : b));
			}
			log.logInfo("_md5 length=" + _md5.length);
			// The stored hash must be upper-case hex in the same unpadded form, since equals is
			// case-sensitive.
			return _org.toString().toUpperCase().equals(softConf.getMd5());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Runs checkCode on a sample SoftConf and prints the result, which depends on the ids read
	 * from the machine running it.
	 */
	public static void main(String[] args) {
		SoftConf s = new SoftConf();
		s.setEmail("someone@mail.example");
		s.setUser("demo");
		s.setMd5("2E4A13FB24FB299ED17D66D2A3494AED");
		boolean flag = new SecurityUtil().checkCode(s);
		System.out.print(flag);
	}
}
