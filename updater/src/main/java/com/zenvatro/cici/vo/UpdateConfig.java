package com.zenvatro.cici.vo;

import java.util.List;

/**
 * The update.xml that the FTP server holds: the newest version and the files that make it up.
 */
public class UpdateConfig {
	private int[] version;// 最新版本号
	private List<String> updateFiles;// 需要下载的更新文件
	public int[] getVersion() {
		return version;
	}
	public void setVersion(int[] version) {
		this.version = version;
	}
	public List<String> getUpdateFiles() {
		return updateFiles;
	}
	public void setUpdateFiles(List<String> updateFiles) {
		this.updateFiles = updateFiles;
	}
}
