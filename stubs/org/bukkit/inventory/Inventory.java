// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.inventory;

/**
 * This is a plain array-backed class here, while Bukkit's Inventory is an interface.
 */
public class Inventory {

	private final String title;
	private final ItemStack[] items;

	public Inventory(int size, String title) {
		this.title = title;
		items = new ItemStack[size];
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack stack) {
		items[slot] = stack;
	}

	public int getSize() {
		return items.length;
	}

	public String getTitle() {
		return title;
	}
}
