/*
 * Gives each menu its own inventory of rows times nine slots, and registers the instance for
 * inventory events as soon as it is constructed. setItem puts a named item with lore into a slot,
 * and open shows the inventory to a player. onClick cancels every click in this inventory and
 * passes only in-range slots to the subclass's click, with the player and whether it was a right
 * click.
 */
package valvotro.guis;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class InventoryGUI implements Listener {

	private Inventory inv;
	
	public InventoryGUI(JavaPlugin plugin, String title, int rows) {
		inv = Bukkit.createInventory(null, rows * 9, title);
		Bukkit.getPluginManager().registerEvents(this, plugin);
	}
	
	public void setItem(int slot, Material type, String name, String... lore) {
		ItemStack stack = new ItemStack(type);
		ItemMeta meta = stack.getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(Arrays.asList(lore));
		stack.setItemMeta(meta);
		inv.setItem(slot, stack);
	}
	
	public void open(Player p) {
		p.openInventory(inv);
	}
	
	@EventHandler
	public void onClick(InventoryClickEvent event) {
		// Only clicks on this GUI's own slots are taken (not outside the window), and its items stay.
		if(event.getInventory().equals(inv)) {
			event.setCancelled(true);
			// Raw slots 0 to size minus one belong to this inventory, so with 2 rows slots 0 to 17
			// reach click, while 18 or -999 are cancelled but ignored.
			if(event.getRawSlot() >= 0 && event.getRawSlot() < inv.getSize())
				click((Player) event.getWhoClicked(), event.getRawSlot(), event.isRightClick());
		}
	}
	
	public abstract void click(Player p, int index, boolean rechts);

}
