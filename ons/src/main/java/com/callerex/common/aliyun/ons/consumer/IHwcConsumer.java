package com.callerex.common.aliyun.ons.consumer;

import com.callerex.common.aliyun.ons.HwcOnsContext;

/**
 * isCanExecute decides whether this consumer takes the context; doConsume then handles it.
 */
public interface IHwcConsumer {
	/**
	 * 判断是否可以消费
	 * @param context
	 * @return 是否可以消费
	 */
	boolean isCanExecute(HwcOnsContext context);
	/**
	 * 消费消息
	 * @param context
	 */
	void doConsume(HwcOnsContext context);
}
