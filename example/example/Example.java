// The example: does the host's part with the stand-in, loading the mod as Forge does, and shows
// what it registered, a few UU values and what one machine screen draws.
package example;

import com.wellevia.mod.item.CrystalMemoryItem;
import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.registry.ModItems;
import com.wellevia.mod.registry.UUValueRegistry;

import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import standin.Drawn;
import standin.Host;

public class Example {
    public static void main(String[] args) {
        Host host = new Host();
        print("blocks", ForgeRegistries.BLOCKS);
        print("items", ForgeRegistries.ITEMS);
        print("fluids", ForgeRegistries.FLUIDS);
        print("fluid types", ForgeRegistries.FLUID_TYPE_REGISTRY);
        print("block entity types", ForgeRegistries.BLOCK_ENTITY_TYPES);
        print("menu types", ForgeRegistries.MENU_TYPES);
        print("sound events", ForgeRegistries.SOUND_EVENTS);
        System.out.println("UU value of minecraft:diamond = " + UUValueRegistry.getValue(Items.DIAMOND).uuMatterCost);
        System.out.println("UU value of minecraft:dirt = " + UUValueRegistry.getValue(Items.DIRT).uuMatterCost);
        System.out.println("UU value of minecraft:gold_ingot = " + UUValueRegistry.getValue(Items.GOLD_INGOT).uuMatterCost);

        // ---- A screen: place a pattern storage, open it, import a diamond crystal with the
        // import button and print what the screen draws (the mouse over the pattern's item). ----
        BlockPos pos = new BlockPos(0, 0, 0);
        host.place(pos, ModBlocks.PATTERN_STORAGE.get());
        host.use(pos, Direction.UP);
        ItemStack crystal = new ItemStack(ModItems.CRYSTAL_MEMORY.get());
        CrystalMemoryItem.setPattern(crystal, Items.DIAMOND, 50, 0);
        host.serverMenu().getSlot(36).set(crystal);
        host.click(30, 40);
        host.tick(1);
        int[] corner = host.origin();
        System.out.println("screen " + host.screen().getTitle().getString() + " at " + corner[0] + "," + corner[1] + ":");
        for (Drawn.Draw draw : host.render(corner[0] + 155, corner[1] + 33)) {
            if (!draw.kind().equals("blit")) System.out.println("  " + draw.toString().replace("\n", " | "));
        }
    }

    private static <T> void print(String what, IForgeRegistry<T> registry) {
        String ids = StreamSupport.stream(registry.spliterator(), false).map(registry::getKey)
                .filter(id -> id.getNamespace().equals("wellevia")).map(Object::toString).collect(Collectors.joining(", "));
        System.out.println(what + ": " + ids);
    }
}
