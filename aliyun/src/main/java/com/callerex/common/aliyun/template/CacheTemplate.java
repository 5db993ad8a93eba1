/*
 * Read-through cache helper: it looks a key up in the injected IHwcCache, parses a hit as JSON
 * into the callback's response class, and on a miss loads data from the callback and stores it,
 * with an expiry in seconds when liveTime is positive. Both paths share strsEmpty.
 */
package com.callerex.common.aliyun.template;

import com.alibaba.fastjson.JSON;
import com.callerex.common.aliyun.IHwcCache;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 被代理的缓存回调
 * 
 */
public class CacheTemplate {

	/**
	 * Lengths in seconds, with the same values as KeyExpireConstant.
	 */
	public long EXRP_MINUTE = 10 * 60;

	public long EXRP_HOUR = 60 * 60;

	public long EXRP_DAY = 24 * 60 * 60;

	public long EXRP_WEEK = 7 * 24 * 60 * 60;

	public long EXRP_MONTH = 30 * 24 * 60 * 60;

	@Autowired
	private IHwcCache cache;

	/**
	 * 获取RedisCache的缓存，如果没有则设置
	 * 
	 * @param <T>
	 * @param key
	 *            字符串Key
	 * @param obj
	 *            传入的参数
	 * @param action
	 *            相应的回调
	 * @return 返回类型
	 */
	public <T> T getCache(String key,Object obj, ICacheCallBack<T> action) {
		// -1 selects the no-expiry branch, so the entry stays until removed.
		return getCache(key, -1L, obj, action);
	}

	/**
	 * 获取RedisCache的缓存，如果没有则设置
	 * 
	 * @param <T>
	 * @param key       存放的主key
	 * @param liveTime  存放主时间
	 * @param obj       传入的参数
	 * @param action    缓存接口
	 * @return
	 */
	public <T> T getCache(String key, Long liveTime,Object obj, ICacheCallBack<T> action) {
		if (cache.exists(key)) {
			String ret = cache.get(key);
			// A key that exists but holds empty text yields null without calling the callback.
			if(strsEmpty(ret)) {
				return null;
			}
			return JSON.parseObject(ret, action.getResponseClass());
		} else {
			if (action != null) {
				T object = null;
				try {
					object = action.getData(obj);
					// Null or empty-text results are returned uncached, so the next call loads
					// again; a throwing loader yields null.
					if(strsEmpty(object)) {
						return object;
					}
				}catch(Exception e) {
					return null;
				}
				if(liveTime > 0) {
					cache.set(key, liveTime, object);
				}else {
					cache.set(key, object);
				}
				return object;
			}
			return null;
		}
	}
	
	/**
	 * 获取列表的缓存
	 * 
	 * @param <T>
	 * @param key
	 * @param liveTime
	 * @param obj
	 * @param action
	 * @return
	 */
	public <T> List<T> getCacheList(String key,Long liveTime,Object obj, ICacheCallBack<T> action) {
		if (cache.exists(key)) {
			String ret = cache.get(key);
			if(strsEmpty(ret)) {
				return null;
			}
			return JSON.parseArray(ret, action.getResponseClass());
		} else {
			if (action != null) {
				List<T> object = action.getDataList(obj);
				if(strsEmpty(object)) {
					return object;
				}
				// An empty list prints as [] and passes strsEmpty, so this check keeps empty
				// results uncached; exceptions from getDataList are not caught.
				if(object.isEmpty()) {
					return object;
				}
				if(liveTime > 0) {
					cache.set(key, liveTime, object);
				}else {
					cache.set(key, object);
				}
				return object;
			}
			return null;
		}
	}

	private boolean strsEmpty(Object str) {
		if(str == null) {
			return true;
		}
		if(str.toString().isEmpty()) {
			return true;
		}
		return false;
	}
}
