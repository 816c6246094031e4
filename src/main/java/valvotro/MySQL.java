/*
 * Persists up to nine 36-slot backpacks per player as rows of Base64-encoded item stacks, plus a
 * shared table of open-backpack markers. init creates the marker table, getBackpacks creates the
 * player's table and reads every backpack, and open and close load and save one backpack around a
 * marker that keeps it from being opened twice at once. open and close query the player's table
 * without creating it, so getBackpacks must have run for that player first. Every method shares
 * the single connection field, replacing it on connect and closing it in a finally block.
 */
package valvotro;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

/**
 * Stores backpacks either in MySQL or in an SQLite file. Each player has a table of up to nine
 * backpacks, and a shared "open" table records which backpacks are currently open. Every public
 * method opens its own connection and closes it before it returns or throws.
 */
public class MySQL
{
	private String prefix;
	private String host;
	private int port;
	private String db;
	private String user;
	private String pass;
	private boolean usefile;
	private String file;
	
	/**
	 * Holds only the connection of the call in progress; connect overwrites it and disconnect
	 * closes it.
	 */
	private Connection con;
	public MySQL(String prefix, String host, int port, String db, String user, String pass)
	{
		this.prefix = prefix;
		this.host = host;
		this.port = port;
		this.db = db;
		this.user = user;
		this.pass = pass;
		usefile = false;
	}
	
	/**
	 * SQLite mode uses an empty prefix, so the table names are the bare "open" and UUID names.
	 */
	public MySQL(String file)
	{
		prefix = "";
		usefile = true;
		this.file = file;
	}
	
	private void connect() throws SQLException
	{
		if(usefile)
		{
			con = DriverManager.getConnection("jdbc:sqlite:" + file);
		}
		else
		{
			con = DriverManager.getConnection("jdbc:mysql://"+host+":"+port+"/"+db, user, pass);
		}
	}
	
	private void disconnect() throws SQLException
	{
		con.close();
	}
	
	public void init() throws SQLException
	{
		connect();
		try
		{
			con.prepareStatement("CREATE TABLE IF NOT EXISTS `"+prefix+"open"+"` (`name` VARCHAR(34) NOT NULL , "
					+ "PRIMARY KEY (`name`))").execute();
		}
		finally
		{
			disconnect();
		}
	}
	
	/**
	 * Throws IllegalArgumentException before any connection is made if uuid is not a valid UUID.
	 * Example: prefix "bp_" and "123e4567-e89b-12d3-a456-426614174000" give
	 * "bp_123e4567e89b12d3a456426614174000".
	 */
	private String table(String uuid)
	{
		return prefix + UUID.fromString(uuid).toString().replaceAll("-", "");
	}
	
	/**
	 * Returns exactly nine lists, where index 0 holds backpack id 1 and index 8 holds id 9; an id
	 * with no row yields an empty list.
	 */
	public List<List<ItemStack>> getBackpacks(String uuid) throws Exception
	{
		String table = table(uuid);
		connect();
		try
		{
			List<List<ItemStack>> list = new ArrayList<List<ItemStack>>();
			// Creates the player's table here, and open and close depend on that because they
			// never create it themselves.
			con.prepareStatement("CREATE TABLE IF NOT EXISTS `"+table+"` (\r\n" + 
					" `id` tinyint(4) NOT NULL,\r\n" +
					" `item1` mediumtext DEFAULT NULL,\r\n" + 
					" `item2` mediumtext DEFAULT NULL,\r\n" + 
					" `item3` mediumtext DEFAULT NULL,\r\n" + 
					" `item4` mediumtext DEFAULT NULL,\r\n" + 
					" `item5` mediumtext DEFAULT NULL,\r\n" + 
					" `item6` mediumtext DEFAULT NULL,\r\n" + 
					" `item7` mediumtext DEFAULT NULL,\r\n" + 
					" `item8` mediumtext DEFAULT NULL,\r\n" + 
					" `item9` mediumtext DEFAULT NULL,\r\n" + 
					" `item10` mediumtext DEFAULT NULL,\r\n" + 
					" `item11` mediumtext DEFAULT NULL,\r\n" + 
					" `item12` mediumtext DEFAULT NULL,\r\n" + 
					" `item13` mediumtext DEFAULT NULL,\r\n" + 
					" `item14` mediumtext DEFAULT NULL,\r\n" + 
					" `item15` mediumtext DEFAULT NULL,\r\n" + 
					" `item16` mediumtext DEFAULT NULL,\r\n" + 
					" `item17` mediumtext DEFAULT NULL,\r\n" + 
					" `item18` mediumtext DEFAULT NULL,\r\n" + 
					" `item19` mediumtext DEFAULT NULL,\r\n" + 
					" `item20` mediumtext DEFAULT NULL,\r\n" + 
					" `item21` mediumtext DEFAULT NULL,\r\n" + 
					" `item22` mediumtext DEFAULT NULL,\r\n" + 
					" `item23` mediumtext DEFAULT NULL,\r\n" + 
					" `item24` mediumtext DEFAULT NULL,\r\n" + 
					" `item25` mediumtext DEFAULT NULL,\r\n" + 
					" `item26` mediumtext DEFAULT NULL,\r\n" + 
					" `item27` mediumtext DEFAULT NULL,\r\n" + 
					" `item28` mediumtext DEFAULT NULL,\r\n" + 
					" `item29` mediumtext DEFAULT NULL,\r\n" + 
					" `item30` mediumtext DEFAULT NULL,\r\n" + 
					" `item31` mediumtext DEFAULT NULL,\r\n" + 
					" `item32` mediumtext DEFAULT NULL,\r\n" + 
					" `item33` mediumtext DEFAULT NULL,\r\n" + 
					" `item34` mediumtext DEFAULT NULL,\r\n" + 
					" `item35` mediumtext DEFAULT NULL,\r\n" + 
					" `item36` mediumtext DEFAULT NULL,\r\n" + 
					" PRIMARY KEY (`id`)\r\n" + 
					")").execute();
			for(int i=1;i<10;i++)
			{
				List<ItemStack> items = new ArrayList<ItemStack>();
				PreparedStatement select = con.prepareStatement("SELECT * FROM `"+table+"` WHERE id=?");
				select.setInt(1, i);
				ResultSet set = select.executeQuery();
				if(set.next())
				{
					for (int j = 1; j < 37; j++) {
						String string = set.getString("item" + j);
						// NULL slots are skipped, so a list holds the items in slot order without
						// their original positions.
						if(string!=null)
							items.add(fromString(string));
					}
				}
				list.add(items);
			}
			return list;
		}
		finally
		{
			disconnect();
		}
	}
	
	/**
	 * Returns false without loading anything when the backpack is already marked open; otherwise
	 * it fills inv and records the marker.
	 */
	public boolean open(String uuid, int id, Inventory inv) throws Exception
	{
		String table = table(uuid);
		// The marker name is the uuid without dashes plus "_" and the id, for example 32 hex
		// characters + "_" + "3" = 34 characters, which fits VARCHAR(34) for single-digit ids.
		String name = uuid.replaceAll("-", "")+"_"+id;
		connect();
		try
		{
			PreparedStatement check = con.prepareStatement("SELECT * FROM `"+prefix+"open"+"` WHERE name=?");
			check.setString(1, name);
			ResultSet set = check.executeQuery();
			if(set.next())
			{
				return false;
			}
			PreparedStatement select = con.prepareStatement("SELECT * FROM `"+table+"` WHERE id=?");
			select.setInt(1, id);
			set = select.executeQuery();
			if(set.next())
			{
				// Slot i of the inventory maps to column item(i+1), so slots 0..35 cover
				// item1..item36.
				for(int i = 0;i < 36; i++)
				{
					String string = set.getString("item"+(i+1));
					if(string!=null)
						inv.setItem(i, fromString(string));
				}
			}
			else
			{
				// A first open creates an all-NULL row, so the UPDATEs in close have a row to
				// change.
				PreparedStatement insert = con.prepareStatement("INSERT INTO `"+table+"` (`id`, `item1`, `item2`, `item3`, "
						+ "`item4`, `item5`, `item6`, `item7`, `item8`, `item9`, `item10`, `item11`, `item12`, `item13`, "
						+ "`item14`, `item15`, `item16`, `item17`, `item18`, `item19`, `item20`, `item21`, `item22`, `item23`, "
						+ "`item24`, `item25`, `item26`, `item27`, `item28`, `item29`, `item30`, `item31`, `item32`, `item33`, "
						+ "`item34`, `item35`, `item36`) VALUES (?, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, "
								+ "NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, "
								+ "NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL)");
				insert.setInt(1, id);
				insert.execute();
				
			}
			// This marker is the one that makes a second open of the same backpack return false
			// until close deletes it.
			PreparedStatement mark = con.prepareStatement("INSERT INTO `"+prefix+"open"+"` (`name`) VALUES (?)");
			mark.setString(1, name);
			mark.execute();
			return true;
		}
		finally
		{
			disconnect();
		}
	}
	
	/**
	 * Writes back all 36 slots, including empty ones as NULL, so items removed while the backpack
	 * was open are cleared from the row.
	 */
	public void close(String uuid, int id, Inventory inv) throws Exception
	{
		String table = table(uuid);
		String name = uuid.replaceAll("-", "")+"_"+id;
		connect();
		try
		{
			for(int i = 0;i < 36; i++)
			{
				ItemStack stack = inv.getItem(i);
				if(stack!=null)
				{
					PreparedStatement update = con.prepareStatement("UPDATE `"+table+"` SET `item"+(i+1)+"` = ? WHERE `"+table+"`.`id`=?;");
					update.setString(1, toString(stack));
					update.setInt(2, id);
					update.execute();
				}
				else
				{
					PreparedStatement update = con.prepareStatement("UPDATE `"+table+"` SET `item"+(i+1)+"` = NULL WHERE `"+table+"`.`id`=?;");
					update.setInt(1, id);
					update.execute();
				}
				// Deleting the marker lets open succeed again for this backpack; it runs every
				// iteration, and only the first deletion finds a row.
				PreparedStatement delete = con.prepareStatement("DELETE FROM `"+prefix+"open"+"` WHERE name=?");
				delete.setString(1, name);
				delete.execute();
			}
		}
		finally
		{
			disconnect();
		}
	}
	
	/**
	 * Serializes with Bukkit's object stream and Base64-encodes the bytes into text that fits a
	 * mediumtext column.
	 */
	private String toString(ItemStack stack) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BukkitObjectOutputStream bukkitOut = new BukkitObjectOutputStream(out);
		bukkitOut.writeObject(stack);
		bukkitOut.close();
		return Base64Coder.encodeLines(out.toByteArray());
	}
	
	/**
	 * Reverses toString: decodeLines drops the line breaks that encodeLines inserted, then the
	 * Bukkit stream rebuilds the ItemStack.
	 */
	private ItemStack fromString(String string) throws Exception
	{
		ByteArrayInputStream in = new ByteArrayInputStream(Base64Coder.decodeLines(string));
		BukkitObjectInputStream bukkitIn = new BukkitObjectInputStream(in);
        ItemStack result = (ItemStack) bukkitIn.readObject();
        bukkitIn.close();
        return result;
	}
}
