/*
 * Chooses a preferred wireless network and switches to it. autoWifi reads saved WiFiConf entries
 * from conf/autowificonf.xml, sorts them, and picks the first entry whose SSID matches a visible
 * network. It compares that entry's IP, mask and gateway with the adapter's current settings and
 * checks that the adapter is connected. Any mismatch or disconnection triggers switchWifi, which
 * applies the addressing before connecting. Afterwards only the chosen entry is marked used, and
 * the list is written back to the same file.
 */
package com.zenvatro.cici.autoWiFi.service;

import com.zenvatro.cici.autoWiFi.vo.WiFiConf;
import com.zenvatro.cici.interfaces.ILogger;
import com.zenvatro.cici.logger.MyLogger;
import com.zenvatro.cici.util.ConfigFileUtil;
import com.zenvatro.cici.util.DebugUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class WiFiSwitchService {


	private static final ILogger log = MyLogger
			.getDateLogger(
					"logger/WiFiSwitchService",
					"WiFiSwitchService",
					5,
					DebugUtil.isLog2Screen);

	private WiFiConf switchWifi(WiFiConf wfc) {
		// 设置WiFi网卡
		WiFiService wc = new WiFiService();
		wc.setWiFiNetWork(wfc );
		wc.connect(wfc);
		wfc.setUsed(true);
		return wfc;
	}
	
	public void autoWifi() {
		// 从计算机得到汇聚到的WiFi列表
		WiFiService wc = new WiFiService();

		List<String> ls = wc.scanWiFiAP();
		// 找到对应的配置(wfc)

		WiFiConf finder = null;
		WiFiConf[] wcs = new WiFiConf[]{};
		try {
			wcs = (WiFiConf[]) new ConfigFileUtil().readConfigFile("conf" + File.separator + "autowificonf.xml", wcs);
		} catch (IOException e) {
			log.logErro("读取配置autowificonf.xml文件出错");
			log.logErro(e);
		}
		// Sorting uses WiFiConf's natural ordering, which sets the priority among visible
		// networks.
		Arrays.sort(wcs);
		log.logInfo("配置："+Arrays.toString(wcs));
		if(wcs.length>0){
			for(WiFiConf w : wcs){
				for(String w1:ls){
					if(w.getSsid().equalsIgnoreCase(w1)){
						finder = w;
						break;
					}
				}
				if(finder!=null){
					break;
				}
			}
		}
		
		log.logInfo("找到切换对象："+finder);
//		还要比较同一网卡的IP、mask、gateway配置是否相同，不同直接切换
		if (finder != null) {
			WiFiConf current = wc.scanNetInterfaceConfig(finder.getNetName(), null);
			List<WiFiConf> computerConfig = wc.scanNetInterface();
			// Stays true only when all three settings match and the named adapter reports
			// connected.
			boolean flag = true;
			if (current != null) {
				flag = flag && current.getIp().equalsIgnoreCase(finder.getIp());
				flag = flag && current.getMask().equalsIgnoreCase(finder.getMask());
				flag = flag && current.getGateway().equalsIgnoreCase(finder.getGateway());
			}
			for (WiFiConf w : computerConfig) {
				log.logInfo("WiFiConf in computer ="+w );
				if(w.getNetName().equalsIgnoreCase(finder.getNetName())){
					flag = flag&&w.isUsed();
				}
			}
//			符合切换条件
			if (!flag) {
				log.logInfo("自动切换到："+finder.toString());

				switchWifi(finder);
				for(WiFiConf w : wcs){
					if(w.equals(finder)){
						w.setUsed(true);
					}else{
						w.setUsed(false);
					}
				}
				try {
					new ConfigFileUtil().saveConfigFile(wcs , "conf" + File.separator + "autowificonf.xml");
				} catch (IOException e) {
					log.logErro("读取配置autowificonf.xml文件出错");
					log.logErro(e);
				}
			}
		}
	}

}
