// Stand-in for The One Probe's ProbeMode: how much the player asked to see.
package mcjty.theoneprobe.api;

public enum ProbeMode { NORMAL }
