/*
 * 替身：代替厂商自己的配置库（没有仓库提供），只含本项目调用的成员。
 */
package com.melrolix.common.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 全局配置：读取类路径下的 &lt;name&gt;.properties
 */
public class GlobalConfig {

	/**
	 * 获取配置项
	 * @param name 配置文件名（不含 .properties）
	 * @param key 配置项
	 * @return 配置值，文件或配置项不存在时为null
	 */
	public static String getProperty(String name, String key) {
		InputStream in = GlobalConfig.class.getResourceAsStream("/" + name + ".properties");
		if (in == null) {
			return null;
		}
		try {
			Properties props = new Properties();
			props.load(in);
			return props.getProperty(key);
		} catch (IOException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
