/*
 * Persists player backpacks in SQL, over either a MySQL server or an SQLite file chosen by the
 * constructor. Each player gets a table named by the prefix plus their UUID without dashes, with
 * one row per backpack id and 54 text columns holding Base64-encoded, Bukkit-serialized
 * ItemStacks. A shared table of "<uuid>_<id>" names marks the backpacks that are currently open.
 * open refuses a backpack listed there and adds it, while close writes the slots back and removes
 * it. Every public method opens its own connection in con and closes it before returning, and init
 * must run first to create the shared table.
 */
package valvotro;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class MySQL {
	
	/**
	 * Prepended to every table name; the file-based constructor sets it empty.
	 */
	private String prefix;
	private String host;
	private int port;
	private String db;
	private String user;
	private String pass;
	/**
	 * True selects the SQLite file in file, false selects the MySQL server fields.
	 */
	private boolean usefile;
	private String file;
	/**
	 * Replaced by each connect call and closed by disconnect, so it is only valid inside one
	 * public method call.
	 */
	private Connection con;
	
	public MySQL(String prefix, String host, int port, String db, String user, String pass) {
		this.prefix = prefix;
		this.host = host;
		this.port = port;
		this.db = db;
		this.user = user;
		this.pass = pass;
		usefile = false;
	}
	
	/**
	 * Only the file path is set, so host, port, user and pass stay null and are not read in this
	 * mode.
	 */
	public MySQL(String file) {
		prefix = "";
		usefile = true;
		this.file = file;
	}
	
	private void connect() throws SQLException {
		if (usefile) {
			con = DriverManager.getConnection("jdbc:sqlite:" + file);
		} else {
			con = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + db, user, pass);
		}
	}
	
	private void disconnect() throws SQLException {
		con.close();
	}
	
	public void init() throws SQLException {
		connect();
		// The name column holds "<uuid without dashes>_<id>", and as the primary key it allows
		// each backpack to be listed at most once.
		con.prepareStatement("CREATE TABLE IF NOT EXISTS `" + prefix + "open` (`name` VARCHAR(34) NOT NULL , PRIMARY KEY (`name`))").execute();
		disconnect();
	}
	
	/**
	 * Returns nine lists, one for each backpack id from 1 to 9, holding the non-empty items of the
	 * first lines*9 slots in slot order. Empty slots are skipped, so list positions do not match
	 * slot numbers, and a missing row yields an empty list. A lines value above 6 would read a
	 * column past item54 and throw.
	 */
	public List<List<ItemStack>> getBackpacks(String uuid, int lines) throws Exception {
		connect();
		List<List<ItemStack>> list = new ArrayList<>();
		try {
			// Creates the player's table on first use; open and close assume it exists, so this
			// must have run for the player before them.
			con.prepareStatement("CREATE TABLE IF NOT EXISTS `" + prefix + uuid.replaceAll("-", "") + "` (\r\n" + 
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
				" `item37` mediumtext DEFAULT NULL,\r\n" + 
				" `item38` mediumtext DEFAULT NULL,\r\n" + 
				" `item39` mediumtext DEFAULT NULL,\r\n" + 
				" `item40` mediumtext DEFAULT NULL,\r\n" + 
				" `item41` mediumtext DEFAULT NULL,\r\n" + 
				" `item42` mediumtext DEFAULT NULL,\r\n" + 
				" `item43` mediumtext DEFAULT NULL,\r\n" + 
				" `item44` mediumtext DEFAULT NULL,\r\n" + 
				" `item45` mediumtext DEFAULT NULL,\r\n" + 
				" `item46` mediumtext DEFAULT NULL,\r\n" + 
				" `item47` mediumtext DEFAULT NULL,\r\n" + 
				" `item48` mediumtext DEFAULT NULL,\r\n" + 
				" `item49` mediumtext DEFAULT NULL,\r\n" + 
				" `item50` mediumtext DEFAULT NULL,\r\n" + 
				" `item51` mediumtext DEFAULT NULL,\r\n" + 
				" `item52` mediumtext DEFAULT NULL,\r\n" + 
				" `item53` mediumtext DEFAULT NULL,\r\n" + 
				" `item54` mediumtext DEFAULT NULL,\r\n" + 
				" PRIMARY KEY (`id`)\r\n" + ")"
				).execute();
			for (int i = 1; i < 10; i++) {
				List<ItemStack> items = new ArrayList<>();
				ResultSet set = con.prepareStatement("SELECT * FROM `" + prefix + uuid.replaceAll("-", "") + "` WHERE id=" + i).executeQuery();
				if (set.next()) {
					for (int j = 1; j <= lines * 9; j++) {
						String string = set.getString("item" + j);
						if (string != null) items.add(fromString(string));
					}
				}
				list.add(items);
			}
			return list;
		} finally {
			disconnect();
		}
	}
	
	/**
	 * Returns false without touching inv when the backpack is already marked open. Otherwise it
	 * fills slot i of inv from column item(i+1) and leaves slots whose column is NULL unchanged.
	 * It creates an all-NULL row when the id has none and marks the backpack open, so a second
	 * call returns false until close runs.
	 */
	public boolean open(String uuid, int id, Inventory inv, int lines) throws Exception {
		connect();
		try {
			// an entry in the "open" table means this backpack is already in use
			ResultSet set = con.prepareStatement("SELECT * FROM `" + prefix + "open` WHERE name='" + uuid.replaceAll("-", "") + "_" + id + "'").executeQuery();
			if (set.next()) {
				return false;
			}
			set = con.prepareStatement("SELECT * FROM `" + prefix + uuid.replaceAll("-", "") + "` WHERE id=" + id).executeQuery();
			if (set.next()) {
				for (int i = 0; i < lines * 9; i++) {
					String string = set.getString("item" + (i + 1));
					if (string != null) {
						inv.setItem(i, fromString(string));
					}
				}
			} else {
				// A new row keeps inv as passed in and gives close a row to update.
				con.prepareStatement("INSERT INTO `" + prefix + uuid.replaceAll("-", "") + "` (`id`, `item1`, `item2`, `item3`, `item4`, `item5`, `item6`, `item7`, `item8`, `item9`, `item10`, `item11`, `item12`, `item13`, `item14`, `item15`, `item16`, `item17`, `item18`, `item19`, `item20`, `item21`, `item22`, `item23`, `item24`, `item25`, `item26`, `item27`, `item28`, `item29`, `item30`, `item31`, `item32`, `item33`, `item34`, `item35`, `item36`, `item37`, `item38`, `item39`, `item40`, `item41`, `item42`, `item43`, `item44`, `item45`, `item46`, `item47`, `item48`, `item49`, `item50`, `item51`, `item52`, `item53`, `item54`) VALUES ('"
						+ id + "', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL)"
						).execute();
			}
			// The marker is added only after loading succeeded, so an exception before this line
			// leaves the backpack unmarked.
			con.prepareStatement("INSERT INTO `" + prefix + "open` (`name`) VALUES ('" + uuid.replaceAll("-", "") + "_" + id + "')").execute();
			return true;
		} finally {
			disconnect();
		}
	}
	
	public void close(String uuid, int id, Inventory inv, int lines) throws Exception {
		connect();
		try {
			for (int i = 0; i < lines * 9; i++) {
				ItemStack stack = inv.getItem(i);
				if (stack != null) {
					con.prepareStatement("UPDATE `" + prefix + uuid.replaceAll("-", "") + "` SET `item" + (i + 1) + "` = '" + toString(stack) + "' WHERE `" + prefix + uuid.replaceAll("-", "") + "`.`id`=" + id + ";").execute();
				} else {
					con.prepareStatement("UPDATE `" + prefix + uuid.replaceAll("-", "") + "` SET `item" + (i + 1) + "` = NULL WHERE `" + prefix + uuid.replaceAll("-", "") + "`.`id`=" + id + ";").execute();
				}
			}
		} finally {
			// The in-use entry is removed and the connection closed even when saving fails.
			try {
				con.prepareStatement("DELETE FROM `" + prefix + "open` WHERE name='" + uuid.replaceAll("-", "") + "_" + id + "'").execute();
			} finally {
				disconnect();
			}
		}
	}
	
	/**
	 * Serializes one stack with Bukkit's object stream and Base64-encodes the bytes so it fits a
	 * text column; fromString reverses this.
	 */
	private String toString(ItemStack stack) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BukkitObjectOutputStream bukkitOut = new BukkitObjectOutputStream(out);
		bukkitOut.writeObject(stack);
		bukkitOut.close();
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}
	
	/**
	 * Expects text produced by toString, and the cast throws if the stored object is not an
	 * ItemStack.
	 */
	private ItemStack fromString(String string) throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(Base64.getDecoder().decode(string));
		BukkitObjectInputStream bukkitIn = new BukkitObjectInputStream(in);
		ItemStack result = (ItemStack) bukkitIn.readObject();
		bukkitIn.close();
		return result;
	}
	
}
