/*
 * Maps URL schemes to protocol handlers: http and https share one HttpProtocolHandler entry and
 * file has a FileProtocolHandler entry, all held by a single lazily created instance.
 */
package com.iflytek.player.streamplayer;

public final class ProtocolRegistry {

	ProtocolEntry[] handlers;
	private static ProtocolRegistry instance = null;

	private ProtocolRegistry() {
		handlers = (new ProtocolEntry[] {
				new ProtocolEntry(new String[] { "http", "https" }, new HttpProtocolHandler()),
				new ProtocolEntry(new String[] { "file" }, new FileProtocolHandler()) });
	}

	public static ProtocolRegistry getInstance() {
		if (instance == null) {
			instance = new ProtocolRegistry();
		}
		return instance;
	}

	final static class ProtocolEntry {

		public String schemes[];
		public ProtocolHandler handler;

		public ProtocolEntry(String schemes[], ProtocolHandler handler) {
			this.schemes = schemes;
			this.handler = handler;
		}
	}
}
