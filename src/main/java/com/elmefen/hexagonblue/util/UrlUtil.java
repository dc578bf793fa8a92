/*
 * Holds the login, fetch and save service endpoints as constants. One set is for the production
 * server, and a parallel set uses the same paths on the test server.
 */
package com.elmefen.hexagonblue.util;

public class UrlUtil {

	// 正式网地址
	/**
	 * 登陆接口
	 * */
	public static final String URL_LOGIN_GZ = "https://service-app.example/loginService";

	public static final String URL_GET_GZ = "https://service-app.example/getRWService";

	public static final String URL_SAVE_GZ = "https://service-app.example/saveKJDService";
	// 测试网地址

	/**
	 * 登陆接口
	 * */
	public static final String TEST_URL_LOGIN_GZ = "https://test-service-app.example/loginService";

	public static final String TEST_URL_GET_GZ = "https://test-service-app.example/getRWService";

	public static final String TEST_URL_SAVE_GZ = "https://test-service-app.example/saveKJDService";
}
