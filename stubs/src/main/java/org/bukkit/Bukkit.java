// Stand-in for the Bukkit server API: static access to the running server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    /** The stand-in authenticates no one. */
    public static boolean getOnlineMode() {
        return false;
    }

    public static String getVersion() {
        return "1.0";
    }

    public static String getName() {
        return "Bukkit stand-in";
    }
}
