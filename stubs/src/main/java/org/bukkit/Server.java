// Stand-in for the Bukkit server API: a console server that loads plugin jars, enables them and runs
// the lines typed on standard input (join, op, perm, "NAME: TEXT", stop, or a console command).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Server {
    public final File pluginsFolder;
    public final PrintStream out;
    final CommandSender console;
    /** Runs a task at once, between two console lines. */
    final BukkitScheduler scheduler = (plugin, task) -> {
        synchronized (this) {
            // Unlike Bukkit, whose runTask runs the task on a later server tick, this stub runs it
            // at once on the calling thread, before runTask returns.
            task.run();
        }
        return new BukkitTask() { };
    };
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();

    public Server(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        console = new CommandSender("CONSOLE", out, true);
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /** Loads a plugin jar (or classes folder) by its plugin.yml and creates the plugin. */
    public JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            JavaPlugin.loading = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(JavaPlugin.loading.getMain()).getDeclaredConstructor().newInstance();
        plugins.add(plugin);
        return plugin;
    }

    public synchronized void enable() {
        for (JavaPlugin plugin : plugins) {
            plugin.enabled = true;
            plugin.onEnable();
        }
    }

    public synchronized boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        for (JavaPlugin plugin : plugins) {
            // Only command names declared in plugin.yml are found here. This stub never registers
            // plugin.yml aliases, unlike Bukkit, which dispatches them to the command.
            PluginCommand command = plugin.getCommand(words[0].toLowerCase());
            if (command != null) {
                command.execute(sender, words);
                return true;
            }
        }
        sender.sendMessage("Unknown command.");
        return false;
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, key -> new Player(this, key));
    }

    /** Runs one console line; false once the server has stopped. */
    public synchronized boolean handle(String line) {
        line = line.trim();
        String[] words = line.split(" ", 3);
        if (line.equals("stop")) {
            for (JavaPlugin plugin : plugins) {
                plugin.enabled = false;
                plugin.onDisable();
            }
            return false;
        } else if (words[0].equals("join") && words.length == 2) {
            player(words[1]);
        } else if (words[0].equals("op") && words.length == 2) {
            player(words[1]).op = true;
        } else if (words[0].equals("perm") && words.length == 3) {
            player(words[1]).permissions.add(words[2]);
        } else if (line.matches("\\w+: .*")) {
            int colon = line.indexOf(": ");
            player(line.substring(0, colon)).chat(line.substring(colon + 2));
        } else if (!line.isBlank()) {
            dispatchCommand(console, line.startsWith("/") ? line.substring(1) : line);
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"),
                new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        for (String jar : args) {
            server.load(new File(jar));
        }
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
        } while (server.handle(line == null ? "stop" : line));
    }
}
