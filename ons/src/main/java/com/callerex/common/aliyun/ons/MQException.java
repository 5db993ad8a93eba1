/*
 * Unchecked exception that always carries a cause, optionally with a message.
 */
package com.callerex.common.aliyun.ons;

/**
 * 消息编码、解码异常
 */
public class MQException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MQException(Throwable cause) {
		super(cause);
	}

	public MQException(String message, Throwable cause) {
		super(message, cause);
	}
}
