/*
 * Runs the plug-in end to end on the console-driven Bukkit.main. Each test feeds it console lines
 * through System.in and compares what it printed to System.out. Before each test, freshServer
 * deletes server.properties and the plugins folder, so each test starts from the shipped
 * config.yml in offline mode. Within one test, later server calls see earlier data through that
 * folder. mysql rewrites the config to use MySQL on a given port.
 */
package valvotro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Comparator;
import java.util.Scanner;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each test drives the stand-in server with console lines, as the README's start command does. */
class BackpacksTest {

	@BeforeEach
	void freshServer() throws Exception {
		Files.deleteIfExists(Paths.get("server.properties"));
		if(Files.exists(Paths.get("plugins")))
			try(Stream<Path> files = Files.walk(Paths.get("plugins"))) {
				// Paths are deleted in reverse walk order, deepest first, because a folder can be
				// deleted only once it is empty.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
	}

	static String server(String... lines) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Joins the lines with newlines so the server reads one command per line; when input runs
		// out, its loop ends as if stop were typed, and onDisable runs.
		System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			Bukkit.main(new String[0]);
		} finally {
			// Restoring both streams in finally keeps a failing run from leaving later tests
			// reading from or printing into this buffer.
			System.setIn(in);
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	/** The shipped config.yml with MySQL enabled on this port. */
	static void mysql(int port) throws Exception {
		// With the \A delimiter, next() returns the whole resource as one string.
		String config = new Scanner(BackpacksTest.class.getResourceAsStream("/config.yml"), "UTF-8").useDelimiter("\\A").next();
		Files.createDirectories(Paths.get("plugins/Backpacks"));
		// Relies on the shipped text containing enabled: false and port: 3306, and replace changes
		// every occurrence; saveDefaultConfig leaves an existing config.yml alone, so the server
		// uses this one.
		Files.write(Paths.get("plugins/Backpacks/config.yml"),
				config.replace("enabled: false", "enabled: true").replace("port: 3306", "port: " + port).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Joins alice with backpacks.use and backpacks.2; in these tests her overview then lists two
	 * backpacks.
	 */
	static final String ALICE = "join alice backpacks.use backpacks.2";

	@Test
	void keepsBackpacksInTheSqliteFile() throws Exception {
		// Neither click 2 (an empty slot) nor click -999 opens anything; click 0 opens Backpack 1.
		// The puts fill slots 0 and 1, and close saves them, so the reopened overview shows
		// Backpack 1 as a STORAGE_MINECART with 5 stone and 2 diamonds.
		assertEquals("[alice] opens Backpacks\n"
				+ "  0: 1x MINECART §5Backpack 1 §cleer\n"
				+ "  1: 1x MINECART §5Backpack 2 §cleer\n"
				+ "[alice] opens §5Backpack 1\n"
				+ "[alice] opens Backpacks\n"
				+ "  0: 1x STORAGE_MINECART §5Backpack 1 §65x §eSTONE §62x §eDIAMOND\n"
				+ "  1: 1x MINECART §5Backpack 2 §cleer\n",
				server(ALICE, "alice /backpack", "alice click 2", "alice click -999", "alice click 0",
						"alice put 0 STONE 5", "alice put 1 DIAMOND 2", "alice close", "alice /backpack"));
		// The first run copied config.yml and created backpacks.db in the plug-in's data folder.
		assertTrue(new File("plugins/Backpacks/config.yml").isFile() && new File("plugins/Backpacks/backpacks.db").isFile());
		// After a restart the stacks are there; one taken out is gone after close and reopen.
		assertEquals("[alice] opens Backpacks\n"
				+ "  0: 1x STORAGE_MINECART §5Backpack 1 §65x §eSTONE §62x §eDIAMOND\n"
				+ "  1: 1x MINECART §5Backpack 2 §cleer\n"
				+ "[alice] opens §5Backpack 1\n"
				+ "  0: 5x STONE\n"
				+ "  1: 2x DIAMOND\n"
				+ "[alice] opens Backpacks\n"
				+ "  0: 1x STORAGE_MINECART §5Backpack 1 §62x §eDIAMOND\n"
				+ "  1: 1x MINECART §5Backpack 2 §cleer\n"
				+ "[alice] opens §5Backpack 1\n"
				+ "  1: 2x DIAMOND\n",
				server(ALICE, "alice /backpack", "alice click 0", "alice click 0", "alice close", "alice /backpack", "alice click 0"));
	}

	@Test
	void overviewListsFourStacksAndCountsTheRest() throws Exception {
		// Six stacks go into Backpack 2 in slots 0 to 5. The lore names the first four in slot
		// order and counts the remaining 6 - 4 = 2 as und 2 weitere.
		String out = server(ALICE, "alice /backpack", "alice click 1", "alice put 0 STONE 1", "alice put 1 DIRT 2", "alice put 2 APPLE 3",
				"alice put 3 DIAMOND 4", "alice put 4 STONE 5", "alice put 5 DIRT 6", "alice close", "alice /backpack");
		assertTrue(out.endsWith("  1: 1x STORAGE_MINECART §5Backpack 2 §61x §eSTONE §62x §eDIRT §63x §eAPPLE §64x §eDIAMOND"
				+ " §aund §92 §aweitere...\n"), out);
	}

	@Test
	void adminOpensAnotherPlayersBackpacks() throws Exception {
		// The first run stores 4 apples in alice's Backpack 1, so the second run has content to
		// check.
		server(ALICE, "alice /backpack", "alice click 0", "alice put 0 APPLE 4", "alice close");
		String admin = "join carl backpacks.use backpacks.admin";
		// Offline mode: alice is away and is found by her offline id.
		String out = server("join bob backpacks.use", admin, "bob /backpack alice", "carl /backpack alice", "carl click 8");
		// bob has backpacks.use but not backpacks.admin, so he is refused. carl's overview of
		// alice shows her saved apples and runs up to slot 8, and clicking slot 8 opens her
		// Backpack 9.
		assertTrue(out.startsWith("[bob] §4Dafür hast du keine Rechte!\n[carl] opens Backpacks von alice\n"
				+ "  0: 1x STORAGE_MINECART §5Backpack 1 §64x §eAPPLE\n  1: 1x MINECART §5Backpack 2 §cleer\n"), out);
		assertTrue(out.endsWith("  8: 1x MINECART §5Backpack 9 §cleer\n[carl] opens §5Backpack 9 von alice\n"), out);
		// Online mode: an online player resolves without a profile lookup.
		Files.write(Paths.get("server.properties"), "online-mode=true\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(server(ALICE, admin, "carl /backpack alice").startsWith("[carl] opens Backpacks von alice\n"
				+ "  0: 1x STORAGE_MINECART §5Backpack 1 §64x §eAPPLE\n"));
	}

	@Test
	void refusesBackpackThatIsOpenAlready() throws Exception {
		// alice still has Backpack 1 open when carl clicks it, so carl is told to wait and no
		// second view of it opens.
		String out = server(ALICE, "join carl backpacks.use backpacks.admin", "alice /backpack", "alice click 0", "carl /backpack alice",
				"carl click 0");
		assertTrue(out.endsWith("[carl] §cBitte warte einen Moment!\n"), out);
		assertFalse(out.contains("[carl] opens §5Backpack"));
	}

	@Test
	void guardRefusesConsoleAndPlayersWithoutPermission() throws Exception {
		// A bare slash line runs as the console, which has every permission but is not a player.
		// bob has backpacks.2 without backpacks.use.
		assertEquals("[console] §cDieser Befehl ist nur für Spieler!\n[bob] §4Dafür hast du keine Rechte!\n",
				server("/backpack", "join bob backpacks.2", "bob /backpack"));
	}

	@Test
	void stopSavesOpenBackpacks() throws Exception {
		// stop ends the first run before alice closes, so the 3 dirt can reach storage only
		// through onDisable; the close line after stop is never read.
		server(ALICE, "alice /backpack", "alice click 0", "alice put 0 DIRT 3", "stop", "alice close");
		String out = server(ALICE, "alice /backpack", "alice click 0");
		assertTrue(out.endsWith("[alice] opens §5Backpack 1\n  0: 3x DIRT\n"), out);
	}

	@Test
	void keepsBackpacksInMysql() throws Exception {
		mysql(3306);
		// Open marks that an earlier failed run left would refuse the backpack.
		try(Connection con = DriverManager.getConnection("jdbc:mysql://localhost:3306/backpacks", "backpacks", "backpacks")) {
			con.createStatement().execute("DROP TABLE IF EXISTS bp_open");
		}
		server(ALICE, "alice /backpack", "alice click 1", "alice put 0 COBBLESTONE 7", "alice close");
		String out = server(ALICE, "alice /backpack", "alice click 1");
		assertTrue(out.endsWith("[alice] opens §5Backpack 2\n  0: 7x COBBLESTONE\n"), out);
	}

	@Test
	void reportsStorageFailure() throws Exception {
		// With the config pointing at port 1, storage fails, and /backpack answers alice with the
		// two error lines instead of a menu.
		mysql(1);
		assertEquals("[alice] §4Ein Fehler ist aufgetreten!\n[alice] §cKontaktiere einen Administrator!\n", server(ALICE, "alice /backpack"));
	}
}
