// Stand-in for Forge's EventBus Event base class.
package net.minecraftforge.eventbus.api;

public class Event {
}
