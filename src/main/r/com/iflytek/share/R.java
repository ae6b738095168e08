package com.iflytek.share;

public final class R {
	public static final class string{
		public static final int app_name = 0x7f0c0023;
        public static final int hello = 0x7f0c011e;
	}
	
	public static final class layout{
		public static final int kaixinloginwithoutwebview = 0x7f040081;
	}
 
	public static final class id{ 
		public static final int kaixin_sdk_login_confirm_button = 0x7f0f03b5;
		public static final int kaixin_sdk_login_entry_password = 0x7f0f03b4;
		public static final int kaixin_sdk_login_entry_username = 0x7f0f03b3;
	}
}
