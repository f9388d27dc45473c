/*
 * Collects app-wide constants: int tags for profile fields and menu entries, string tags for
 * content kinds, resource id arrays for tabs, guides and city maps, and lists of filter options.
 * The static block fills TYPE, LEVEL and CITYNAME once, when the class loads, and CITYNAME is
 * copied from MAPCITYNAMES. Several fields are public, static and not final, so any caller can
 * change them for the whole app.
 */
package com.telvalia.sichuanfeiyi.config;

import com.telvalia.sichuanfeiyi.R;

import java.util.ArrayList;
import java.util.List;

public class Config {
	public static final int TITLESIZE = 40;
	public static final int HEADTAG = 0;
	public static final int NICKTAG = 1;
	public static final int SEXTAG = 2;
	public static final int ADDRESSTAG = 3;
	public static final int EMAILTAG = 4;
	public static final int PHONETAG = 5;
	public static final int NATIONTAG = 6;
	public static final int UPDATEPASSTAG = 7;

	public static final int COLLECT = 0;
	public static final int ATTENTION = 1;
	public static final int EVENT = 2;
	public static final int SET = 3;
	public static final int VOLUNTEER = 4;
	public static final int CHUANREN = 5;

	public static final String NEWSTAG = "news";// 新闻
	public static final String SIDETAG = "side";// 户外
	public static final String MAPTAG = "ich";// 地图
	public static final String CHUANRENTAG = "inher";// 传人
	public static final String VOLUNTEERTAG = "vac";// 志愿者

	// 修改个人信息的标签
	public static String NICK = "nickName";
	public static String ADDRESS = "address";
	public static String EMAIL = "email";
	public static String PHONE = "telephone";
	public static String INHERIFEEL = "inHeriFeel";
	/**
	 * Mutable statics shared across the app; 9 is the starting cap, and both values can be
	 * reassigned from anywhere.
	 */
	public static int SELECT_MAX_NUM = 9;
	public static int SELECT_MAX = 0;
	/**
	 * A single shared list that starts empty; this class never clears it.
	 */
	public static List<String> drr = new ArrayList<String>();

	// 首页底部按扭图片
	public static final int[] TABIMG = { R.drawable.zai, R.drawable.ren, R.drawable.kan, R.drawable.guan,
			R.drawable.zuo, R.drawable.wo };

	// 首字母
	public static final String[] INITIAL = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public static final int[] GUIDES = new int[] { R.drawable.yidaojiemian1, R.drawable.yidaojiemian2,
			R.drawable.yidaojiemian3 };

	// 地图图片
	public static final int[] MAPIMAGES = new int[] { R.drawable.chengdu1, R.drawable.mianyang1, R.drawable.zigong,
			R.drawable.panzhihua, R.drawable.luzhou, R.drawable.deyang, R.drawable.guangyuan, R.drawable.suining,
			R.drawable.neijiang, R.drawable.leshan, R.drawable.ziyang, R.drawable.yibin, R.drawable.nanchong,
			R.drawable.dazhou, R.drawable.yaan, R.drawable.meishan, R.drawable.guangan, R.drawable.bazhong,
			R.drawable.aba, R.drawable.ganzi, R.drawable.liangshan };
	// 地图城市名
	public static final String[] MAPCITYNAMES = new String[] { "成都市", "绵阳市", "自贡市", "攀枝花市", "泸州市", "德阳市", "广元市",
			"遂宁市", "内江市", "乐山市", "资阳市", "宜宾市", "南充市", "达州市", "雅安市", "眉山市", "广安市", "巴中市", "阿坝州", "甘孜州",
			"凉山州" };
	// 所有地市的城市代码
	public static final int[] MAPCITYCODES = new int[] { 6510, 6590, 6550, 6560, 6610, 6650, 6630, 6636, 6560, 6570,
			6580, 6750, 6770, 6758, 6802, 6818, 6818, 6770, 6758, 6802, 6818, 6818 };
	
	// 类别

	public static final List<String> TYPE = new ArrayList<String>();
	public static final String[] NEWSTYPE = new String[] { "" };
	/**
	 * These lists are final references but still mutable, so an add made anywhere else changes the
	 * options for every reader.
	 */
	public static final List<String> LEVEL = new ArrayList<String>();
	public static final List<String> CITYNAME = new ArrayList<String>();
	static {
		// Index 0 holds the all-categories entry and is followed by ten categories, for eleven
		// entries in all.
		TYPE.add("全部分类");
		TYPE.add("传统体育游艺与杂技");
		TYPE.add("传统技艺");
		TYPE.add("传统医药");
		TYPE.add("民俗");
		TYPE.add("民间文学");
		TYPE.add("传统音乐");
		TYPE.add("传统舞蹈");
		TYPE.add("传统戏剧");
		TYPE.add("传统曲艺");
		TYPE.add("传统美术");
		// LEVEL likewise starts with its all-levels entry, followed by three levels.
		LEVEL.add("全部级别");
		LEVEL.add("国家级");
		LEVEL.add("省级");
		LEVEL.add("市级");
		// Copies the names in order, so CITYNAME.get(i) equals MAPCITYNAMES[i] for each of the 21
		// indices.
		for (int i = 0; i < Config.MAPCITYNAMES.length; i++) {
			CITYNAME.add(Config.MAPCITYNAMES[i]);
		}

	}

	// 志愿者筛选
	public static final String[] TIME_VALUES = new String[] { "", "today", "threeday", "nearweek" };
	/**
	 * Each *_VALUES array lines up by index with its display array below. For example, DISTANCE
	 * index 2 shows 10km and pairs with tenkm, while index 0 pairs the header label (时间 or 距离)
	 * with the first value.
	 */
	public static final String[] DISTANCE_VALUES = new String[] { "", "fivekm", "tenkm", "twentykm" };
	public static final String[] TIME = new String[] { "时间", "当天", "近三天", "近一周" };
	public static final String[] DISTANCE = new String[] { "距离", "5km", "10km", "20km" };
	public static final String[] SPECIALITY = new String[] { "医疗急救", "客服接待", "安全维护", "外语翻译", "文化教育", "新闻写作",
			"设计创意", "信息技术", "其它" };
	public static final String[] SERVICETYPE = new String[] { "礼宾接待", "语言翻译", "医疗卫生", "安全保卫", "观众服务", "沟通联络", "解说讲解",
			"信息管理", "后勤服务", "场馆运行支持", "新闻运行支持", "文化活动运行支持", "其它" };
	/**
	 * These are display strings only; the class gives no matching code values for these choices.
	 */
	public static final String[] IDTYPE = new String[] { "身份证", "军官照", "护照" };
	public static final String[] EDUCATION = new String[] { "小学", "初中", "高中", "中专", "大专", "本科", "硕士", "博士", "其他" };
}
