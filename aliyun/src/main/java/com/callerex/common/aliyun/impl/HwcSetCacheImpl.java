/*
 * Implements set commands on the shared template's set operations, serializing values with
 * toJSONString so membership checks and removals match what sadd stored.
 */
package com.callerex.common.aliyun.impl;

import com.callerex.common.aliyun.IHwcSetCache;

import java.util.List;
import java.util.Set;

/**
 * set方法的实现
 */
public class HwcSetCacheImpl extends HwcListCacheImpl implements IHwcSetCache {
	
	@Override
	public void sadd(String key, Object data) {
		this.getRedisTemplate().opsForSet().add(key, toJSONString(data));
	}

	@Override
	public boolean sismember(String key, Object data) {
		return this.getRedisTemplate().opsForSet().isMember(key, toJSONString(data));
	}

	@Override
	public Set<String> smembers(String key) {
		return this.getRedisTemplate().opsForSet().members(key);
	}

	@Override
	public void smove(String key, String val) {
		// The value goes in without serialization, so it must equal the stored text.
		this.getRedisTemplate().opsForSet().remove(key, val);
	}

	@Override
	public String spop(String key) {
		return this.getRedisTemplate().opsForSet().pop(key);
	}

	@Override
	public Set<String> srandmember(String key, Long count) {
		// Returns up to count distinct members, or all members when count exceeds the set size.
		return this.getRedisTemplate().opsForSet().distinctRandomMembers(key, count);
	}

	@Override
	public void srem(String key, List<Object> datas) {
		// Each element is replaced in place by its stored text before one remove call.
		Object[] values = datas.toArray();
		for (int i = 0; i < values.length; i++) {
			values[i] = toJSONString(values[i]);
		}
		this.getRedisTemplate().opsForSet().remove(key, values);
	}

	@Override
	public Set<String> sunion(String key, List<String> keys) {
		return this.getRedisTemplate().opsForSet().union(key, keys);
	}

}
