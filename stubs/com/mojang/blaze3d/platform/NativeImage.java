// Stand-in for Minecraft 1.20.1's NativeImage: a PNG read through javax.imageio, pixels given as ABGR.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final BufferedImage img;

    private NativeImage(BufferedImage img) { this.img = img; }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("not an image");
        return new NativeImage(img);
    }

    public int m_84982_() { return img.getWidth(); }

    public int m_85084_() { return img.getHeight(); }

    /** ARGB from the image, swapped to ABGR (red in the low byte). */
    public int m_84985_(int x, int y) {
        int c = img.getRGB(x, y);
        return c & 0xFF00FF00 | (c & 0xFF) << 16 | c >> 16 & 0xFF;
    }

    @Override
    public void close() {}
}
