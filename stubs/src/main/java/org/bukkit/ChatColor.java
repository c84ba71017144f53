package org.bukkit;

/** Stand-in for the Bukkit API: the colour the plugins name, and the & code translation. */
public enum ChatColor {
	GREEN('a');

	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
				chars[i] = '\u00A7';
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}
}
