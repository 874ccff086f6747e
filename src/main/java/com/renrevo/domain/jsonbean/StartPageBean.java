/*
 * Describes one startup page: its type, image url, id, old id, jump url, and a validity window in
 * Unix seconds. The type is given either as the enum or as an int code. getPageType maps codes 1
 * to 6 onto the enum constants and falls back to STATIC for any other value. The five-argument int
 * constructor leaves valid_time and expire_time at 0.
 */
package com.renrevo.domain.jsonbean;

public class StartPageBean
{
	/**
	 * Declaration order matches codes 1 to 6 in getPageType, but that method compares explicit
	 * values, so reordering constants does not change the mapping.
	 */
	public enum StartupPageType {
		/**
		 * 静态页面启动页
		 * 包括无任何数据的静态图片
		 * 以及带url的静态图片
		 */
		STATIC,

		/**
		 * 活动启动页
		 * 只有一种图片类型
		 * 一般都要跳转至活动详情页
		 */
		ACTIVITY,

		/**
		 * 页卡启动页(老版)
		 * 该版本下，数据库中老的编号在该TYPE不为空
		 * 后续该类型就不再增加
		 */
		OLD_ACTIVITY_TOPIC,

		/**
		 * 页卡启动页(新版)
		 * 该版本下，数据库中老的编号在该TYPE为空
		 * 后续该类型可能存在
		 */
		ACTIVITY_TOPIC,

		/**
		 * 遇趣\小料启动页
		 * 只存在一种图片类型
		 * 一般都要跳转至遇趣或小料详情页
		 */
		YOUQU_XIAOLIAO,

		/**
		 * url启动页
		 * 只存在三种个图片类型
		 * 跳转至url，在webapp 中展示。
		 * 携带cookie，登录人信息等。
		 */
		URL
	}

	/**
	 * 启动页类型
	 * 参考 enum StartupPageType
	 */
	private StartupPageType type;

	/**
	 * 页卡图片url
	 */
	private String image_url;

	/**
	 * Alibaba 存储的id，
	 * 有两种可能，
	 * 第一：活动或页卡id。这种情况下，如果返回的id小于0时，对应的值要去掉负号
	 * 第二：优惠劵或小料的id。
	 * 具体在 type 中区分
	 */
	private long id;

	/**
	 * 老的ID
	 * 当前没有显示意义
	 * 如果 type 是OLD_ACTIVITY_TOPIC，直接显示该值对应活动
	 */
	private String old_id;

	/**
	 * 对应跳转的网页
	 * 页卡、活动等可以跳转网页，该值为跳转的网页url
	 * 当 type 为 URL 时，数据库存放的就是网页地址，作为此用，val_id 存放为空
	 * 携带cookie，登录人信息等。
	 */
	private String url;

	/**
	 * 有效期开始时间
	 * UNIX时间戳
	 * 单位为秒，10位数
	 */
	private long valid_time;

	/**
	 * 有效期结束时间
	 * UNIX时间戳
	 * 单位为秒，10位数
	 */
	private long expire_time;

	/**
	 * Leaves type null, the strings null and the numbers 0 until the setters are called.
	 */
	public StartPageBean() {
		super();
	}

	/**
	 * valid_time and expire_time are not taken here and stay 0, the epoch start when read as a
	 * timestamp.
	 */
	public StartPageBean(int typeInt, String image_url, long id, String old_id, String url) {

		super();
		this.type = getPageType(typeInt);
		this.image_url = image_url;
		this.id = id;
		this.old_id = old_id;
		this.url = url;
	}

	/**
	 * Takes the enum directly, so no code mapping happens, and a null type is stored as null.
	 */
	public StartPageBean(
			StartupPageType type, String image_url, long id, String old_id, String url, long valid_time, long expire_time)
	{
		super();
		this.type = type;
		this.image_url = image_url;
		this.id = id;
		this.old_id = old_id;
		this.url = url;
		this.valid_time = valid_time;
		this.expire_time = expire_time;
	}

	public StartPageBean(
			int typeInt, String image_url, long id, String old_id, String url, long valid_time, long expire_time)
	{
		super();
		this.type = getPageType(typeInt);
		this.image_url = image_url;
		this.id = id;
		this.old_id = old_id;
		this.url = url;
		this.valid_time = valid_time;
		this.expire_time = expire_time;
	}

	/**
	 * Maps codes by value: 4 gives ACTIVITY_TOPIC and 6 gives URL, while 0, 7 or a negative number
	 * all give STATIC. An unknown code is never rejected.
	 */
	private StartupPageType getPageType(int typeInt) {
		return typeInt == 1 ? StartupPageType.STATIC :
			   typeInt == 2 ? StartupPageType.ACTIVITY :
			   typeInt == 3 ? StartupPageType.OLD_ACTIVITY_TOPIC :
					   typeInt == 4 ? StartupPageType.ACTIVITY_TOPIC :
							   typeInt == 5 ? StartupPageType.YOUQU_XIAOLIAO :
									   typeInt == 6 ? StartupPageType.URL : StartupPageType.STATIC;
	}

	public StartupPageType getType() {
		return type;
	}

	public void setType(StartupPageType type) {
		this.type = type;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public long getId() {
		return id;
	}

	/**
	 * Stores the value as given; no sign change is applied here, even to a negative id.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public String getOld_id() {
		return old_id;
	}

	public void setOld_id(String old_id) {
		this.old_id = old_id;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public long getValid_time() {
		return valid_time;
	}

	/**
	 * Both time bounds are stored as given, with no check that valid_time comes before
	 * expire_time.
	 */
	public void setValid_time(long valid_time) {
		this.valid_time = valid_time;
	}

	public long getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(long expire_time) {
		this.expire_time = expire_time;
	}
}
