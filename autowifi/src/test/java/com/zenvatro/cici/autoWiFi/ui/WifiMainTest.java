package com.zenvatro.cici.autoWiFi.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenvatro.cici.autoWiFi.service.WiFiServiceTest;
import com.zenvatro.cici.util.WindowUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

/**
 * The tray program as the launcher starts it. The test display has no tray, so initTryIcon stops
 * after starting the switch task.
 */
class WifiMainTest {

	@Test
	void switchTaskKeepsItsScheduleAfterAFailedRun() throws Exception {
		WiFiServiceTest.inRange();
		// a hand-written DHCP entry without its address fields: switching to it fails
		Path conf = Paths.get("conf", "autowificonf.xml");
		Files.write(conf, ("<com.zenvatro.cici.autoWiFi.vo.WiFiConf-array><com.zenvatro.cici.autoWiFi.vo.WiFiConf>"
				+ "<id>0</id><name>Office</name><ssid>Office</ssid><netName>WLAN</netName>"
				+ "</com.zenvatro.cici.autoWiFi.vo.WiFiConf></com.zenvatro.cici.autoWiFi.vo.WiFiConf-array>").getBytes());
		new WifiMain().initTryIcon();
		for (int i = 0; i < 200 && WindowUtil.execScheduled.getCompletedTaskCount() == 0; i++) {
			Thread.sleep(100);
		}
		int scheduled = WindowUtil.execScheduled.getQueue().size();
		for (Runnable r : WindowUtil.execScheduled.getQueue()) {
			((Future<?>) r).cancel(false);
		}
		Files.delete(conf);
		assertEquals(1, scheduled);
	}
}
