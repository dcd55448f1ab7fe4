/*
 * Shows part fields as polygons on a mapsforge map, lets taps toggle their selection, and notifies
 * registered listeners. Each PartField is wrapped in a LayerItem. The LayerItem parses the field's
 * WKB polygon into a JTS geometry and envelope for hit-testing, builds a Multipolygon for drawing,
 * and lazily creates a label marker at the centroid. The items list keeps insertion order for
 * drawing and tap testing, and the map gives lookup by PartField. The selected-items set is shared
 * by draw, onTap and callers: draw paints unselected items first, then selected ones in the
 * highlight paints, then the labels.
 */
package de.ralveto.android.ackerblick.map;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;

import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.PartField;
import de.ralveto.android.ackerblick.helper.ActivityHelper;
import de.ralveto.android.isoxml.IsoXmlConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.model.DisplayModel;

public class PartFieldLayer extends Layer {
	private static final String TAG = PartFieldLayer.class.getSimpleName();
	private final Paint paintCurrentFill;
	private final Paint paintCurrentStroke;
	private Paint paintText;
	/**
	 * items and map must stay in step: add inserts into both and clear empties both.
	 */
	private CopyOnWriteArrayList<LayerItem> items;
	private LinkedHashMap<PartField, LayerItem> map;
	/**
	 * Volatile because onTap writes it and draw reads it, possibly on different threads.
	 */
	private volatile LayerItem current;
	private Bitmap bubble;
	private Paint paintFill;
	private Paint paintStroke;
	private boolean showLabels = true;
	private final Context context;
	/**
	 * Membership in this set decides which paints each item's polygon gets in drawLayerItem.
	 */
	private CopyOnWriteArraySet<LayerItem> mSelectedItems;
	private CopyOnWriteArraySet<LayerListener> mListeners;

	public PartFieldLayer(Context context) {
		this.context = context;
		items = new CopyOnWriteArrayList<>();
		map = new LinkedHashMap<>(1000);
		// This layer's own display model is handed to every item's Multipolygon and marker, so
		// they project with the same tile size.
		displayModel = new DisplayModel();
		int colorFill = context.getResources().getColor(R.color.partfield_fill);
		int colorStroke = context.getResources().getColor(R.color.partfield_outline);
		paintFill = Utils.createPaint(colorFill, 4, Style.FILL);
		paintStroke = Utils.createPaint(colorStroke, 4, Style.STROKE);
		paintText = Utils.createTextPaint(Color.BLACK, 30);
		int colorCurrentFill = context.getResources().getColor(R.color.current_fill);
		int colorCurrentStroke = context.getResources().getColor(R.color.current_outline);
		// The highlight uses a stroke width of 8 against 4 for normal fields, so selected outlines
		// stand out.
		paintCurrentFill = Utils.createPaint(colorCurrentFill, 0, Style.FILL);
		paintCurrentStroke = Utils.createPaint(colorCurrentStroke, 8, Style.STROKE);
		mSelectedItems = new CopyOnWriteArraySet<>();
		mListeners = new CopyOnWriteArraySet<>();
	}

	public List<PartFieldLayer.LayerItem> getItems() {
		return items;
	}

	public List<PartField> getPartFields() {
		// Returns a copy of the keys in insertion order, so changes by the caller do not touch the
		// layer.
		ArrayList<PartField> fields = new ArrayList<>(map.size());
		fields.addAll(map.keySet());
		return fields;
	}

	private void setCurrent(PartFieldLayer.LayerItem current) {
		this.current = current;
	}

	/**
	 * Resets current and the selection too, so no removed item can still be drawn or reported;
	 * registered listeners are kept.
	 */
	public void clear() {
		current = null;
		mSelectedItems.clear();
		items.clear();
		map.clear();
		requestRedraw();
	}

	/**
	 * For a field that was never added, get returns null, so this clears the current item.
	 */
	public void setCurrentPartField(PartField partField) {
		setCurrent(get(partField));
	}

	public boolean isSelected(PartFieldLayer.LayerItem item) {
		return mSelectedItems.contains(item);
	}

	public boolean isSelected(PartField partField) {
		return mSelectedItems.contains(get(partField));
	}

	public boolean toggleSelection(PartFieldLayer.LayerItem item) {
		if (isSelected(item)) {
			mSelectedItems.remove(item);
		} else {
			mSelectedItems.add(item);
		}
		requestRedraw();
		// Reports the state after toggling: true means the item is now selected.
		return isSelected(item);
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setShowLabels(boolean showLabels) {
		// No redraw is requested here, so the change shows on the next draw.
		this.showLabels = showLabels;
	}

	@Override
	public void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
		// Two passes put selected polygons last, so their thicker highlight outline is not covered
		// by neighbouring unselected fields.
		for (PartFieldLayer.LayerItem item : items) {
			if (!mSelectedItems.contains(item)) {
				drawLayerItem(boundingBox, zoomLevel, canvas, topLeftPoint, item);
			}
		}
		for (PartFieldLayer.LayerItem item : mSelectedItems) {
			drawLayerItem(boundingBox, zoomLevel, canvas, topLeftPoint, item);
		}
		// With labels off, only the current item's label is shown, if it has one.
		if (showLabels) {
			for (PartFieldLayer.LayerItem item : items) {
				// getMarker builds the marker on first use and returns null when the geometry has
				// no usable centroid.
				if (item.getMarker() != null) {
					item.getMarker().draw(boundingBox, zoomLevel, canvas, topLeftPoint);
				}
			}
		} else if (current != null && current.getMarker() != null) {
			current.getMarker().draw(boundingBox, zoomLevel, canvas, topLeftPoint);
		}
	}

	private void drawLayerItem(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint, PartFieldLayer.LayerItem item) {
		if (item.multipolygon != null) {
			// One Multipolygon draws in both states, so its paints are reset before every draw to
			// match the current selection.
			if (mSelectedItems.contains(item)) {
				item.multipolygon.setPaintFill(paintCurrentFill);
				item.multipolygon.setPaintStroke(paintCurrentStroke);
			} else {
				item.multipolygon.setPaintFill(paintFill);
				item.multipolygon.setPaintStroke(paintStroke);
			}
			item.multipolygon.draw(boundingBox, zoomLevel, canvas, topLeftPoint);
		}
	}

	@Override
	public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
		GeometryFactory geometryFactory = new GeometryFactory();
		boolean consumed = false;
		try {
			// JTS coordinates take longitude as x and latitude as y, matching how createGeometry
			// reads field polygons.
			com.vividsolutions.jts.geom.Point point = geometryFactory.createPoint(new Coordinate(tapLatLong.longitude, tapLatLong.latitude));
			for (PartFieldLayer.LayerItem item : items) {
				// The envelope test is a cheap bounding-box check before the exact contains. Every
				// item containing the tap is toggled, so overlapping fields flip together, and
				// current ends as the last hit in list order.
				if (item.envelope != null && item.geometry != null && item.envelope.contains(tapLatLong.longitude, tapLatLong.latitude) && item.geometry.contains(point)) {
					toggleSelection(item);
					// Listeners run after the toggle, so isSelected already reflects the new state
					// when they are called.
					onSelectionChanged(item);
					setCurrent(item);
					consumed = true;
				}
			}
		} catch (Exception e) {
			ActivityHelper.showToast(context, e.toString(), Toast.LENGTH_LONG);
		}
		if (consumed) {
			requestRedraw();
		}
		return consumed;
	}

	public void registerListener(LayerListener listener) {
		mListeners.add(listener);
	}

	public void unregisterListener(LayerListener listener) {
		mListeners.remove(listener);
	}

	private void onSelectionChanged(LayerItem item) {
		for (LayerListener listener : mListeners) {
			listener.onSelectionChanged(item);
		}
	}

	public PartFieldLayer.LayerItem add(PartField partField) {
		// Adding a field twice reuses its existing item; the lookup depends on PartField equality.
		PartFieldLayer.LayerItem li = get(partField);
		if (li == null) {
			li = new PartFieldLayer.LayerItem(partField);
			items.add(li);
			map.put(partField, li);
		}
		// A checked field is added to the selection, but an unchecked one is not removed from it
		// on re-adding.
		if (partField.isChecked()) {
			mSelectedItems.add(li);
		}
		return li;
	}

	public PartFieldLayer.LayerItem get(PartField partField) {
		return map.get(partField);
	}

	public PartFieldLayer.LayerItem get(long partFieldId) {
		// A linear scan by id, unlike the hashed lookup by PartField above.
		for (PartFieldLayer.LayerItem item : items) {
			if (item.getPartField().getId() == partFieldId) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the bitmap reference taken with incrementRefCount in createMarker.
		if (bubble != null) {
			bubble.decrementRefCount();
		}
	}

	public Set<LayerItem> getSelectedItems() {
		// This is the live set, so changes made by the caller alter what draw highlights.
		return mSelectedItems;
	}

	/**
	 * An inner class, because it uses the layer's paints, display model, context and bubble field.
	 */
	public class LayerItem {
		private final PartField partField;
		private Multipolygon multipolygon;
		private Geometry geometry;
		private Envelope envelope;
		private Marker marker;

		public LayerItem(PartField partField) {
			this.partField = partField;
			// On a parse failure, geometry, envelope and multipolygon stay null, so the item is
			// never drawn, hit by a tap or labelled.
			try {
				createGeometry();
			} catch (ParseException e) {
				partField.getPolygon();
			}
		}

		public Geometry getGeometry() {
			return geometry;
		}

		public Marker getMarker() {
			// A null result is not cached, so createMarker runs again on each call until it
			// succeeds.
			if (marker == null) {
				marker = createMarker();
			}
			return marker;
		}

		private Marker createMarker() {
			if (geometry == null || geometry.getCentroid() == null || geometry.getCentroid().isEmpty()) {
				return null;
			}
			TextView textView = new TextView(context);
			Utils.setBackground(textView, ContextCompat.getDrawable(context, R.drawable.balloon_overlay_unfocused));
			textView.setGravity(Gravity.CENTER);
			textView.setMaxEms(20);
			textView.setTextSize(15);
			textView.setTextColor(Color.BLACK);
			textView.setText(partField.toString());
			// The label text is rendered into a bitmap for the marker.
			bubble = Utils.viewToBitmap(context, textView);
			bubble.incrementRefCount();
			com.vividsolutions.jts.geom.Point centroid = geometry.getCentroid();
			// LatLong takes latitude first, so the centroid's y comes before its x.
			LatLong latLong = new LatLong(centroid.getY(), centroid.getX());
			// The vertical offset of minus half the bitmap height lifts the balloon, so its lower
			// edge sits on the centroid.
			Marker marker = new Marker(latLong, bubble, 0, -bubble.getHeight() / 2);
			marker.setDisplayModel(PartFieldLayer.this.displayModel);
			return marker;
		}

		public PartField getPartField() {
			return partField;
		}

		private void createGeometry() throws ParseException {
			if (partField.getPolygon() != null) {
				geometry = IsoXmlConstants.wkbReader.read(partField.getPolygon());
				if (geometry != null) {
					envelope = geometry.getEnvelopeInternal();
					// Only MultiPolygon geometries get a drawable Multipolygon. Any other geometry
					// still has an envelope and label but draws no shape.
					if (geometry instanceof MultiPolygon) {
						multipolygon = new Multipolygon(paintFill, paintStroke, AndroidGraphicFactory.INSTANCE);
						multipolygon.setDisplayModel(displayModel);
						List<List<LatLong>> parts = new ArrayList<>(geometry.getNumGeometries());
						for (int i = 0; i < geometry.getNumGeometries(); i++) {
							List<LatLong> part = new ArrayList<>();
							Polygon polygon = (Polygon) geometry.getGeometryN(i);
							for (Coordinate c : polygon.getExteriorRing().getCoordinates()) {
								part.add(new LatLong(c.y, c.x));
							}
							// The exterior ring comes first, followed by that polygon's holes,
							// e.g. a field with one hole yields two parts.
							parts.add(part);
							for (int j = 0; j < polygon.getNumInteriorRing(); j++) {
								List<LatLong> p = new ArrayList<>();
								LineString ring = polygon.getInteriorRingN(j);
								for (Coordinate c : ring.getCoordinates()) {
									p.add(new LatLong(c.y, c.x));
								}
								parts.add(p);
							}
						}
						// A single addAll means the copy-on-write list copies its array once
						// instead of once per ring.
						multipolygon.getParts().addAll(parts);
					}
				}
			}
		}
	}

	public interface LayerListener {
		void onSelectionChanged(LayerItem layerItem);
	}
}
