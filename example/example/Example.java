// The example: does the host's part with the stand-in, loading the mod as Forge does, and shows
// what it registered and a few UU values.
package example;

import com.wellevia.mod.block.entity.ScannerBlockEntity;
import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.registry.UUValueRegistry;

import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import standin.Host;
import standin.OtherMods;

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

        // --- Forge Energy bridge (job 10): an FE generator feeds a scanner at 4 FE per EU ---
        host.place(new BlockPos(0, 0, 0), OtherMods.FE_GENERATOR);
        ScannerBlockEntity scanner = (ScannerBlockEntity) host.place(new BlockPos(1, 0, 0), ModBlocks.SCANNER.get());
        host.tick(5);
        System.out.println("scanner energy after 5 ticks beside a 400 FE/tick generator = " + scanner.energy + " EU");
    }

    private static <T> void print(String what, IForgeRegistry<T> registry) {
        String ids = StreamSupport.stream(registry.spliterator(), false).map(registry::getKey)
                .filter(id -> id.getNamespace().equals("wellevia")).map(Object::toString).collect(Collectors.joining(", "));
        System.out.println(what + ": " + ids);
    }
}
