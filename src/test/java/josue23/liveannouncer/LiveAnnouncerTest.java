package josue23.liveannouncer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Starts the stand-in server with the plugin from target/classes and types the console lines of each job. */
class LiveAnnouncerTest {
    /** What the update server answers; null: there is no network. */
    static String latest;

    static {
        // The JVM accepts a URL stream handler factory only once. Returning null for any protocol
        // but https leaves those protocols to the built-in handlers, so only https requests get
        // this fake connection.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new HttpURLConnection(url) {
                    @Override
                    public InputStream getInputStream() throws IOException {
                        // A null latest makes the read fail as a dropped network would, which is
                        // the case checked in updateCheckWithoutNetworkShowsTheErrorLine.
                        if (latest == null) {
                            throw new IOException("no network");
                        }
                        // The body is latest's bytes whatever URL was asked for.
                        return new ByteArrayInputStream(latest.getBytes(UTF_8));
                    }

                    // Nothing is opened, so connect, disconnect and usingProxy only satisfy the
                    // abstract HttpURLConnection.
                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }
                };
            }
        });
    }

    @TempDir
    File folder;
    /**
     * Shared by start and type. latest, by contrast, is static and keeps whatever the last test
     * that set it left there.
     */
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    Server server;
    LiveAnnouncer plugin;

    /** Enables the plugin on the data folder as it is and returns what enabling printed. */
    String start() throws Exception {
        output.reset();
        // Autoflush with UTF-8 keeps the § colour codes intact in the captured bytes. The
        // constructor also makes this server the one Bukkit.getServer returns.
        server = new Server(folder, new PrintStream(output, true, UTF_8));
        // target/classes must already hold the compiled plugin and its plugin.yml. The cast works
        // because URLClassLoader asks its parent first, and the test's class path already holds
        // LiveAnnouncer, so the same class is used.
        plugin = (LiveAnnouncer) server.load(new File("target/classes"));
        server.enable();
        return output.toString(UTF_8);
    }

    String type(String... lines) {
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(UTF_8);
    }

    File file(String name) {
        return new File(folder, "LiveAnnouncer/" + name);
    }

    /** The general message of /liveannouncer to player, then the command's usage. */
    String general(String player) {
        // %1$s reuses the first argument, so general("alex") gives two lines that both start with
        // "[alex] ".
        return "[%s] §6LiveAnnouncer §7v%s §8- §7Hi %1$s, try §f/liveannouncer help\n[%1$s] /liveannouncer [help|version|reload]\n"
                .formatted(player, plugin.version);
    }

    /**
     * Comparing parsed YAML rather than text ignores comments and layout; try (in) closes the
     * stream afterwards.
     */
    static Object yaml(InputStream in) throws IOException {
        try (in) {
            return new Yaml().load(in);
        }
    }

    @Test
    void enableWritesTheDefaultsOnceAndKeepsEditedFiles() throws Exception {
        String banner = start();
        assertTrue(banner.startsWith("[LiveAnnouncer] ---"), banner);
        assertTrue(banner.contains("[LiveAnnouncer] LiveAnnouncer was activated (Version: " + plugin.version + ")\n"));
        for (String name : new String[] {"config.yml", "messages.yml"}) {
            assertEquals(yaml(getClass().getResourceAsStream("/" + name)), yaml(new FileInputStream(file(name))));
        }
        // The second start must leave this edited file alone, so the defaults are written only
        // when the file is missing.
        Files.writeString(file("config.yml").toPath(), "Config: {}\n");
        start();
        assertEquals("Config: {}\n", Files.readString(file("config.yml").toPath()));
    }

    @Test
    void updateCheckWithoutNetworkShowsTheErrorLine() throws Exception {
        latest = null;
        assertTrue(start().contains("[LiveAnnouncer]§c An error occurred while searching for the latest version of the plugin!.\n"));
    }

    @Test
    void updateCheckComparesTheAnswerWithTheVersion() throws Exception {
        // "9.9" is meant to be newer than the built version, so the new-version lines appear.
        latest = "9.9";
        String banner = start();
        assertTrue(banner.contains("[LiveAnnouncer] There is a new version available. (9.9)\n"
                + "[LiveAnnouncer] You can download it at: §f"), banner);
        latest = plugin.version;
        assertTrue(start().contains("[LiveAnnouncer] There is no new version available.\n"));
        // An answer that is no version yields neither the update lines nor the error line.
        latest = "<html>not a version</html>";
        banner = start();
        assertFalse(banner.contains("version available"), banner);
        assertFalse(banner.contains("error"), banner);
    }

    @Test
    void enableStartsMetrics() throws Exception {
        start();
        // A serverUuid in the bStats folder next to the plugin's data folder shows that metrics
        // were started.
        assertNotNull(((Map<?, ?>) yaml(new FileInputStream(new File(folder, "bStats/config.yml")))).get("serverUuid"));
    }

    @Test
    void liveAnnouncerWithoutKnownArgumentShowsTheMessageAndUsage() throws Exception {
        start();
        // A bare /liveannouncer and an unknown argument ("what") both give the general message
        // followed by the usage.
        assertEquals(general("alex") + general("bob"),
                type("alex: /liveannouncer", "bob: /liveannouncer what"));
    }

    @Test
    void helpNeedsItsPermission() throws Exception {
        start();
        String help = "§6LiveAnnouncer §7v" + plugin.version + " §8- §7/liveannouncer help\n"
                + "§f/liveannouncer help §7- this help\n"
                + "§f/liveannouncer version §7- the plugin's version\n"
                + "§f/liveannouncer reload §7- reloads config.yml and messages.yml\n"
                + "§f/onlive <link> §7- tells everyone that %s is live\n";
        assertEquals(help.formatted("alex").replaceAll("(?m)^(?=.)", "[alex] ")
                + help.formatted("bob").replaceAll("(?m)^(?=.)", "[bob] ")
                + "[carl] §cYou don't have permission to do that.\n",
                type("perm alex liveannouncer.*", "alex: /liveannouncer help",
                        "perm bob liveannouncer.liveannouncer.help", "bob: /liveannouncer help",
                        "perm carl liveannouncer.liveannouncer.version", "carl: /liveannouncer help"));
    }

    @Test
    void versionNeedsItsPermission() throws Exception {
        start();
        assertEquals("[alex] §7LiveAnnouncer version §f" + plugin.version + "\n"
                + "[bob] §cYou don't have permission to do that.\n",
                type("perm alex liveannouncer.liveannouncer.version", "alex: /liveannouncer version",
                        "perm bob liveannouncer.liveannouncer.help", "bob: /liveannouncer version"));
    }

    @Test
    void reloadPutsEditedFilesInForce() throws Exception {
        start();
        Files.writeString(file("messages.yml").toPath(), "Messages:\n  liveannouncer:\n    version-message: v%version% now\n");
        // With cooldown 0, the two /go version lines below both answer. /go works only because
        // reload picks up the new alias.
        Files.writeString(file("config.yml").toPath(), "Config:\n  liveannouncer:\n    alias: [go]\n    cooldown: 0\n");
        assertEquals("[alex] §7Reloading LiveAnnouncer " + plugin.version + "...\n[alex] §aLiveAnnouncer reloaded.\n",
                type("perm alex liveannouncer.liveannouncer.reload", "alex: /liveannouncer reload"));
        assertEquals(("[bob] v" + plugin.version + " now\n").repeat(2), type("op bob", "bob: /go version", "bob: /go version"));
    }

    @Test
    void cooldownHoldsEachSenderApart() throws Exception {
        start();
        String out = type("op alex", "op bob", "alex: /liveannouncer version", "alex: /liveannouncer version", "bob: /liveannouncer version");
        // The remaining wait may show as 5 or 4 seconds depending on timing, and bob is not held
        // back by alex's cooldown.
        assertTrue(out.matches("\\[alex] §7LiveAnnouncer version §f\\S+\n"
                + "\\[alex] §cWait [45] s before using /liveannouncer again.\n"
                + "\\[bob] §7LiveAnnouncer version §f\\S+\n"), out);
    }

    @Test
    void onLiveBroadcastsTheLinkToEveryone() throws Exception {
        start();
        // The link holds $1 and a backslash, which must come out unchanged. alex joined first, so
        // alex's lines come first: online players keep their join order. carl is online because
        // perm creates the player.
        assertEquals("[alex] §5§lcarl §dis live now!\n[alex] §7Watch: §fhttps://x.tv/$1\\a\n"
                + "[carl] §5§lcarl §dis live now!\n[carl] §7Watch: §fhttps://x.tv/$1\\a\n",
                type("join alex", "perm carl liveannouncer.onlive", "carl: /onlive https://x.tv/$1\\a"));
        // Right after a broadcast, the remaining wait is 60 or 59 seconds.
        assertTrue(type("carl: /onlive").matches("\\[carl] §cWait (60|59) s before using /onlive again.\n"));
        assertEquals("[alex] §cYou don't have permission to do that.\n"
                + "[alex] §cUse: /onlive <link>\n[alex] /onlive <link>\n",
                type("alex: /onlive x", "perm alex liveannouncer.*", "alex: /onlive"));
    }

    @Test
    void typedAliasesRunTheirCommands() throws Exception {
        start();
        // Aliases are matched without regard to case ("La"). "/lax" is no alias, so it reaches
        // dispatchCommand and gets "Unknown command.".
        assertEquals(general("alex")
                + "[bob] §7Reloading LiveAnnouncer " + plugin.version + "...\n[bob] §aLiveAnnouncer reloaded.\n"
                + "[alex] §5§lalex §dis live now!\n[alex] §7Watch: §fx.tv\n"
                + "[bob] §5§lalex §dis live now!\n[bob] §7Watch: §fx.tv\n"
                + "[alex] Unknown command.\n",
                type("op alex", "alex: /La", "op bob", "bob: /la reload", "alex: /live x.tv", "alex: /lax"));
    }

    @Test
    void stopDisablesThePlugin() throws Exception {
        start();
        // stop calls onDisable on each plugin and prints only the disable line.
        assertEquals("[LiveAnnouncer] was disabled (Version: " + plugin.version + ")\n", type("stop"));
    }
}
