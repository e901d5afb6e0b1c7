package org.bukkit;

/** Stand-in for Bukkit's Material: the two the menu shows and a few everyday items. */
public enum Material {
	CHEST_MINECART, MINECART, STONE, DIRT, COBBLESTONE, APPLE, DIAMOND, IRON_INGOT
}
