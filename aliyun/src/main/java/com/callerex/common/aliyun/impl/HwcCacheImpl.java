/*
 * Adds key-level commands (delete, expiry, pattern lookup, type, time to live) on top of the
 * inherited string, list, set, hash and publish calls, all sharing one StringRedisTemplate.
 */
package com.callerex.common.aliyun.impl;

import com.callerex.common.aliyun.IHwcCache;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.connection.DataType;

public class HwcCacheImpl extends SubscribeCache implements IHwcCache {


	@Override
	public void del(String key) {
		this.getRedisTemplate().delete(key);
	}

	@Override
	public void expire(String key, Long expire) {
		// The expire value is read as seconds, so 3600 keeps the key one hour.
		this.getRedisTemplate().expire(key, expire, TimeUnit.SECONDS);
	}

	@Override
	public void expireAt(String key, Date date) {
		this.getRedisTemplate().expireAt(key, date);
	}

	@Override
	public Set<String> keys(String pattern) {
		return this.getRedisTemplate().keys(pattern);
	}

	@Override
	public String type(String key) {
		DataType type = this.getRedisTemplate().type(key);
		// A null type gives an empty string instead of a Redis type code such as "hash".
		if (null == type) {
			return "";
		}
		return type.code();
	}

	@Override
	public Long getExpire(String key, TimeUnit unit) {
		return this.getRedisTemplate().getExpire(key, unit);
	}

}
