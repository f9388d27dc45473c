/*
 * Holds the server endpoint URLs the app calls, as string constants. Most endpoints are
 * OUTER_INDEX2 plus a path under /LXYSYS/index.php/App/, ending in "?", "=" or a fixed query so
 * callers can append parameters. OUTER_INDEX2 and QINIUCDN read the system property
 * "feiyi.server", so their values are fixed at class initialization. Setting the property after
 * this class is first used changes none of the URLs.
 */
package com.telvalia.sichuanfeiyi.config;

/**
 * Because OUTER_INDEX2 comes from a method call, it is not a compile-time constant, and neither is
 * any URL built from it. Java therefore does not inline these URLs into other classes; each one is
 * computed once, when this class initializes. INDEX, _INDEX and OUTER_INDEX are plain literals, so
 * Java does inline them.
 */
public class UrlConfig {

	public static final String INDEX ="http://203.0.113.20/YZQZFG/";
	public static final String _INDEX ="http://192.168.1.253/";/* 测试 */
	
	public static final String OUTER_INDEX = "http://feiyi-outer.example:800";// 外网
	public static final String OUTER_INDEX2 = System.getProperty("feiyi.server", "https://203.0.113.10");// 外网

	/* 更新接口 */
	public static final String UPDATE =OUTER_INDEX2+"/LXYSYS/index.php/App/Public/version?";

	/**
	 * The ending of each URL shows how callers finish it. A bare path such as THIRDLOGIN or
	 * UPDATEPASSWORD is used as is, and a trailing "?" takes a first "key=value" pair. URLs ending
	 * in "page=" or "id=" need only the number appended, as in VOLOUNTEER + "2" for page two with
	 * five items. URLs that already hold a query, such as VOLOUNTEER_COMMEN ("requestCount=10") or
	 * the superoperate "type=" URLs, need further parameters to start with "&".
	 */
	public static final String THIRDLOGIN=OUTER_INDEX2+"/LXYSYS/index.php/App/Public/login_third";
	// 注册接口
	public static final String REGIST = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Public/register?";
	// 登录接口
	public static final String LOGIN = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Public/login?";

	// 分享
	public static final String SHARE = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Share/index?";

	// 找回密码接口
	public static final String FINDPASSWORD = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Public/retrieve?";

	// 修改密码接口
	public static final String UPDATEPASSWORD = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Public/pwdupdata";

	// 个人信息接口
	public static final String PERSONMSG = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/User/sec?";

	// 个人资料修改
	public static final String PERSONMSG_UPDATE = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/User/msgupdata";

	// 志愿者活动申请
	public static final String VOLOUNTEER_SAVE_APPLY = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Vactivity/volunteer";

	// 志愿者活动列表接口
	public static final String VOLOUNTEER = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Vactivity/select?requestCount=5&page=";

	// 获取志愿者活动详情
	public static final String VOLOUNTEER_MSG = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Vactivity/sec?id=";

	// 志愿者活动评论列表
	public static final String VOLOUNTEER_COMMEN = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Vactivity/comment?requestCount=10";

	// 发表志愿者活动评论
	public static final String VOLOUNTEER_SAVE_COMMEN = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Vactivity/publish?";

	// 收藏列表接口
	public static final String COLLECT_LIST = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Public/collectionselect?";

	// 已参加活动列表接口
	public static final String HUODONG = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Vactivity/joinselect?";

	// 取消活动参加
	public static final String HUODONG_CANCEL = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Vactivity/joindel?";

	// 删除收藏接口
	public static final String DELETCOLLECT = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Public/collectiondel?";

	// 志愿者点赞
	public static final String VOLOUNTEER_PRAISE = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Vactivity/praise?";

	// 参加志愿者活动
	public static final String VOLOUNTEER_ATTEND = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Vactivity/join?";

	// 删除志愿者活动评论
	public static final String VOLOUNTEER_DELETE_COMMENT = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Public/superoperate?type=vac_com";

	// 新闻列表
	public static final String NEWS = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/News/select?requestCount=5&page=";

	// 获取新闻详情
	public static final String NEWS_MSG = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/News/sec?id=";

	// 新闻收藏
	public static final String NEWS_COLLECTION = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/news/collection?id=";

	// 传人列表
	public static final String CHUANRENLIST = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Inheritor/select?";

	// 传人发布动态分类
	public static final String CHUANREN_ZHUANTI = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Inheritor/dynamically?";

	// 传人动态-所有
	public static final String CHUANREN_ALLZHUANTI = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Inheritor/dynsec?";

	// 获取传人详细信息
	public static final String CHUANRENMSG = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Inheritor/sec?";
	// 关注传人
	public static final String CR_GUANZHU = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Inheritor/attention?";
	// 关注列表
	public static final String ATTENTION_LIST = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Inheritor/atsec?";

	// 传人点赞
	public static final String CR_PRAISE = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Inheritor/praise?";

	// 删除一条传人动态（根据id）
	public static final String DELZHUANTI = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Inheritor/dyndel?";

	// 传人所有评论
	public static final String CR_CHUAN_ALLCOMMENT = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Inheritor/comment?";

	// 传人评论
	public static final String CR_SEND_COMMENT = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Inheritor/publish?";

	// 传人中心所有评论
	public static final String CR_PERSON_ALLCOMMENT = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Person/comment?";

	// 传人中心评论
	public static final String CR_PERSON_COMMENT = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Person/publish?";

	// 传人中心点赞
	public static final String CR_PERSON_PRAISE = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Person/praise?";

	// 传人中心删除单个评论
	public static final String CR_PERSON_DELETE_COMMENT = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Public/superoperate?type=person_com";

	// 传人中心删除一条评论
	public static final String CR_DELETE_COMMENT = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Public/superoperate?type=inher_com";

	// 传人中心删除一条动态
	public static final String CR_DELETE_LIST = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Public/superoperate?type=inher_list";
	// 关闭传人中心
	public static final String CR_CLOSE = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Public/superoperate?type=inher";

	// 传人中心申请
	public static final String APPLEYROOM = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Inheritor/inchapply";

	// 删除传人中心列表
	public static final String OFFROOM = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/User/inheritor?";

	public static final String MAP = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Map/select?";
	// 地图收藏
	public static final String MAPCOLLECT = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Map/collection?";

	// 获取地图详情
	public static final String MAP_MSG = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Map/sec?id=";

	// 修改传人中心背景图
	public static final String ROOMBGIMAGE = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Inheritor/inchimage";

	// 飞遗发布动态
	public static final String SIDEFEIYIDT = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Public/release?";

	// 删除飞遗动态（根据id）
	public static final String DELSIDE = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Side/delrelease?";

	// 获取飞遗动态--所有
	public static final String SIDEFEIYI = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Side/select?";

	// 图片地址
	public static final String QINIUCDN = System.getProperty("feiyi.server") == null ? "http://cdn.example/" : System.getProperty("feiyi.server") + "/media/";

	// 飞遗详细页面
	public static final String SIDEFEIYI_DETAIL = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Side/sec?";

	// 飞遗点赞
	public static final String SIDEFEIYI_PRAISE = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Side/praise?";

	// 飞遗删除评论
	public static final String DELETCOMMENT = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Public/commentdel?";
	// 飞遗发表评论
	public static final String SIDEFEIYI_COMMENT = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Side/publish?";

	// 飞遗新收藏
	public static final String SIDEFEIYI_COLLECT = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Side/collection?";

	// 飞遗删除动态
	public static final String SIDEFEIYI_DELETE_LIST = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Public/superoperate?type=side_list";

	// 飞遗删除评论
	public static final String SIDEFEIYI_DELETE_COMMENT = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Public/superoperate?type=side_com";

	// 飞遗所有评论
	public static final String SIDEFEIYI_ALLCOMMENT = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Side/comment?";

	// 飞遗修改提交
	public static final String UPDATESIDE = OUTER_INDEX2
			+ "/LXYSYS/index.php/App/Public/release_old?";
}
