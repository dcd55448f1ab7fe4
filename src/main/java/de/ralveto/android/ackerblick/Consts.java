package de.ralveto.android.ackerblick;

import java.text.DateFormat;

/**
 * This class defines constants on application level
 */
public class Consts {
	public static final String MAPSFORGE_MAP_URL = "https://maps.geodata.example/mapsforge";
	/**
	 * One shared DateFormat instance is not thread-safe; use it from one thread at a time.
	 */
	public static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);


}
