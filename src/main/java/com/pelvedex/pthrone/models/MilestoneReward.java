package com.pelvedex.pthrone.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Représente une récompense unique attribuée lorsqu'un joueur atteint une
 * certaine durée cumulée sur un trône.
 */
public class MilestoneReward {

    private final String id;
    private final long seconds;
    private final List<String> commands;
    private final List<String> messages;

    public MilestoneReward(String id, long seconds, List<String> commands, List<String> messages) {
        this.id = id;
        this.seconds = seconds;
        // Null command or message lists become empty mutable lists, so callers can iterate without
        // null checks; non-null lists are kept as given, not copied.
        this.commands = commands != null ? commands : new ArrayList<>();
        this.messages = messages != null ? messages : new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    /**
     * Durée cumulée requise (en secondes) pour déclencher cette milestone.
     */
    public long getSeconds() {
        return seconds;
    }

    /**
     * Returns the stored list itself, so changes made by callers affect this reward.
     */
    public List<String> getCommands() {
        return commands;
    }

    public List<String> getMessages() {
        return messages;
    }
}
