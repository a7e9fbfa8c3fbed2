// Stand-in for the Bukkit server API: a command that plugin.yml declares.
package org.bukkit.command;

public class Command {
    final String usage;

    protected Command(String name, String usage) {
        this.usage = usage == null ? "/" + name : usage;
    }
}
