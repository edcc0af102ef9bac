/*
 * 替身：代替厂商自己的缓存库（没有仓库提供），只含本项目调用的成员。
 */
package com.melrolix.hd.tools.cache;

/**
 * 缓存锁客户端
 */
public interface ILock {

	/**
	 * 获取锁
	 * @param key
	 * @param num 获取锁次数
	 * @param sleepMin 每次之间的等待时间，单位毫秒
	 * @param timeout 锁自动失效时间，单位毫秒
	 * @return 是否获得锁
	 */
	public boolean getLockTimeout(String key, long num, long sleepMin, long timeout);

	/**
	 * 释放锁
	 * @return 该锁是否被持有
	 */
	public boolean releaseLock(String key);
}
