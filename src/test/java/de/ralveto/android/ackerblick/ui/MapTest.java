/*
 * Tests the map screen that MainActivity shows, both from the drawer and through onMapSelected for
 * a single part field. openMap clicks the drawer entry and lets the main looper run past the
 * delayed start position; mapFile writes a minimal mapsforge file, and SettingsTest reuses both.
 * The tests cover which part fields the map shows, which base layer is chosen, zooming to a field
 * and toggling it by tap, a map view being replaced and rebuilt on back, and following location
 * fixes once permission is granted.
 */
package de.ralveto.android.ackerblick.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.vividsolutions.jts.geom.Coordinate;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.helper.Prefs;
import de.ralveto.android.ackerblick.map.PartFieldLayer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.view.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The map screen (issue 8), opened from MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Robolectric's application context, used for Prefs, the external maps folder, system services
     * and granting permissions.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    static MapFragment openMap(MainActivity main) {
        // Goes through the drawer as a user would, using SyncTest's helper.
        SyncTest.clickDrawer(main, R.string.title_map);
        // the map takes its start position 100 ms after its view is made
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Whatever now sits in the container is cast to MapFragment, so this fails loudly if the
        // drawer opened something else.
        return (MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The resource of the icon the map's menu shows for that item. */
    private static int icon(MapFragment map, int item) {
        // Builds a stand-alone menu and runs the fragment's own create and prepare steps on it, so
        // the icon reflects the fragment's current state rather than the action bar's last draw.
        Menu menu = new RoboMenu(map.getContext());
        map.onCreateOptionsMenu(menu, map.getActivity().getMenuInflater());
        map.onPrepareOptionsMenu(menu);
        return shadowOf(menu.findItem(item).getIcon()).getCreatedFromResId();
    }

    @Test
    public void showsThePartFieldsOfTheFile() throws Exception {
        MapFragment map = openMap(StartTest.start());
        MapView mapView = map.getView().findViewById(R.id.mapView);
        // The layer comes from App, so the test sees the same instance the map view adds to its
        // layers.
        PartFieldLayer partFields = App.getInstance().getPartFieldLayer();
        assertTrue(mapView.getLayerManager().getLayers().contains(partFields));
        // One layer item per part field of the current file, and the demo file has at least one.
        assertEquals(App.getDatabaseHelper().getFieldFile().getPartFields().size(), partFields.getItems().size());
        assertFalse(partFields.getItems().isEmpty());
    }

    /** Writes the smallest map file mapsforge opens: its header and one empty sub-file. */
    static File mapFile(File file, long modified) throws Exception {
        // The parent folders are created first, because callers pass nested paths such as
        // "sub/neu.map".
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("mapsforge binary OSM");
            // Byte count check: 20 bytes of magic plus this 4-byte int plus the 72 header bytes
            // end at offset 96, where the sub-file written below starts.
            out.writeInt(72); // rest of the header
            out.writeInt(3); // version
            out.writeLong(160); // file size
            out.writeLong(1_600_000_000_000L);
            // Four coordinates in micro-degrees, so 51_470_000 stands for 51.47 degrees.
            for (int microDegrees : new int[]{51_470_000, 9_940_000, 51_480_000, 9_960_000}) out.writeInt(microDegrees);
            out.writeShort(256);
            out.writeByte(8);
            out.writeBytes("Mercator");
            out.writeByte(0); // no optional fields
            out.writeShort(0); // POI tags
            out.writeShort(0); // way tags
            out.write(new byte[]{1, 14, 0, 22}); // one sub-file: base zoom, zoom range
            out.writeLong(96); // its start
            out.writeLong(64); // its size
            // 64 zero bytes fill the sub-file, matching the start and size written above: 96 + 64
            // = 160, the file size in the header.
            out.write(new byte[64]);
        }
        // The time is set only after the stream is closed, so the write cannot change it; the base
        // layer choice picks the newest file by this time.
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void baseLayerIsTheChosenOrNewestLocalMapElseOnline() throws Exception {
        // The whole test runs as a registered user.
        new Prefs(app).setRegistered(true);
        File maps = app.getExternalFilesDir("maps");
        File old = mapFile(new File(maps, "alt.map"), 1_600_000_000_000L);
        // The newer map sits in a subfolder, so the lookup must search the maps folder recursively
        // and pick by modification time.
        mapFile(new File(maps, "sub/neu.map"), 1_700_000_000_000L);
        MapFragment map = openMap(StartTest.start());
        TextView base = map.getView().findViewById(R.id.textBaseLayer);
        assertEquals("neu.map", base.getText().toString());

        // Only the preference is changed and the map is not reopened, so the label must follow
        // preference changes on its own.
        new Prefs(app).setMapFileName(old.getAbsolutePath());
        assertEquals("alt.map", base.getText().toString());
        // "Mapnik" is the value that selects the online layer instead of a local file.
        new Prefs(app).setMapFileName("Mapnik");
        assertEquals(app.getString(R.string.mapnik_online), base.getText().toString());
    }

    @Test
    public void zoomsToOnePartFieldAndTapTogglesIt() throws Exception {
        MainActivity main = StartTest.start();
        PartFieldLayer layer = App.getInstance().getPartFieldLayer();
        PartFieldLayer.LayerItem item = layer.getItems().get(0);
        // Opens the map on one part field directly, without going through the drawer.
        main.onMapSelected(item.getPartField());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        MapView mapView = main.findViewById(R.id.mapView);
        LatLong center = mapView.getModel().mapViewPosition.getCenter();
        // The envelope takes x as longitude and y as latitude, so the map center is passed in that
        // order.
        assertTrue(item.getGeometry().getEnvelopeInternal().contains(center.longitude, center.latitude));

        // An interior point always lies inside the polygon, unlike a centroid; LatLong takes
        // latitude (y) first and longitude (x) second.
        Coordinate inside = item.getGeometry().getInteriorPoint().getCoordinate();
        boolean selected = layer.isSelected(item);
        // A tap on the field is consumed, returning true, and flips its selection whatever it was
        // before.
        assertTrue(layer.onTap(new LatLong(inside.y, inside.x), null, null));
        assertEquals(!selected, layer.isSelected(item));
    }

    @Test
    public void aMapLeftForAnotherIsDestroyedAndMadeAnewOnBack() throws Exception {
        MainActivity main = StartTest.start();
        List<PartFieldLayer.LayerItem> items = App.getInstance().getPartFieldLayer().getItems();
        main.onMapSelected(items.get(0).getPartField());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        MapView first = main.findViewById(R.id.mapView);
        // Selecting a second field puts a new map screen over the first one.
        main.onMapSelected(items.get(1).getPartField());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The first view's layer manager thread is joined for up to 60 seconds, and it must then
        // have ended.
        first.getLayerManager().join(60_000);
        assertFalse(first.getLayerManager().isAlive());

        // Back returns to the first field's map, which is built again with a new MapView that
        // still carries the part field layer.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        MapView again = main.findViewById(R.id.mapView);
        assertNotSame(first, again);
        assertTrue(again.getLayerManager().getLayers().contains(App.getInstance().getPartFieldLayer()));
    }

    @Test
    public void locationAsksPermissionThenFollowsFixes() throws Exception {
        MainActivity main = StartTest.start();
        MapFragment map = openMap(main);
        MapView mapView = map.getView().findViewById(R.id.mapView);

        // Before permission is given, the location item shows the disabled icon.
        assertEquals(R.drawable.ic_menu_mylocation_disabled, icon(map, R.id.action_gps));
        shadowOf(main).clickMenuItem(R.id.action_gps);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not deliver the permission result by itself, so it is handed straight
        // to the fragment.
        map.onRequestPermissionsResult(450, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(main).clickMenuItem(R.id.action_snap_location);
        assertEquals(R.drawable.ic_menu_mylocation, icon(map, R.id.action_gps));
        assertEquals(R.drawable.ic_menu_snap_location, icon(map, R.id.action_snap_location));

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Each fix must move the map center to its latitude within 1e-6, so the map keeps
        // following after the first fix instead of centering only once.
        for (double lat : new double[]{52.1, 52.2}) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(9.5);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            // Both the wall clock and the elapsed-realtime stamps are current, so each fix is as
            // fresh as a real one.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(fix);
            // Two seconds of looper time let the fix reach the map and the view position update
            // before the center is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            LatLong center = mapView.getModel().mapViewPosition.getCenter();
            assertEquals(lat, center.latitude, 1e-6);
        }
    }
}
