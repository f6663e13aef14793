// The example: does the host's part with the stand-in, loading the mod as Forge does, and shows
// what it registered and a few UU values.
package example;

import com.wellevia.mod.block.entity.ScannerBlockEntity;
import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.registry.ModItems;
import com.wellevia.mod.registry.UUValueRegistry;
import com.wellevia.mod.screen.PatternStorageMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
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

        // ── Scanner and crystal memory (jobs 4 and 7): scan a diamond onto a crystal ──
        BlockPos scannerPos = new BlockPos(0, 0, 0);
        ScannerBlockEntity scanner = (ScannerBlockEntity) host.place(scannerPos, ModBlocks.SCANNER.get());
        host.place(new BlockPos(-1, 0, 0), OtherMods.IC2_GENERATOR);
        ((OtherMods.Ic2Generator) host.server.getBlockEntity(new BlockPos(-1, 0, 0))).output = 512;
        host.use(scannerPos, Direction.SOUTH);
        host.serverMenu().getSlot(36).set(new ItemStack(Items.DIAMOND));
        host.tick(1001);
        System.out.println("scanner: status " + scanner.status + ", " + scanner.scannedItemUU + " UU");
        ItemStack crystal = new ItemStack(ModItems.CRYSTAL_MEMORY.get());
        host.serverMenu().getSlot(37).set(crystal);
        host.minecraft.gameMode.handleInventoryButtonClick(host.clientMenu().containerId, 0);
        List<Component> tooltip = new ArrayList<>();
        crystal.getItem().m_7373_(crystal, null, tooltip, TooltipFlag.NORMAL);
        System.out.println("crystal tooltip: " + tooltip.stream().map(Component::getString).collect(Collectors.joining(" | ")));

        // ── Pattern storage (job 5): import the scanned crystal ──
        BlockPos storagePos = new BlockPos(0, 0, 1);
        host.place(storagePos, ModBlocks.PATTERN_STORAGE.get());
        host.use(storagePos, Direction.SOUTH);
        host.serverMenu().getSlot(36).set(crystal);
        host.minecraft.gameMode.handleInventoryButtonClick(host.clientMenu().containerId, 2);
        host.tick(1);
        PatternStorageMenu storageMenu = (PatternStorageMenu) host.clientMenu();
        System.out.println("pattern storage: " + storageMenu.getTotalPatterns() + " pattern(s), selected "
                + ForgeRegistries.ITEMS.getKey(Item.m_41445_(storageMenu.getItemId())) + ", " + storageMenu.getUUCost() + " UU");
    }

    private static <T> void print(String what, IForgeRegistry<T> registry) {
        String ids = StreamSupport.stream(registry.spliterator(), false).map(registry::getKey)
                .filter(id -> id.getNamespace().equals("wellevia")).map(Object::toString).collect(Collectors.joining(", "));
        System.out.println(what + ": " + ids);
    }
}
