/*
 * Holds the database name and version that ShareProvider opens with, and the three table names
 * that SqlFactory builds statements on.
 */
package com.elmefen.hexagonblue.sqlite;

public class SqliteUtil {

	public static final String DB_NAME = "CP_HEXAGON_DB";
	
	public static final int DB_VERSION = 1;
	
	/**
	 * 历史记录
	 */
	public static final String TABLE_HISTORY = "HEXAGON_HISTORY";
	
	/**
	 * 金标共用
	 */
	public static final String TABLE_JINBIAO = "HEXAGON_JINBIAO";
	
	
	/**
	 * 深绿方案
	 */
	public static final String TABLE_SHENLV = "HEXAGON_SHENLV";
	
}
