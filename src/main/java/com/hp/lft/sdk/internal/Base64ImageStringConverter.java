/*
 * Converts images to and from the base64-encoded PNG text the engine exchanges, turning each read
 * or write failure into a GeneralLeanFtException carrying the cause's message.
 */
package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.GeneralLeanFtException;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Images as the engine sends them: PNG in base64.
 */
public class Base64ImageStringConverter {

    public static RenderedImage base64ToImage(String base64) throws GeneralLeanFtException {
        try {
            // A null string, or bytes in a format no ImageIO reader knows, leave the image null;
            // text that is not valid base64 makes the decoder throw IllegalArgumentException,
            // caught below.
            BufferedImage image = base64 == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
            if (image == null) {
                // Thrown inside the try but not caught there, being neither of the caught types.
                throw new GeneralLeanFtException("The image could not be read");
            }
            return image;
        } catch (IOException | IllegalArgumentException e) {
            throw new GeneralLeanFtException("The image could not be read: " + e.getMessage());
        }
    }

    public static String imageToBase64(RenderedImage image) throws GeneralLeanFtException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new GeneralLeanFtException("The image could not be written: " + e.getMessage());
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
