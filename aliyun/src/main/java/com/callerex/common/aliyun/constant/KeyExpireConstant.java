/*
 * Holds expiry lengths as counts of seconds for the seconds-based expire and timed set calls, e.g.
 * EXRP_DAY = 24 * 60 * 60 = 86400.
 */
package com.callerex.common.aliyun.constant;

public class KeyExpireConstant {
	
	/**
	 * 10分钟
	 */
	public static final long EXRP_MINUTE = 10 * 60;

	/**
	 * 一个小时
	 */
	public static final long EXRP_HOUR = 60 * 60;

	/**
	 * 五个小时
	 */
	public static final long EXRP_FIVE_HOUR = 5 * 60 * 60;

	/**
	 * 一天
	 */
	public static final long EXRP_DAY = 24 * 60 * 60;

	/**
	 * 一周
	 */
	public static final long EXRP_WEEK = 7 * 24 * 60 * 60;

	/**
	 * 30天
	 */
	public static final long EXRP_MONTH = 30 * 24 * 60 * 60;
}
