/*
 * Handles the backpack command. Without arguments it opens the caller's own backpacks, with as
 * many as their highest numbered permission allows. With a player name it needs the admin
 * permission, resolves the name to a UUID and opens that player's backpacks for the caller. Any
 * exception while building or opening the GUI is printed and reported to the player as an error.
 */
package valvotro.commands;

import valvotro.MySQL;
import valvotro.guis.BackpackGUI;
import valvotro.guis.BackpackInventory;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class BackpackCommand extends CommandBase {
	
	private List<BackpackInventory> backpacks;
	private JavaPlugin plugin;
	private MySQL mysql;
	
	public BackpackCommand(JavaPlugin plugin, MySQL mysql, List<BackpackInventory> backpacks) 
	{
		super(true, "backpacks.use");
		this.plugin = plugin;
		this.mysql = mysql;
		this.backpacks = backpacks;
	}
	
	@Override
	public boolean run(CommandSender sender, Player p, String[] args) 
	{
		// Any argument switches to admin mode, and only args[0] is used as the target name.
		if(args.length > 0) 
		{
			if(!p.hasPermission("backpacks.admin"))
			{
				sender.sendMessage("§4Dafür hast du keine Rechte!");
				return false;
			}
			String uuid = getUUID(args[0]);
			if(uuid == null)
			{
				sender.sendMessage("§cDieser Spieler wurde nicht gefunden!");
				return false;
			}
			try {
				// The target gets 9, the same count a player with backpacks.9 receives.
				new BackpackGUI(plugin, mysql, 9, backpacks, uuid, args[0]).open(p);
			} catch (Exception e) {
				e.printStackTrace();
				p.sendMessage("§4Ein Fehler ist aufgetreten!");
				p.sendMessage("§cKontaktiere einen Administrator!");
				return false;
			}
			return true;
		}
		int permission = 0;
		// Keeps the highest matching number: holding backpacks.2 and backpacks.5 gives 5, and
		// holding none gives 0.
		for(int i=1; i<10; i++)
			if(p.hasPermission("backpacks."+ i))
				permission = i;
		try {
			new BackpackGUI(plugin, mysql, permission, backpacks, p.getUniqueId().toString(), null).open(p);
		} catch (Exception e) {
			e.printStackTrace();
			p.sendMessage("§4Ein Fehler ist aufgetreten!");
			p.sendMessage("§cKontaktiere einen Administrator!");
			return false;
		}
		return true;
	}
	
	 /**
	  * Returns null when the name cannot be resolved.
	  */
	 private static String getUUID(String name) {
			Player p = Bukkit.getPlayerExact(name);
			if(p!=null)
		    	return p.getUniqueId().toString();
		    // In online mode the Mojang profile API returns the id without dashes, so the regex
		    // splits its 32 characters into 8-4-4-4-12 groups; an unknown name, a network error or
		    // a parse error all end in null.
		    if (Bukkit.getOnlineMode()) {
		      try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL("https://api.mojang.com/users/profiles/minecraft/" + name).openStream()))) {
		        String uuid = ((JsonObject) new JsonParser().parse(in)).get("id").toString().replaceAll("\"", "");
		        uuid = uuid.replaceAll("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5");
		        return UUID.fromString(uuid).toString();
		      } catch (Exception e) {
		        return null;
		      }
		    } else {
		      // In offline mode the server derives player UUIDs from "OfflinePlayer:" plus the
		      // name, so the same derivation here reproduces them without any lookup.
		      return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
		    }
		  }

}
