// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.inventory;

import java.io.Serializable;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Serializable {

	private final Material type;
	private final int amount;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	/**
	 * Returns the stored meta itself rather than a copy as Bukkit does, so edits apply even
	 * without setItemMeta.
	 */
	public ItemMeta getItemMeta() {
		return meta;
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta;
		return true;
	}

	/** As the console prints a slot: AMOUNTx MATERIAL NAME LORE... */
	public String toString() {
		StringBuilder text = new StringBuilder(amount + "x " + type);
		if(meta.getDisplayName() != null)
			text.append(' ').append(meta.getDisplayName());
		for(String line : meta.getLore())
			text.append(' ').append(line);
		return text.toString();
	}
}
