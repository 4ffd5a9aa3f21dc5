package com.zenvatro.cici.vo;

/**
 * The launcher's settings (conf/wapperConf.xml). The constructor empties every string, as
 * WapperConfUtil.writeWapperConf can store no null.
 */
public class WapperConf {
	private String className;// 启动的类名
	private String jarPath;// 加载jar包的目录
	private String methodName;// 启动的方法名
	private String oldJarPath;// 更新前的jar包目录
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getJarPath() {
		return jarPath;
	}
	public void setJarPath(String jarPath) {
		this.jarPath = jarPath;
	}
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	public String getOldJarPath() {
		return oldJarPath;
	}
	public void setOldJarPath(String oldJarPath) {
		this.oldJarPath = oldJarPath;
	}

	public WapperConf(){
		className = "";
		jarPath = "";
		methodName = "";
		oldJarPath = "";
	}
}
