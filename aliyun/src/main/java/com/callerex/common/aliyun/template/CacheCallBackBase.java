/*
 * No-op adapter for ICacheCallBack: subclasses override only the callbacks they use, and the data
 * and class methods return null by default.
 */
package com.callerex.common.aliyun.template;

import java.util.List;

import org.springframework.data.redis.core.StringRedisTemplate;

public class CacheCallBackBase<T> implements ICacheCallBack<T> {

	@Override
	public T getData(Object obj) {
		return null;
	}

	@Override
	public Class<T> getResponseClass() {
		return null;
	}

	@Override
	public void updateVal(T t, StringRedisTemplate cache) {
	}

	@Override
	public void doCallback() {
	}

	@Override
	public List<T> getDataList(Object obj) {
		return null;
	}

}
