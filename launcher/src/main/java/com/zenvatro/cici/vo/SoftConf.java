/*
 * Holds one software registration record: three int-array versions plus the user's email, name,
 * cell number, cnName, file md5, expiry day and hash string. Accessors read and write fields
 * directly, arrays included. fireGenHash derives a hex MD5 string from email, cnName and user.
 */
package com.zenvatro.cici.vo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class SoftConf {
	private int[] currVersion;
	private int[] oldVersion;
	private int[] updateVersion;

	private String email;// 用户的电子邮箱地址
	private String user;// 软件注册的用户名称
	private String cell;												// 用户注册的手机号码
	private String cnName;
	private String md5;// 文件的md5校验值
	private String expiredDay;// 文件过期时间
	private String hash;											// 用户名称和标识
	public int[] getCurrVersion() {
		return currVersion;
	}
	public void setCurrVersion(int[] currVersion) {
		this.currVersion = currVersion;
	}
	public int[] getOldVersion() {
		return oldVersion;
	}
	public void setOldVersion(int[] oldVersion) {
		this.oldVersion = oldVersion;
	}
	public int[] getUpdateVersion() {
		return updateVersion;
	}
	public void setUpdateVersion(int[] updateVersion) {
		this.updateVersion = updateVersion;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public String getCnName() {
		return cnName;
	}
	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	public String getExpiredDay() {
		return expiredDay;
	}
	public void setExpiredDay(String expiredDay) {
		this.expiredDay = expiredDay;
	}
	public String getCell() {
		return cell;
	}
	public void setCell(String cell) {
		this.cell = cell;
	}

	@Override
	public String toString() {
		// Only the versions, email, user and md5 appear here; a null version array prints as
		// "null".
		return "SoftConf [currVersion=" + Arrays.toString(currVersion)
				+ ", oldVersion=" + Arrays.toString(oldVersion)
				+ ", updateVersion=" + Arrays.toString(updateVersion) + ", email=" + email + ", user="
				+ user + ", md5=" + md5 + "]";
	}

	/**
	 * Strings start empty so that fireGenHash concatenates nothing for unset fields rather than
	 * the text "null"; the three version arrays stay null until set.
	 */
	public SoftConf(){
		email = "";
		user = "";
		cell = "";
		cnName="";
		md5 = "";
		expiredDay = "";
		hash ="";
	}

	/**
	 * 生成hash值
	 */
	public String fireGenHash(){
		StringBuffer _org = new StringBuffer();
		_org.append(email).append(cnName).append(user);
		try {
			// getBytes uses the platform default charset, so the same field values can hash
			// differently on different platforms.
			byte[] _md5 = MessageDigest.getInstance("MD5").digest(_org.toString().getBytes());
			_org.setLength(0);
			// Example: byte -1 becomes 255 and prints "ff", while byte 5 prints "5", so the result
			// can be shorter than 32 characters.
			for(byte b : _md5) {
				// 每个字节转为无符号十六进制，不补零
				_org.append(Integer.toHexString(b < 0 ? 256 + b : (int) b));
			}
			return _org.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable, in which case callers get an empty string.
		return "";
	}
}
