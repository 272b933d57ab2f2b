// Stand-in server's record of a player who is not online (the implementation of the Bukkit API type OfflinePlayer), for running pThrone without a Minecraft server.
package standin;

import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class StandInOfflinePlayer implements OfflinePlayer {

    private final String name;
    private final UUID uuid;
    private final boolean playedBefore;

    public StandInOfflinePlayer(String name, UUID uuid, boolean playedBefore) {
        this.name = name;
        this.uuid = uuid;
        this.playedBefore = playedBefore;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public String toString() {
        return "OfflinePlayer{" + name + "}";
    }
}
