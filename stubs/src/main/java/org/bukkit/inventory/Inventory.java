package org.bukkit.inventory;

/** Stand-in for Bukkit's Inventory: a titled row of slots. */
public class Inventory {
	private final String title;
	private final ItemStack[] items;

	/**
	 * Takes any size; Bukkit needs multiples of nine.
	 */
	public Inventory(int size, String title) {
		this.title = title;
		items = new ItemStack[size];
	}

	public int getSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return title;
	}
}
