/*
 * Boots an application in two stages from jars found at run time. It reads conf/wapperConf.xml,
 * builds a URLClassLoader over each file in the configured directory whose name ends in "jar", and
 * installs that loader as the thread's context loader. It then creates UpdateMain and runs its
 * startUpdater method. After that, it loads the configured class through a child loader and runs
 * the configured no-argument method.
 */
package com.zenvatro.cici.wapper;

import com.zenvatro.cici.interfaces.ILogger;
import com.zenvatro.cici.logger.AbstractLogger;
import com.zenvatro.cici.logger.MyLogger;
import com.zenvatro.cici.util.WapperConfUtil;
import com.zenvatro.cici.vo.WapperConf;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Date;

/**
 * 主程序
 */
public class Main {
	private static ILogger log = MyLogger.getDateLogger("logger/main", "main", 5, true);

	public static void main(String[] args) throws InstantiationException, IllegalAccessException,
			ClassNotFoundException, IOException {
		System.out.println("start programe[" + AbstractLogger.simpleDateFormat.format(new Date()) + "]");

		// The path is relative to the working directory, so the process must start in the folder
		// that contains conf.
		WapperConf w =new WapperConfUtil().readWapperConf(
				new File("conf" + File.separator + "wapperConf.xml"));

		log.logInfo("read wapper configuration succ ! -------------------------------------");

		ClassLoader parent = Thread.currentThread().getContextClassLoader();

		File file = new File(w.getJarPath());
		// jarPath must name an existing directory, because listFiles returns null otherwise and
		// the length read below throws. The filter accepts any name ending in "jar", not only
		// ".jar".
		File[] jarFiles = file.listFiles(new FilenameFilter(){
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith("jar");
			}
		});
		URL[] dirs = new URL[jarFiles.length];
		for(int i=0 ;i< jarFiles.length;i++){
			dirs[i] = jarFiles[i].toURI().toURL();
			log.logInfo(dirs[i]);
		}

		URLClassLoader myLoader = URLClassLoader.newInstance(dirs,parent);
		// Code in the loaded jars that resolves classes through the context loader can see these
		// jars.
		Thread.currentThread().setContextClassLoader(myLoader);

		log.logInfo("load dynamic jar file succ ! -------------------------------------");

		Class<?> main = myLoader.loadClass("com.zenvatro.cici.updater.UpdateMain");
		
		// Reflection errors here end the process with status 0. InstantiationException and
		// IllegalAccessException from newInstance are not caught and propagate out of main.
		try {
			Method method = main.getDeclaredMethod("startUpdater");
			method.setAccessible(true);
			// newInstance needs a no-argument constructor, and setAccessible lets a non-public
			// startUpdater run.
			Object o = main.newInstance();
			method.invoke(o);
		} catch (SecurityException e) {
			e.printStackTrace();
			System.exit(0);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			System.exit(0);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			System.exit(0);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			System.exit(0);
		}
		log.logInfo("load updater model succ ! -------------------------------------");

		dirs = new URL[0];
		// With no URLs of its own, this loader finds every class through myLoader and its parents.
		myLoader = URLClassLoader.newInstance(dirs,myLoader);
		
		main = myLoader.loadClass(w.getClassName());
		// A missing method or one that throws ends the process with exit status 1.
		try {
			Method method = main.getDeclaredMethod(w.getMethodName());
			method.setAccessible(true);
			Object o = main.newInstance();
			method.invoke(o);
		} catch (SecurityException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			System.exit(1);
		}
		log.logInfo("load updater model succ ! -------------------------------------");
	}
}
