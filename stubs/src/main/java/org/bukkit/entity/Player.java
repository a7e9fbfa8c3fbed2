// Stand-in for the Bukkit server API: an online player; what it receives is printed as "[NAME] text".
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class Player extends CommandSender {
    private final Server server;

    public Player(Server server, String name) {
        super(name, server.out, false);
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        super.sendMessage("[" + getName() + "] " + message);
    }

    /** Runs the command directly, without the preprocess event. */
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    /** A text starting with "/" is a command: the listeners see it first and may cancel it. */
    public void chat(String text) {
        if (!text.startsWith("/")) {
            server.getOnlinePlayers().forEach(player -> player.sendMessage("<" + getName() + "> " + text));
            return;
        }
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, text);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            performCommand(text.substring(1));
        }
    }
}
