/*
 * Returns message texts from /txt/message_zh.xml, which is loaded into the shared Properties on
 * the first getMessageByKey call; a missing key yields "".
 */
package com.zenvatro.cici.util;

import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

public class TxtUtil {
	public static Properties properties = new Properties();
	private static Boolean flag = false;
	public static String getMessageByKey(String key){
		synchronized (flag) {
			if (!flag) {
				try {
					properties.loadFromXML(TxtUtil.class.getResourceAsStream("/txt/message_zh.xml"));
				} catch (InvalidPropertiesFormatException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Set even after a failed load, so loading is not retried and later lookups return
				// "".
				flag = true;
			}
		}
		return properties.getProperty(key, "");
	}
}
