// Stand-in for the Minecraft server's Bukkit API.
// A player of an offline-mode server: the id derives from the name.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender {

	private final String name;
	private final Collection<String> permissions;
	private Inventory open;

	public Player(String name, Collection<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public void openInventory(Inventory inventory) {
		closeInventory();
		open = inventory;
		System.out.println("[" + name + "] opens " + inventory.getTitle());
		for(int i = 0; i < inventory.getSize(); i++)
			if(inventory.getItem(i) != null)
				System.out.println("  " + i + ": " + inventory.getItem(i));
	}

	public void closeInventory() {
		Inventory inventory = open;
		open = null;
		if(inventory != null)
			Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(inventory));
	}

	/** The server's part: a click on a slot of the open inventory puts the carried stack there, unless cancelled. */
	public void click(int slot, ItemStack carried, boolean right) {
		Inventory inventory = open;
		if(inventory == null)
			return;
		InventoryClickEvent event = new InventoryClickEvent(this, inventory, slot, right);
		Bukkit.getPluginManager().callEvent(event);
		if(!event.isCancelled())
			inventory.setItem(slot, carried);
	}
}
