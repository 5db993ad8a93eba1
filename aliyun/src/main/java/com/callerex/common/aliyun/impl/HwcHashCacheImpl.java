/*
 * Implements hash-field commands on the shared template's hash operations, and extends the set
 * implementation so one object carries string, list, set and hash calls. Writes pass values
 * through the inherited toJSONString, while reads return stored strings unconverted.
 */
package com.callerex.common.aliyun.impl;

import com.callerex.common.aliyun.IHwcHashCache;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 对于hash的实现
 */
public class HwcHashCacheImpl extends HwcSetCacheImpl implements IHwcHashCache {

	@Override
	public void hdel(String key, String hashKey) {
		this.getRedisTemplate().opsForHash().delete(key, hashKey);
	}

	@Override
	public boolean hexists(String key, String hashKey) {
		return this.getRedisTemplate().opsForHash().hasKey(key, hashKey);
	}

	@Override
	public Object hget(String key, String hashKey) {
		return this.getRedisTemplate().opsForHash().get(key, hashKey);
	}

	@Override
	public Map<Object, Object> hgetall(String key) {
		return this.getRedisTemplate().opsForHash().entries(key);
	}

	@Override
	public void hincr(String key, String hashKey) {
		// Delegates to hincrby with a step of 1, so both use one increment path on the field's
		// numeric text.
		hincrby(key, hashKey, 1L);
	}

	@Override
	public void hincrby(String key, String hashKey, Long num) {
		this.getRedisTemplate().opsForHash().increment(key, hashKey, num);
	}

	@Override
	public Set<Object> hkeys(String key) {
		return this.getRedisTemplate().opsForHash().keys(key);
	}

	@Override
	public Long hlen(String key) {
		return this.getRedisTemplate().opsForHash().size(key);
	}

	@Override
	public void hset(String key, String hashkey, Object value) {
		// A String is stored unchanged, another object as JSON and null as an empty string, and an
		// existing field is overwritten.
		this.getRedisTemplate().opsForHash().put(key, hashkey, toJSONString(value));
	}

	@Override
	public void hsetnx(String key, String hashkey, Object value) {
		this.getRedisTemplate().opsForHash().putIfAbsent(key, hashkey, toJSONString(value));
	}

	@Override
	public List<Object> hvals(String key) {
		return this.getRedisTemplate().opsForHash().values(key);
	}

}
