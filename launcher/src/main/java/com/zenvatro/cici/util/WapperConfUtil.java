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
		Properties _p = new Properties();
		_p.loadFromXML(new FileInputStream(f));
		// Missing keys fall back to empty strings, except jarPath, which defaults to the relative
		// directory lib.
		ret.setClassName(_p.getProperty("className", ""));
		ret.setJarPath(_p.getProperty("jarPath", "lib"));
		ret.setMethodName(_p.getProperty("methodName", ""));
		ret.setOldJarPath(_p.getProperty("oldJarPath", ""));
		return ret;
	}

	public void writeWapperConf(WapperConf ret,File file) throws FileNotFoundException, IOException{
		Properties _p = new Properties();
		// Properties.setProperty throws on null values, so every getter here must return non-null.
		_p.setProperty("className", ret.getClassName());
		_p.setProperty("jarPath", ret.getJarPath());
		_p.setProperty("methodName", ret.getMethodName());
		_p.setProperty("oldJarPath", ret.getOldJarPath());

		try (FileOutputStream out = new FileOutputStream(file)) {
			_p.storeToXML(out, "JAVA Wapper configration by devuser");
		}
	}
}
