// Stand-in for Minecraft's client: its level, player, font, sounds, item renderer, game mode and
// the open screen. The stand-in host sets it up; fields are kept under both spellings.
package net.minecraft.client;

import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final Font f_91062_ = font;
    public final MultiPlayerGameMode gameMode;
    public final MultiPlayerGameMode f_91072_;
    public final Player player;
    public final Player f_91074_;
    public final Level level;
    public Screen screen;
    private final SoundManager soundManager = new SoundManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();

    public Minecraft(Level level, Player player, MultiPlayerGameMode gameMode) {
        this.level = level;
        this.player = this.f_91074_ = player;
        this.gameMode = this.f_91072_ = gameMode;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }
    public static Minecraft getInstance() { return m_91087_(); }

    public SoundManager m_91106_() { return soundManager; }

    public ItemRenderer m_91291_() { return itemRenderer; }

    /**
     * Each call builds a new sprite named by the location it is given, where the game looks the
     * location up in the loaded atlas.
     */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) { return TextureAtlasSprite::new; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        // The screen is always sized 427 by 240 here, where the game passes the window's scaled
        // GUI size.
        if (screen != null) screen.init(this, 427, 240);
    }
}
