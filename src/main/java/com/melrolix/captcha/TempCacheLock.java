/*
 * Static front for one shared cache and one shared lock pool, each built once by its factory when
 * the class loads. The lock methods pass an attempt count, a sleep between attempts and a lock
 * timeout to getLockTimeout. Their defaults come from the redis section of GlobalConfig. The
 * remaining methods forward counter, flag and object calls to the cache, and most of them log the
 * key. getObject treats a value whose string form is blank as absent. DefaultCaptchaService relies
 * on this when it marks a used captcha by storing an empty string.
 */
package com.melrolix.captcha;

import com.melrolix.common.config.GlobalConfig;
import com.melrolix.hd.tools.cache.CacheFactory;
import com.melrolix.hd.tools.cache.ICache;
import com.melrolix.hd.tools.cache.ILock;
import com.melrolix.hd.tools.cache.LockFactory;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 缓存分布式锁
 * 
 */
public class TempCacheLock {
	/**
	 * 缓存缓冲池
	 */
	private static ICache cache = CacheFactory.newCache();
	/**
	 * 缓存锁池
	 */
	private static ILock lock = LockFactory.newLock();
	
	private final static Log log = LogFactory.getLog(TempCacheLock.class);
	
	/**
	 * 获取锁超时时间
	 */
	private final static String LOCK_TIME_OUT_VAL = GlobalConfig.getProperty("redis", "lock.timeout");
	/**
	 * A blank or missing lock.timeout gives 60000 ms. A non-numeric value makes parseLong throw
	 * while the class initializes, so every later use of TempCacheLock fails. The two settings
	 * below follow the same rule, with defaults of 3 attempts and 500 ms.
	 */
	public final static Long LOCK_TIME_OUT = (LOCK_TIME_OUT_VAL != null && !LOCK_TIME_OUT_VAL.trim().equals("")) ? Long.parseLong(LOCK_TIME_OUT_VAL) : 60000L;
	/**
	 * 获取锁次数
	 */
	private final static String LOCK_LOOP_NUM_VAL = GlobalConfig.getProperty("redis", "lock.loopnum");
	public final static Long LOCK_LOOP_NUM = (LOCK_LOOP_NUM_VAL != null && !LOCK_LOOP_NUM_VAL.trim().equals("")) ? Long.parseLong(LOCK_LOOP_NUM_VAL) :3L;
	/**
	 * 获取锁，每次等待时间
	 */
	private final static String LOCK_SLEEP_MIN_VAL = GlobalConfig.getProperty("redis", "lock.sleep.min");
	public final static Long LOCK_SLEEP_MIN = (LOCK_SLEEP_MIN_VAL != null && !LOCK_SLEEP_MIN_VAL.trim().equals("")) ? Long.parseLong(LOCK_SLEEP_MIN_VAL) : 500L;
	/**
	 * 获取缓存锁
	 * @param key
	 * @return
	 */
	public static boolean getLock(String key){
		// Uses the three configured values, for example up to 3 attempts, 500 ms apart, for a lock
		// that expires after 60000 ms. It returns false when no attempt succeeds.
		boolean f = lock.getLockTimeout(key,LOCK_LOOP_NUM,LOCK_SLEEP_MIN,LOCK_TIME_OUT);
		log.info("cache getLock key="+key+"return:::::::::"+f);
		return f;
	}
	
	/**
	 * 获取缓存锁
	 * @param key
	 * @param num 获取锁次数
	 * @param sleepMin 每次睡眠时间，单位毫秒
	 * @param timeout 锁超时时间，单位毫秒
	 * @return
	 */
	public static boolean getLock(String key,Long num, Long sleepMin, Long timeout){
		boolean f = lock.getLockTimeout(key,num,sleepMin,timeout);
		log.info("cache getLock key="+key+"====num:::"+num+"===sleepMin:::"+sleepMin+"===timeout:::"+timeout + ",return:::::::::"+f);
		return f;
	}
	/**
	 * 获取模块自己的锁（严格超时时间） 如文件读取模块等时间过长，导致的锁过期问题
	 * @param key
	 * @return
	 */
	public static boolean getSysLock(String key){
		// Makes one attempt with a 100 ms sleep and a fixed 30000 ms lock timeout, whatever the
		// redis settings say.
		boolean f = lock.getLockTimeout(key,1L,100L,1000*30L);
		log.info("cache getSysLock key="+key+",return:::::::::"+f);
		return f;
	}
	/**
	 * 释放锁
	 * @param key
	 * @return
	 */
	public static boolean releaseLock(String key){
		boolean f = lock.releaseLock(key);
		log.info("cache releaseLock key:::::"+key+",return="+f);
		return f;
	}
	
	
	public static boolean storeLock(String key,long val){
		boolean f = cache.storeLock(key,val);
		log.info("cache storeLock key:::::"+key+",val="+val+",return="+f);
		return f;
	}
	
	public static boolean storeLock(String key,long val,Date d){
		boolean f = cache.storeLock(key,val,d);
		// The date is formatted for the log before the result is returned, so a null date throws
		// NullPointerException after the cache call has already run.
		log.info("cache storeLock key:::::"+key+",val="+val+",date="+d.toLocaleString() +",return="+f);
		return f;
	}
	
	
	public static boolean storeCounter(String key,long num){
		boolean f = cache.storeCounter(key,num);
		log.info("cache storeLock key:::::"+key+",val="+num+",return="+f);
		return f;
	}
	
	public static boolean storeCounter(String key,long num,Date d){
		boolean f = cache.storeCounter(key,num,d);
		log.info("cache storeLock key:::::"+key+",val="+num+",date="+d.toLocaleString() +",return="+f);
		return f;
	}
	
	public static long getCounter(String key){
		return cache.getCounter(key);
	}
	public static long decr(String key,long num){
		log.info("decr key="+key+",num="+num);
		return cache.decr(key, num);
	}
	public static long incr(String key,long num){
		log.info("incr key="+key+",num="+num);
		return cache.incr(key, num);
	}
	
	public static boolean keyExists(String key){
		return cache.keyExists(key);
	}
	
	public static Object getObject(String key){
		Object obj = cache.get(key);
		// Both null and an all-whitespace value such as "" or "  " come back as null. Callers
		// therefore cannot tell a missing key from one that was blanked.
		if(obj != null && !obj.toString().trim().equals("")){
			return obj;
		}else{
			return null;
		}
	}
	
	public static boolean setObject(String key,Object obj){
		log.info(" set key="+key);
		return cache.set(key, obj);
	}
	
	public static boolean setObject(String key,Object obj,Date date){
		// As in storeLock, the date must be non-null because it is formatted for the log before
		// the cache is called.
		log.info("se key="+key+",Date="+date.toLocaleString());
		return cache.set(key, obj, date);
	}
}
