/*
 * Presents an image as an HTML img tag whose src is a thumbnail saved into the current report's
 * output folder. Images of 40 pixels or more on either side are scaled to fit a 40x40 box, keeping
 * the aspect ratio. If saving the thumbnail throws IOException, the stack trace is printed and an
 * empty string is returned.
 */
package com.hp.lft.report.internal;

import com.hp.lft.report.ReportingProvider;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;

public class ImageArgumentsPresenter implements ObjectValuePresenter {
	/**
	 * These package-private fields are the bounds of the thumbnail box passed to
	 * getThumbnailImage.
	 */
	int width = 40;
	int height = 40;
	
	public String present(Object obj) {
		ReportingProvider reportingProvider = new ReportingProvider();
		RenderedImage image = (RenderedImage)obj;
		RenderedImage thumbnailImage = getThumbnailImage(image, width, height);
		
		// The report path comes from the runtime settings reached through a new ReportingProvider
		// on each call.
		String outputFolder = reportingProvider.getInternalReporter().getRuntimeSettings().getGeneratedReportPath();
		
		try {
			String thumbImagePath = ReportImageHandler.handleUserImage(thumbnailImage, outputFolder);
			return String.format("<img src='%s'>", thumbImagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return "";
	}

	private RenderedImage getThumbnailImage(RenderedImage image, int width, int height)
	{
		int lnNewWidth =0;
		int lnNewHeight=0;
		float lnRatio = 0.0f;
		float lnTemp =0.0f;
		// The image is returned unscaled only when both sides are strictly under the bounds. A
		// 40x30 image still goes on and is redrawn at 40x30, because its ratio is 1.
		if (image.getWidth() <width && image.getHeight() < height)
		{
			return image;
		}

		// Wider images are fitted by width, for example 200x100 gives a ratio of 0.2 and a size of
		// 40x20. Square and taller images are fitted by height, for example 100x200 gives 20x40.
		if (image.getWidth() > image.getHeight())
		{
			lnRatio = (float)width / image.getWidth();
			lnNewWidth = width;
			lnTemp = image.getHeight() * lnRatio;
			// A very thin image keeps at least one pixel, e.g. 1000x10 gives 40x1, because
			// BufferedImage rejects a side of 0.
			lnNewHeight = Math.max(1, (int)lnTemp);

		}
		else 
		{
			lnRatio = (float)height / image.getHeight();
			lnNewHeight = height;
			lnTemp = image.getWidth() * lnRatio;
			lnNewWidth = Math.max(1, (int)lnTemp);
		}


		// TYPE_INT_RGB has no alpha channel, so any transparency in the source is lost in the
		// thumbnail.
		BufferedImage resizedImage = new BufferedImage(lnNewWidth, lnNewHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = resizedImage.createGraphics();
		g.setComposite(AlphaComposite.Src);

		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

		// The source must be a BufferedImage, because it is cast here before being scaled into the
		// new size.
		g.drawImage((BufferedImage)image, 0, 0, lnNewWidth, lnNewHeight, null);
		g.dispose();

		return resizedImage;
	}

}
