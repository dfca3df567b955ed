// Stand-in for Jade's runtime: finds @WailaPlugin classes, keeps their providers and builds a looked-at block's tooltip.
package snownee.jade;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fml.ModLoader;
import snownee.jade.api.*;
import snownee.jade.api.config.IPluginConfig;

public class JadeHost implements IWailaCommonRegistration, IWailaClientRegistration {
    public final Map<Class<? extends BlockEntity>, List<IServerDataProvider<BlockAccessor>>> serverProviders = new LinkedHashMap<>();
    public final Map<Class<? extends Block>, List<IBlockComponentProvider>> componentProviders = new LinkedHashMap<>();
    private final IPluginConfig config = new IPluginConfig() {};

    public JadeHost() throws ReflectiveOperationException {
        List<IWailaPlugin> plugins = new ArrayList<>();
        for (Class<?> c : ModLoader.scannedClasses())
            if (c.isAnnotationPresent(WailaPlugin.class)) plugins.add((IWailaPlugin) c.getDeclaredConstructor().newInstance());
        plugins.forEach(p -> p.register(this));
        plugins.forEach(p -> p.registerClient(this));
    }

    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> p, Class<? extends BlockEntity> type) {
        serverProviders.computeIfAbsent(type, k -> new ArrayList<>()).add(p);
    }
    public void registerBlockComponent(IBlockComponentProvider p, Class<? extends Block> type) {
        componentProviders.computeIfAbsent(type, k -> new ArrayList<>()).add(p);
    }

    /** The lines providers add for the block at {@code pos}: server data from the server level's block entity is
     *  copied (as if sent) and handed to the component providers of the client level's block. */
    public List<Component> tooltipFor(Level server, Level client, BlockPos pos) {
        CompoundTag data = new CompoundTag();
        BlockEntity be = server.m_7702_(pos);
        if (be != null)
            serverProviders.forEach((type, ps) -> {
                if (type.isInstance(be)) ps.forEach(p -> p.appendServerData(data, new Accessor(be, data)));
            });
        Accessor acc = new Accessor(client.m_7702_(pos), data.copy());
        Block block = client.m_8055_(pos).m_60734_();
        List<Component> lines = new ArrayList<>();
        // Providers run in registration order here, where Jade orders them by priority.
        componentProviders.forEach((type, ps) -> {
            if (type.isInstance(block)) ps.forEach(p -> p.appendTooltip(lines::add, acc, config));
        });
        return lines;
    }

    record Accessor(BlockEntity getBlockEntity, CompoundTag getServerData) implements BlockAccessor {}
}
