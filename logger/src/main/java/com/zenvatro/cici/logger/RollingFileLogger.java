/*
 * Writes entries to numbered files named prefix plus a three-digit number plus .log, and opens
 * another once writesize reaches size megabytes. createPrintWriter lists the prefix's files in
 * path, sorts them, and keeps at most count names. It then starts at number 001, adds the next
 * number, or, once count files exist, deletes the first and renames the rest down one so the last
 * name is free again. Each switch resets writesize to zero.
 */
package com.zenvatro.cici.logger;

import com.zenvatro.cici.interfaces.ILogger;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

public class RollingFileLogger extends AbstractLogger {
	
	protected String path = null;
	protected int size = 0;
	protected String[] files = null;
	protected String filename = null;
	protected int count = 0;

	/*
	 * path 日志文件路径 filename 日志文件名前缀，如： app isScreen 是否同时输出 到控制台
	 */
	RollingFileLogger(String path, String filename, int fileSize, int count,
			boolean isScreen) {
		// A count of 2 or less becomes 10, and one above 999 becomes 999. A fileSize of 0 or less,
		// or above 10, becomes 10, so a size of 1 stays 1 MB.
		count = count <= 2 ? ILogger.DEFAULT_CNT : count > ILogger.DEFAULT_MAX_CNT ? ILogger.DEFAULT_MAX_CNT
				: count;
		fileSize = fileSize <= 0 ? ILogger.DEFAULT_SIZE
				: fileSize > ILogger.DEFAULT_SIZE ? ILogger.DEFAULT_SIZE
						: fileSize;
		this.path = path;
		this.files = new String[count];
		this.filename = filename;
		screen = isScreen;
		this.count = count;
		this.size = fileSize;
		try {
			System.out.println("fist create os...");
			createPrintWriter();
			System.out.println("fist create os=" + os);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createPrintWriter() throws Exception {
		int i;
		int cnt = 0;
		File tfile = new File(path);
		File tfiles[] = tfile.listFiles(new LogFileFilter(filename));
		Arrays.sort(tfiles, new LogFileComparator());
		// Files past count (for example after count was lowered) are left out.
		cnt = Math.min(tfiles.length, count);
		// len is 3, the digit count of 999, so for cnt 4 the text "0000005" is cut to "005".
		final int len = ("" + ILogger.DEFAULT_MAX_CNT).length();
		for (i = 0; i < cnt; i++) {
			files[i] = tfiles[i].getName();
		}
		//new log file
		if (cnt == 0) {
			String fix = "000000" + (cnt + 1);
			fix = fix.substring(fix.length() - len);
			String filename1 = filename + fix + ".log";
			file = new File(path + File.separator + filename1);
			files[cnt] = filename1;
		}
		//delete log file
		else if (cnt >= count) {
			// Files are renamed down one name each, so the oldest content is lost and the last
			// name is left for the newest file.
			for (i = 0; i < cnt-1; i++) {
				File f = new File(path + File.separator + files[i]);
				if (i == 0) {					
					f.delete();
				} else {
					f.renameTo(new File(path + File.separator + files[i - 1]));
				}
				
			}
		}
		//next log file
		else {
			String fix = "000000" + (cnt + 1);
			fix = fix.substring(fix.length() - len);
			String filename1 = filename + fix + ".log";
			file = new File(path + File.separator + filename1);
			files[cnt] = filename1;
		}
		osSem.acquire();
		try {
			if (os != null) {			
				os.close();
			}
			// After the old writer closes, the newest file takes the next-to-last name and the
			// last name is reopened empty.
			if (cnt == count) {
				File f = new File(path + File.separator + files[cnt - 1]);
				f.renameTo(new File(path + File.separator + files[cnt - 2]));
				file = new File(path + File.separator + files[cnt - 1]);
			}
			os = new FileWriter(file, true);// directly to os
		} finally {
			osSem.release();
		}
		// reset filesize
		writesize = 0;
	}

	

	public void log(LogValue lv)
	{
		// size is in megabytes, so size 1 rolls once writesize reaches 1048576 bytes. A null
		// writer also forces a reopen.
		if (writesize >= size * 1024* 1024  || os == null) {
			try {
				createPrintWriter();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		super.log(lv);
	}

}
