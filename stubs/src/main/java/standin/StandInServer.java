package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarFile;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Bukkit server, not a real one: loads the plug-in jars in plugins/, enables them
 * and runs typed lines (join, perm, cmd, click, put, close, stop) until stop.
 */
public class StandInServer {
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final CommandSender console = new CommandSender("console");

	public StandInServer(File dir, PrintStream out) throws Exception {
		Bukkit.out = out;
		Bukkit.players.clear();
		File[] jars = new File(dir, "plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		// Plugins load in the order listFiles returns, with no dependency ordering.
		for (File jar : jars == null ? new File[0] : jars) {
			Map<String, Object> yml;
			try (JarFile file = new JarFile(jar)) {
				yml = new Yaml().load(file.getInputStream(file.getEntry("plugin.yml")));
			}
			ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
			JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
			Map<String, Object> commands = (Map<String, Object>) yml.getOrDefault("commands", Map.of());
			plugin.init(new File(dir, "plugins/" + yml.get("name")), commands.keySet());
			plugins.add(plugin);
			out.println("Enabling " + yml.get("name"));
			plugin.setEnabled(true);
		}
	}

	/** Runs one typed line; false once the server has stopped. */
	public boolean run(String line) {
		String[] words = line.trim().split("\\s+");
		// Names are looked up case-sensitively, and a later join under the same name replaces the
		// player without any quit event.
		Player player = Bukkit.getPlayerExact(words.length > 1 ? words[1] : "");
		switch (words[0]) {
		case "join" -> {
			UUID uuid = words.length > 2 ? UUID.fromString(words[2]) : UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8));
			player = new Player(words[1], uuid);
			Bukkit.players.put(words[1], player);
			Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
		}
		case "perm" -> player.grant(Arrays.copyOfRange(words, 2, words.length));
		case "cmd" -> command("console".equals(words[1]) ? console : player, words[2], Arrays.copyOfRange(words, 3, words.length));
		case "click" -> click(player, Integer.parseInt(words[2]), words.length > 3 && words[3].equals("right"));
		case "put" -> {
			int slot = Integer.parseInt(words[2]);
			if (click(player, slot, false)) {
				player.getOpenInventory().setItem(slot, words.length > 4 ? new ItemStack(Material.valueOf(words[3]), Integer.parseInt(words[4])) : null);
			}
		}
		case "close" -> player.closeInventory();
		case "stop" -> {
			plugins.forEach(plugin -> plugin.setEnabled(false));
			Bukkit.out.println("Stopped");
			return false;
		}
		default -> Bukkit.out.println("Unknown line: " + line);
		}
		return true;
	}

	private void command(CommandSender sender, String label, String[] args) {
		for (JavaPlugin plugin : plugins) {
			PluginCommand command = plugin.getCommand(label);
			// A disabled plugin's command is reported as unknown here, where Bukkit's
			// PluginCommand fails with a disabled-plugin error.
			if (command != null && plugin.isEnabled()) {
				command.execute(sender, label, args);
				return;
			}
		}
		Bukkit.out.println("Unknown command: " + label);
	}

	/** Clicks a slot of the open inventory; false when the click was cancelled. */
	private boolean click(Player player, int slot, boolean right) {
		// The click is sent even with no inventory open, and then carries a null inventory.
		InventoryClickEvent event = new InventoryClickEvent(player, player.getOpenInventory(), slot, right);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) Bukkit.out.println("[" + player.getName() + "] click cancelled");
		return !event.isCancelled();
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				if (!server.run(line)) return;
			} catch (RuntimeException e) {
				System.out.println("Bad line: " + e);
			}
		}
	}
}
