package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Stand-in for Bukkit's PlayerJoinEvent. */
public class PlayerJoinEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;

	/**
	 * Unlike Bukkit's, this event carries no join message.
	 */
	public PlayerJoinEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
