/*
 * Saves one image as a PNG when run, on whichever thread the caller runs it.
 */
package com.hp.lft.report.internal;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes an image as a PNG file, making its folder.
 */
public class ImageSaverThread implements Runnable {
    private final RenderedImage image;
    private final String fullPath;

    public ImageSaverThread(RenderedImage image, String fullPath) {
        this.image = image;
        this.fullPath = fullPath;
    }

    @Override
    public void run() {
        File file = new File(fullPath);
        // Missing parent folders are made first, so the write can create the file.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try {
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            // A failed write is printed, not thrown, so the caller is not told of it.
            e.printStackTrace();
        }
    }
}
