package com.pelvedex.pthrone;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 1 (start and stop) and 2 (create a throne).
 */
class StartAndCreateTest {

    @TempDir
    File dir;

    @Test
    void createdThroneIsListedAndStored() throws Exception {
        try (TestServer t = new TestServer(dir)) {
            String out = t.run("pthrone create Alpha", "pthrone list");
            assertTrue(out.contains("console < [pThrone] Trône Alpha créé avec succès !"), out);
            assertTrue(out.contains("console < - Alpha | En attente | Monde : Non configure"), out);
            assertTrue(t.read("thrones/Alpha.yml").contains("interval_seconds: 10"));
        }
    }
}
