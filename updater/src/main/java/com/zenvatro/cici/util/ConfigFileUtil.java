package com.zenvatro.cici.util;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * <b>Descriptions:缓存读取及保存工具类</b>
 */
public class ConfigFileUtil<T> {
	
	/**
	 * <br/><b>方法说明    :</b>从文件读取对象
	 * <br/><b>参数       :</b>@param pathFile
	 * <br/><b>参数       :</b>@param c
	 * <br/><b>参数       :</b>@throws IOException
	 * <br/><b>返回值   :</b>@return T 
	 */
	public T readConfigFile(String pathFile,T c) throws IOException
	{
		XStream xs = newReader(c);
		try (FileReader is = new FileReader(pathFile)) {
			c=(T)xs.fromXML(is);
		}
		return c;
	}
	
	/**
	 * <br/><b>方法说明    :</b>从文件读取对象
	 * <br/><b>参数       :</b>@param pathFile
	 * <br/><b>参数       :</b>@param c
	 * <br/><b>参数       :</b>@throws IOException
	 * <br/><b>返回值   :</b>@return T 
	 */
	public T readConfigFile(File pathFile,T c) throws IOException
	{
		XStream xs = newReader(c);
		try (FileReader is = new FileReader(pathFile)) {
			c=(T)xs.fromXML(is);
		}
		return c;
	}

	private XStream newReader(T c)
	{
		XStream xs = new XStream();
		XStream.setupDefaultSecurity(xs);
		xs.allowTypesByWildcard(new String[] { "com.zenvatro.cici.**" });
		if (c != null) {
			xs.allowTypes(new Class[] { c.getClass() });
		}
		return xs;
	}
	/**
	 * <br/><b>方法说明    :</b>保存对象
	 * <br/><b>参数       :</b>@param c
	 * <br/><b>参数       :</b>@param pathFile
	 * <br/><b>参数       :</b>@throws IOException
	 * <br/><b>返回值   :</b>void 
	 */
	public void saveConfigFile(T c,String pathFile) throws IOException{
		XStream xs = new XStream();
		try (FileWriter out = new FileWriter(pathFile)) {
			xs.toXML(c,out);
		}
	}
	
	/**
	 * <br/><b>方法说明    :</b>保存对象
	 * <br/><b>参数       :</b>@param c
	 * <br/><b>参数       :</b>@param pathFile
	 * <br/><b>参数       :</b>@throws IOException
	 * <br/><b>返回值   :</b>void 
	 */
	public void saveConfigFile(T c,File pathFile) throws IOException{
		XStream xs = new XStream();
		try (FileWriter out = new FileWriter(pathFile)) {
			xs.toXML(c,out);
		}
	}
}
