/*
 * Defines one block class shared by four machines, each with a horizontal facing and an on/off
 * flag, whose block entity comes from a function passed to the constructor. On use, the block
 * looks up the entity at its position and picks a menu and title by the entity's concrete type.
 * Ticking uses the same type checks to call that entity's own tick method. The four machine types
 * are listed separately in the interaction method and in the ticker, so a new machine must be
 * added to both.
 */
package com.wellevia.mod.block;

import com.wellevia.mod.block.entity.MatterFabricatorBlockEntity;
import com.wellevia.mod.block.entity.PatternStorageBlockEntity;
import com.wellevia.mod.block.entity.ReplicatorBlockEntity;
import com.wellevia.mod.block.entity.ScannerBlockEntity;
import com.wellevia.mod.screen.MatterFabricatorMenu;
import com.wellevia.mod.screen.PatternStorageMenu;
import com.wellevia.mod.screen.ReplicatorMenu;
import com.wellevia.mod.screen.ScannerMenu;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class MachineBlock extends Block implements EntityBlock {
    /**
     * Reuses the facing property of HorizontalDirectionalBlock, so this block's facing takes the
     * same values as that property.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");
    /**
     * Supplies the block entity for each placed block; it may be null, in which case m_142194_
     * returns no entity.
     */
    private final BiFunction<BlockPos, BlockState, BlockEntity> blockEntityProvider;

    public MachineBlock(BiFunction<BlockPos, BlockState, BlockEntity> blockEntityProvider) {
        super(BlockBehaviour.Properties.m_60939_(Material.f_76279_).m_60913_(5.0f, 6.0f).m_60999_());
        this.blockEntityProvider = blockEntityProvider;
        // The default state sets both FACING and ACTIVE, so it depends on m_7926_ declaring both
        // properties on the state definition.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(ACTIVE, false));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The entity lookup and menu opening run only when level.m_5776_() is false; otherwise the
        // method goes straight to the return.
        if (!level.m_5776_()) {
            BlockEntity entity = level.m_7702_(pos);
            // Chooses a menu by the entity's class; an entity of none of the four types, or no
            // entity at all, opens nothing.
            if (entity instanceof MatterFabricatorBlockEntity) {
                // The player is cast to ServerPlayer here, so this branch assumes it only sees
                // server-side players; the position is passed along with the provider.
                NetworkHooks.openScreen((ServerPlayer) player, new MenuProvider() {
                    @Override
                    public Component m_5446_() {
                        // The title is a translatable key, not literal text, so each machine needs
                        // a matching language entry.
                        return Component.m_237115_("block.wellevia.matter_fabricator");
                    }

                    @Override
                    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
                        // The menu receives the same entity instance found above, which each
                        // anonymous provider captures.
                        return new MatterFabricatorMenu(id, inv, entity);
                    }
                }, pos);
            } else if (entity instanceof ScannerBlockEntity) {
                NetworkHooks.openScreen((ServerPlayer) player, new MenuProvider() {
                    @Override
                    public Component m_5446_() {
                        return Component.m_237115_("block.wellevia.scanner");
                    }

                    @Override
                    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
                        return new ScannerMenu(id, inv, entity);
                    }
                }, pos);
            } else if (entity instanceof PatternStorageBlockEntity) {
                NetworkHooks.openScreen((ServerPlayer) player, new MenuProvider() {
                    @Override
                    public Component m_5446_() {
                        return Component.m_237115_("block.wellevia.pattern_storage");
                    }

                    @Override
                    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
                        return new PatternStorageMenu(id, inv, entity);
                    }
                }, pos);
            } else if (entity instanceof ReplicatorBlockEntity) {
                NetworkHooks.openScreen((ServerPlayer) player, new MenuProvider() {
                    @Override
                    public Component m_5446_() {
                        return Component.m_237115_("block.wellevia.replicator");
                    }

                    @Override
                    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
                        return new ReplicatorMenu(id, inv, entity);
                    }
                }, pos);
            }
        }
        // The result is derived from the same m_5776_ flag that guarded the block above, so it is
        // returned whether or not a menu was opened.
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Only FACING is set from the placement context, through m_122424_; ACTIVE keeps the false
        // value from the default state.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be declared here, or the states built in the constructor and in
        // m_5573_ would refer to properties this block lacks.
        builder.m_61104_(FACING, ACTIVE);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // A null provider gives a block with no block entity, so neither menus nor ticking happen
        // for it.
        return blockEntityProvider != null ? blockEntityProvider.apply(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The same ticker is returned for every level, state and entity type, with no side check;
        // entities of other classes are simply skipped.
        return (lvl, pos, st, be) -> {
            if (be instanceof MatterFabricatorBlockEntity) {
                ((MatterFabricatorBlockEntity) be).tick();
            } else if (be instanceof ScannerBlockEntity) {
                ((ScannerBlockEntity) be).tick();
            } else if (be instanceof PatternStorageBlockEntity) {
                ((PatternStorageBlockEntity) be).tick();
            } else if (be instanceof ReplicatorBlockEntity) {
                ((ReplicatorBlockEntity) be).tick();
            }
        };
    }

    /**
     * Overridden with an empty body, so this block does nothing with the random source it
     * receives.
     */
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }
}
