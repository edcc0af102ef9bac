/*
 * 替身：代替厂商自己的缓存库（没有仓库提供），只含本项目调用的成员。
 */
package com.melrolix.hd.tools.cache;

public class CacheFactory {

	public static ICache newCache() {
		return new MemoryCache();
	}
}
