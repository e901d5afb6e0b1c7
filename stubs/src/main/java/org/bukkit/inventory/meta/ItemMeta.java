package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.List;

/** Stand-in for Bukkit's ItemMeta: display name and lore. */
public class ItemMeta implements Serializable {
	private String displayName;
	private List<String> lore;

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setLore(List<String> lore) {
		this.lore = lore;
	}

	/**
	 * The tests match this format; Bukkit's differs.
	 */
	@Override
	public String toString() {
		return "\"" + displayName + "\" " + lore;
	}
}
