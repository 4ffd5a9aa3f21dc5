/*
 * Maps a WapperConf to and from a Java XML properties file with four keys: className, jarPath,
 * methodName and oldJarPath. readWapperConf fills a new WapperConf and supplies defaults for
 * absent keys. writeWapperConf stores the same four keys, so a file it writes reads back to the
 * same field values.
 */
package com.zenvatro.cici.util;

import com.zenvatro.cici.vo.WapperConf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

public class WapperConfUtil {

	public WapperConf readWapperConf(File f) throws InvalidPropertiesFormatException, FileNotFoundException, IOException {
		WapperConf ret = new WapperConf();
		Properties properties = new Properties();
		// loadFromXML expects the standard properties XML format, and a file in any other format
		// raises InvalidPropertiesFormatException.
		properties.loadFromXML(new FileInputStream(f));
		// Missing keys fall back to empty strings, except jarPath, which defaults to the relative
		// directory lib.
		ret.setClassName(properties.getProperty("className", ""));
		ret.setJarPath(properties.getProperty("jarPath", "lib"));
		ret.setMethodName(properties.getProperty("methodName", ""));
		ret.setOldJarPath(properties.getProperty("oldJarPath", ""));
		return ret;
	}

	public void writeWapperConf(WapperConf ret,File file) throws FileNotFoundException, IOException{
		Properties properties = new Properties();
		// Properties.setProperty throws on null values, so every getter here must return non-null.
		properties.setProperty("className", ret.getClassName());
		properties.setProperty("jarPath", ret.getJarPath());
		properties.setProperty("methodName", ret.getMethodName());
		properties.setProperty("oldJarPath", ret.getOldJarPath());

		// Opening the stream truncates any existing file, and try-with-resources closes it even
		// when storeToXML throws.
		try (FileOutputStream out = new FileOutputStream(file)) {
			properties.storeToXML(out, "JAVA Wapper configration by devuser");
		}
	}
}
