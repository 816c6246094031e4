/*
 * Builds a menu of up to nine backpack slots for the player identified by uuid. The number of
 * slots shown is capped by perm, and the contents come from mysql.getBackpacks. A filled backpack
 * shows as a storage minecart listing up to four item stacks, and an empty one shows as a plain
 * minecart. Clicking a slot within perm opens a BackpackInventory that shares the same list and
 * MySQL handle.
 */
package valvotro.guis;

import valvotro.MySQL;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class BackpackGUI extends InventoryGUI {

	private List<BackpackInventory> backpacks;
	private MySQL mysql;
	private int perm;
	private String uuid;

	private JavaPlugin plugin;
	private String name;
	
	public BackpackGUI(JavaPlugin plugin, MySQL mysql, int perm, List<BackpackInventory> backpacks, String uuid, String name) throws Exception {
		super(plugin, name == null ? "Backpacks" : "Backpacks von " + name, 1);
		this.mysql = mysql;
		this.perm = perm;
		this.backpacks = backpacks;
		this.uuid = uuid;
		this.plugin = plugin;
		this.name = name;
		
		List<List<ItemStack>> bps = mysql.getBackpacks(uuid);
		
		// Slot number i runs from 1 to 9 and maps to menu index i-1, so a perm of 3 fills indices
		// 0 to 2. bps needs an entry for each of those indices.
		for(int i = 1;i < 10;i++) {
			if(perm < i)
				break;
			List<ItemStack> bp = bps.get(i-1);
			if(!bp.isEmpty()) {
				List<String> lore = new ArrayList<String>();
				for(ItemStack item : bp) {
					// For example, a backpack with 6 stacks shows four item lines and then "und 2
					// weitere".
					if(lore.size() >= 4) {
						lore.add("§aund §9" + (bp.size() - 4) + " §aweitere...");
						break;
					}
					lore.add("§6" + item.getAmount() + "x §e" + item.getType().toString());
				}
				setItem(i-1, Material.STORAGE_MINECART, "§5Backpack " + i, lore.toArray(new String[lore.size()]));
			}else
				setItem(i-1, Material.MINECART, "§5Backpack " + i, "§cleer");
		}
	}
	
	@Override
	public void click(Player p, int index, boolean rechts) {
		// index is zero-based, so index 0 needs a perm of at least 1.
		if(perm >= index + 1)
			new BackpackInventory(backpacks, plugin, p, name, uuid, index + 1, mysql);
	}

}
