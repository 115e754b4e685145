package com.google.android.exoplayer2.video.spherical;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Display;
import android.view.Surface;

import androidx.annotation.BinderThread;

import unnamed.MatrixUtils;

/** Handle orientation changes. */
public final class a implements SensorEventListener {

  /** Listen to spherical orientation changes. */
  public interface a_2 {

    /**
     * Called when a new orientation is calculated for the device.
     *
     * <p>The orientation matrix computed takes into account the current {@link Display#getRotation()
     * display rotation}.
     *
     * @param orientationMatrix The matrix describing the orientation.
     * @param roll The roll of the device.
     */
    void a(float[] orientationMatrix, float roll);
  }

  /**
   * Display whose rotation is read on every sensor event, so turning the screen takes effect on
   * the next event.
   */
  public final Display e;
  /**
   * Listeners are stored as passed and are notified in array order.
   */
  public final a_2[] f;
  // Rotation matrix read from the sensor.
  public final float[] a;
  // Scratch matrix used while remapping and multiplying.
  public final float[] b;

  // Matrix filled on the first sensor event and applied to every later rotation matrix.
  public final float[] c;
  // Orientation angles computed from the remapped matrix.
  public final float[] d;
  // Whether c has been filled.
  public boolean g;

  public a(Display display, a_2... listeners) {
    this.a = new float[16];
    this.b = new float[16];
    this.c = new float[16];
    this.d = new float[3];
    this.e = display;
    this.f = listeners;
  }

  /**
   * Rotates the matrix in place by 90 degrees about the x axis.
   */
  public static void e(float[] matrix) {
    android.opengl.Matrix.rotateM(
        matrix, 0 /* offset */, 90.0f, 1 /* x */, 0 /* y */, 0 /* z */);
  }

  /**
   * Returns the roll in radians. It overwrites b and d as a side effect, so b holds nothing a
   * caller can rely on afterwards.
   */
  public final float a(final float[] rotationMatrix) {
    // Remap so that the roll can be read from the orientation angles.
    SensorManager.remapCoordinateSystem(
        rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, b);
    SensorManager.getOrientation(b, d);
    // The third orientation angle is the roll.
    return d[2];
  }

  public final void b(float[] rotationMatrix, float roll) {
    for (a_2 listener : f) {
      listener.a(rotationMatrix, roll);
    }
  }

  /**
   * On the first call fills c from the given matrix; every call then multiplies the given matrix
   * by c.
   */
  public final void c(float[] rotationMatrix) {
    // c is captured only once and nothing here resets g, so the first event's orientation stays
    // the reference for the object's lifetime.
    if (!g) {
      MatrixUtils.store(c, rotationMatrix);
      g = true;
    }
    // The input is copied first because Matrix.multiplyMM gives undefined results when the output
    // array overlaps an input.
    System.arraycopy(rotationMatrix, 0, b, 0, b.length);
    Matrix.multiplyMM(rotationMatrix, 0, b, 0, c, 0);
  }

  /**
   * Remaps the matrix in place for the given Surface rotation. ROTATION_0 leaves it unchanged, and
   * any value other than the four Surface constants throws IllegalStateException.
   */
  public final void d(float[] rotationMatrix, int displayRotation) {
    int worldAxisForDeviceAxisX;
    int worldAxisForDeviceAxisY;
    // Convert the rotation matrix from Sensor coordinate system to the Android coordinate system,
    // taking into account of the display rotation.
    switch (displayRotation) {
      case Surface.ROTATION_90:
        worldAxisForDeviceAxisX = SensorManager.AXIS_Y;
        worldAxisForDeviceAxisY = SensorManager.AXIS_MINUS_X;
        break;
      case Surface.ROTATION_180:
        worldAxisForDeviceAxisX = SensorManager.AXIS_MINUS_X;
        worldAxisForDeviceAxisY = SensorManager.AXIS_MINUS_Y;
        break;
      case Surface.ROTATION_270:
        worldAxisForDeviceAxisX = SensorManager.AXIS_MINUS_Y;
        worldAxisForDeviceAxisY = SensorManager.AXIS_X;
        break;
      case Surface.ROTATION_0:
        // No remapping needed.
        return;
      default:
        throw new IllegalStateException();
    }
    // remapCoordinateSystem needs different input and output arrays, so the input is copied into
    // b.
    System.arraycopy(rotationMatrix, 0, b, 0, b.length);
    SensorManager.remapCoordinateSystem(
        b, worldAxisForDeviceAxisX, worldAxisForDeviceAxisY, rotationMatrix);
  }

  /**
   * The order matters. The display remap runs before the roll is read, and the roll is read before
   * the 90 degree turn and the multiply by c change the matrix. Listeners receive array a itself,
   * which the next event overwrites.
   */
  @Override
  @BinderThread
  public void onSensorChanged(SensorEvent event) {
    // Get the rotation matrix from the sensor.
    SensorManager.getRotationMatrixFromVector(a, event.values);
    final int displayRotation = e.getRotation();
    d(a, displayRotation);
    // Compute the roll before the matrix is rotated and offset.
    float roll = a(a);
    // Rotate 90 degrees around the x axis.
    e(a);
    c(a);
    b(a, roll);
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    // Do nothing.
  }
}
