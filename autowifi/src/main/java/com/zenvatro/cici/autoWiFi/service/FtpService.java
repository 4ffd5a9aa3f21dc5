/*
 * Exposes one eagerly created shared instance through getInstance, with fields naming FTP
 * locations and four transfer operations that report success as a boolean; as written, each
 * operation returns false and uses none of the fields.
 */
package com.zenvatro.cici.autoWiFi.service;

public class FtpService {
	private static final FtpService instance = new FtpService();
	final String ftpUrl = "";
	final String updateDir = "";
	final String infoDir = "";
	final String advDir = "";
	final String downloadDir = "download";

	public static FtpService getInstance() {
		return instance;
	}

	/**
	 * 从ftp下载更新文件
	 */
	public boolean downloadUdateFile() {

		return false;
	}

	/**
	 * 往ftp上传计算机信息文件
	 */
	public boolean uploadInfoFile() {

		return false;
	}

	/**
	 * 从ftp下载广告配置文件
	 */
	public boolean downloadAdvConfFile() {

		return false;
	}

	/**
	 * 从ftp下载广告文件
	 */
	public boolean downloadAdvFiles() {

		return false;
	}
}
