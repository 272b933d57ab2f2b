/*
 * Tests the admin and player commands: set zone, hologram and item, list, info, placeholders and
 * help, status, reset, tp and delete, plus boss bar text and particle amount. Each test runs a
 * script on a TestServer and checks the printed lines, the throne's YAML file and the throne's
 * state. The last test chains bad arguments and checks the error line each one prints.
 */
package com.pelvedex.pthrone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 3 to 6 (configure, read, manage, per-throne looks) and their error paths.
 */
class CommandsTest {

    @TempDir
    File dir;

    /**
     * Each expected line only has to appear somewhere in the output as a substring. On failure the
     * message gives the missing line and the full output; BanTest uses it too.
     */
    static void has(String out, String... lines) {
        for (String line : lines) {
            assertTrue(out.contains(line), line + "\n---\n" + out);
        }
    }

    @Test
    void job3SetZoneHologramAndItem() throws Exception {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // The item display is drawn at x 2.00 and tagged pthrone_display, and the material is
            // saved in upper case.
            String out = t.run("as Alice pthrone set item Alpha diamond", "entities");
            has(out, "Alice < [pThrone] Objet flottant du trône Alpha défini sur DIAMOND.", "ITEM_DISPLAY world 2.00",
                    " DIAMOND [pthrone_display]");
            // Locations are saved as world,x,y,z with two decimals.
            has(t.read("thrones/Alpha.yml"), "pos1: world,0.00,64.00,0.00", "pos2: world,4.00,66.00,4.00",
                    "hologram: world,2.00,64.00,2.00", "floating_item: DIAMOND");
            assertTrue(CaptureTest.alpha(t).getZone().contains(t.server.getPlayer("Alice").getLocation()));
        }
    }

    @Test
    void job4ListInfoPlaceholdersAndHelpForAdminAndMember() {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // The console and Alice see the admin lines of help, and Bob does not see /pthrone
            // create, though he can still use the member commands top and list.
            String out = t.run("join Bob", "pthrone list", "pthrone info", "pthrone placeholders", "as Alice pthrone help",
                    "as Bob pthrone help", "as Bob pthrone list");
            has(out, "console < - Alpha | En attente | Monde : world", "console < - trone_du_roi | En attente | Monde : Non configure",
                    "console < Trônes actifs : 1/6", "console < Moteur d'affichage : DISPLAY",
                    "console < %pthrone_next_reward_<trône>% - Secondes avant la récompense",
                    "Alice < /pthrone create <nom> - Créer un trône", "Bob < /pthrone top - Top 10 des rois",
                    "Bob < - Alpha | En attente");
            assertFalse(out.contains("Bob < /pthrone create"), out);
        }
    }

    @Test
    void job5StatusResetTpAndDelete() throws Exception {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Turning Alpha off stops capture and writes enabled: false. Turning it back on gives
            // 2 seconds of capture over 40 ticks.
            String out = t.run("tick 40", "pthrone status off Alpha", "tick 40");
            has(out, "console < [pThrone] Statut du trône Alpha : Désactivé");
            assertTrue(t.read("thrones/Alpha.yml").contains("enabled: false"));
            assertEquals(0, CaptureTest.alpha(t).getCurrentCaptureSeconds());
            t.run("pthrone status on Alpha", "tick 40");
            assertEquals(2, CaptureTest.alpha(t).getCurrentCaptureSeconds());
            has(t.run("pthrone reset Alpha"), "console < [pThrone] La capture du trône Alpha a été réinitialisée.");
            assertEquals(0, CaptureTest.alpha(t).getCurrentCaptureSeconds());
            // Alice is moved away first, so the teleport to 2.00 64.00 2.00 is visible.
            out = t.run("move Alice 40 64 40", "as Alice pthrone tp Alpha");
            has(out, "Alice [teleport] world 2.00 64.00 2.00", "Alice < [pThrone] Téléporté au trône Alpha.");
            // Deleting with a lowercase name finds Alpha, removes its file, drops it from the
            // manager and removes its display entities.
            has(t.run("pthrone delete alpha", "entities"), "console < [pThrone] Trône alpha supprimé.");
            assertFalse(t.file("thrones/Alpha.yml").exists());
            assertNull(CaptureTest.alpha(t));
            assertFalse(t.run("entities").contains("pthrone_display"));
        }
    }

    @Test
    void job6BossBarTextAndParticleAmount() throws Exception {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            String out = t.run("tick 20", "pthrone setbossbar Alpha Royal reign", "bossbars");
            has(out, "[bossbar] Royal reign |");
            assertTrue(t.read("thrones/Alpha.yml").contains("bossbar_text: Royal reign"));
            // "reset" goes back to the default boss bar text and removes bossbar_text from the
            // file.
            has(t.run("pthrone setbossbar Alpha reset", "bossbars"), "[bossbar] 👑 TRÔNE : Alpha | Alice");
            assertFalse(t.read("thrones/Alpha.yml").contains("bossbar_text"));
            t.run("pthrone setparticles Alpha 7");
            assertTrue(t.read("thrones/Alpha.yml").contains("particle_amount: 7"));
            // Particle amounts are clamped to 1 to 50: 99 is saved as 50 and 0 as 1.
            t.run("pthrone setparticles Alpha 99");
            assertTrue(t.read("thrones/Alpha.yml").contains("particle_amount: 50"));
            t.run("pthrone setparticles Alpha 0");
            assertTrue(t.read("thrones/Alpha.yml").contains("particle_amount: 1"));
        }
    }

    @Test
    void jobs3To6ErrorPaths() {
        try (TestServer t = new TestServer(dir)) {
            // Each command in the script fails in its own way: unknown throne, bad position,
            // missing material, console-only, missing name, no stored position, no permission,
            // non-numeric amount.
            String out = t.run("join Alice op", "join Bob", "pthrone create Alpha", "as Alice pthrone set hologram Nope",
                    "as Alice pthrone set zone pos3 Alpha", "as Alice pthrone set item Alpha", "pthrone set hologram Alpha",
                    "pthrone status off Nope2", "pthrone reset", "pthrone tp Alpha", "as Alice pthrone tp Alpha",
                    "as Bob pthrone delete Alpha", "pthrone setbossbar Nope3 hi", "pthrone setparticles Alpha lots");
            has(out, "Alice < [pThrone] Trône Nope introuvable.", "Alice < Position invalide. Utilisez pos1 ou pos2.",
                    "Alice < Utilisation: /pthrone set item <nom> <material>",
                    "console < [pThrone] Cette commande est réservée aux joueurs.",
                    "console < [pThrone] Trône Nope2 introuvable.",
                    "console < [pThrone] Trône Nope3 introuvable.", "console < Utilisation: /pthrone reset <nom>",
                    "Alice < Le trone n'a aucune position enregistree.", "Bob < [pThrone] Vous n'avez pas la permission.",
                    "console < Veuillez entrer un nombre valide de particules");
            // The console-only error comes out exactly twice, for "set hologram" and for "tp" run
            // from the console.
            assertEquals(2, out.split("réservée aux joueurs", -1).length - 1, out);
            // Bob was refused permission, so Alpha's file is still there.
            assertTrue(t.file("thrones/Alpha.yml").exists());
        }
    }
}
