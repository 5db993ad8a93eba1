/*
 * Root of the cache class chain: holds the injected StringRedisTemplate that every subclass
 * reaches through getRedisTemplate, and supplies toJSONString, the value-to-text rule every writer
 * uses. Counters go through increment with a signed step.
 */
package com.callerex.common.aliyun.impl;

import com.alibaba.fastjson.JSON;
import com.callerex.common.aliyun.IHwcStringCache;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

public class HwcStringCacheImpl implements IHwcStringCache {

	@Autowired
	private StringRedisTemplate redisTemplate;

	public StringRedisTemplate getRedisTemplate() {
		return redisTemplate;
	}

	public void setRedisTemplate(StringRedisTemplate redisTemplate) {
		this.redisTemplate = redisTemplate;
	}

	/**
	 * Null becomes an empty string, a String stays as is, and any other object becomes fastjson
	 * JSON, e.g. a list of 1 and 2 becomes [1,2].
	 */
	protected String toJSONString(Object data) {
		if (null != data) {
			if (data.getClass().isPrimitive() || data instanceof String) {
				return data + "";
			} else {
				return JSON.toJSONString(data);
			}
		}
		return "";
	}

	/**
	 * 设置缓存
	 */
	@Override
	public void set(String key, Object data) {
		redisTemplate.opsForValue().set(key, toJSONString(data));
	}

	/**
	 * 设置缓存
	 */
	@Override
	public void set(String key, Long expire, Object data) {
		// The value and its time to live in seconds are set in one call.
		redisTemplate.opsForValue().set(key, toJSONString(data), expire, TimeUnit.SECONDS);
	}

	/**
	 * 返回的是以String为类型的结果
	 */
	@Override
	public String get(String key) {
		return redisTemplate.opsForValue().get(key);
	}

	@Override
	public String getrange(String key, int start, int end) {
		return redisTemplate.opsForValue().get(key, start, end);
	}

	@Override
	public boolean exists(String key) {
		return redisTemplate.hasKey(key);
	}

	@Override
	public Long incr(String key) {
		return redisTemplate.opsForValue().increment(key, 1L);
	}
	
	@Override
	public Long incrby(String key, Long num) {
		return redisTemplate.opsForValue().increment(key, num);
	}

	@Override
	public Long decr(String key) {
		return redisTemplate.opsForValue().increment(key, -1L);
	}

	@Override
	public Long decrby(String key, Long num) {
		// Decrements are increments by a negated step, e.g. num 3 becomes increment(key, -3).
		return redisTemplate.opsForValue().increment(key, -1L * num);
	}

	/**
	 * 返回的是某个类型的结果
	 */
	@Override
	public <T> T get(String key, Class<T> c) {
		String ctx = this.get(key);
		// A missing key or empty text returns null instead of parsing; otherwise the text is
		// parsed as JSON into c.
		if (null != ctx && !ctx.isEmpty()) {
			return JSON.parseObject(ctx, c);
		}
		return null;
	}

}
