/*
 * Manages a configuration file named wifis.conf, found relative to the working directory.
 * readWiFiConf returns null. saveWiFiConf deletes any existing file, creates a new empty one and
 * prints any IOException.
 */
package com.zenvatro.cici.autoWiFi.service;

import com.zenvatro.cici.autoWiFi.vo.WiFiConf;

import java.io.File;
import java.io.IOException;

public class WiFiConfService {

	private File confFile = new File("wifis.conf");

	public WiFiConf[] readWiFiConf(){
		return null;
	}
	public void saveWiFiConf(WiFiConf[] wiFiConf){
		if (confFile.exists()) {
			confFile.delete();
		}
		try {
			confFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
