package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

/** Stand-in for Bukkit's InventoryClickEvent: a click on a slot of the open inventory. */
public class InventoryClickEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private final Inventory inventory;
	private final int slot;
	private final boolean right;
	private boolean cancelled;

	public InventoryClickEvent(Player player, Inventory inventory, int slot, boolean right) {
		this.player = player;
		this.inventory = inventory;
		this.slot = slot;
		this.right = right;
	}

	public Player getWhoClicked() {
		return player;
	}

	/**
	 * Bukkit gives the view's top inventory; here it is whatever was passed in, which may be null.
	 */
	public Inventory getInventory() {
		return inventory;
	}

	public int getRawSlot() {
		return slot;
	}

	public boolean isRightClick() {
		return right;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
