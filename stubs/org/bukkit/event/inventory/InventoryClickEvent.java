// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event {

	private static final HandlerList handlers = new HandlerList();
	private final Player who;
	private final Inventory inventory;
	private final int slot;
	private final boolean right;
	private boolean cancelled;

	public InventoryClickEvent(Player who, Inventory inventory, int slot, boolean right) {
		this.who = who;
		this.inventory = inventory;
		this.slot = slot;
		this.right = right;
	}

	public Player getWhoClicked() {
		return who;
	}

	public Inventory getInventory() {
		return inventory;
	}

	/**
	 * Returns the slot number as given, whereas a real server numbers the bottom inventory's slots
	 * after the top one's.
	 */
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

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
