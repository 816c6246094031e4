// Stand-in for the Minecraft server's Bukkit API.
// Bukkit.main is the server: it loads the plug-in and runs console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {

	private static Map<String, Player> players;
	private static PluginManager pluginManager;
	private static boolean onlineMode;

	/**
	 * Looks the name up case-sensitively among joined players, whereas Bukkit's getPlayerExact
	 * ignores case.
	 */
	public static Player getPlayerExact(String name) {
		return players.get(name);
	}

	public static boolean getOnlineMode() {
		return onlineMode;
	}

	/**
	 * Accepts any size and drops the owner, whereas Bukkit throws unless the size is a multiple of
	 * 9.
	 */
	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new Inventory(size, title);
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		players = new HashMap<String, Player>();
		pluginManager = new PluginManager();
		Properties properties = new Properties();
		File file = new File("server.properties");
		if(file.exists())
			try(Reader reader = new FileReader(file)) {
				properties.load(reader);
			}
		// Offline is the default here, while a real server's generated server.properties enables
		// online mode.
		onlineMode = Boolean.parseBoolean(properties.getProperty("online-mode", "false"));
		Map<String, Object> description = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File("plugins", name), ((Map<String, Object>) description.get("commands")).keySet());
		plugin.onEnable();
		CommandSender console = new CommandSender() {
			public void sendMessage(String message) {
				System.out.println("[console] " + message);
			}
			public boolean hasPermission(String permission) {
				return true;
			}
		};
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] w = line.trim().split("\\s+");
			Player p = players.get(w[0]);
			try {
				if(w[0].startsWith("/"))
					command(plugin, console, w, 0);
				else if(w[0].equals("join"))
					players.put(w[1], new Player(w[1], Arrays.asList(w).subList(2, w.length)));
				else if(p == null || w.length < 2)
					System.out.println("unknown line: " + line);
				else if(w[1].startsWith("/"))
					command(plugin, p, w, 1);
				else if(w[1].equals("click"))
					p.click(Integer.parseInt(w[2]), null, w.length > 3 && w[3].equals("right"));
				else if(w[1].equals("put"))
					p.click(Integer.parseInt(w[2]), new ItemStack(Material.valueOf(w[3]), Integer.parseInt(w[4])), false);
				else if(w[1].equals("close"))
					p.closeInventory();
			} catch(RuntimeException e) {
				e.printStackTrace();
			}
		}
		plugin.onDisable();
		HandlerList.unregisterAll();
	}

	private static void command(JavaPlugin plugin, CommandSender sender, String[] w, int i) {
		String label = w[i].substring(1);
		PluginCommand command = plugin.getCommand(label);
		if(command == null)
			System.out.println("unknown command: " + label);
		else
			command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(w, i + 1, w.length));
	}
}
