package com.talrolio.main;

public final class PermissionNames {

	/**
	 * The available permissions
	 */
	public static final class Permissions {
		/**
		 * These strings are built from the application id "com.talrolio.main", so they must change
		 * along with it.
		 */
		public static final String processPushPermission="com.talrolio.main.permission.PROCESS_PUSH_MSG";
		public static final String pushMessagePermission="com.talrolio.main.push.permission.MESSAGE";
		public static final String c2dMessagePermission="com.talrolio.main.permission.C2D_MESSAGE";
		public static final String miPushReceivePermission="com.talrolio.main.permission.MIPUSH_RECEIVE";
		/**
		 * This one puts the package name at the end of the string instead of using it as a prefix.
		 */
		public static final String getuiServicePermission="getui.permission.GetuiService.com.talrolio.main";
	}

}
