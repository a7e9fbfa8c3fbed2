// Stand-in for the Bukkit server API: whoever sends commands; the console and ops hold every permission.
package org.bukkit.command;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

public class CommandSender {
    private final String name;
    protected final PrintStream out;
    public boolean op;
    public final Set<String> permissions = new HashSet<>();

    public CommandSender(String name, PrintStream out, boolean op) {
        this.name = name;
        this.out = out;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String node) {
        return op || permissions.contains(node);
    }

    public void sendMessage(String message) {
        out.println(message);
    }
}
