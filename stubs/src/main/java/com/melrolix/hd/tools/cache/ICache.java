/*
 * 替身：代替厂商自己的缓存库（没有仓库提供），只含本项目调用的成员。
 */
package com.melrolix.hd.tools.cache;

import java.util.Date;

/**
 * 缓存客户端，到期时间之后条目即不存在
 */
public interface ICache {

	public boolean set(String key, Object obj);

	public boolean set(String key, Object obj, Date date);

	public Object get(String key);

	public boolean keyExists(String key);

	/**
	 * 仅当键不存在时存储
	 * @return 是否存储成功
	 */
	public boolean storeLock(String key, long val);

	public boolean storeLock(String key, long val, Date date);

	public boolean storeCounter(String key, long num);

	public boolean storeCounter(String key, long num, Date date);

	/**
	 * @return 计数值，计数器不存在时为-1
	 */
	public long getCounter(String key);

	/**
	 * @return 新的计数值，计数器不存在时为-1且不存储
	 */
	public long incr(String key, long num);

	public long decr(String key, long num);
}
