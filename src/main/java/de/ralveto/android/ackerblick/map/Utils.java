package de.ralveto.android.ackerblick.map;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;

/**
 * Paint and bitmap helpers for the map layers. AndroidGraphicFactory.createInstance must have run
 * first (App.onCreate).
 */
public final class Utils {

	private Utils() {
	}

	public static Paint createPaint(int color, int strokeWidth, Style style) {
		Paint paint = AndroidGraphicFactory.INSTANCE.createPaint();
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(style);
		return paint;
	}

	public static Paint createTextPaint(int color, int textSize) {
		Paint paint = createPaint(color, 0, Style.FILL);
		paint.setTextSize(textSize);
		return paint;
	}

	public static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	/**
	 * Lays the view out at its natural size and draws it into a new map bitmap, e.g. the label
	 * balloon of a part field.
	 */
	public static Bitmap viewToBitmap(Context context, View view) {
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		return AndroidGraphicFactory.convertToBitmap(new BitmapDrawable(context.getResources(), bitmap));
	}
}
