/*
 * Draws a list of latitude/longitude rings as a single path on a mapsforge canvas, filled and/or
 * outlined. Callers fill the ring list through getParts() before the layer draws. On each draw,
 * every vertex is projected to pixels for the current zoom and shifted by the top-left point. Each
 * ring is chained into the shared path as its own subpath. The fill and stroke paints can be
 * swapped between draws with the setters.
 */
package de.ralveto.android.ackerblick.map;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Path;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.layer.Layer;

class Multipolygon extends Layer {
	private final GraphicFactory graphicFactory;
	/**
	 * A copy-on-write list lets draw iterate a snapshot while another thread appends rings,
	 * without a ConcurrentModificationException.
	 */
	private List<List<LatLong>> parts = new CopyOnWriteArrayList<>();
	private Paint paintFill;
	private Paint paintStroke;

	public Multipolygon(Paint paintFill, Paint paintStroke, GraphicFactory graphicFactory) {
		this.paintFill = paintFill;
		this.paintStroke = paintStroke;
		this.graphicFactory = graphicFactory;
	}

	@Override
	public void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
		// With neither paint set, nothing would be visible, so building the path is skipped.
		if (paintStroke == null && paintFill == null) {
			return;
		}
		Path path = graphicFactory.createPath();
		// This is the world size in pixels at this zoom, e.g. tile size 256 at zoom 2 gives 1024.
		long mapSize = MercatorProjection.getMapSize(zoomLevel, displayModel.getTileSize());
		for (List<LatLong> part : parts) {
			// A ring needs at least two points for one segment; this also guarantees the next()
			// call below has an element.
			if (part.size() < 2) {
				continue;
			}
			Iterator<LatLong> iterator = part.iterator();
			LatLong currentLatLong = iterator.next();
			// Subtracting the top-left point turns absolute map pixels into canvas-relative
			// pixels.
			float xStart = (float) (MercatorProjection.longitudeToPixelX(currentLatLong.longitude, mapSize) - topLeftPoint.x);
			float yStart = (float) (MercatorProjection.latitudeToPixelY(currentLatLong.latitude, mapSize) - topLeftPoint.y);
			// moveTo starts a new subpath, so consecutive rings are not joined by a stray line. A
			// ring looks closed only if its last point repeats its first.
			path.moveTo(xStart, yStart);
			while (iterator.hasNext()) {
				currentLatLong = iterator.next();
				float x = (float) (MercatorProjection.longitudeToPixelX(currentLatLong.longitude, mapSize) - topLeftPoint.x);
				float y = (float) (MercatorProjection.latitudeToPixelY(currentLatLong.latitude, mapSize) - topLeftPoint.y);
				path.lineTo(x, y);
			}
		}
		// Fill is drawn before stroke so the outline stays visible on top of the fill.
		if (paintFill != null) {
			canvas.drawPath(path, paintFill);
		}
		if (paintStroke != null) {
			canvas.drawPath(path, paintStroke);
		}
	}

	/**
	 * This returns the live list, so rings added here appear on the next draw.
	 */
	public List<List<LatLong>> getParts() {
		return parts;
	}

	public synchronized Paint getPaintFill() {
		return paintFill;
	}

	public synchronized Paint getPaintStroke() {
		return paintStroke;
	}

	public synchronized void setPaintFill(Paint paintFill) {
		this.paintFill = paintFill;
	}

	public synchronized void setPaintStroke(Paint paintStroke) {
		this.paintStroke = paintStroke;
	}
}
