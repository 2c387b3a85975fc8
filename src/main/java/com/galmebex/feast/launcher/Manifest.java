/*
 * Permission name constants. INSTALL_SHORTCUT uses the platform launcher's name, while the
 * settings and broadcast permissions are placed under this app's own package.
 */
package com.galmebex.feast.launcher;

public final class Manifest {
	public static final class permission {
		public static final String INSTALL_SHORTCUT ="com.android.launcher.permission.INSTALL_SHORTCUT";
		public static final String READ_SETTINGS ="com.galmebex.feast.launcher.permission.READ_SETTINGS";
		
		public static final String WRITE_SETTINGS ="com.galmebex.feast.launcher.permission.WRITE_SETTINGS";
		
		public static final String RECEIVE_LAUNCH_BROADCASTS =
				"com.galmebex.feast.launcher.permission.RECEIVE_LAUNCH_BROADCASTS";
		public static final String RECEIVE_FIRST_LOAD_BROADCAST =
				"com.galmebex.feast.launcher.permission.RECEIVE_FIRST_LOAD_BROADCAST";
	}
}
