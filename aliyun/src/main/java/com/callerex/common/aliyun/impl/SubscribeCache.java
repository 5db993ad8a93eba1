/*
 * Publishes messages to a Redis channel after fastjson serialization, so even a String is sent as
 * quoted JSON.
 */
package com.callerex.common.aliyun.impl;

import com.alibaba.fastjson.JSON;
import com.callerex.common.aliyun.ISubscribeCache;

public class SubscribeCache extends HwcHashCacheImpl implements ISubscribeCache {
	
	@Override
	public void publish(String channel,Object message) {
		this.getRedisTemplate().convertAndSend(channel, JSON.toJSONString(message));
	}
}
