/*
 * Implements list commands on the shared template's list operations, serializing pushed and set
 * values with the inherited toJSONString and returning stored strings as they are.
 */
package com.callerex.common.aliyun.impl;

import com.callerex.common.aliyun.IHwcListCache;

import java.util.List;

public class HwcListCacheImpl extends HwcStringCacheImpl implements IHwcListCache {

	@Override
	public String lindex(String key, Long index) {
		return this.getRedisTemplate().opsForList().index(key, index);
	}

	@Override
	public Long llen(String key) {
		return this.getRedisTemplate().opsForList().size(key);
	}

	@Override
	public String lpop(String key) {
		return this.getRedisTemplate().opsForList().leftPop(key);
	}

	@Override
	public void lpush(String key, Object data) {
		this.getRedisTemplate().opsForList().leftPush(key, toJSONString(data));
	}

	@Override
	public void lpushx(String key, Object data) {
		// Pushes only when the list already exists, so a missing key is left absent.
		this.getRedisTemplate().opsForList().leftPushIfPresent(key, toJSONString(data));
	}

	@Override
	public List<String> lrange(String key, Long start, Long end) {
		// Both bounds are inclusive under Redis rules, so start 0 and end -1 returns the whole
		// list.
		return this.getRedisTemplate().opsForList().range(key, start, end);
	}

	@Override
	public void lset(String key, Long index, Object data) {
		this.getRedisTemplate().opsForList().set(key, index, toJSONString(data));
	}

	@Override
	public String rpop(String key) {
		return this.getRedisTemplate().opsForList().rightPop(key);
	}

	@Override
	public void rpoplpush(String key, String dkey) {
		// Moves the tail of key to the head of dkey in one command; the moved value is not
		// returned to the caller.
		this.getRedisTemplate().opsForList().rightPopAndLeftPush(key, dkey);
	}

	@Override
	public void rpush(String key, Object data) {
		this.getRedisTemplate().opsForList().rightPush(key, toJSONString(data));
	}

	@Override
	public void rpushx(String key, Object data) {
		this.getRedisTemplate().opsForList().rightPushIfPresent(key, toJSONString(data));
	}

}
