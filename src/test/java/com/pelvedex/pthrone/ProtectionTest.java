/*
 * Checks what happens inside a throne zone: blocked block breaking and placing, blocked ender
 * pearls, and an op setting the floating item by sneaking with an item in hand. The tests read the
 * listing lines for cancelled events, teleports and replies, then check the throne object and its
 * YAML file. Each protection is switched through config.yml with a reload, so the tests also show
 * that each switch acts on its own.
 */
package com.pelvedex.pthrone;

import static com.pelvedex.pthrone.ReloadAndLanguageTest.editConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 11 (zone protection) and 12 (floating item from the hand).
 */
class ProtectionTest {

    @TempDir
    File dir;

    @Test
    void job11NonOpCannotBreakOrPlaceInsideEnabledZone() {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Bob is not op. His break at 1 64 1 and his place at 4 66 4 are inside Alpha's zone,
            // so both are cancelled with a message. The spots 5 64 1 and 10 64 10 lie outside the
            // zone, and Alice, as op, is never blocked.
            String out = t.run("join Bob", "move Bob 20 64 20", "break Bob 1 64 1", "place Bob 4 66 4", "break Bob 5 64 1",
                    "place Bob 10 64 10", "break Alice 1 64 1", "place Alice 1 64 1");
            assertTrue(out.contains("Bob [cancelled] break 1 64 1"), out);
            assertTrue(out.contains("Bob < [pThrone] Vous ne pouvez pas casser de blocs dans la zone d'un trône."), out);
            assertTrue(out.contains("Bob [cancelled] place 4 66 4"), out);
            assertTrue(out.contains("Bob < [pThrone] Vous ne pouvez pas poser de blocs dans la zone d'un trône."), out);
            assertFalse(out.contains("break 5 64 1") || out.contains("place 10 64 10") || out.contains("Alice [cancelled]"), out);
            // A disabled throne protects nothing.
            t.run("pthrone status off Alpha");
            // Empty output means nothing was cancelled and no message was sent.
            assertEquals("", t.run("break Bob 1 64 1", "place Bob 1 64 1"));
        }
    }

    @Test
    void job11ProtectionsFollowConfig() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Ender pearls are allowed by default, so Bob lands inside the zone.
            String out = t.run("join Bob", "move Bob 20 64 20", "pearl Bob 2 64 2");
            assertTrue(out.contains("Bob [teleport] world 2.00 64.00 2.00"), out);
            editConfig(t, "prevent_enderpearl: false", "prevent_enderpearl: true");
            // Once pearls are prevented, only Bob's throw into the zone is cancelled. His throw
            // outside the zone, and Alice's throw as op, still teleport.
            out = t.run("move Bob 20 64 20", "pearl Bob 2 64 2", "pearl Bob 30 64 30", "pearl Alice 1 64 1");
            assertTrue(out.contains("Bob [cancelled] pearl"), out);
            assertTrue(out.contains("Bob < [pThrone] Les perles de l'Ender sont interdites dans la zone d'un trône."), out);
            assertTrue(out.contains("Bob [teleport] world 30.00 64.00 30.00"), out);
            assertTrue(out.contains("Alice [teleport] world 1.00 64.00 1.00"), out);
            // Breaking and placing have separate switches: turning off the break protection still
            // leaves placing cancelled.
            editConfig(t, "prevent_block_break: true", "prevent_block_break: false");
            out = t.run("break Bob 1 64 1", "place Bob 1 64 1");
            assertFalse(out.contains("break 1 64 1"), out);
            assertTrue(out.contains("Bob [cancelled] place 1 64 1"), out);
        }
    }

    @Test
    void job12SneakingOpSetsFloatingItemFromHand() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // A sneaking op holding an item inside the zone makes that item the floating item at
            // once.
            String out = t.run("interact Alice DIAMOND sneak", "entities world");
            assertTrue(out.contains("Alice < [pThrone] Objet flottant du trône Alpha remplacé par DIAMOND."), out);
            assertTrue(out.contains("ITEM_DISPLAY world 2.00 66.00 2.00 DIAMOND [pthrone_display]"), out);
            assertEquals(Material.DIAMOND, t.plugin().getThroneManager().getThrone("Alpha").getFloatingItemStack().getType());
            // The hand item is saved as a serialized ItemStack, not as a material name.
            assertTrue(t.read("thrones/Alpha.yml").contains("floating_item_stack:\n  ==: org.bukkit.inventory.ItemStack\n  type: DIAMOND"));
            // Setting the item by command replaces it and drops the stored stack from the file.
            out = t.run("as Alice pthrone set item Alpha GOLD_BLOCK", "entities world");
            assertTrue(out.contains("ITEM_DISPLAY world 2.00 66.00 2.00 GOLD_BLOCK [pthrone_display]"), out);
            assertFalse(t.read("thrones/Alpha.yml").contains("floating_item_stack"));
            editConfig(t, "display_engine: AUTO", "display_engine: LEGACY");
            // On the legacy engine the command still replaces the earlier hand item, which shows
            // on the item stand at 65.20.
            out = t.run("interact Alice EMERALD sneak", "as Alice pthrone set item Alpha GOLD_BLOCK", "entities world");
            assertTrue(out.contains("ARMOR_STAND world 2.00 65.20 2.00 GOLD_BLOCK [pthrone_display]"), out);
            assertFalse(t.read("thrones/Alpha.yml").contains("floating_item_stack"));
        }
    }

    @Test
    void job12NoChangeWithoutSneakOutsideZoneOrForNonOp() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Bob joins at 0.5 64 0.5, inside the zone.
            String out = t.run("join Bob", "interact Alice DIAMOND", "interact Alice AIR sneak", "interact Bob EMERALD sneak",
                    "move Alice 20 64 20", "interact Alice GOLD_INGOT sneak", "entities world");
            // Each attempt lacks one condition: Alice not sneaking, Alice with an empty hand
            // (AIR), Bob who is not op, and Alice outside the zone. None of them changes the item
            // or cancels anything.
            assertFalse(out.contains("Objet flottant") || out.contains("[cancelled]"), out);
            assertTrue(out.contains("ITEM_DISPLAY world 2.00 66.00 2.00 NETHER_STAR"), out);
            // No hand-set stack was stored, so the default NETHER_STAR stays.
            assertNull(t.plugin().getThroneManager().getThrone("Alpha").getFloatingItemStack());
            assertFalse(t.read("thrones/Alpha.yml").contains("floating_item_stack"));
        }
    }
}
