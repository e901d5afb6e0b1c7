package valvotro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** What the plug-in does, driven through the stand-in server with the packaged jar. */
class ValvoTroIT {
	/**
	 * Fixed UUIDs passed to join lines, so the keys in players.yml can be predicted.
	 */
	private static final String A = "00000000-0000-0000-0000-00000000000a", B = "00000000-0000-0000-0000-00000000000b";
	@TempDir
	File dir;

	/** Starts the server with the plug-in jar, runs the lines and gives what it printed. */
	private String run(String... lines) throws Exception {
		new File(dir, "plugins").mkdirs();
		// REPLACE_EXISTING lets a second run in the same test copy the jar over the first copy.
		Files.copy(Path.of("target/valvotro-1.0.jar"), dir.toPath().resolve("plugins/valvotro.jar"), StandardCopyOption.REPLACE_EXISTING);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The server loads and enables the plug-in while it is being constructed, before any line
		// runs.
		StandInServer server = new StandInServer(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
		for (String line : lines) server.run(line);
		return out.toString(StandardCharsets.UTF_8);
	}

	private File file(String name) {
		return new File(dir, "plugins/ValvoTro/" + name);
	}

	private FileConfiguration yml(String name) {
		return YamlConfiguration.loadConfiguration(file(name));
	}

	@Test
	void enableWritesDefaultsKeepsValuesAndDisablesWithoutStore() throws Exception {
		// The console is refused as not a player, yet the store and name book must already exist
		// afterwards.
		assertTrue(run("cmd console backpack", "stop").contains("[console] §cDieser Befehl ist nur für Spieler!"));
		assertTrue(file("backpack.db").exists() && file("players.yml").exists());
		FileConfiguration config = yml("config.yml");
		assertFalse(config.getBoolean("mysql.use"));
		assertEquals("127.0.0.1 3306 backpack backpack CHANGE_ME backpack_ 6", String.join(" ", config.getString("mysql.host"), config.getString("mysql.port"),
				config.getString("mysql.database"), config.getString("mysql.username"), config.getString("mysql.password"), config.getString("mysql.prefix"), config.getString("settings.lines")));
		config.set("settings.lines", 3);
		config.save(file("config.yml"));
		// With settings.lines at 3 the backpack has 3 × 9 = 27 slots, and enabling must keep that
		// value rather than reset it.
		assertTrue(run("join Alice", "perm Alice backpacks.use backpacks.1", "cmd Alice backpack", "click Alice 0").contains("opens \"§5Backpack 1\" (27 slots)"));
		assertEquals(3, yml("config.yml").getInt("settings.lines"));
		assertEquals("backpack_", yml("config.yml").getString("mysql.prefix"));
		// no store: the plug-in disables itself and its command is gone
		config.set("mysql.use", true);
		config.set("mysql.host", "localhost");
		config.set("mysql.port", 1);
		config.save(file("config.yml"));
		assertTrue(run("cmd console backpack").contains("Unknown command: backpack"));
	}

	@Test
	void nameBookFollowsRenamesAndReusedNamesAcrossRestarts() throws Exception {
		run("join Alice " + A, "join Bob " + B, "stop");
		// Names are keyed lower-cased under names and stored with their case under uuids.
		assertEquals(A, yml("players.yml").getString("names.alice"));
		assertEquals("Alice", yml("players.yml").getString("uuids." + A));
		// Alice returns as Alicia with the same UUID, and a new UUID takes the name Bob, so both
		// old mappings must go.
		run("join Alicia " + A, "join Bob 00000000-0000-0000-0000-00000000000c", "stop");
		FileConfiguration players = yml("players.yml");
		assertNull(players.getString("names.alice"));
		assertEquals(A, players.getString("names.alicia"));
		assertEquals("Alicia", players.getString("uuids." + A));
		assertNull(players.getString("uuids." + B));
		assertEquals("00000000-0000-0000-0000-00000000000c", players.getString("names.bob"));
	}

	@Test
	void ownMenuShowsAllowedBackpacksWithTheirItems() throws Exception {
		// Alice is refused before she holds backpacks.use, while Bob holds only backpacks.use and
		// still gets the 9-slot menu.
		String out = run("join Alice", "join Bob", "cmd Alice backpack", "perm Bob backpacks.use", "cmd Bob backpack",
				"perm Alice backpacks.use backpacks.2 backpacks.5", "cmd Alice backpack", "click Alice 0", "put Alice 0 DIAMOND 5", "put Alice 1 STONE 2",
				"put Alice 2 DIRT 3", "put Alice 3 APPLE 4", "put Alice 9 COBBLESTONE 1", "close Alice", "cmd Alice backpack", "put Alice 7 STONE 1");
		assertTrue(out.contains("[Alice] §4Dafür hast du keine Rechte!"));
		// Alice's line coming straight after shows that Bob's menu lists no backpack at all.
		assertTrue(out.contains("[Bob] opens \"Backpacks\" (9 slots)\n[Alice]"));
		// With backpacks.2 and backpacks.5, Alice sees backpacks 1 to 5.
		assertTrue(out.contains("  4: 1x MINECART \"§5Backpack 5\" [§cleer]\n[Alice] opens \"§5Backpack 1\""));
		// Five stacks were put in: four are listed with amount and type, and the rest is counted
		// as 1 more. The last put is cancelled because the menu is open.
		assertTrue(out.endsWith("  0: 1x CHEST_MINECART \"§5Backpack 1\" [§65x §eDIAMOND, §62x §eSTONE, §63x §eDIRT, §64x §eAPPLE, §aund §91 §aweitere...]\n"
				+ "  1: 1x MINECART \"§5Backpack 2\" [§cleer]\n  2: 1x MINECART \"§5Backpack 3\" [§cleer]\n  3: 1x MINECART \"§5Backpack 4\" [§cleer]\n"
				+ "  4: 1x MINECART \"§5Backpack 5\" [§cleer]\n[Alice] click cancelled\n"));
	}

	@Test
	void adminViewNeedsTheRightAndFindsOfflinePlayersCaseBlind() throws Exception {
		// The first run records Alice in the name book; in the second run she is offline.
		run("join Alice", "stop");
		String out = run("join Bob", "perm Bob backpacks.use", "cmd Bob backpack ALICE", "perm Bob backpacks.admin", "cmd Bob backpack Carl", "cmd Bob backpack ALICE");
		// ALICE is found although she joined as Alice, and the title uses the name as typed.
		assertTrue(out.contains("[Bob] §4Dafür hast du keine Rechte!\n[Bob] §cDieser Spieler war noch nie online!\n[Bob] opens \"Backpacks von ALICE\" (9 slots)\n"));
		assertTrue(out.endsWith("  8: 1x MINECART \"§5Backpack 9\" [§cleer]\n"));
	}

	@Test
	void backpackIsFilledFromTheStoreAndLockedWhileOpen() throws Exception {
		// While Alice has backpack 2 open, Bob is told to wait. After she closes it, he sees her
		// saved items.
		String out = run("join Alice", "perm Alice backpacks.use backpacks.2", "cmd Alice backpack", "click Alice 1", "put Alice 0 DIAMOND 5", "put Alice 1 STONE 3",
				"join Bob", "perm Bob backpacks.use backpacks.admin", "cmd Bob backpack Alice", "click Bob 1", "close Alice", "click Bob 1", "put Bob 1", "close Bob", "stop");
		// The default 6 lines give 6 × 9 = 54 slots.
		assertTrue(out.contains("[Alice] opens \"§5Backpack 2\" (54 slots)"));
		assertTrue(out.contains("[Bob] §cBitte warte einen Moment!"));
		assertTrue(out.contains("[Bob] opens \"§5Backpack 2 von Alice\" (54 slots)\n  0: 5x DIAMOND\n  1: 3x STONE\n"));
		// Bob's put with no item emptied slot 1 before he closed the backpack, so only the
		// diamonds remain after the restart.
		out = run("join Alice", "perm Alice backpacks.use backpacks.2", "cmd Alice backpack", "click Alice 1");
		assertTrue(out.contains("[Alice] opens \"§5Backpack 2\" (54 slots)\n  0: 5x DIAMOND\n[Alice] click cancelled\n"));
		// a save that fails still frees the backpack (Alice's table is named after her offline UUID)
		try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + file("backpack.db"))) {
			// The trigger aborts every UPDATE on that table, so saving backpack 1 on close fails.
			con.createStatement().execute("CREATE TRIGGER fail BEFORE UPDATE ON `10920508d5d83eed93d292f193afe7d7` BEGIN SELECT RAISE(ABORT, 'disk full'); END");
		}
		out = run("join Alice", "perm Alice backpacks.use backpacks.1", "cmd Alice backpack", "click Alice 0", "close Alice", "cmd Alice backpack", "click Alice 0");
		assertTrue(out.contains("[Alice] §4Ein Fehler ist aufgetreten!"));
		assertTrue(out.endsWith("[Alice] opens \"§5Backpack 1\" (54 slots)\n[Alice] click cancelled\n"));
	}

	@Test
	void disableSavesOpenBackpacksAndPlayers() throws Exception {
		// Stop arrives while backpack 1 is still open, so disabling has to save its contents.
		run("join Alice", "perm Alice backpacks.use backpacks.1", "cmd Alice backpack", "click Alice 0", "put Alice 4 APPLE 2", "stop");
		assertEquals("Alice", yml("players.yml").getString("uuids." + yml("players.yml").getString("names.alice")));
		assertTrue(run("join Alice", "perm Alice backpacks.use backpacks.1", "cmd Alice backpack", "click Alice 0").contains("  4: 2x APPLE\n"));
	}

	@Test
	void mysqlStoreKeepsBackpacksInPrefixedTables() throws Exception {
		// A timestamped prefix keeps this run's tables apart from those of earlier runs in the
		// shared database.
		String prefix = "it" + System.currentTimeMillis() + "_";
		file("").mkdirs();
		// Keys left out, such as port, username and database, must come from the plug-in's
		// defaults, which match the connection opened below.
		Files.writeString(file("config.yml").toPath(), "mysql:\n  use: true\n  host: localhost\n  password: backpack\n  prefix: " + prefix + "\n");
		run("join Alice", "perm Alice backpacks.use backpacks.1", "cmd Alice backpack", "click Alice 0", "put Alice 0 DIAMOND 7", "close Alice", "stop");
		assertTrue(run("join Alice", "perm Alice backpacks.use backpacks.1", "cmd Alice backpack", "click Alice 0").contains("  0: 7x DIAMOND\n"));
		try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost:3306/backpack", "backpack", "backpack")) {
			PreparedStatement statement = con.prepareStatement("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'backpack' AND table_name LIKE ?");
			statement.setString(1, prefix + "%");
			ResultSet set = statement.executeQuery();
			set.next();
			// Two tables with the prefix are expected after one player used one backpack.
			assertEquals(2, set.getInt(1));
		}
	}
}
