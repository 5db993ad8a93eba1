/*
 * Declares publishing an object message to a named channel.
 */
package com.callerex.common.aliyun;

public interface ISubscribeCache {
	
	void publish(String channel,Object message);
}
