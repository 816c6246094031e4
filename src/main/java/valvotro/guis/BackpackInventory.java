/*
 * Opens a 36-slot inventory for backpack id of the given uuid, filled by mysql.open. If open
 * returns false, the player is asked to wait and nothing is registered. On success, the instance
 * joins the shared list, registers itself as a listener and shows the inventory. When that
 * inventory closes, the contents are written back through mysql.close, the instance leaves the
 * list and it stops listening.
 */
package valvotro.guis;

import valvotro.MySQL;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

public class BackpackInventory implements Listener {

	private List<BackpackInventory> backpacks;
	private Inventory inv;
	private MySQL mysql;

	private int id;
	private String uuid;
	private Player p;
	
	public BackpackInventory(List<BackpackInventory> backpacks, JavaPlugin plugin, Player p, String name, String uuid, int id, MySQL mysql) {
		this.backpacks = backpacks;
		this.mysql = mysql;
		this.id = id;
		this.uuid = uuid;
		this.p = p;
		
		if(name != null)
			inv = Bukkit.createInventory(null, 36, "§5Backpack " + id + " von " + name);
		else
			inv = Bukkit.createInventory(null, 36, "§5Backpack " + id);
		try {
			// A false result or an exception returns before registration, so no close handler will
			// save this inventory.
			boolean open = mysql.open(uuid, id, inv);
			if(!open) {
				p.sendMessage("§cBitte warte einen Moment!");
				return;
			}
		}catch(Exception e) {
			e.printStackTrace();
			p.sendMessage("§4Ein Fehler ist aufgetreten!");
			p.sendMessage("§cKontaktiere einen Administrator!");
			p.closeInventory();
			return;
		}
		backpacks.add(this);
		Bukkit.getPluginManager().registerEvents(this, plugin);
		p.openInventory(inv);
	}
	
	@EventHandler
	public void onClose(InventoryCloseEvent event) {
		// Every registered instance receives every close event, so each one acts only on its own
		// inventory.
		if(event.getInventory().equals(inv)) {
			end();
			backpacks.remove(this);
			InventoryCloseEvent.getHandlerList().unregister(this);
		}
	}
	
	public void end() {
		try {
			// If saving fails, the error is reported to the player, but onClose still removes and
			// unregisters this instance afterwards.
			mysql.close(uuid, id, inv);
		}catch(Exception e) {
			e.printStackTrace();
			p.sendMessage("§4Ein Fehler ist aufgetreten!");
			p.sendMessage("§cKontaktiere einen Administrator!");
		}
	}
	
}
