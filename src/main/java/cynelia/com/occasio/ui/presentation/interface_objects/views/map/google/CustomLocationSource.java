/*
 * Feeds the Google Maps location layer from the app's LocationManager. activate registers an
 * observer under a high-accuracy condition that forwards updates to the map's listener, and
 * deactivate unregisters it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.google;

import android.location.Location;
import android.util.Log;

import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.utils.LocationManager;

import com.google.android.gms.maps.LocationSource;

public class CustomLocationSource implements LocationSource
{
    private LocationObserver observer;

    @Override
    public void activate( OnLocationChangedListener listener )
    {
        Log.d( "CustomLocationSource", "activate" );
        observer = new LocationObserver( listener );
        final LocationManager.Condition condition = new LocationManager.Condition.HighAccuracyCondition();
        LocationManager.getInstance().addObserverWithCondition( observer, condition );

        // Pushes any cached fix straight away, so the map can show a position before the first
        // update arrives.
        final Location cachedLocation = condition.getCachedLocation();
        if ( cachedLocation != null )
        {
            listener.onLocationChanged( cachedLocation );
        }
    }

    @Override
    public void deactivate()
    {
        Log.d( "CustomLocationSource", "deactivate" );
        LocationManager.getInstance().removeObserver( observer );
        observer = null;
    }

    /**
     * Each observer is bound to the listener passed to the activate call that created it.
     */
    private final class LocationObserver extends DetailedObserver<Location, LocationManager.Condition>
    {
        private final OnLocationChangedListener onLocationChangedListener;

        private LocationObserver( OnLocationChangedListener onLocationChangedListener )
        {
            this.onLocationChangedListener = onLocationChangedListener;
        }

        @Override
        protected void update( Location value )
        {
            // Null updates are dropped rather than passed to the map listener.
            if ( value != null )
            {
                onLocationChangedListener.onLocationChanged( value );
            }
        }
    }
}
