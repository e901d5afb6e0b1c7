package org.bukkit.command;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;

/** Stand-in for Bukkit's CommandSender: messages print as "[name] text". */
public class CommandSender {
	private final String name;
	private final Set<String> permissions = new HashSet<>();

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		Bukkit.out.println("[" + name + "] " + message);
	}

	/**
	 * Unlike Bukkit, only granted nodes count here; no defaults apply.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void grant(String... nodes) {
		Collections.addAll(permissions, nodes);
	}
}
