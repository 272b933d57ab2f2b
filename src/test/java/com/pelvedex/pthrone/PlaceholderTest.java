/*
 * Checks the %pthrone_...% placeholder values through the "papi" command, covering both live
 * throne values and fallbacks for unknown names or ranks. It also checks how MessageManager fills
 * named arguments into message templates, using a sender that records what it is sent.
 */
package com.pelvedex.pthrone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.pelvedex.pthrone.config.MessageManager;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 16: placeholders, and the message substitution they share with every reply.
 */
class PlaceholderTest {

    @TempDir
    File dir;

    @Test
    void job16PlaceholdersGiveThroneAndRankingValues() {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Bob waits outside while Alice holds the zone for 40 ticks, giving a time of 00:02
            // and 8 seconds to the next reward.
            t.run("join Bob", "move Bob 20 64 20", "tick 40");
            // Zed has 5000 seconds and is not on the server, yet takes rank 1; 5000 seconds print
            // as 01h 23m 20s. The expected line also shows that owner_alpha in lower case resolves
            // to Alice, and that Bob, with no time, shows 00m 00s.
            t.plugin().getDataStorage().getPlayerData(UUID.randomUUID(), "Zed").addSeconds(5000);
            String out = t.run("papi Bob %pthrone_total_thrones% %pthrone_active_thrones% %pthrone_controller_Alpha% "
                    + "%pthrone_owner_alpha% %pthrone_status_Alpha% %pthrone_time_Alpha% %pthrone_next_reward_Alpha% "
                    + "%pthrone_top_player_1% %pthrone_top_time_1% %pthrone_top_player_2% %pthrone_player_time%");
            assertEquals("[papi] 6 1 Alice Alice En capture 00:02 8 Zed 01h 23m 20s Alice 00m 00s", out.strip());
        }
    }

    @Test
    void job16FallbacksForUnknownThronesAndRanks() {
        try (TestServer t = new TestServer(dir)) {
            t.run("pthrone create Alpha", "join Alice");
            // Alpha exists but has not been captured, so its controller reads Personne. Unknown
            // thrones give -, 00:00 or 0, an empty rank gives - and 00m 00s, and an unknown key is
            // left exactly as written.
            String out = t.run("papi Alice %pthrone_controller_Alpha% %pthrone_status_Nope% %pthrone_controller_Nope% "
                    + "%pthrone_time_Nope% %pthrone_next_reward_Nope% %pthrone_top_player_3% %pthrone_top_time_3% %pthrone_what%");
            assertEquals("[papi] Personne - - 00:00 0 - 00m 00s %pthrone_what%", out.strip());
        }
    }

    @Test
    void job16MessageSubstitutionRules() {
        try (TestServer t = new TestServer(dir)) {
            List<String> got = new ArrayList<>();
            // Records each message with colour codes stripped, so the list can be compared as
            // plain text.
            CommandSender sender = new CommandSender() {
                public String getName() {
                    return "Rec";
                }

                public void sendMessage(String message) {
                    got.add(ChatColor.stripColor(message));
                }

                public boolean isOp() {
                    return true;
                }

                public boolean hasPermission(String permission) {
                    return true;
                }
            };
            MessageManager messages = t.plugin().getMessageManager();
            messages.sendMessage(sender, "throne_created", "throne", "X");
            // Arguments come in name and value pairs. The value 1 becomes text, the trailing y has
            // no value so %y% stays, and %z% was never given.
            messages.sendMessage(sender, "pos1_set", "throne", "X", "x", 1, "y");
            // An unknown key still sends a reply, made of the prefix and the key.
            messages.sendMessage(sender, "nope");
            // The raw form sends the same text without the prefix.
            messages.sendRawMessage(sender, "throne_created", "throne", "X");
            assertEquals(List.of("[pThrone] Trône X créé avec succès !", "[pThrone] Position 1 du trône X définie : 1, %y%, %z%",
                    "[pThrone] Message introuvable: nope", "Trône X créé avec succès !"), got);
        }
    }
}
