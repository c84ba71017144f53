package org.bukkit.permissions;

/** Stand-in for the Bukkit API: a named permission, held by operators. */
public class Permission {
	private final String name;

	public Permission(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
