package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

/** Stand-in for Bukkit's Player: an opened inventory prints its title and filled slots. */
public class Player extends CommandSender {
	private final UUID uuid;
	private Inventory open;

	public Player(String name, UUID uuid) {
		super(name);
		this.uuid = uuid;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	/**
	 * Bukkit gives an InventoryView and never null; this stub gives the inventory or null.
	 */
	public Inventory getOpenInventory() {
		return open;
	}

	public void openInventory(Inventory inv) {
		closeInventory();
		open = inv;
		Bukkit.out.println("[" + getName() + "] opens \"" + inv.getTitle() + "\" (" + inv.getSize() + " slots)");
		for (int i = 0; i < inv.getSize(); i++) {
			if (inv.getItem(i) != null) Bukkit.out.println("  " + i + ": " + inv.getItem(i));
		}
	}

	public void closeInventory() {
		Inventory inv = open;
		open = null;
		if (inv != null) Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, inv));
	}
}
