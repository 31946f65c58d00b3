/*
 * Groups device helpers as nested static classes on their inherited bases; only Proxy adds code,
 * reading the system default proxy host and port.
 */
package com.fentenix.apppaysystem;

public class Device extends DeviceDash {

	/** 存储相关的 **/
	public static class Storage extends StorageDash {
	}

	/** 网络相关的 **/
	public static class Network extends NetworkDash {

		public static class Wifi extends WifiDash {
		}

		public static class Proxy {
			public static final char PROTOCOL_PORT_SPLITTER = ':';

			public String getHost() {
				return android.net.Proxy.getDefaultHost();
			}

			public int getPort() {
				return android.net.Proxy.getDefaultPort();
			}

			@Override
			public String toString() {
				// Joins as host:port, so port 8080 on a host gives host:8080.
				return getHost() + PROTOCOL_PORT_SPLITTER + getPort();
			}
		}
	}

}
