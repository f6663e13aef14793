// Stand-in for Minecraft's SoundManager: keeps the sounds playing (nothing is heard), ticks the
// tickable ones each client tick and drops those that stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance t && t.isStopped()) return;
        playing.add(sound);
    }

    public void m_120399_(SoundInstance sound) { playing.remove(sound); }

    public List<SoundInstance> getPlaying() { return List.copyOf(playing); }

    public void tick() {
        for (SoundInstance sound : new ArrayList<>(playing)) {
            if (sound instanceof TickableSoundInstance t) {
                t.m_7788_();
                if (t.isStopped()) playing.remove(sound);
            }
        }
    }
}
