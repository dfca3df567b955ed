package com.rennono.dustforge.util;

/**
 * TARGET is volatile, so a write is seen by other threads.
 */
public final class ProspectorState {

    // Ore key currently targeted by the prospector; empty when none is set.
    public static volatile String TARGET = "";

    private ProspectorState() {
    }
}
