/*
 * Gives the rest of the program shared thread pools and Windows integration. It can place an
 * application shortcut on the desktop and add a registry entry that starts a command at logon. It
 * can also open a line reader whose charset follows the user language, matching CommandService's
 * rule. PngUtil submits its icon preload to execFixed.
 */
package com.zenvatro.cici.util;

import com.zenvatro.cici.interfaces.ILogger;
import com.zenvatro.cici.logger.MyLogger;
import com.registry.RegStringValue;
import com.registry.RegistryKey;
import com.registry.RegistryValue;
import com.registry.ValueType;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import net.jimmc.jshortcut.JShellLink;

public class WindowUtil {
	private static ILogger log = MyLogger.getDateLogger("logger/WindowUtil", "WindowUtil", 5,
			DebugUtil.isLog2Screen);
	/**
	 * Fixed pool of 20 threads shared across the program.
	 */
	public static Executor execFixed = Executors.newFixedThreadPool(20);
	/**
	 * Scheduled pool with a core size of 5 threads.
	 */
	public static ScheduledThreadPoolExecutor execScheduled = new ScheduledThreadPoolExecutor(5);

	/**
	 * Does nothing when any desktop file name already contains "AutoWiFiSwitch". Otherwise it
	 * saves a link with that name that starts commandFile and shows the icon from iconFile.
	 */
	public static void createShortCut(String commandFile, String iconFile) {
		File[] files = new File(JShellLink.getDirectory("desktop")).listFiles();
		for (File f : files) {
			if (f.getName().contains("AutoWiFiSwitch")) {
				log.logInfo("shortcut is exist........");
				return;
			}
		}

		JShellLink link = new JShellLink();
		link.setName("AutoWiFiSwitch");
		link.setFolder(JShellLink.getDirectory("desktop"));
		link.setPath(commandFile);
		link.setIconLocation(iconFile);
		link.save();

		log.logInfo("create shortcut suc........");
	}

	/**
	 * Stores command as a string value named autoWifiSwitch under the Run key of the third root
	 * from listRoots. It writes nothing when the key is not writable and logs when newValue
	 * returns null.
	 */
	public static void createRun(String command) {
		RegistryKey rk = RegistryKey.listRoots()[2];

		RegistryKey run = new RegistryKey(rk, "Software\\Microsoft\\Windows\\CurrentVersion\\Run");
		if (run.canWrite()) {
			RegistryValue rsv = run.newValue("autoWifiSwitch", ValueType.REG_SZ);
			if (rsv != null) {
				((RegStringValue) rsv).setValue(command);
			} else {
				log.logInfo("can not add into run.....");
			}
		}
	}

	/**
	 * Reads the stream as GBK when user.language contains "zh", otherwise with the platform
	 * default charset.
	 */
	public static BufferedReader wapperInputStream(InputStream is) throws UnsupportedEncodingException {
		String language = System.getProperty("user.language");
		if (language == null || !language.toLowerCase().contains("zh"))
			return new BufferedReader(new InputStreamReader(is));
		else
			return new BufferedReader(new InputStreamReader(is, "GBK"));
	}

	/**
	 * Logs the name of each file on the desktop.
	 */
	public static void main(String[] args) {
		File[] files = new File(JShellLink.getDirectory("desktop")).listFiles();
		for (File f : files) {
			log.logInfo(f.getName());
		}
	}
}
