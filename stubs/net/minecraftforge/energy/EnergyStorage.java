// Stand-in for Forge 47's EnergyStorage: a simple FE buffer with per-call transfer limits.
package net.minecraftforge.energy;

/**
 * Buffers FE up to capacity with per-call limits; unlike Forge's class, it lacks NBT saving and a
 * starting-energy constructor.
 */
public class EnergyStorage implements IEnergyStorage {
    protected int energy;
    protected int capacity;
    protected int maxReceive;
    protected int maxExtract;

    public EnergyStorage(int capacity, int maxReceive, int maxExtract) {
        this.capacity = capacity;
        this.maxReceive = maxReceive;
        this.maxExtract = maxExtract;
    }

    @Override public int receiveEnergy(int maxReceive, boolean simulate) {
        if (!canReceive()) return 0;
        int r = Math.min(capacity - energy, Math.min(this.maxReceive, maxReceive));
        if (!simulate) energy += r;
        return r;
    }

    @Override public int extractEnergy(int maxExtract, boolean simulate) {
        if (!canExtract()) return 0;
        int r = Math.min(energy, Math.min(this.maxExtract, maxExtract));
        if (!simulate) energy -= r;
        return r;
    }

    @Override public int getEnergyStored() { return energy; }
    @Override public int getMaxEnergyStored() { return capacity; }
    @Override public boolean canExtract() { return maxExtract > 0; }
    @Override public boolean canReceive() { return maxReceive > 0; }
}
