// Stand-in for Forge 47's ParallelDispatchEvent: lifecycle event whose enqueued work runs on the main thread after it.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable r) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        work.add(() -> {
            try { r.run(); f.complete(null); } catch (RuntimeException | Error e) { f.completeExceptionally(e); throw e; }
        });
        return f;
    }

    /** Host: runs the enqueued work in order (the loader calls it right after posting). */
    public void runWork() {
        List<Runnable> todo = new ArrayList<>(work);
        work.clear();
        todo.forEach(Runnable::run);
    }
}
