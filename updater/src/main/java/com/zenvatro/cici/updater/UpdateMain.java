/*
 * Runs a self-update in a background thread that retries after failure. processUpdate reads the
 * local version from conf/sofconf.xml and asks UpdaterServiceFtpImpl whether a newer one exists.
 * If so, it downloads the files into "update" and builds a versioned lib directory from the
 * current jars plus the downloaded ones. It then deletes the other lib directories, points
 * conf/wapperConf.xml at the new directory and records the versions in sofconf.xml. Each step
 * depends on the one before it, so the order matters.
 */
package com.zenvatro.cici.updater;

import ch.fhnw.filecopier.CopyJob;
import ch.fhnw.filecopier.FileCopier;
import ch.fhnw.filecopier.Source;

import com.zenvatro.cici.exception.NoDirectoryException;
import com.zenvatro.cici.exception.NoEmptyInDirectoryException;
import com.zenvatro.cici.interfaces.ILogger;
import com.zenvatro.cici.logger.MyLogger;
import com.zenvatro.cici.util.ConfigFileUtil;
import com.zenvatro.cici.util.FileAndDirectoryUtil;
import com.zenvatro.cici.util.WapperConfUtil;
import com.zenvatro.cici.vo.SoftConf;
import com.zenvatro.cici.vo.WapperConf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;

public class UpdateMain {
	
	private static ILogger log = MyLogger.getDateLogger("logger/UpdateMain",
			"UpdateMain", 5, true);

	/**
	 * Nothing here changes count, so each retry waits 1*30*60*1000 = 1,800,000 ms, which is thirty
	 * minutes.
	 */
	private static int count = 1;
	/**
	 * Returns at once; the work and every retry run on threads this method starts.
	 */
	public void startUpdater() throws IOException {

		new Thread() {
			@Override
			public void run() {
				boolean flag=false;
				// The two narrower catches come first because both are IOException subclasses;
				// after the IOException catch they would not compile.
				try {
					processUpdate();
					flag=true;
				} catch (InvalidPropertiesFormatException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// on failure wait and start a new update attempt
				if(!flag){
					try {
						// An interrupt only cuts the wait short; the retry still happens.
						Thread.sleep(count*30*60*1000);
					} catch (InterruptedException e) {
						
					}
					try {
						// Starts a fresh thread for the next attempt, and this thread then ends.
						startUpdater();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}
		}.start();
	}

	private void processUpdate() throws IOException, InvalidPropertiesFormatException, FileNotFoundException{

		ConfigFileUtil<SoftConf> cfu = new ConfigFileUtil<SoftConf>();
		SoftConf sc = cfu
				.readConfigFile("conf" + File.separator + "sofconf.xml", null);
		
		//logger
		log.logInfo("get currversion ok --------------------------------------");

		// The download methods write update.xml and the update files into this directory, so it
		// must exist before the service is used.
		File file = new File("update");
		if (!file.exists())
			file.mkdir();
		IUpdaterService us = new UpdaterServiceFtpImpl();
		// A positive result means the remote version is higher at the first part where the two
		// versions differ.
		if (us.compareVersion(sc.getCurrVersion()) > 0) {
			// log
			log.logInfo("get update info ok --------------------------------------");
			if (us.downloadUpdateFiles("update")) {
				// log
				log.logInfo("downloda update file ok -----------------------------");
				int[] ver = us.getVersion();

				String verStr = "";

				// For example, version {1,2,0} gives "_1_2_0", so newLib becomes "lib_1_2_0".
				for (int part : ver)
					verStr = verStr + "_" + part;

				// log
				log.logInfo("new version["+verStr+"] ------------------------------");

				final String newLib = "lib" + verStr;

				// log
				log.logInfo("create new lib dir -----------------------------------");

				WapperConf wapperConf = new WapperConfUtil()
						.readWapperConf(new File("conf" + File.separator+ "wapperConf.xml"));
				File jarfilepathdest = new File(newLib);
				jarfilepathdest.mkdir();
				// The current jars and dlls come from the path the wrapper uses now, so the new
				// directory starts as a full copy of the running libraries.
				Source[] sources = {
	
				new Source(wapperConf.getJarPath(), ".*\\.jar"),
						new Source(wapperConf.getJarPath(), ".*\\.dll") };

				String[] destinations = { newLib };
				CopyJob copyJob = new CopyJob(sources, destinations);
				FileCopier fc = new FileCopier();
				fc.copy(new CopyJob[] { copyJob });

				// log
				log.logInfo("move jar to new lib dir ---------------------------------");

				// The downloaded jars are copied after the existing ones, into the same new
				// directory.
				sources = new Source[] { new Source("update", ".*\\.jar") };
				copyJob = new CopyJob(sources, destinations);
				fc.copy(new CopyJob[] { copyJob });

				// log
				log.logInfo("copy update jar to new lib dir ---------------------------------");

				File oldFile = new File(".");
				// Selects every entry in the working directory whose name starts with "lib",
				// except newLib (compared case-insensitively), including the directory the wrapper
				// used until now.
				File[] oldFiles = oldFile.listFiles(new FilenameFilter() {

					@Override
					public boolean accept(File dir, String name) {
						if (name.startsWith("lib")
								&& !name.equalsIgnoreCase(newLib))
							return true;
						return false;
					}
				});
				for (File oldFileToDelete : oldFiles) {
					try {
						// A failed delete is only printed, and the loop moves on to the remaining
						// directories.
						FileAndDirectoryUtil.deleteDirectory(oldFileToDelete,
								true);
					} catch (NoDirectoryException e) {
						e.printStackTrace();
					} catch (NoEmptyInDirectoryException e) {
						e.printStackTrace();
					}
				}

				// log
				log.logInfo("delete old lib dir ---------------------------------");

				// The wrapper config is rewritten only after the new directory is filled, so it
				// never points at a half-built directory.
				wapperConf.setJarPath(newLib);
				new WapperConfUtil().writeWapperConf(wapperConf, new File(
						"conf" + File.separator + "wapperConf.xml"));

				// The old version must be saved before currVersion is overwritten, or it would be
				// lost.
				sc.setOldVersion(sc.getCurrVersion());
				sc.setCurrVersion(ver);
				sc.setUpdateVersion(ver);
				cfu.saveConfigFile(sc, "conf" + File.separator + "sofconf.xml");

				log.logInfo("update soft version info---------------------------------");
			}
		} else {
			// log
			log.logInfo("no find new version!");
		}
	}
	
	/**
	 * Writes a starter sofconf.xml holding version {0,0,0} and an email address.
	 */
	public static void main(String[] args){
		SoftConf sc = new SoftConf();
		sc.setCurrVersion(new int[3]);
		sc.setEmail("user@mail.example");
		ConfigFileUtil<SoftConf> cfu = new ConfigFileUtil<SoftConf>();
		try {
			cfu.saveConfigFile(sc, "conf"+File.separator+"sofconf.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
