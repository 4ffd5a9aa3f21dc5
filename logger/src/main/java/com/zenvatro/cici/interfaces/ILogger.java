/*
 * Declares the four level calls that MyLogger implements, the level tags written into each entry,
 * and the defaults and caps that the file loggers apply to out-of-range settings.
 */
package com.zenvatro.cici.interfaces;

public interface ILogger {
	public static final String LEVEL_INFO = "INFO";
	public static final String LEVEL_WARN = "ARN";
	public static final String LEVEL_SEVERE = "SEVE";
	public static final String LEVEL_ERRO = "ERRO";

	

	public static final int DEFAULT_SIZE = 10; // 默认大小10MB
	public static final int DEFAULT_DAY = 10;// 默认天数10天
	public static final int DEFAULT_CNT = 10;// 默认文件数10个
	public static final int DEFAULT_MAX_CNT = 999;// 最大文件数999个

	public void logInfo(Object msg);

	public void logWarn(Object msg);

	public void logErro(Object msg);

	public void logSevere(Object msg);

}
