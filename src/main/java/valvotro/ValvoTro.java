/*
 * Acts as the plugin entry point. On enable it writes config defaults, picks the MySQL server or a
 * backpack.db SQLite file in the data folder, prepares the database and loads players.yml. It then
 * hands the store, a shared list of backpack inventories and the player data to the backpack
 * command and the join listener. On disable it calls end on each listed inventory and saves
 * players.yml.
 */
package valvotro;

import valvotro.commands.BackpackCommand;
import valvotro.guis.BackpackInventory;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import listener.JoinListener;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ValvoTro extends JavaPlugin {
	
	/**
	 * Shared with BackpackCommand and stays null when enabling fails, which onDisable relies on.
	 */
	private List<BackpackInventory> backpacks;
	private MySQL mysql;
	private FileConfiguration players;
	
	@Override
	public void onEnable() {
		
		getConfig().addDefault("mysql.use", false);
		getConfig().addDefault("mysql.host", "127.0.0.1");
		getConfig().addDefault("mysql.port", 3306);
		getConfig().addDefault("mysql.database", "backpack");
		getConfig().addDefault("mysql.username", "backpack");
		getConfig().addDefault("mysql.password", "CHANGE_ME");
		getConfig().addDefault("mysql.prefix", "backpack_");
		getConfig().addDefault("settings.lines", 6);
		// Defaults are copied only for keys missing from config.yml, so values the user already
		// set are kept when saveConfig runs.
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		boolean usemysql = getConfig().getBoolean("mysql.use");
		
		try {
			if (usemysql) {
				mysql = new MySQL(getConfig().getString("mysql.prefix"), getConfig().getString("mysql.host"), getConfig().getInt("mysql.port"), getConfig().getString("mysql.database"),
						getConfig().getString("mysql.username"), getConfig().getString("mysql.password"));
			} else {
				File sql = new File(getDataFolder(), "backpack.db");
				mysql = new MySQL(sql.getAbsolutePath());
			}
			
			mysql.init();
			File file = new File(getDataFolder(), "players.yml");
			if (!file.exists()) file.createNewFile();
			players = YamlConfiguration.loadConfiguration(file);
			
		} catch (SQLException | IOException e) {
			e.printStackTrace();
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		
		backpacks = new ArrayList<>();
		
		getCommand("backpack").setExecutor(new BackpackCommand(this, mysql, backpacks, players));
		Bukkit.getPluginManager().registerEvents(new JoinListener(players), this);
	}
	
	@Override
	public void onDisable() {
		// nothing was set up if enabling failed
		if (backpacks == null) return;
		for (BackpackInventory inv : backpacks) {
			inv.end();
		}
		try {
			players.save(new File(getDataFolder(), "players.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
