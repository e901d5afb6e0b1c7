package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

/** Stand-in for Bukkit's InventoryCloseEvent. */
public class InventoryCloseEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private final Inventory inventory;

	/**
	 * Here only Player.closeInventory sends this event.
	 */
	public InventoryCloseEvent(Player player, Inventory inventory) {
		this.player = player;
		this.inventory = inventory;
	}

	public Player getPlayer() {
		return player;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
