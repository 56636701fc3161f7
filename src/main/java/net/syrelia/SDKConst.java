/*
 * Holds process-wide static configuration and session values shared across the program.
 * MainActivity reads nickName, serverId, serverName and userId when filling SDK entities; it
 * writes retailUser on login and clears it on logout. The remaining fields are fixed settings such
 * as endpoints, feature switches, the currency, the language and identifiers.
 */
package net.syrelia;

public class SDKConst {
	// 渠道名称
	public static String channel;

	public static int screenWidth;
	public static int screenHeight;

	public static String deviceID; // 玩家设备的唯一标识

	public static String dataPath; // android游戏目录

	// 玩家名称
	public static String nickName;
	// 服务器名称
	public static String serverName;

	/**
	 * Sent as a decimal string for the server code in platform and payment entities.
	 */
	public static int serverId;

	/**
	 * MainActivity sends this as both the credit id and the role id, and it leads the
	 * pipe-separated order string built in Pay.
	 */
	public static int userId;

	// 平台登录成功后的用户ID，登录前为 null
	public static String retailUser;

	// 游戏包名
	public static String packageName;
	// 玩家的水晶数量
	public static int crystal;

	public static String appName = "Armor Girls";
	public static String partyName = "无帮派";

	// 服务器端配置名称
	public static String configName = "${configName}";
	public static String serverURL = "${serverURL}";
	public static String serverRspURL = "http://serverlist.example/a1/server_g/?tag=3";
	public static String packageURL = "http://serverlist.example/a1/pack_g/?tag=3";
	public static String bundleURL = "http://serverlist.example/a1/bundle_g/?tag=3&time=${time}";
	public static String noticeURL = "http://serverlist.example/a1/notice/?tag=3";

	// 真实登录
	public static boolean loginMask = false;
	// 真实支付
	public static boolean payMask = false;
	// 价格x100
	public static boolean amountx100 = false;
	// 语言
	public static String languageType = "cn";
	// 显示区服的版本号
	public static int areaversion = 2;
	// 货币
	public static String huobi = "USD";

	// 以下参数慎重修改
	public static boolean otakuLogin = false; // 启用otaku平台登陆
	public static boolean otakuPay = true; // 启用otaku平台支付
	public static String sdk = "AndroidEfun"; // SDK名字
	public static String retailID = "YOUR_RETAIL_ID"; // 平台上游戏唯一ID
	public static String appId = "YOUR_APP_ID"; // APPID
	public static String cId = "YOUR_CID"; // CID，由项目ID和渠道号拼装
	/**
	 * Concatenated once, when the class initialises, from appId and cId as they are at that
	 * moment. Changing either field later does not change callbackUrl.
	 */
	public static String callbackUrl = "http://pay.example/distnotify/receivepay/" + appId + "/" + cId; // 支付时需要的回调地址
	public static String version = "1.1.000.0065"; // 当前版本号
}
