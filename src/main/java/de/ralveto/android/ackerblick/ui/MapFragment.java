/*
 * Shows a mapsforge map built from one base tile layer, the application-wide part-field layer and
 * a location overlay, stacked bottom to top in that order. Whenever the map-file preference
 * changes, the base layer is rebuilt: it renders a local map file when a usable one is found, and
 * otherwise downloads OpenStreetMap Mapnik tiles. The map position comes from the instance-state
 * bundle after recreation. On a fresh show it comes from a part field id in the arguments, or else
 * from the position saved to shared preferences in onPause. GPS tracking and snapping are toggled
 * from the options menu, and selection changes in the part-field layer are passed on to an
 * attached MapCallback.
 */
package de.ralveto.android.ackerblick.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.primitives.Longs;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.dao.PartField;
import de.ralveto.android.ackerblick.helper.ActivityHelper;
import de.ralveto.android.ackerblick.helper.Prefs;
import de.ralveto.android.ackerblick.map.PartFieldLayer;
import de.ralveto.android.core.LayerManager;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.core.util.LatLongUtils;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.graphics.AndroidResourceBitmap;
import org.mapsforge.map.android.layers.MyLocationOverlay;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.Layers;
import org.mapsforge.map.layer.TileLayer;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.download.TileDownloadLayer;
import org.mapsforge.map.layer.download.tilesource.OpenStreetMapMapnik;
import org.mapsforge.map.layer.overlay.Circle;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.model.IMapViewPosition;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.InternalRenderTheme;

/**
 * Acts as its own listener for part-field selection, preference changes and GPS fixes. Each
 * registration is paired with a removal in the mirrored lifecycle step: attach with detach, resume
 * and enableGps with pause.
 */
public class MapFragment extends Fragment implements PartFieldLayer.LayerListener, TitledFragment, SharedPreferences
    .OnSharedPreferenceChangeListener, LocationListener
{

  private static final String TAG = MapFragment.class.getSimpleName();
  /**
   * Id for the only permission we request.
   */
  private static final int MY_PERMISSIONS_REQUEST_LOCATION = 450;

  @BindView(R.id.mapView)
  MapView mapView;
  @BindView(R.id.textBaseLayer)
  TextView textBaseLayer;
  private TileLayer baseLayer;
  private TileCache tileCache;
  private MyLocationOverlay locationOverlay;
  /**
   * False until a fix has centred the map since GPS was toggled or the fragment resumed; while
   * false, the next fix recenters even with snapping off.
   */
  private boolean centered;
  /**
   * Menu toggle state; it survives a pause so onResume can restart updates, and it is cleared when
   * the permission is denied.
   */
  private boolean locationEnabled;
  /**
   * When true, every fix recenters the map, not only the first one.
   */
  private boolean snapToLocationEnabled;
  private LocationManager locationManager;
  /**
   * Fallback centre used when no non-zero saved position is available.
   */
  private static final LatLong GID_POS = new LatLong(51.4768543, 9.951956);

  private MapCallback mCallback;

  private static Paint getPaint(int color, int strokeWidth, Style style) {
    Paint paint = AndroidGraphicFactory.INSTANCE.createPaint();
    paint.setColor(color);
    paint.setStrokeWidth(strokeWidth);
    paint.setStyle(style);
    return paint;
  }

  public String getTitle() {
    return getString(R.string.title_map);

  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Only the map-file key matters; any other preference change leaves the map untouched.
    if (Prefs.KEY_PREF_MAP_FILE.equals(key)) {
      setBaseLayer();
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    // The overlay places the marker at the fix and sizes the circle from the accuracy in metres.
    locationOverlay.setPosition(location.getLatitude(), location.getLongitude(), location.getAccuracy());
    if (snapToLocationEnabled || !centered) {
      centerMap(location);
    }
  }

  /**
   * Keeps the current zoom and only moves the centre.
   */
  private void centerMap(Location location) {
    mapView.setCenter(new LatLong(location.getLatitude(), location.getLongitude()));
    centered = true;
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {

  }

  @Override
  public void onProviderEnabled(String provider) {

  }

  @Override
  public void onProviderDisabled(String provider) {

  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    // Fetched once here; enableGps and onPause rely on it being set before the view exists.
    locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);


  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View fragmentView = inflater.inflate(R.layout.fragment_map, container, false);
    ButterKnife.bind(this, fragmentView);

    mapView.setClickable(true);
    mapView.getMapScaleBar().setVisible(true);
    mapView.setBuiltInZoomControls(true);
    Layers layers = mapView.getLayerManager().getLayers();
    // The overlay must exist before it is added below. setBaseLayer inserts at index 0, so the
    // final order is base, part fields, location.
    createLocationLayer();
    setBaseLayer();

    layers.add(App.getInstance().getPartFieldLayer());
    layers.add(locationOverlay);

    return fragmentView;
  }

  private void createLocationLayer() {
    Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.marker_red);
    // No position yet; the overlay supplies one on the first fix. The circle is a translucent blue
    // fill with a more opaque blue two-pixel outline.
    Marker marker = new Marker(null, AndroidGraphicFactory.convertToBitmap(drawable), 0, 0);
    Paint circleFill = getPaint(AndroidGraphicFactory.INSTANCE.createColor(0x30, 0x00, 0x00, 0xFF), 0, Style.FILL);
    Paint circleStroke = getPaint(AndroidGraphicFactory.INSTANCE.createColor(0xA0, 0x00, 0x00, 0xFF), 2, Style.STROKE);
    Circle circle = new Circle(null, 0, circleFill, circleStroke);
    locationOverlay = new MyLocationOverlay(marker, circle);
    // Stays hidden until enableGps shows it when GPS is switched on.
    locationOverlay.setVisible(false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final IMapViewPosition mapViewPosition = mapView.getModel().mapViewPosition;
    // A zero latitude, longitude or zoom counts as missing, so such a saved state falls back to
    // GID_POS at zoom 16.
    if (savedInstanceState != null) {
      float latitude = savedInstanceState.getFloat("latitude", 0f);
      float longitude = savedInstanceState.getFloat("longitude", 0f);
      byte zoom = savedInstanceState.getByte("zoom", (byte) 0);


      if (latitude != 0f && longitude != 0f && zoom != 0) {
        mapViewPosition.setMapPosition(new MapPosition(new LatLong(latitude, longitude), zoom));
      } else {
        mapViewPosition.setMapPosition(new MapPosition(GID_POS, (byte) 16));
      }
    } else {
      // The fresh-start positioning is posted 100 ms later through the view. zoomToPartField needs
      // mapView.getDimension() for zoomForBounds, which requires the map view to have a size.
      view.postDelayed(new Runnable() {
        @Override
        public void run() {

          // A part field id in the arguments takes precedence over the position last saved in
          // preferences.
          if (getArguments() != null && getArguments().containsKey(EntityFragment.ARG_ID)) {

            zoomToPartField(getArguments().getLong(EntityFragment.ARG_ID));

          } else {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            LatLong latLong;
            // Both coordinates must be stored and non-zero, otherwise GID_POS is used; the zoom
            // defaults to 16 and is narrowed to a byte.
            if (preferences.contains(Prefs.MAP_LATITUDE) && preferences.getFloat(Prefs.MAP_LATITUDE, 0f) != 0f &&
                preferences.contains(Prefs.MAP_LONGITUDE) && preferences.getFloat(Prefs.MAP_LONGITUDE, 0f) != 0f)
            {
              latLong = new LatLong(preferences.getFloat(Prefs.MAP_LATITUDE, 0f), preferences.getFloat(Prefs.MAP_LONGITUDE, 0f));
            } else {
              latLong = GID_POS;
            }
            int zoom = preferences.getInt(Prefs.MAP_ZOOM, 16);
            mapViewPosition.setMapPosition(new MapPosition(latLong, (byte) zoom));
          }

        }
      }, 100);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Read back under the same keys in onViewCreated.
    outState.putFloat("latitude", (float) mapView.getModel().mapViewPosition.getCenter().latitude);
    outState.putFloat("longitude", (float) mapView.getModel().mapViewPosition.getCenter().longitude);
    outState.putByte("zoom", mapView.getModel().mapViewPosition.getZoomLevel());
  }

  /**
   * Tears down the previous layer and cache first, so repeated calls from preference changes leave
   * exactly one base layer in the stack.
   */
  private void setBaseLayer() {
    final Layers layers = mapView.getLayerManager().getLayers();
    if (baseLayer != null) {
      layers.remove(baseLayer);
      // A download layer stops its threads, a renderer layer closes its map file.
      baseLayer.onDestroy();
      baseLayer = null;
    }
    if (tileCache != null) {
      tileCache.destroy();
      tileCache = null;
    }

    IMapViewPosition mapViewPosition = mapView.getModel().mapViewPosition;

    File mapFile = null;
    Prefs prefs = new Prefs(getActivity());
    String preferencesFilename = prefs.getMapFileName();
    if (preferencesFilename == null) {
      preferencesFilename = "";
    }
    // A map file is picked automatically only when no name is stored and isRegistered() holds.
    // Otherwise the stored name is used as the path, and the checks below decide whether it is
    // usable.
    if (preferencesFilename.isEmpty() && prefs.isRegistered()) {
      List<File> files = new LayerManager(getActivity()).getMapFiles();
      if (files.size() > 0) {
        // use the newest file
        Collections.sort(files, new Comparator<File>() {
          @Override
          public int compare(File file, File file1) {
            // The arguments are swapped, which sorts in descending order of modification time:
            // files stamped 100 and 200 end up as [200, 100].
            return Longs.compare(file1.lastModified(), file.lastModified());
          }
        });
        mapFile = files.get(0);
      }
    } else {
      mapFile = new File(preferencesFilename);
    }

    // Anything that is not an existing regular file falls back to downloaded tiles, with the zoom
    // capped at 18 instead of 24.
    if (mapFile == null || !mapFile.exists() || !mapFile.isFile()) {
      // use download map
      tileCache = AndroidUtil.createTileCache(getActivity(), "mapnik",
          256, this.getScreenRatio(),
          mapView.getModel().frameBufferModel.getOverdrawFactor());

      // The cache is named "mapnik" for downloads but after the file for rendering, so each source
      // keeps its own tiles.
      TileDownloadLayer tileDownloadLayer = new TileDownloadLayer(tileCache, mapViewPosition,
          OpenStreetMapMapnik.INSTANCE, AndroidGraphicFactory.INSTANCE);

      mapViewPosition.setZoomLevelMax((byte) 18);
      baseLayer = tileDownloadLayer;
      textBaseLayer.setText(R.string.mapnik_online);

    } else {

      MapFile mapDatabase = new MapFile(mapFile);

      // Create a tile cache of suitable size
      tileCache = AndroidUtil
          .createTileCache(getActivity(), mapFile.getName(), 256,
              this.getScreenRatio(), mapView.getModel().frameBufferModel.getOverdrawFactor(), true);

      // Renders the local file with the built-in Osmarender theme.
      TileRendererLayer tileRendererLayer = AndroidUtil
          .createTileRendererLayer(tileCache, mapViewPosition, mapDatabase,
              InternalRenderTheme.OSMARENDER, false, true, false);


      textBaseLayer.setText(mapFile.getName());
      mapViewPosition.setZoomLevelMax((byte) 24);
      baseLayer = tileRendererLayer;
    }

    // Index 0 keeps the base layer below the part-field and location layers, also when it is
    // rebuilt after the view was built.
    layers.add(0, baseLayer);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaches the shared layers before the map view is destroyed, so the application-wide
    // part-field layer can be added to the next view's map.
    final Layers layers = mapView.getLayerManager().getLayers();
    if (baseLayer != null) {
      layers.remove(baseLayer);
    }

    if (App.getInstance().getPartFieldLayer() != null) {
      layers.remove(App.getInstance().getPartFieldLayer());
    }
    if (locationOverlay != null) {
      layers.remove(locationOverlay);
    }
    // Each view's map view goes with it; a view made again gets a new one.
    mapView.destroy();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // The cache created by the last setBaseLayer call is released here together with the fragment.
    if (tileCache != null) {
      tileCache.destroy();
    }

    // Empties mapsforge's static cache of bitmaps loaded from resources.
    AndroidResourceBitmap.clearResourceBitmaps();

  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.fragment_map, menu);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Icons mirror the two flags; invalidateOptionsMenu triggers this method again after each
    // toggle.
    MenuItem gpsItem = menu.findItem(R.id.action_gps);
    MenuItem snapItem = menu.findItem(R.id.action_snap_location);
    if (locationEnabled) {
      gpsItem.setIcon(R.drawable.ic_menu_mylocation);
    } else {
      gpsItem.setIcon(R.drawable.ic_menu_mylocation_disabled);
    }

    if (snapToLocationEnabled) {
      snapItem.setIcon(R.drawable.ic_menu_snap_location);
    } else {
      snapItem.setIcon(R.drawable.ic_menu_snap_location_disabled);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_gps:
        // Resetting centered makes the first fix after switching on recenter the map; enableGps
        // handles both switching on and switching off.
        locationEnabled = !locationEnabled;
        centered = false;
        enableGps();
        return true;
      case R.id.action_snap_location:
        // Only the flag and icon change; the next fix applies the new behaviour.
        snapToLocationEnabled = !snapToLocationEnabled;
        getActivity().invalidateOptionsMenu();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private void enableGps() {
    // Clears any earlier registration first, so switching off stops updates and switching on never
    // adds a second subscription.
    locationManager.removeUpdates(this);
    locationOverlay.setVisible(locationEnabled);
    getActivity().invalidateOptionsMenu();
    if (locationEnabled) {
      if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) ==
          PackageManager.PERMISSION_GRANTED) {
        // GPS only, asking for a fix at most every 1000 ms and after 5 m of movement.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 5.0f, this);
      } else {
        // The result arrives asynchronously in onRequestPermissionsResult, which calls this method
        // again once the permission is granted.
        requestPermissions(new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, MY_PERMISSIONS_REQUEST_LOCATION);
      }

    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case MY_PERMISSIONS_REQUEST_LOCATION: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

          enableGps();

        } else {

          // Turning the flag off keeps onResume from asking again until the user re-enables GPS.
          ActivityHelper.showToast(getContext(), "Berechtigung wurde verweigert", Toast.LENGTH_LONG);
          locationEnabled = false;
          getActivity().invalidateOptionsMenu();

        }
        return;
      }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * Loads the field, finds its layer item and fits the map to the item's geometry envelope, then
   * marks the field as selected. Nothing happens when the item or its geometry is missing.
   */
  public void zoomToPartField(long fieldId) {
    PartField field = App.getSession().getPartFieldDao().load(fieldId);
    PartFieldLayer.LayerItem item = App.getInstance().getPartFieldLayer().get(field);
    if (item != null && item.getGeometry() != null) {
      Geometry envelope = item.getGeometry().getEnvelope();
      if (envelope != null) {
        // Envelope corner 0 holds the minimum x and y and corner 2 the maximum, with x as
        // longitude and y as latitude. Corners (1, 2) and (3, 5) give the box from latitude 2,
        // longitude 1 to latitude 5, longitude 3.
        Coordinate p1 = envelope.getCoordinates()[0];
        Coordinate p2 = envelope.getCoordinates()[2];
        BoundingBox boundingBox = new BoundingBox(p1.y, p1.x, p2.y, p2.x);
        byte zoom = LatLongUtils.zoomForBounds(mapView.getDimension(),
            boundingBox, mapView.getModel().displayModel.getTileSize());
        MapPosition position = new MapPosition(boundingBox.getCenterPoint(), zoom);
        mapView.getModel().mapViewPosition.setMapPosition(position);
      }
      // The selection is set even when no envelope was found, as long as the item has a geometry.
      App.getInstance().getPartFieldLayer().setCurrentPartField(field);
    }

  }

  @Override
  public void onPause() {
    // Location updates stop while the fragment is not visible; onResume restarts them through
    // enableGps.
    locationManager.removeUpdates(this);
    super.onPause();

    if (baseLayer instanceof TileDownloadLayer) {
      ((TileDownloadLayer) baseLayer).onPause();
    }

    App.getInstance().getPartFieldLayer().unregisterListener(this);

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    SharedPreferences.Editor preferenceEditor = preferences.edit();
    // Saved for the next fresh start, where onViewCreated reads these keys when no part field id
    // is given.
    preferenceEditor.putFloat(Prefs.MAP_LATITUDE, (float) mapView.getModel().mapViewPosition.getCenter().latitude);
    preferenceEditor.putFloat(Prefs.MAP_LONGITUDE, (float) mapView.getModel().mapViewPosition.getCenter().longitude);
    preferenceEditor.putInt(Prefs.MAP_ZOOM, mapView.getModel().mapViewPosition.getZoomLevel());
    preferenceEditor.apply();
  }

  @Override
  public void onResume() {
    super.onResume();
    App.getInstance().getPartFieldLayer().registerListener(this);

    if (baseLayer instanceof TileDownloadLayer) {
      ((TileDownloadLayer) baseLayer).onResume();
    }
    // The first fix after resuming recenters the map.
    centered = false;
    if (locationEnabled) {
      enableGps();
    }
  }

  @Override
  public void onSelectionChanged(PartFieldLayer.LayerItem currentSelected) {
    // The callback is null when the host does not implement MapCallback, or after detach.
    if (mCallback != null) {
      mCallback.onSelectionChanged(currentSelected);
    }
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof MapCallback) {
      mCallback = (MapCallback) context;
    }

    // Paired with the unregistration in onDetach, so preference changes only reach an attached
    // fragment.
    PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mCallback = null;
    PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getActivity().setTitle(getTitle());
    if (getActivity() instanceof MainActivity) {
      ((MainActivity) getActivity()).setSubtitle(getSubTitle());
    }
  }

  /**
   * Scaling factor used for the tile caches of the base layer.
   *
   * @return 1.0f to keep the default scaling
   */
  protected float getScreenRatio() {
    return 1.0f;
  }

  @Override
  public String getSubTitle() {
    return null;
  }

  /**
   * Implemented by the host activity to receive part-field selections made on the map.
   */
  public interface MapCallback {
    void onSelectionChanged(PartFieldLayer.LayerItem currentSelected);
  }
}
