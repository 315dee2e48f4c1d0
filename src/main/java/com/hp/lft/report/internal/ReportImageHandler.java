/*
 * Saves report images as PNG files under an output folder and returns each file's path relative to
 * that folder. handleSnapshot decodes a Base64 snapshot from a node's additional data. When all
 * six position and size entries are present, it outlines the highlighted area in red before
 * saving. handleUserImage saves a given image unchanged. Both name the file with a random UUID and
 * hand the saving to a new thread that is not awaited.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.internal.Base64ImageStringConverter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public class ReportImageHandler
{
   public static String handleSnapshot(RunUnitNodeBase baseRuNode, String outputFolder) throws GeneralLeanFtException, IOException
   {
      String imageFileName = generateImageName();
      // The relative path is what the caller gets back; the full path joins it to outputFolder and
      // is used only for writing.
      String imageRelativePath = ReportUtils.Io.pathCombine("Resources\\Snapshots", imageFileName);
      String imageFullPath = ReportUtils.Io.pathCombine(outputFolder, imageRelativePath);

      Map<String, Object> reportAdditionalData = baseRuNode.getReportAdditionalData();
      String base64ImageContent = (String) reportAdditionalData.get("SnapshotBitmapRef");
      RenderedImage image = Base64ImageStringConverter.base64ToImage(base64ImageContent);

      // Highlighting is optional; any failure leaves the snapshot unmarked
      try
      {
         Object topRectX = reportAdditionalData.get("abs_x");
         Object topRectY = reportAdditionalData.get("abs_y");
         if (topRectX != null && topRectY != null)
         {
            Object rectX = reportAdditionalData.get("SnapshotHighlightRectX");
            Object rectY = reportAdditionalData.get("SnapshotHighlightRectY");
            if (rectX != null && rectY != null)
            {
               Object rectWidth = reportAdditionalData.get("SnapshotHighlightRectWidth");
               Object rectHeight = reportAdditionalData.get("SnapshotHighlightRectHeight");
               if (rectWidth != null && rectHeight != null)
               {
                  // Every value is cast to Double and the image to BufferedImage; any other type
                  // throws here and lands in the empty catch.
                  BufferedImage bimage = (BufferedImage)image;
                  // The highlight rectangle is in absolute coordinates and abs_x/abs_y mark the
                  // snapshot's own corner, so the difference places it on the image, e.g. rect X
                  // 350 at abs_x 300 is drawn at x 50.
                  Double offsetX = (Double)rectX - (Double)topRectX;
                  Double offsetY = (Double)rectY - (Double)topRectY;
                  // Width and height are capped at one pixel less than the image, e.g. a 500 wide
                  // rectangle on a 200 wide image is drawn 199 wide; the offset is not clamped.
                  Double drawWidth = Math.min(bimage.getWidth()-1, (Double)rectWidth);
                  Double drawHeight = Math.min(bimage.getHeight()-1, (Double)rectHeight);
                  drawOnImage(bimage, offsetX, offsetY, drawWidth, drawHeight);
               }
            }
         }
      }
      catch (Exception e) {}

      // drawOnImage changed the same object that image refers to, so the saved file includes the
      // outline.
      saveImage(image, imageFullPath);
      // Saving runs on its own thread, so the file may not exist yet when this path is returned.
      return imageRelativePath;
   }

   public static String handleUserImage(RenderedImage userImage, String outputFolder) throws IOException
   {
      String imageFileName = generateImageName();
      String imageRelativePath = ReportUtils.Io.pathCombine("Resources\\User", imageFileName);
      String imageFullPath = ReportUtils.Io.pathCombine(outputFolder, imageRelativePath);
      saveImage(userImage, imageFullPath);
      return imageRelativePath;
   }

   private static String generateImageName()
   {
      // A fresh random UUID per call keeps names from colliding within a folder.
      return String.format("%s%s", UUID.randomUUID(), ".png");
   }

   private static void saveImage(RenderedImage image, String imageFullPath)
   {
      // The thread is started and not joined; a failure while saving does not reach the caller.
      ImageSaverThread imageSaver = new ImageSaverThread(image, imageFullPath);
      Thread thread = new Thread(imageSaver);
      thread.start();
   }

   private static void drawOnImage(BufferedImage bimage, Double x, Double y, Double width, Double height)
   {
      // Draws only a 3 pixel red outline, in place on the given image; the graphics context is
      // disposed afterwards.
      Graphics2D g2d = bimage.createGraphics();
      g2d.setColor(Color.red);
      g2d.setStroke(new BasicStroke(3));
      g2d.draw(new Rectangle2D.Double(x, y, width, height));
      g2d.dispose();
   }
}
