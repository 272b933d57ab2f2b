package com.pelvedex.pthrone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/**
 * Test helper: the stand-in server with pThrone enabled from the test class path, in a folder of
 * the test's own.
 */
public final class TestServer implements AutoCloseable {

    /**
     * One buffer catches all server output; run empties it first so each call returns only its own
     * lines.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final File dir;
    public final StandInServer server;

    public TestServer(File dir) {
        this.dir = dir;
        // The test class loader lets the server load pThrone from the test class path; UTF-8 keeps
        // accented messages comparable.
        this.server = new StandInServer(dir, TestServer.class.getClassLoader(), new PrintStream(out, true, StandardCharsets.UTF_8));
        server.start();
    }

    /**
     * Runs console lines and returns what they printed.
     */
    public String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.run(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    public PThronePlugin plugin() {
        return (PThronePlugin) server.getPlugin();
    }

    public File file(String path) {
        return new File(dir, "plugins/pThrone/" + path);
    }

    public String read(String path) throws IOException {
        return Files.readString(file(path).toPath());
    }

    /**
     * Replaces text in a file of the plug-in's folder; the text must be there.
     */
    public void edit(String path, String from, String to) throws IOException {
        String text = read(path);
        // Throws when the text is absent, so a changed default file fails the test rather than
        // leaving it untouched.
        if (!text.contains(from)) {
            throw new AssertionError(path + " has no " + from);
        }
        Files.writeString(file(path).toPath(), text.replace(from, to));
    }

    /**
     * Joins Alice (op) and makes the throne Alpha with the zone 0..4 x 64..66 x 0..4 and its
     * hologram at 2 64 2, where Alice then stands.
     */
    public void alphaWithZone() {
        // Order matters: pos1 at 0 64 0, pos2 at 4 66 4, then the hologram at 2 64 2.
        run("join Alice op", "move Alice 0 64 0", "as Alice pthrone create Alpha", "as Alice pthrone set zone pos1 Alpha",
                "move Alice 4 66 4", "as Alice pthrone set zone pos2 Alpha", "move Alice 2 64 2",
                "as Alice pthrone set hologram Alpha");
    }

    @Override
    public void close() {
        server.stop();
    }
}
