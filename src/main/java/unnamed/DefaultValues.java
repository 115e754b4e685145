/*
 * Shared constant instances that callers can reuse instead of allocating: boxed integers and
 * floats, empty PointF and FloatSize objects, a ColorFilter, an empty Integer array, the default
 * typeface and a placeholder bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.Typeface;

public interface DefaultValues {

   Integer INT_1 = 1;
   Integer INT_2 = 2;
   Integer INT_3 = 3;
   Integer INT_4 = 4;
   Integer INT_5 = 5;
   /**
    * PointF has public mutable fields, so writing into one of these shared points changes it for
    * every other user.
    */
   PointF POINT_1 = new PointF();
   PointF POINT_2 = new PointF();
   Float FLOAT_15 = 15.0F;
   Float FLOAT_16 = 16.0F;
   Float FLOAT_17 = 17.0F;
   PointF POINT_3 = new PointF();
   PointF POINT_4 = new PointF();
   Float FLOAT_0 = 0.0F;
   PointF POINT_5 = new PointF();

   FloatSize DEFAULT_STATE = new FloatSize();
   Float FLOAT_1 = 1.0F;
   /**
    * The _COPY fields point at the same boxed instances as the fields they are assigned from, so
    * == between them is true.
    */
   Float FLOAT_0_COPY = FLOAT_0;
   Float FLOAT_0_COPY2 = FLOAT_0_COPY;
   Float FLOAT_2 = 2.0F;
   Float FLOAT_3 = 3.0F;
   Float FLOAT_4 = 4.0F;
   Float FLOAT_5 = 5.0F;
   Float FLOAT_6 = 6.0F;
   Float FLOAT_7 = 7.0F;
   Float FLOAT_8 = 8.0F;
   Float FLOAT_9 = 9.0F;
   Float FLOAT_10 = 10.0F;
   Float FLOAT_11 = 11.0F;
   Float FLOAT_12 = 12.0F;
   Float FLOAT_12_1 = 12.1F;
   Float FLOAT_13 = 13.0F;
   Float FLOAT_14 = 14.0F;
   Float FLOAT_15_COPY = FLOAT_15;
   Float FLOAT_16_COPY = FLOAT_16;
   Float FLOAT_17_COPY = FLOAT_17;
   Float FLOAT_18 = 18.0F;
   ColorFilter COLOR_FILTER = new ColorFilter();
   Integer[] INT_ARRAY = new Integer[]{};
   Typeface DEFAULT_TYPEFACE = Typeface.DEFAULT;
   /**
    * A 1×1 ALPHA_8 bitmap, created once when the interface is initialized.
    */
   Bitmap PLACEHOLDER_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);

}
