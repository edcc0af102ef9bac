/*
 * 替身：代替厂商自己的缓存服务器，进程内存储，所有实例共用（如同一台缓存服务器的各个客户端）。
 */
package com.melrolix.hd.tools.cache;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class MemoryCache implements ICache, ILock {

	/**
	 * 键 -> {值, 到期时间(可为null)}
	 */
	private static final Map<String, Object[]> store = new HashMap<String, Object[]>();

	private static synchronized Object read(String key) {
		Object[] entry = store.get(key);
		if (entry != null && entry[1] != null && !((Date) entry[1]).after(new Date())) {
			store.remove(key);
			return null;
		}
		return entry == null ? null : entry[0];
	}

	private static synchronized boolean write(String key, Object val, Date date, boolean onlyAbsent) {
		if (onlyAbsent && read(key) != null) {
			return false;
		}
		store.put(key, new Object[] { val, date });
		return true;
	}

	private static synchronized long add(String key, long num) {
		Object val = read(key);
		if (!(val instanceof Long)) {
			return -1;
		}
		long rlt = (Long) val + num;
		store.get(key)[0] = rlt;
		return rlt;
	}

	public boolean set(String key, Object obj) {
		return write(key, obj, null, false);
	}

	public boolean set(String key, Object obj, Date date) {
		return write(key, obj, date, false);
	}

	public Object get(String key) {
		return read(key);
	}

	public boolean keyExists(String key) {
		return read(key) != null;
	}

	public boolean storeLock(String key, long val) {
		return write(key, val, null, true);
	}

	public boolean storeLock(String key, long val, Date date) {
		return write(key, val, date, true);
	}

	public boolean storeCounter(String key, long num) {
		return write(key, num, null, false);
	}

	public boolean storeCounter(String key, long num, Date date) {
		return write(key, num, date, false);
	}

	public long getCounter(String key) {
		Object val = read(key);
		return val instanceof Long ? (Long) val : -1;
	}

	public long incr(String key, long num) {
		return add(key, num);
	}

	public long decr(String key, long num) {
		return add(key, -num);
	}

	public boolean getLockTimeout(String key, long num, long sleepMin, long timeout) {
		for (long i = 0; i < num; i++) {
			if (i > 0) {
				try {
					Thread.sleep(sleepMin);
				} catch (InterruptedException e) {
					return false;
				}
			}
			if (storeLock(key, 1L, new Date(System.currentTimeMillis() + timeout))) {
				return true;
			}
		}
		return false;
	}

	public boolean releaseLock(String key) {
		synchronized (MemoryCache.class) {
			return read(key) != null && store.remove(key) != null;
		}
	}
}
