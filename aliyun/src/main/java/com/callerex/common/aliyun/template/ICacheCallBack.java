package com.callerex.common.aliyun.template;

import java.util.List;

import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Loader used by CacheTemplate on a miss. getData or getDataList supplies the value, and
 * getResponseClass parses the cached JSON on a hit.
 */
public interface ICacheCallBack<T> {

	/**
	 * 通过外部传入一个地方，然后要去请求那个地方的数据
	 * 
	 * @param para
	 * @return
	 */
	T getData(Object para);

	/**
	 * 获取list列表的返回值
	 * 
	 * @param para
	 * @return
	 */
	List<T> getDataList(Object para);

	/**
	 * @return 返回值的类型
	 */
	Class<T> getResponseClass();

	/**
	 * 更新 data
	 * 
	 * @param data
	 *            数据
	 * @param cache
	 *            缓存
	 */
	void updateVal(T data, StringRedisTemplate cache);

	void doCallback();

}
