// Stand-in for Minecraft 1.20.1's BlockState: one immutable combination of a block's property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * isAir below is true only for Blocks.AIR; a real state is air whenever its block's properties
 * mark it as air, as for cave air.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final int lightEmission;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
        this.lightEmission = block.properties.lightEmission.applyAsInt(this);
    }

    public Block m_60734_() { return block; }

    /** setValue: the state with one property changed. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        Map<Property<?>, Comparable<?>> m = new HashMap<>(values);
        m.put(property, value);
        return block.getStateDefinition().get(m);
    }

    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) values.get(property);
    }

    public boolean m_60713_(Block b) { return block == b; }
    public BlockState m_60717_(Rotation rotation) { return block.m_6843_(this, rotation); }
    public boolean m_204336_(TagKey<Block> tag) { return BuiltInRegistries.f_256975_.isIn(block, tag); }
    public Stream<TagKey<Block>> m_204343_() { return BuiltInRegistries.f_256975_.tagsOf(block); }

    // Host part.
    public boolean isAir() { return block == Blocks.AIR; }
    /** Light level, computed once when the state was built. */
    public int lightEmission() { return lightEmission; }
    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
