/*
 * Holds the FTP settings that the updater's tests save to conf/ftpConfig.xml through
 * ConfigFileUtil: host, port, update folder, user and password. Each field has a plain getter and
 * setter, which the save and load go through, and toString leaves out one of the five.
 */
package com.zenvatro.cici.updater;

/**
 * Where the updater finds update.xml (conf/ftpConfig.xml).
 */
public class FtpConfig {
	private String ftpHost;// ftp服务器地址
	/**
	 * Kept as text, so a caller needing a number must parse it; the test stores String.valueOf of
	 * the live server port.
	 */
	private String ftpPort;// ftp服务器端口
	private String updateDir;// 更新文件目录
	private String user;// 登录用户
	private String password;// 登录密码
	public String getFtpHost() {
		return ftpHost;
	}
	public void setFtpHost(String ftpHost) {
		this.ftpHost = ftpHost;
	}
	public String getFtpPort() {
		return ftpPort;
	}
	public void setFtpPort(String ftpPort) {
		this.ftpPort = ftpPort;
	}
	public String getUpdateDir() {
		return updateDir;
	}
	public void setUpdateDir(String updateDir) {
		this.updateDir = updateDir;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Leaves out the password, as it is logged.
	 */
	@Override
	public String toString() {
		return "FtpConfig [ftpHost=" + ftpHost + ", ftpPort=" + ftpPort
				+ ", updateDir=" + updateDir + ", user=" + user + "]";
	}
}
