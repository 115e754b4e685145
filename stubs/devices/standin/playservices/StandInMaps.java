/*
 * Stand-in of Play services' map renderer, for tests under Robolectric (test code). The maps library's
 * MapView and CameraUpdateFactory get their map and camera updates from the Play services app's renderer,
 * a host program that is not here. These Robolectric shadows (a test registers both in @Config(shadows))
 * stand in for it: a MapView's getMapAsync hands the callback, on the main thread, a GoogleMap over a
 * plain map that draws nothing and keeps its camera (moved by the camera updates below: to a point, or to
 * the centre of a set of bounds, keeping the zoom, as the view's size is not known). A pan of the map by
 * the user is a camera move.
 */
package standin.playservices;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.function.UnaryOperator;

public class StandInMaps {

    /** The MapView's map: made on the first getMapAsync, handed to each callback on the main thread. */
    @Implements(value = MapView.class, isInAndroidSdk = false)
    public static class MapViewShadow extends ShadowViewGroup {
        private GoogleMap map;

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            if (map == null) {
                map = new GoogleMap(newMap());
            }
            GoogleMap ready = map;
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
        }
    }

    /** Camera updates carry the change they make to the map's camera. */
    @Implements(value = CameraUpdateFactory.class, isInAndroidSdk = false)
    public static class CameraUpdates {
        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
            return update(camera -> new CameraPosition(target, zoom, camera.tilt, camera.bearing));
        }

        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
            return update(camera -> new CameraPosition(bounds.getCenter(), camera.zoom, camera.tilt, camera.bearing));
        }

        private static CameraUpdate update(UnaryOperator<CameraPosition> change) {
            return ReflectionHelpers.callConstructor(CameraUpdate.class, ClassParameter.from(IObjectWrapper.class, ObjectWrapper.wrap(change)));
        }
    }

    /**
     * The map: its camera, moved by camera updates; the settings of the map and its UI (my-location layer, buttons,
     * gestures, listeners) are taken and, as the map draws nothing, change nothing (no indoor maps: false).
     */
    @SuppressWarnings("unchecked")
    static IGoogleMapDelegate newMap() {
        CameraPosition[] camera = {new CameraPosition(new LatLng(0, 0), 0, 0, 0)};
        IUiSettingsDelegate ui = delegate(IUiSettingsDelegate.class, (proxy, method, args) -> {
            throw new UnsupportedOperationException(method.getName() + ": not on the stand-in map");
        });
        return delegate(IGoogleMapDelegate.class, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getCameraPosition":
                    return camera[0];
                case "moveCamera":
                case "animateCamera":
                    camera[0] = ((UnaryOperator<CameraPosition>) ObjectWrapper.unwrap((IObjectWrapper) args[0])).apply(camera[0]);
                    return null;
                case "getUiSettings":
                    return ui;
                case "clear":
                    return null;
                default:
                    throw new UnsupportedOperationException(method.getName() + ": not on the stand-in map");
            }
        });
    }

    /** A delegate of [type]: setX(value) is taken, asBinder has none; other calls go to [other]. */
    static <T> T delegate(Class<T> type, InvocationHandler other) {
        return type.cast(Proxy.newProxyInstance(StandInMaps.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().startsWith("set") && args != null && args.length == 1) {
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
            return method.getName().equals("asBinder") ? null : other.invoke(proxy, method, args);
        }));
    }
}
