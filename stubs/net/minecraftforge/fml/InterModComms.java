// Stand-in for Forge 47's InterModComms: messages one mod queues for another during loading.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

public class InterModComms {
    public record IMCMessage(String senderModId, String modId, String method, Supplier<?> messageSupplier) {}

    private static final List<IMCMessage> QUEUE = new ArrayList<>();

    /** False (nothing queued) when the target mod is not loaded. */
    public static boolean sendTo(String modId, String method, Supplier<?> thing) {
        if (!ModList.get().isLoaded(modId)) return false;
        QUEUE.add(new IMCMessage(ModLoadingContext.get().getActiveNamespace(), modId, method, thing));
        return true;
    }

    /** Removes and returns the messages queued for modId, in send order. */
    public static Stream<IMCMessage> getMessages(String modId) {
        List<IMCMessage> out = QUEUE.stream().filter(m -> m.modId().equals(modId)).toList();
        QUEUE.removeAll(out);
        return out.stream();
    }
}
