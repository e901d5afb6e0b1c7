package org.bukkit;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

/** Stand-in for Bukkit's server access: the stand-in server fills the players and the output. */
public final class Bukkit {
	public static PrintStream out = System.out;
	public static final Map<String, Player> players = new HashMap<>();
	private static final PluginManager pluginManager = new PluginManager();

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static Player getPlayerExact(String name) {
		return players.get(name);
	}

	/**
	 * Unlike Bukkit, this stub ignores the owner, so the inventory has no holder.
	 */
	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new Inventory(size, title);
	}
}
