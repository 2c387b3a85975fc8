package com.quararex.wifilocating.daemonlib;

public final class R {

	public static final class drawable {
		public static final int sync_icon = 2131231502;
	}

	public static final class string {
		public static final int sync_account_name = 2131755482;
		public static final int sync_account_type = 2131755483;
		public static final int sync_content_authority = 2131755484;
		public static final int sync_name = 2131755485;
	}

	public static final class xml {
		public static final int authenticator = 2131951623;
		public static final int syncadapter = 2131951631;
	}
}
