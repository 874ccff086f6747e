/*
 * Defines integer result codes: 0 means success, four-digit codes cover general and
 * strategy-service errors, and six-digit codes starting with 101 cover admin and
 * operations-management errors.
 */
package com.renrevo.net;

/**
 * 错误码
 *
 */
public class ResultCode {
	//成功
	public static final int OK=0;
	
	//通用错误类
	public static final int WRONG_REGION_ID= 1000;//地区id错误
	/**
	 * General codes count up by one from 1000, and each later group counts up from its own base.
	 */
	public static final int WRONG_COUNT= 1001;
	public static final int WRONG_SINCE_ID= 1002;
	
	//攻略服务部分
	public static final int STRATEGY_WRONG_PROGRAM_ID=1100;
	/**
	 * Strategy-service codes use the 1100 block, right after the general 1000 block.
	 */
	public static final int STRATEGY_WRONG_SUBJECT_ID=1101;
	public static final int STRATEGY_WRONG_STRATEGY_ID=1102;
	public static final int STRATEGY_WRONG_REPLY_ID=1103;
	public static final int STRATEGY_REPLY_TOO_LONG=1104;


	//管理员服务部分
	public static final int ADMIN_WRONG_REGION_STATUS=101000;
	/**
	 * Admin codes use the 101000 block, and operations-management codes use the 101100 block.
	 */
	public static final int ADMIN_WRONG_REGION_FIRST_LETTER=101001;

	//运营管理服务
	public static final int ADMIN_STRATEGY_WRONG_TITLE=101100;
	public static final int ADMIN_STRATEGY_WRONG_DESCRIPTION=101101;
	public static final int ADMIN_STRATEGY_WRONG_CONTENT=101102;



}
