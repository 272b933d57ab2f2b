/*
 * Holds one level's number, XP threshold, display name, icon material name, and the reward
 * commands and messages to run on reaching it. A null icon becomes "EMERALD" and null lists become
 * empty lists, so getters never return null for those.
 */
package com.pelvedex.pthrone.level;

import java.util.ArrayList;
import java.util.List;

public class ThroneLevel {

    private final int level;
    private final long requiredXp;
    private final String displayName;
    private final String iconMaterial;
    private final List<String> commands;
    private final List<String> messages;

    public ThroneLevel(int level, long requiredXp, String displayName, String iconMaterial, List<String> commands, List<String> messages) {
        this.level = level;
        this.requiredXp = requiredXp;
        this.displayName = displayName;
        this.iconMaterial = iconMaterial != null ? iconMaterial : "EMERALD";
        // Non-null lists are kept as passed, not copied, so the getters return the caller's own
        // list objects.
        this.commands = commands != null ? commands : new ArrayList<>();
        this.messages = messages != null ? messages : new ArrayList<>();
    }

    public int getLevel() {
        return level;
    }

    public long getRequiredXp() {
        return requiredXp;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIconMaterial() {
        return iconMaterial;
    }

    public List<String> getCommands() {
        return commands;
    }

    public List<String> getMessages() {
        return messages;
    }
}
