/*
 * Holds a fixed table of audio formats keyed by an integer type code, each with its name and MIME
 * aliases, a session manager and a parameter parser. findEnabledFormat, called on the lazily built
 * single instance, returns the first enabled entry whose code matches, or null.
 */
package com.iflytek.player.streamplayer;

public final class AudioFormatRegistry {

	FormatEntry[] formats = {
			new FormatEntry(1, new String[] { "mp3", "audio/mpeg",
					"audio/mp3" }, new Mp3SessionManager(), new Mp3ParamParser()),
			new FormatEntry(3, new String[] { "aac", "audio/aac" }, new AacSessionManager(),
					new StreamFormatHandler()),
			new FormatEntry(4, new String[] { "m4a", "audio/m4a",
					"audio/mp4a" }, new M4aSessionManager(), new M4aParamParser()) };

	private static AudioFormatRegistry instance = null;

	private AudioFormatRegistry() {
	}

	public static final AudioFormatRegistry getInstance() {
		if (instance == null) {
			instance = new AudioFormatRegistry();
		}
		return instance;
	}

	public final FormatEntry findEnabledFormat(int formatType) {
		for (FormatEntry e : formats)
			if (e.enabled && e.type == formatType)
				return e;
		return null;
	}

	public static final class FormatEntry {
		
		final int type;
		final boolean enabled;
		final String[] mimeTypes;
		/**
		 * parser holds this format's SessionManager and handler holds its ParamParser; every entry
		 * is built enabled.
		 */
		final SessionManager parser;
		final ParamParser handler;

		public FormatEntry(int type, String[] mimeTypes,
				SessionManager parser, ParamParser handler) {
			this.type = type;
			enabled = true;
			this.mimeTypes = mimeTypes;
			this.parser = parser;
			this.handler = handler;
		}
	}
}
