package valvotro;

import valvotro.commands.BackpackCommand;
import valvotro.guis.BackpackInventory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Backpacks extends JavaPlugin {

	private List<BackpackInventory> backpacks = new ArrayList<BackpackInventory>();
	
	@Override
	public void onEnable() {
		saveDefaultConfig();
		FileConfiguration config = getConfig();
		MySQL mysql;
		if(config.getBoolean("mysql.enabled"))
			mysql = new MySQL(config.getString("mysql.prefix"), config.getString("mysql.host"), config.getInt("mysql.port"),
					config.getString("mysql.database"), config.getString("mysql.user"), config.getString("mysql.password"));
		else
			mysql = new MySQL(new File(getDataFolder(), config.getString("file")).getPath());
		// A failure is printed and the plug-in stays up, so later commands report it to the player.
		try {
			mysql.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getCommand("backpack").setExecutor(new BackpackCommand(this, mysql, backpacks));
	}
	
	@Override
	public void onDisable() {
		// Backpacks still open are saved and their open marks cleared.
		for(BackpackInventory backpack : backpacks)
			backpack.end();
	}

}
