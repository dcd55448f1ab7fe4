/*
 * Shared constants for ISO 11783 task data: the three-letter element codes matched by
 * IsoXmlParser, a JTS geometry setup for WGS 84, and the number and date formats used for that
 * data.
 */
package de.ralveto.android.isoxml;

import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKBWriter;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class IsoXmlConstants {

    public static final String FARM = "FRM";
    public static final String CUSTOMER = "CTR";
    public static final String PART_FIELD = "PFD";
    public static final String CROP_TYPE = "CTP";
    public static final String VALUE_PRESENTATION = "VPN";
    public static final String CULTURAL_PRACTICE = "CPC";
    public static final String DEVICE = "DVC";
    public static final String WORKER = "WKR";
    public static final String PRODUCT_GROUP = "PGP";
    public static final String PRODUCT = "PDT";
    public static final String TASK = "TSK";
    public static final String CODED_COMMENT = "CCT";
    public static final String CODED_COMMENT_GROUP = "CCG";
    public static final String EXTERNAL_FILE_REFERENCE = "XFR";
    public static final String COLOUR_LEGEND = "CLD";
    public static final String OPERATION_TECHNIQUE = "OTQ";

    /**
     * Scale 100000 rounds coordinates to five decimal places, e.g. 8.1234567 becomes 8.12346.
     */
    public static final PrecisionModel precisionModel = new PrecisionModel(100000);
    /**
     * SRID 4326 marks geometries as WGS 84 longitude/latitude.
     */
    public static final GeometryFactory geometryFactory = new GeometryFactory(precisionModel, 4326);
    public static final WKBWriter wkbWriter = new WKBWriter();
    public static final WKBReader wkbReader = new WKBReader();

    /**
     * Always six decimals with a dot separator regardless of device locale, e.g. 12.5 gives
     * 12.500000; the # pattern drops a leading zero, so 0.5 gives .500000.
     */
    public static final DecimalFormat COORDINATE_FORMAT =
            new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    /**
     * No zone in the pattern, so values are read in the default time zone; SimpleDateFormat is not
     * thread-safe, so this shared instance must not be used concurrently.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

}
