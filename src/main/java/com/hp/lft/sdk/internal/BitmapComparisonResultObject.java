package com.hp.lft.sdk.internal;

/**
 * The result of comparing a test object's snapshot with an expected image: whether they match
 * within the tolerances, and the image of their differences (base64 PNG).
 */
public class BitmapComparisonResultObject {
    private final boolean imagesMatch;
    private final String encodedBase64DifImage;
    private final int pixelTolerance;
    private final int rgbTolerance;

    public BitmapComparisonResultObject(boolean imagesMatch, String encodedBase64DifImage, int pixelTolerance, int rgbTolerance) {
        this.imagesMatch = imagesMatch;
        this.encodedBase64DifImage = encodedBase64DifImage;
        this.pixelTolerance = pixelTolerance;
        this.rgbTolerance = rgbTolerance;
    }

    public boolean getImagesMatch() {
        return imagesMatch;
    }

    public String getEncodedBase64DifImage() {
        return encodedBase64DifImage;
    }

    /** The share of the pixels, in percent, that may differ. */
    public int getPixelTolerance() {
        return pixelTolerance;
    }

    /** How far, per color channel, a pixel may be from the expected one and still be equal. */
    public int getRgbTolerance() {
        return rgbTolerance;
    }
}
