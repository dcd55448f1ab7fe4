/*
 * Binds the fragment's map view and base-layer label to views found by id in the inflated layout,
 * and clears both fields on unbind.
 */
package de.ralveto.android.ackerblick.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.ralveto.android.ackerblick.R;

import org.mapsforge.map.android.view.MapView;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  public MapFragment_ViewBinding(MapFragment target, View source) {
    this.target = target;

    // A required lookup fails at bind time if the view is missing or has the wrong type.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.textBaseLayer = Utils.findRequiredViewAsType(source, R.id.textBaseLayer, "field 'textBaseLayer'", TextView.class);
  }

  @Override
  public void unbind() {
    MapFragment target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind throws instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.textBaseLayer = null;
  }
}
