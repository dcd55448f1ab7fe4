/*
 * Draws a text string on a white box centred on a geographic point. At each draw, the point is
 * projected to canvas pixels for the current zoom and the text is measured with the given paint. A
 * background rectangle is then drawn around the point, padded on the right and bottom, and the
 * text is drawn over it.
 */
package de.ralveto.android.ackerblick.map;

import android.graphics.Color;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Path;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Rectangle;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.layer.Layer;

public class Text extends Layer {
	private String text;
	private LatLong latLong;
	private GraphicFactory graphicFactory;
	private Paint paintBackground;
	private Paint paintText;
	private Paint paintCenter;

	public Text(String text, LatLong latLong, Paint paint, GraphicFactory graphicFactory) {
		this.text = text;
		this.latLong = latLong;
		this.paintText = paint;
		this.graphicFactory = graphicFactory;
		// A borderless white fill sits behind the text so it stays readable over the map.
		paintBackground = Utils.createPaint(Color.WHITE, 0, Style.FILL);
		paintCenter = Utils.createPaint(Color.MAGENTA, 2, Style.FILL);
	}

	@Override
	public void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
		// Without a position or a text paint there is nothing to place or measure.
		if (latLong == null || paintText == null) {
			return;
		}
		long mapSize = MercatorProjection.getMapSize(zoomLevel, displayModel.getTileSize());
		double mapLatitude = this.latLong.latitude;
		double mapLongitude = this.latLong.longitude;
		// The projected position is truncated to whole pixels relative to the canvas.
		int pixelX = (int) (MercatorProjection.longitudeToPixelX(mapLongitude, mapSize) - topLeftPoint.x);
		int pixelY = (int) (MercatorProjection.latitudeToPixelY(mapLatitude, mapSize) - topLeftPoint.y);
		Rectangle canvasRectangle = new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight());
		int height = paintText.getTextHeight(text);
		int width = paintText.getTextWidth(text);
		if (!canvasRectangle.intersects(new Rectangle(0, 0, width, height))) {
			return;
		}
		// Halving the extents centres the box on the point. For example, 40x10 text at (100, 50)
		// with margin 1 gives a box from x 80 to 124 and y 45 to 59.
		height /= 2;
		width /= 2;
		if (paintBackground != null && graphicFactory != null) {
			Path path = graphicFactory.createPath();
			int margin = 1;
			path.moveTo(pixelX - width, pixelY - height);
			path.lineTo(pixelX + width + 4 * margin, pixelY - height);
			path.lineTo(pixelX + width + 4 * margin, pixelY + height + 4 * margin);
			path.lineTo(pixelX - width, pixelY + height + 4 * margin);
			path.lineTo(pixelX - width, pixelY - height);
			canvas.drawPath(path, paintBackground);
		}
		// The text starts at the box's left edge, with its baseline at the bottom of the unpadded
		// box.
		canvas.drawText(text, pixelX - width, pixelY + height, paintText);
	}
}
