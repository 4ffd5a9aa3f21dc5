/*
 * Caches Swing icons from the /image/ classpath folder, keyed by file name. When the class loads,
 * a task on WindowUtil.execFixed preloads the listed names. getImageIcon loads any name not yet in
 * the map and then returns the cached icon. Both paths lock on the name string and check the map
 * before loading.
 */
package com.zenvatro.cici.util;

import com.zenvatro.cici.interfaces.ILogger;
import com.zenvatro.cici.logger.MyLogger;

import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

public class PngUtil {
	private static final ILogger log = MyLogger.getDateLogger("logger/PngUtil", "PngUtil", 5,
			DebugUtil.isLog2Screen);
	private final static String[] imageNames = { "wifi16X16try.png", "wifi16X16.png", "add16X16.png", "edit16X16.png",
			"up16X16.png", "down16X16.png", "invisible16X16.png", "about320X240.png" };
	private static final ConcurrentHashMap<String, ImageIcon> images = new ConcurrentHashMap<String, ImageIcon>();
	static {
		WindowUtil.execFixed.execute(new Runnable() {

			@Override
			public void run() {
				for (String s : imageNames) {
					synchronized (s) {
						if (!images.containsKey(s)) {
							loadImage(s);
						}
					}
				}
				log.logInfo("图片加载完成--ok");
			}
		});
	}

	private static void loadImage(String imageName) {
		log.logInfo("loading imageName=" + imageName);
		URL url = PngUtil.class.getResource("/image/" + imageName);
		log.logInfo("url=" + url);
		// The icon is built from whatever URL getResource returned for the name.
		ImageIcon image = new ImageIcon(url);
		images.put(imageName, image);
	}

	public static ImageIcon getImageIcon(String imageName) {
		synchronized (imageName) {
			if (!images.containsKey(imageName)) {
				loadImage(imageName);
			}
			return images.get(imageName);
		}
	}
}
