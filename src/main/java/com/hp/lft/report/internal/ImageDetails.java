package com.hp.lft.report.internal;

/**
 * A report image: its path within the report folder, and its kind.
 */
public class ImageDetails {
    private final String path;
    private final ImageType imageType;

    public ImageDetails(String path, ImageType imageType) {
        this.path = path;
        this.imageType = imageType;
    }

    public String getPath() {
        return path;
    }

    public ImageType getImageType() {
        return imageType;
    }
}
