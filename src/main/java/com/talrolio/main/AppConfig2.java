/*
 * Holds app-wide settings as public static fields that other code reads. They cover a debug
 * switch, flavor and source tags, an encoded server address, the share channels, app ids and keys
 * for several share platforms, a launcher icon resource, and launch and retry counters. No field
 * is final, so any code can overwrite these values while the app runs.
 */
package com.talrolio.main;

public class AppConfig2 {
	public static boolean debugMode=false;
	public static String appFlavor="kaola";
	public static String sourceTag="";
	
	public static String serverUrlEncoded="aHR0cHM6Ly9rYW9sYS55dWFpOC5jbg==";
	
	
	/**
	 * One comma-separated string, so callers must split it to get the channel names.
	 */
	public static String shareChannels="weixin,alipay_sdk,google";
	public static String defaultPin="222222";
	public static String numericAppId="YOUR_NUMERIC_APP_ID";
	public static String weixinAppId="YOUR_WEIXIN_APP_ID";
	public static String weixinAppSecret="YOUR_WEIXIN_APP_SECRET";
	
	public static String umengAppKey="YOUR_UMENG_APP_KEY";
	public static boolean isLaunched=false;
	public static int launchCount=0;
	public static int retryCount=3;
	public static int launcherIconRes=R.mipmap.ic_launcher;
	public static String weixinShareAppId="YOUR_WEIXIN_APP_ID";
	public static String weixinShareAppSecret="YOUR_WEIXIN_APP_SECRET";
	
	
	public static String qqShareAppId="YOUR_QQ_APP_ID";
	
	public static String shareSecretKey = "YOUR_QQ_APP_KEY";
	
	public static String weiboShareAppId="YOUR_WEIBO_APP_ID";
	public static String weiboShareAppSecret="YOUR_WEIBO_APP_SECRET";
	
	public static String shareSdkSiteUrl="http://www.sharesdk.cn";
	
}
