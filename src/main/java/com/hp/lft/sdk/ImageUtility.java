/*
 * Runs two image checkpoints against a test object's snapshot: a same-size comparison within
 * tolerances, and a search for where an expected image fits best. Each method wraps its work in an
 * LftFunc and hands it, with the snapshot source, the image and the thresholds as arguments, to
 * one operation wrapper whose sender is the single ImageUtility instance. The snapshot is read
 * only inside that function, not before it is handed over. Images that are not BufferedImages are
 * first drawn into one.
 */
package com.hp.lft.sdk;

import com.hp.lft.sdk.internal.Base64ImageStringConverter;
import com.hp.lft.sdk.internal.BitmapComparisonResultObject;
import com.hp.lft.sdk.internal.BitmapFindLocationResultObject;
import com.hp.lft.sdk.internal.LftFunc;
import com.hp.lft.sdk.internal.OperationExecutionWrapper;
import com.hp.lft.sdk.internal.TestObjectBase;
import com.hp.lft.sdk.internal.TestObjectOperationWrapper;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

/**
 * Image checkpoints: compare a test object's snapshot with an expected image, or find the image in
 * it. The run report shows each as a checkpoint step.
 */
public class ImageUtility {
    /**
     * The private constructor makes this the only instance; the report's node creator factory
     * matches this sender by type to pick the image node creator.
     */
    private static final ImageUtility sender = new ImageUtility();
    private static final OperationExecutionWrapper operationWrapper = new TestObjectOperationWrapper(sender);

    private ImageUtility() {
    }

    /**
     * Whether the test object's snapshot matches the image: of the same size, with at most
     * pixelTolerance percent of the pixels off by more than rgbTolerance in a color channel.
     */
    public static BitmapComparisonResultObject verifyImageMatch(TestObject testObject, final RenderedImage expectedImage,
                                                                final int pixelTolerance, final int rgbTolerance) throws GeneralLeanFtException {
        final TestObjectBase snapshotSource = TestObjectBase.of(testObject);
        LftFunc<BitmapComparisonResultObject> func = new LftFunc<BitmapComparisonResultObject>() {
            @Override
            public BitmapComparisonResultObject invoke() throws GeneralLeanFtException {
                BufferedImage actual = (BufferedImage) snapshotSource.getSnapshot();
                BufferedImage expected = toBuffered(expectedImage);
                // A size mismatch fails at once, with no differences image, whatever the
                // tolerances.
                if (actual.getWidth() != expected.getWidth() || actual.getHeight() != expected.getHeight()) {
                    return new BitmapComparisonResultObject(false, null, pixelTolerance, rgbTolerance);
                }
                BufferedImage differences = new BufferedImage(actual.getWidth(), actual.getHeight(), BufferedImage.TYPE_INT_RGB);
                int different = 0;
                for (int y = 0; y < actual.getHeight(); y++) {
                    for (int x = 0; x < actual.getWidth(); x++) {
                        boolean same = near(actual.getRGB(x, y), expected.getRGB(x, y), rgbTolerance);
                        different += same ? 0 : 1;
                        // The differences image keeps matching pixels as they are and paints each
                        // differing one pure red.
                        differences.setRGB(x, y, same ? actual.getRGB(x, y) : 0xFF0000);
                    }
                }
                // Long arithmetic keeps both sides from overflowing; for a 200×100 snapshot and
                // pixelTolerance 5, up to 1000 differing pixels still match.
                boolean match = different * 100L <= (long) pixelTolerance * actual.getWidth() * actual.getHeight();
                // When no pixel differs, no image is encoded and the result carries null.
                return new BitmapComparisonResultObject(match, different == 0 ? null : Base64ImageStringConverter.imageToBase64(differences),
                        pixelTolerance, rgbTolerance);
            }
        };
        return operationWrapper.executeWithEvents(func, null, null, snapshotSource, expectedImage, pixelTolerance, rgbTolerance);
    }

    /**
     * Where the image is in the test object's snapshot: the place where the most of its pixels are
     * equal, when that is at least minimumSimilarity percent of them; otherwise null.
     */
    public static BitmapFindLocationResultObject verifyImageExists(TestObject testObject, final RenderedImage expectedImage,
                                                                   final int minimumSimilarity) throws GeneralLeanFtException {
        final TestObjectBase snapshotSource = TestObjectBase.of(testObject);
        LftFunc<BitmapFindLocationResultObject> func = new LftFunc<BitmapFindLocationResultObject>() {
            @Override
            public BitmapFindLocationResultObject invoke() throws GeneralLeanFtException {
                BufferedImage actual = (BufferedImage) snapshotSource.getSnapshot();
                BufferedImage expected = toBuffered(expectedImage);
                int pixels = expected.getWidth() * expected.getHeight();
                BitmapFindLocationResultObject best = null;
                // Slides the expected image over every position where it fits, row by row; if it
                // is larger in either dimension the loops never run and the result is null.
                for (int top = 0; top + expected.getHeight() <= actual.getHeight(); top++) {
                    for (int left = 0; left + expected.getWidth() <= actual.getWidth(); left++) {
                        int equal = 0;
                        for (int y = 0; y < expected.getHeight(); y++) {
                            for (int x = 0; x < expected.getWidth(); x++) {
                                // Pixels must be exactly equal here, alpha bits included; no rgb
                                // tolerance applies.
                                equal += actual.getRGB(left + x, top + y) == expected.getRGB(x, y) ? 1 : 0;
                            }
                        }
                        // A truncated integer percent: 899 equal pixels out of 1000 gives 89.
                        int similarity = (int) (equal * 100L / pixels);
                        // Only a strictly higher score replaces the best, so on a tie the earliest
                        // position, top rows first then left, is kept.
                        if (similarity >= minimumSimilarity && (best == null || similarity > best.getActualSimilarity())) {
                            best = new BitmapFindLocationResultObject(left, top, similarity);
                        }
                    }
                }
                return best;
            }
        };
        return operationWrapper.executeWithEvents(func, null, null, snapshotSource, expectedImage, minimumSimilarity);
    }

    private static boolean near(int first, int second, int tolerance) {
        // Compares the three low bytes of the packed pixel and ignores alpha; with tolerance 2,
        // 0x102030 and 0x132030 differ by 3 in the top byte compared and are not near.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs(((first >> shift) & 0xFF) - ((second >> shift) & 0xFF)) > tolerance) {
                return false;
            }
        }
        return true;
    }

    private static BufferedImage toBuffered(RenderedImage image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        // Drawing into an ARGB copy lets getRGB read any RenderedImage the same way.
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        copy.createGraphics().drawRenderedImage(image, null);
        return copy;
    }
}
