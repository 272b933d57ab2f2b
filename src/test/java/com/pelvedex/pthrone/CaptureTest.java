/*
 * Tests throne capture end to end with a scripted TestServer, usually starting from Alice inside
 * Alpha's zone, where 20 ticks make one second. The tests check timed rewards, tier choice by
 * online count, milestones, contests and pushback, team mode, anti-AFK, schedules, damage pauses,
 * particle scaling and the reward countdown after a contest. The helpers edit Alpha's YAML and
 * reload, so each test changes config files and then checks what the next ticks print.
 */
package com.pelvedex.pthrone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvedex.pthrone.models.Throne;
import com.pelvedex.pthrone.models.ThroneStatus;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 8 (capture), with the three mends of issue 3.
 */
class CaptureTest {

    @TempDir
    File dir;

    /** Adds top-level YAML to thrones/Alpha.yml and reloads. */
    static void alphaYml(TestServer t, String yaml) throws IOException {
        // The YAML is inserted after the interval_seconds line, so that line must appear in
        // thrones/Alpha.yml. The reload makes the new keys take effect.
        t.edit("thrones/Alpha.yml", "interval_seconds: 10\n", "interval_seconds: 10\n" + yaml + "\n");
        t.run("pthrone reload");
    }

    /**
     * Returns null once Alpha has been deleted.
     */
    static Throne alpha(TestServer t) {
        return t.plugin().getThroneManager().getThrone("Alpha");
    }

    @Test
    void job8OnePlayerCapturesIsRewardedEachIntervalAndLosesOnLeaving() {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // One second is enough for Alice to start reigning, get the title and start glowing.
            String out = t.run("tick 20");
            assertTrue(out.contains("Alice < [pThrone] Vous commencez à régner sur le trône Alpha !"), out);
            assertTrue(out.contains("Alice [title] 👑 TRÔNE | Règne sur Alpha commencé !"), out);
            assertTrue(t.server.getPlayer("Alice").getActivePotionEffects().stream()
                    .anyMatch(e -> e.getType() == PotionEffectType.GLOWING));
            // With interval_seconds 10, 179 ticks give no reward and the next tick completes 200
            // ticks (10 s), which pays one diamond and leaves the capture count at 10.
            assertFalse(t.run("tick 179").contains("[console ran]"));
            out = t.run("tick 1");
            assertTrue(out.contains("[console ran] give Alice diamond 1"), out);
            assertTrue(out.contains("Alice < Vous avez reçu 1 diamant pour avoir tenu le trône Alpha !"), out);
            assertEquals(10, alpha(t).getCurrentCaptureSeconds());
            assertTrue(t.plugin().getDataStorage().getPlayerData(t.server.getPlayer("Alice").getUniqueId(), "Alice")
                    .getTotalSecondsCaptured() >= 10);
            // Another 10 s pays exactly one more diamond.
            assertEquals(1, t.run("tick 200").split("give Alice diamond 1", -1).length - 1);
            // Leaving the zone ends the reign: the capture count goes back to 0 and there is no
            // controller.
            out = t.run("move Alice 50 64 50", "tick 20");
            assertTrue(out.contains("Alice < [pThrone] Vous avez perdu le contrôle du trône Alpha."), out);
            assertEquals(0, alpha(t).getCurrentCaptureSeconds());
            assertNull(alpha(t).getControllerUuid());
        }
    }

    @Test
    void job8FirstTierHoldingTheOnlineCountWinsAndNoTierOnlyMessages() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            t.edit("thrones/Alpha.yml", "min_players: 0", "min_players: 9");
            // Tiers are listed as two, one, wide. With one player online, "one" is chosen and
            // "wide" never is, though it also covers 1 and 2, because the first matching tier in
            // the list wins.
            t.edit("thrones/Alpha.yml", "rewards_by_online_players:", "rewards_by_online_players:\n"
                    + "  two: {min_players: 2, max_players: 2, commands: [say two]}\n"
                    + "  one: {min_players: 1, max_players: 1, commands: [say one]}\n"
                    + "  wide: {min_players: 1, max_players: 2, commands: [say wide]}");
            // An interval of 1 second pays a reward in every 20-tick step.
            t.edit("thrones/Alpha.yml", "interval_seconds: 10", "interval_seconds: 1");
            String out = t.run("pthrone reload", "tick 20");
            assertTrue(out.contains("[console ran] say one") && !out.contains("say wide"), out);
            // Bob and Carl stand outside the zone, so only the online count changes. With 2
            // players online "two" runs; with 3 no tier matches, so only the generic message is
            // sent and no command runs.
            out = t.run("join Bob", "move Bob 50 64 50", "tick 20");
            assertTrue(out.contains("[console ran] say two") && !out.contains("say wide"), out);
            out = t.run("join Carl", "move Carl 50 64 50", "tick 20");
            assertTrue(out.contains("Alice < [pThrone] Vous avez reçu une récompense pour le trône Alpha !"), out);
            assertFalse(out.contains("[console ran]"), out);
        }
    }

    @Test
    void job8MilestonesFireOnTheirSecondAndThroneOnesReplaceGlobal() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // The global milestone is moved from 300 to 2 seconds: nothing after the first second,
            // emeralds after the second.
            t.edit("config.yml", "seconds: 300", "seconds: 2");
            t.run("pthrone reload");
            assertFalse(t.run("tick 20").contains("emerald"));
            String out = t.run("tick 20");
            assertTrue(out.contains("[console ran] give Alice emerald 5"), out);
            assertTrue(out.contains("Alice < Jalon : 2s sur le trône Alpha ! +5 émeraudes"), out);
            // A milestone defined on the throne replaces the global ones. After the reload, m3
            // does not fire in the next 2 seconds, fires exactly once in the 3 seconds after that,
            // and the emerald milestone no longer fires at all.
            alphaYml(t, "milestone_rewards:\n  m3: {seconds: 3, commands: [say m3]}");
            out = t.run("tick 40");
            assertFalse(out.contains("emerald") || out.contains("m3"), out);
            out = t.run("tick 60");
            assertEquals(1, out.split("say m3", -1).length - 1, out);
        }
    }

    @Test
    void job8ContestedForBothPushbackOnlyWhenOnAndOnlyTheInvader() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Bob enters while Alice reigns, and both are told the throne is contested; nobody is
            // pushed while pushback is off in config.yml.
            String out = t.run("tick 20", "join Bob", "move Bob 1 64 1", "tick 20");
            assertTrue(out.contains("Alice < [pThrone] Le trône Alpha est contesté !"), out);
            assertTrue(out.contains("Bob < [pThrone] Le trône Alpha est contesté !"), out);
            assertFalse(out.contains("[velocity]"), out);
            // With pushback on, Bob leaves and comes back; only he, the one entering, is pushed,
            // never Alice, who holds the zone.
            t.edit("config.yml", "pushback:\n    enabled: false", "pushback:\n    enabled: true");
            out = t.run("pthrone reload", "move Bob 50 64 50", "tick 20", "move Bob 1 64 1", "tick 20");
            assertTrue(out.contains("Bob [velocity]") && !out.contains("Alice [velocity]"), out);
        }
    }

    @Test
    void job8TeamModeLetsTwoPlayersCaptureTogether() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // In team mode, Alice and Bob in the zone together are not a contest: after 2 seconds
            // the count is 2 and Bob is credited with capture time too.
            alphaYml(t, "team_mode:\n  enabled: true");
            String out = t.run("join Bob", "move Bob 1 64 1", "tick 40");
            assertFalse(out.contains("contesté"), out);
            assertEquals(2, alpha(t).getCurrentCaptureSeconds());
            assertTrue(t.plugin().getDataStorage().getPlayerData(t.server.getPlayer("Bob").getUniqueId(), "Bob")
                    .getTotalSecondsCaptured() > 0);
            // A test expansion "team" gives Alice "red" and everyone else an empty value. Once the
            // throne reads %team_name%, the two players are on different teams and contest again.
            new PlaceholderExpansion() {
                @Override public String getIdentifier() { return "team"; }
                @Override public String getAuthor() { return "test"; }
                @Override public String getVersion() { return "1"; }
                @Override public String onPlaceholderRequest(Player p, String params) { return p.getName().equals("Alice") ? "red" : ""; }
            }.register();
            t.edit("thrones/Alpha.yml", "team_mode:\n  enabled: true", "team_mode:\n  enabled: true\n  placeholder: '%team_name%'");
            assertTrue(t.run("pthrone reload", "tick 20").contains("Bob < [pThrone] Le trône Alpha est contesté !"));
        }
    }

    @Test
    void job8IdlePlayerIsFrozenByAntiAfk() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // A limit of 0 idle seconds makes a player idle at once, so Alice never starts
            // reigning.
            t.edit("config.yml", "max_idle_seconds: 120", "max_idle_seconds: 0");
            String out = t.run("pthrone reload", "tick 60");
            assertFalse(out.contains("commencez"), out);
            assertEquals(0, alpha(t).getCurrentCaptureSeconds());
        }
    }

    @Test
    void job8ScheduleOutsideItsDayOrHoursDisablesTheThrone() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Only tomorrow's day is allowed, so the throne is DISABLED today and no capture time
            // builds up.
            String day = "schedule:\n  enabled: true\n  days: [" + LocalDate.now().getDayOfWeek().plus(1) + "]";
            alphaYml(t, day);
            assertFalse(t.run("tick 40").contains("commencez"));
            assertEquals(0, alpha(t).getCurrentCaptureSeconds());
            assertEquals(ThroneStatus.DISABLED, alpha(t).getStatus());
            // Every day is allowed, but the only hour range is a one-minute window starting two
            // hours from now, so capture still does not start.
            LocalTime from = LocalTime.now().plusHours(2);
            t.edit("thrones/Alpha.yml", day, String.format("schedule:\n  enabled: true\n  days: [ALL]\n"
                    + "  hours: ['%1$tH:%1$tM-%2$tH:%2$tM']", from, from.plusMinutes(1)));
            assertFalse(t.run("pthrone reload", "tick 40").contains("commencez"));
            assertEquals(0, alpha(t).getCurrentCaptureSeconds());
        }
    }

    @Test
    void issue3aDamagePausesCaptureUntilTheCooldownEnds() throws Exception {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // The damage cooldown is 1 second. Alice holds for 2 seconds, is hit, and stays at 2
            // for the next 2 seconds. After a real 1.05 s sleep, one more second brings her to 3.
            // The wait is real time, not ticks.
            t.edit("config.yml", "damage_cooldown_seconds: 5", "damage_cooldown_seconds: 1");
            t.run("pthrone reload", "tick 40");
            String out = t.run("damage Alice", "tick 40");
            assertTrue(out.contains("Alice < [pThrone] Vous avez été touché ! Capture du trône Alpha en pause"), out);
            assertEquals(2, alpha(t).getCurrentCaptureSeconds());
            Thread.sleep(1050);
            t.run("tick 20");
            assertEquals(3, alpha(t).getCurrentCaptureSeconds());
        }
    }

    /**
     * Reads the last number on the "effects" output as a running total of flames drawn; empty
     * output counts as 0.
     */
    static long flames(TestServer t) {
        String out = t.run("effects").strip();
        return out.isEmpty() ? 0 : Long.parseLong(out.substring(out.lastIndexOf(' ') + 1));
    }

    @Test
    void issue3bSetParticlesScalesTheBorderEffects() {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Alice stands outside, so the throne stays idle and only the border effects vary.
            // Differences are taken over one second, so amount 5 must draw exactly five times what
            // amount 1 drew.
            t.run("move Alice 50 64 50", "pthrone setparticles Alpha 1");
            long before = flames(t);
            t.run("tick 20");
            long one = flames(t) - before;
            t.run("pthrone setparticles Alpha 5");
            before = flames(t);
            t.run("tick 20");
            assertTrue(one > 0);
            assertEquals(5 * one, flames(t) - before);
        }
    }

    @Test
    void issue3cResetOnContestFollowsTheThroneThenTheGlobalSetting() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Alice holds for 3 seconds, then Bob's entry contests the throne and the countdown
            // goes back to the full 10 seconds, the global default.
            t.run("join Bob", "move Bob 50 64 50", "tick 60", "move Bob 1 64 1", "tick 20");
            assertEquals("[papi] 10", t.run("papi Alice %pthrone_next_reward_Alpha%").strip());
            // With reset_on_contest off for this throne, 3 seconds of holding bring the countdown
            // to 7, and the 2 contested seconds that follow leave it at 7.
            alphaYml(t, "bossbar:\n  reset_on_contest: false");
            t.run("move Bob 50 64 50", "tick 60", "move Bob 1 64 1", "tick 40");
            assertEquals(ThroneStatus.CONTESTED, alpha(t).getStatus());
            assertEquals(7, alpha(t).getNextRewardCountdown());
        }
    }
}
