/*
 * Operations a hologram backend offers: per-throne spawn or update, removal, animation ticking and
 * naming.
 */
package com.pelvedex.pthrone.display;

import com.pelvedex.pthrone.models.Throne;

import java.util.List;

public interface IDisplayEngine {
    void spawnOrUpdate(Throne throne, List<String> lines);

    void remove(String throneName);

    void removeAll();

    void tickRotation();

    String getEngineName();
}
