/*
 * Builds the server endpoint addresses for login, registration, password, merchant, goods,
 * collection, message, search and update requests as public static strings. Each one is the base
 * address followed by a fixed action path. Strings ending in "?" are meant to have query
 * parameters appended directly by the caller; the others are used as they are. All values are
 * computed once, when the class is first loaded.
 */
package com.example.tanghulu.utils;

/**
 * Static fields are initialised in textual order, so basicUrl2 must stay declared before every
 * field that concatenates it. Reassigning basicUrl2 later does not change the endpoint strings,
 * because they already hold the old prefix.
 */
public class HttpUrl {
	/**
	 * Read from a JVM system property at class load, falling back to the built-in default when the
	 * property is unset, so the server can be switched without editing the endpoints.
	 */
	public static String basicUrl2 = System.getProperty("thl.basicUrl2", "http://203.0.113.10:8080");

	// 登录
	public static String login = basicUrl2 + "/thl/users!login.action";

	// 注册接口
	public static String regist = basicUrl2 + "/thl/users!regist.action";

	// 修改昵称
	public static String changeName = basicUrl2
			+ "/thl/users!updateNickname.action";

	// 发送验证码
	public static String vireycode = basicUrl2
			+ "/thl/sendMsg!sendVerifyCode.action";

	// 修改密码
	public static String changpwd = basicUrl2
			+ "/thl/users!forgetPassword.action";

	// 进入商家评论
	public static String intopinglun = basicUrl2
			+ "/thl/fran!toFranComment.action";

	// 退出商家评论
	public static String outpinglun = basicUrl2
			+ "/thl/fran!franCommentBack.action";

	// 商家评论
	public static String pinglun = basicUrl2 + "/thl/fran!franComment.action";

	// 打电话
	public static String callphone = basicUrl2 + "/thl/fran!callFran.action";

	// 首页
	public static String index = basicUrl2 + "/thl/index!index.action?";

	// 上家详情
	public static String shangjiaxiangqing = basicUrl2
			+ "/thl/fran!showFran.action?";

	// 我的订单列表
	public static String myOrderList = basicUrl2
			+ "/thl/users!myOrders.action?";

	// 上传头像
	public static String uploadImg = basicUrl2
			+ "/thl/users!updatePersonPhoto.action?";

	// 意见反馈
	public static String ideaBack = basicUrl2
			+ "/thl/suggestion!sendSuggestion.action?";

	// 获取常见问题
	public static String question = basicUrl2
			+ "/thl/question!showQuestion.action";

	// 商家提交信息
	public static String shangchuaninfo = basicUrl2
			+ "/thl/fran!saveFranInfo.action";

	// 保存编辑商品
	public static String saveEditGoods = basicUrl2
			+ "/thl/goods!saveEditGoods.action?";

	// 上传商品
	public static String shangpinUpload = basicUrl2
			+ "/thl/goods!uploadGoods.action?";

	// 我的商家
	public static String MyShop = basicUrl2 + "/thl/fran!myFran.action?";

	// 商品管理
	public static String goodsMrs = basicUrl2 + "/thl/goods!goodsMgr.action?";

	// 上架
	public static String onShelves = basicUrl2 + "/thl/goods!onShelves.action?";

	// 下架
	public static String offShelves = basicUrl2
			+ "/thl/goods!offShelves.action?";

	// 删除
	public static String deletGoods = basicUrl2
			+ "/thl/goods!deleteGoods.action?";

	// 添加进收藏
	public static String addCollect = basicUrl2
			+ "/thl/collect!addCollect.action?";

	// 删除掉收藏
	public static String delCollect = basicUrl2
			+ "/thl/collect!delCollect.action?";

	// 我的喜好
	public static String myLike = basicUrl2 + "/thl/collect!myCollect.action?";

	// 关于我们
	public static String aboutus = basicUrl2
			+ "/thl/information!getInformation.action?";

	// 消息管理
	public static String infoManger = basicUrl2 + "/thl/info!selectInfo.action?";

	// 成为商家详情
	public static String shangjiainfo = basicUrl2 + "/thl/fran!toFranUpload.action?";

	// 站内信
	public static String systemquestion = basicUrl2 + "/thl/stationletter!queryLetters.action?";

	// 检查更新
	public static String systemUpdate = basicUrl2 + "/thl/version!versionUpdate.action?";

	// 分享图标
	public static String shareIcon = basicUrl2 + "/thl/upload/thl_icon.png";

	// 删除订单
	public static String delOrder = basicUrl2 + "/thl/users!delOrders.action";

	// 清除消息
	public static String clearInfo = basicUrl2 + "/thl/info!delAllInfo.action?";

	// 修改密码
	public static String changpwd1 = basicUrl2 + "/thl/users!changePassword.action";

	// 搜索
	public static String search = basicUrl2 + "/thl/index!searchFranByName.action?";
}
