package com.callerex.common.aliyun;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 阿里云redis操作模块
 */
public interface IHwcCache
		extends IHwcListCache, IHwcSetCache, IHwcHashCache, IHwcStringCache, ISubscribeCache {

	/**
	 * redis的删除命令
	 * 
	 * @param key
	 */
	void del(String key);

	/**
	 * 判断某个键是否存在
	 * 
	 * @param key
	 * @return
	 */
	boolean exists(String key);

	/**
	 * redis的expire命令，设置key的过期时间
	 * 
	 * @param key
	 * @param expire
	 */
	void expire(String key, Long expire);

	/**
	 * 到一个时间点后就过期
	 * 
	 * @param key
	 * @param date
	 */
	void expireAt(String key, Date date);

	/**
	 * 获取符合匹配的键集合
	 * 
	 * @param pattern
	 * @return
	 */
	Set<String> keys(String pattern);

	/**
	 * 查询key类型
	 * 
	 * @param key
	 * @return
	 */
	String type(String key);

	/**
	 * 获取剩余存在时间
	 * 
	 * @param key
	 * @param unit
	 * @return
	 */
	Long getExpire(String key, TimeUnit unit);

}
