/*
 * Derives a particle color for an item from its item texture and caches it per item until clear is
 * called. On the first request, get loads the color and stores either it or the NONE marker, so a
 * failed lookup is not retried until the next clear. In that case the caller gets back its own
 * fallback.
 */
package com.rennono.dustforge.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.Item;

import org.joml.Vector3f;

public final class DustColors {

    // Cached marker for items whose color could not be determined
    private static final Vector3f NONE = new Vector3f(-1, -1, -1);
    private static final Map<Item, Vector3f> CACHE = new HashMap<>();

    private DustColors() {
    }

    public static void clear() {
        CACHE.clear();
    }

    public static Vector3f get(Item item, Vector3f fallback) {
        Vector3f color = CACHE.get(item);
        if (color == null) {
            Vector3f loaded = load(item);
            color = loaded == null ? NONE : loaded;
            CACHE.put(item, color);
        }
        // NONE is compared by identity, so only the shared marker instance means that no color is
        // known.
        return color == NONE ? fallback : color;
    }

    // Averages the mostly opaque pixels of the item texture, brightening dark results
    private static Vector3f load(Item item) {
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(item);
        if (key == null) {
            return null;
        }
        // The texture path is namespace:textures/item/<path>.png, so an item whose texture lives
        // elsewhere gives null.
        ResourceLocation texture = new ResourceLocation(key.m_135827_(), "textures/item/" + key.m_135815_() + ".png");
        Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(texture);
        if (resource.isEmpty()) {
            return null;
        }
        // The stream and the image are both closed by try-with-resources; a read error returns
        // null, which get caches as NONE.
        try (InputStream in = resource.get().m_215507_(); NativeImage image = NativeImage.m_85058_(in)) {
            long r = 0;
            long g = 0;
            long b = 0;
            long n = 0;
            for (int y = 0; y < image.m_85084_(); y++) {
                for (int x = 0; x < image.m_84982_(); x++) {
                    // Pixel layout is ABGR
                    int px = image.m_84985_(x, y);
                    // Pixels with alpha under 128 are skipped, so a transparent background does
                    // not darken the average.
                    if ((px >>> 24 & 0xff) < 128) {
                        continue;
                    }
                    r += px & 0xff;
                    g += px >> 8 & 0xff;
                    b += px >> 16 & 0xff;
                    n++;
                }
            }
            // A texture with no opaque pixels leaves n at 0 and returns null instead of dividing
            // by zero.
            if (n == 0) {
                return null;
            }
            float fr = r / (n * 255f);
            float fg = g / (n * 255f);
            float fb = b / (n * 255f);
            float max = Math.max(fr, Math.max(fg, fb));
            // Lifts the brightest channel to 0.55 while keeping the ratios: an average of (0.2,
            // 0.1, 0.1) gets k = 2.75 and becomes (0.55, 0.275, 0.275); pure black stays black
            // because max is 0.
            if (max < 0.55f && max > 0f) {
                float k = 0.55f / max;
                fr *= k;
                fg *= k;
                fb *= k;
            }
            return new Vector3f(Math.min(1f, fr), Math.min(1f, fg), Math.min(1f, fb));
        } catch (IOException e) {
            return null;
        }
    }
}
