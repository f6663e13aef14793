// The example: does the host's part with the stand-in, loading the mod as Forge does, and shows
// what it registered, a few UU values and what one machine screen draws.
package example;

import com.wellevia.mod.block.MachineBlock;
import com.wellevia.mod.block.entity.MatterFabricatorBlockEntity;
import com.wellevia.mod.block.entity.ReplicatorBlockEntity;
import com.wellevia.mod.registry.ModBlocks;
import com.wellevia.mod.integration.jei.FluidMatterJEIPlugin;
import com.wellevia.mod.integration.jei.ReplicatorRecipe;
import com.wellevia.mod.block.entity.ScannerBlockEntity;
import com.wellevia.mod.registry.ModItems;
import com.wellevia.mod.registry.UUValueRegistry;
import com.wellevia.mod.screen.PatternStorageMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import standin.Drawn;
import standin.Host;
import standin.OtherMods;
import standin.Jei;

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

        // The matter fabricator beside an IC2 generator, with scrap, filling a bucket.
        BlockPos fabPos = new BlockPos(0, 0, 0);
        // place hands back the block entity it created, so the cast has to match the block passed
        // in.
        MatterFabricatorBlockEntity fab = (MatterFabricatorBlockEntity) host.place(fabPos, ModBlocks.MATTER_FABRICATOR.get());
        ((OtherMods.Ic2Generator) host.place(fabPos.relative(Direction.UP), OtherMods.IC2_GENERATOR)).output = 1_000_000;
        // The fabricator's slots are set through its item handler. Slot 0 takes the scrap and slot
        // 1 the empty bucket. Slot 2 is read after the run for the filled container.
        IItemHandlerModifiable fabItems = (IItemHandlerModifiable) fab.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        fabItems.setStackInSlot(0, new ItemStack(OtherMods.item("ic2:scrap"), 4));
        fabItems.setStackInSlot(1, new ItemStack(Items.BUCKET));
        // The loop prints ticks 1, 2 and 3, then every 250th tick (250, 500, 750 and 1000). data
        // index 0 is read as energy in EU and index 1 as the tank in mB.
        for (int tick = 1; tick <= 1002; tick++) {
            host.tick(1);
            if (tick <= 3 || tick % 250 == 0) {
                System.out.println("fabricator tick " + tick + ": energy " + fab.data.get(0) + " EU, scrap value " + fab.scrapValue
                        + ", tank " + fab.data.get(1) + " mB, active " + host.server.getBlockState(fabPos).getValue(MachineBlock.ACTIVE)
                        + ", sounds " + host.minecraft.m_91106_().getPlaying().size());
            }
        }
        // After 1002 ticks, slot 2 shows whether the bucket was filled from the tank.
        System.out.println("fabricator output slot: " + fabItems.getStackInSlot(2));

        // --- JEI: the stand-in's JEI started on the loaded mod, its recipe counts and the diamond's replicator page ---
        Jei jei = Jei.start();
        jei.recipes.forEach((type, recipes) -> System.out.println("JEI " + type.getUid() + ": " + recipes.size() + " recipes"));
        // The diamond's recipe is picked out by its output item. orElseThrow ends the run if the
        // replicator category has no diamond recipe.
        ReplicatorRecipe diamond = jei.recipes.get(FluidMatterJEIPlugin.REPLICATOR_TYPE).stream().map(ReplicatorRecipe.class::cast)
                .filter(r -> r.getOutput().getItem() == Items.DIAMOND).findFirst().orElseThrow();
        // The page returned by show gives the slot layout and the draw calls that are printed
        // below.
        Jei.Page page = jei.show(FluidMatterJEIPlugin.REPLICATOR_TYPE, diamond);
        page.slots().forEach(s -> System.out.println("  slot " + s.role + " @" + s.x + "," + s.y + " " + s.ingredients));
        page.draws().forEach(d -> System.out.println("  " + d));

        // --- Forge Energy bridge (job 10): an FE generator feeds a scanner at 4 FE per EU ---
        host.place(new BlockPos(0, 0, 10), OtherMods.FE_GENERATOR);
        // The scanner sits one block east of the FE generator, away from the blocks placed
        // earlier.
        ScannerBlockEntity feScanner = (ScannerBlockEntity) host.place(new BlockPos(1, 0, 10), ModBlocks.SCANNER.get());
        // At 4 FE per EU, a 400 FE/tick feed is worth 100 EU a tick. The printed energy therefore
        // shows how many of the 5 ticks it was fed.
        host.tick(5);
        System.out.println("scanner energy after 5 ticks beside a 400 FE/tick generator = " + feScanner.energy + " EU");

        // ── Scanner and crystal memory (jobs 4 and 7): scan a diamond onto a crystal ──
        BlockPos scannerPos = new BlockPos(0, 0, 20);
        // The player is placed south of the scanner and storage, facing north, before either is
        // used.
        host.moveTo(0.5, 0, 23.5, Direction.NORTH);
        ScannerBlockEntity scanner = (ScannerBlockEntity) host.place(scannerPos, ModBlocks.SCANNER.get());
        ((OtherMods.Ic2Generator) host.place(scannerPos.relative(Direction.WEST), OtherMods.IC2_GENERATOR)).output = 512;
        host.tick(1);
        // Opening the scanner makes its menu the server menu. There, slot 36 is the scan input, 37
        // the crystal and 38 the battery.
        host.use(scannerPos, Direction.SOUTH);
        host.serverMenu().getSlot(36).set(new ItemStack(Items.DIAMOND));
        // A scan is 1000 ticks at 512 EU each. The 512 EU/tick generator to the west covers every
        // tick, so 1001 ticks finish the diamond.
        host.tick(1001);
        System.out.println("scanner: status " + scanner.status + ", " + scanner.scannedItemUU + " UU");
        ItemStack crystal = new ItemStack(ModItems.CRYSTAL_MEMORY.get());
        // The crystal stack put in slot 37 is the one that button 0 writes. Reading crystal
        // afterwards therefore shows the saved pattern.
        host.serverMenu().getSlot(37).set(crystal);
        host.minecraft.gameMode.handleInventoryButtonClick(host.clientMenu().containerId, 0);
        List<Component> tooltip = new ArrayList<>();
        crystal.getItem().m_7373_(crystal, null, tooltip, TooltipFlag.NORMAL);
        System.out.println("crystal tooltip: " + tooltip.stream().map(Component::getString).collect(Collectors.joining(" | ")));

        // ── Pattern storage (job 5): import the scanned crystal ──
        BlockPos storagePos = new BlockPos(0, 0, 21);
        host.place(storagePos, ModBlocks.PATTERN_STORAGE.get());
        host.tick(1);
        host.use(storagePos, Direction.SOUTH);
        host.serverMenu().getSlot(36).set(crystal);
        // On the pattern storage, button 2 imports the crystal in slot 36 as a new pattern.
        host.minecraft.gameMode.handleInventoryButtonClick(host.clientMenu().containerId, 2);
        // As in the tests' press helper, a tick follows the button before the client menu's data
        // is read.
        host.tick(1);
        PatternStorageMenu storageMenu = (PatternStorageMenu) host.clientMenu();
        // The menu exposes the selected pattern only as an item id. It is turned back into an item
        // here so its registry key can be printed.
        System.out.println("pattern storage: " + storageMenu.getTotalPatterns() + " pattern(s), selected "
                + ForgeRegistries.ITEMS.getKey(Item.m_41445_(storageMenu.getItemId())) + ", " + storageMenu.getUUCost() + " UU");

        // ── Replicator (job 6): rebuild the scanned item from the storage's pattern ──
        BlockPos replicatorPos = storagePos.relative(Direction.EAST);
        // The replicator goes east of the storage, and the pattern comes from the storage beside
        // it.
        ReplicatorBlockEntity replicator = (ReplicatorBlockEntity) host.place(replicatorPos, ModBlocks.REPLICATOR.get());
        ((OtherMods.Ic2Generator) host.place(replicatorPos.relative(Direction.UP), OtherMods.IC2_GENERATOR)).output = 2048;
        host.tick(1);
        host.use(replicatorPos, Direction.SOUTH);
        host.serverMenu().getSlot(36).set(new ItemStack(ModItems.UU_MATTER_BUCKET.get()));
        host.minecraft.gameMode.handleInventoryButtonClick(host.clientMenu().containerId, 3);
        host.tick(60);
        // Slot 39 holds the replicated item and slot 37 the container left after the bucket's UU
        // is taken into the tank.
        System.out.println("replicator: output " + host.serverMenu().getSlot(39).getItem() + ", tank " + replicator.fluidTank.getFluidAmount()
                + " mB, mode " + replicator.runMode + ", empty container " + host.serverMenu().getSlot(37).getItem());

        // ── A screen: open the pattern storage that holds the scanned pattern and print what it draws
        // (the mouse over the pattern's item) ──
        host.use(storagePos, Direction.UP);
        host.tick(1);
        // origin gives the screen's top-left corner. The mouse position 155,33 past it is taken
        // relative to that corner.
        int[] corner = host.origin();
        System.out.println("screen " + host.screen().getTitle().getString() + " at " + corner[0] + "," + corner[1] + ":");
        for (Drawn.Draw draw : host.render(corner[0] + 155, corner[1] + 33)) {
            // Texture blits are skipped. Each remaining draw is printed on one line, with its
            // inner line breaks replaced by " | ".
            if (!draw.kind().equals("blit")) System.out.println("  " + draw.toString().replace("\n", " | "));
        }
    }

    /**
     * print streams every entry of the registry and maps it to its key. Only ids in the wellevia
     * namespace are kept, and they are joined with commas. A registry with none of the mod's
     * entries prints an empty list.
     */
    private static <T> void print(String what, IForgeRegistry<T> registry) {
        String ids = StreamSupport.stream(registry.spliterator(), false).map(registry::getKey)
                .filter(id -> id.getNamespace().equals("wellevia")).map(Object::toString).collect(Collectors.joining(", "));
        System.out.println(what + ": " + ids);
    }
}
