/*
 * Implements IUpdaterService over FTP. The connection settings come from conf/ftpConfig.xml or
 * from the constructor. readUpdateInfo downloads update.xml into the "update" directory and parses
 * it into updateConfig, which holds the remote version and the list of files. getVersion and
 * downloadUpdateFiles reuse that cached result, while compareVersion always fetches it again. Each
 * failure is printed, not thrown, and surfaces as 0, false or {0,0,0}.
 */
package com.zenvatro.cici.updater;

import com.zenvatro.cici.interfaces.ILogger;
import com.zenvatro.cici.logger.MyLogger;
import com.zenvatro.cici.util.ConfigFileUtil;
import com.zenvatro.cici.vo.UpdateConfig;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UpdaterServiceFtpImpl implements IUpdaterService {

	private static ILogger log = MyLogger.getDateLogger("logger/UpdaterServiceFtpImpl",
			"UpdaterServiceFtpImpl", 5, true);
	
	/**
	 * When this is null, every public method returns its default without contacting the server.
	 */
	private FtpConfig ftpConfig = null;
	/**
	 * Filled by readUpdateInfo; a failed fetch leaves the earlier value in place.
	 */
	private UpdateConfig updateConfig = null;

	/**
	 * Does not read ftpConfig.xml; the given settings are used as they are.
	 */
	public UpdaterServiceFtpImpl(FtpConfig ftpConfig) {
		this.ftpConfig = ftpConfig;
	}

	/**
	 * If the file cannot be read, ftpConfig stays null and the service returns only defaults.
	 */
	public UpdaterServiceFtpImpl() {
		readFtpConfig();
	}
	
	private void readFtpConfig(){
		ConfigFileUtil<FtpConfig> cfu = new ConfigFileUtil<FtpConfig>();
		try {
			ftpConfig = cfu.readConfigFile("conf"
					+ File.separator + "ftpConfig.xml", ftpConfig);
			log.logInfo(ftpConfig+"");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the cached remote version, fetching it first if needed; falls back to {0,0,0} when
	 * nothing can be read.
	 */
	@Override
	public int[] getVersion() {
		if (updateConfig != null)
			return updateConfig.getVersion();

		if (ftpConfig != null) {
			readUpdateInfo();
			if (updateConfig != null)
				return updateConfig.getVersion();
		}
		return new int[3];
	}

	/**
	 * Needs the "update" directory to exist, since update.xml is saved there before it is parsed.
	 * A port that is not numeric ends in NumberFormatException.
	 */
	private void readUpdateInfo() {
		try {
			FTPClient fc = new FTPClient();
			fc.connect(ftpConfig.getFtpHost(), Integer.valueOf(ftpConfig.getFtpPort()));
			fc.login(ftpConfig.getUser(), ftpConfig.getPassword());
			fc.changeDirectory(ftpConfig.getUpdateDir());
			File updateFile = new File("update" + File.separator
					+ "update.xml");
			fc.download("update.xml", updateFile);
			fc.disconnect(true);

			updateConfig = new ConfigFileUtil<UpdateConfig>()
					.readConfigFile(updateFile, updateConfig);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			e.printStackTrace();
		} catch (FTPException e) {
			e.printStackTrace();
		} catch (FTPDataTransferException e) {
			e.printStackTrace();
		} catch (FTPAbortedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses a single connection for every listed file. It returns true only if all of them
	 * download; a mid-way failure returns false, and files already written stay in toDir.
	 */
	@Override
	public boolean downloadUpdateFiles(String toDir) {
		if (ftpConfig != null) {
			if (updateConfig == null)
				readUpdateInfo();
			if (updateConfig != null) {

				try {
					FTPClient fc = new FTPClient();
					fc.connect(ftpConfig.getFtpHost(), Integer.valueOf(ftpConfig.getFtpPort()));
					fc.login(ftpConfig.getUser(), ftpConfig.getPassword());
					fc.changeDirectory(ftpConfig.getUpdateDir());

					for (String file : updateConfig.getUpdateFiles()) {
						fc.download(
								file,
								resolveInDir(toDir, file));
					}

					fc.disconnect(true);
					return true;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (FTPIllegalReplyException e) {
					e.printStackTrace();
				} catch (FTPException e) {
					e.printStackTrace();
				} catch (FTPDataTransferException e) {
					e.printStackTrace();
				} catch (FTPAbortedException e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	/**
	 * Compares canonical paths against the directory plus a trailing separator. For example,
	 * "../conf/x.jar" in "update" is rejected, and so is a sibling like "update2", which "update"
	 * alone would have matched as a prefix.
	 */
	private static File resolveInDir(String dir, String name) throws IOException {
		File target = new File(dir + File.separator + name);
		String basePath = new File(dir).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		if (!target.getCanonicalPath().startsWith(prefix))
			throw new IOException("update file outside target directory: " + name);
		return target;
	}

	/**
	 * Writes a sample updateConfig.xml with version {2,0,0} and files 1.jar and 2.jar, then exits
	 * with status 1.
	 */
	public static void main(String[] arg){
		try {
			UpdateConfig uc = new UpdateConfig();
			int[] version = new int[3];
			version[0]=2;
			uc.setVersion(version);
			List<String> jars = new ArrayList<String>();
			jars.add("1.jar");
			jars.add("2.jar");
			uc.setUpdateFiles(jars);
			new ConfigFileUtil<UpdateConfig>().saveConfigFile(uc, "conf"+File.separator+"updateConfig.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.exit(1);
	}

	/**
	 * Always fetches update.xml again, which also refreshes the cache that getVersion and
	 * downloadUpdateFiles use.
	 */
	@Override
	public int compareVersion(final int[] version) {
		if (ftpConfig != null) {
			readUpdateInfo();
			if (updateConfig != null) {
				// Versions of different lengths count as equal, so no update follows.
				if (version.length != updateConfig.getVersion().length)
					return 0;
				for (int i = 0; i < version.length; i++) {
					if (updateConfig.getVersion()[i] != version[i])
						return updateConfig.getVersion()[i]- version[i];
				}
				return 0;
			}
		}
		return 0;
	}
}
