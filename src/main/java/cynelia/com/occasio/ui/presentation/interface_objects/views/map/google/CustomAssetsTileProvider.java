/*
 * Serves Google Maps tiles cut from map images stored in a media item, loading them through
 * Picasso. getTile packs the tile's parameters into a string URI with its own scheme and fetches
 * the bitmap through PicassoImageLoader. It then re-encodes that bitmap as JPEG bytes for a Tile.
 * TileRequestHandler accepts URIs with that scheme and parses the parameters back from the URI
 * host. It builds the tile from one or more sub-tile images at a higher zoom level and fills any
 * gaps with the background colour.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.google;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import cynelia.com.occasio.data_management.MediaItemIds;
import cynelia.com.occasio.io.types.data.individual.image.ImageDensity;
import cynelia.com.occasio.io.types.data.individual.image.ImageSource;
import cynelia.com.occasio.io.types.data.individual.image.description.ImageDescription;
import cynelia.com.occasio.io.types.data.individual.map.MapType;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.loaders.PicassoImageLoader;
import cynelia.com.occasio.update_notifications.IUpdatables;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestHandler;

import java.io.ByteArrayOutputStream;

public class CustomAssetsTileProvider implements TileProvider
{
    private final int mTileWidthHeight, mNoTileColor, mZoomModifier;
    private final MediaItem mMapMediaRef;

    private final static boolean SHOW_TILE_COORDS = false;

    public CustomAssetsTileProvider( MapType type, IUpdatables updatables )
    {
        mTileWidthHeight = type.getTileSize( updatables );
        mNoTileColor = type.getBackgroundColour( updatables );
        mMapMediaRef = type.loadMediaItem( updatables );
        // The zoom offset is rounded up and floored at zero; it is the number of extra zoom levels
        // sub-tiles are read from. Example: an offset of 1.3 gives 2, and -0.5 gives 0.
        mZoomModifier = Math.max( (int) Math.ceil( type.getZoomOffset( updatables ) ), 0 );
    }

    @Override
    public Tile getTile( int x, int y, int zoom )
    {
        // Every parameter the handler needs travels inside this URI string, because the handler
        // receives only the Picasso request.
        String requestString = new TileRequestHandler.Request( mNoTileColor, mMapMediaRef, mTileWidthHeight, mZoomModifier, x, y, zoom ).toString();
        Bitmap bmp = PicassoImageLoader.getInstance().fetchBitmap( requestString );

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Tile takes encoded image bytes, so the bitmap is compressed. Its size comes from the
        // bitmap, which is a single pixel when no sub-tile was found, and otherwise tileSize times
        // 2^modifier on each side.
        bmp.compress( Bitmap.CompressFormat.JPEG, 100, baos );
        byte[] byteArray = baos.toByteArray();
        return new Tile( bmp.getWidth(), bmp.getHeight(), byteArray );
    }

    public static class TileRequestHandler extends RequestHandler
    {
        private static final String TILE_REQUEST_HANDLER_SCHEME = "TILE_REQUEST_HANDLER_SCHEME";

        /**
         * Fields are joined by the ABC separator in this order: background colour, media item id,
         * tile size, zoom modifier, x, y, zoom. The string constructor reads them back in the same
         * order, so both sides must change together.
         */
        private static class Request
        {
            private final int mNoTileColor, mTileWidthHeight, mZoomModifier;
            private final MediaItem mMapMediaRef;
            private final int x, y, zoom;

            private static final String DELIMITER = "ABC";

            private Request( int noTileColor, MediaItem mapMediaRef, int tileWidthHeight, int zoomModifier, int x, int y, int zoom )
            {
                this.mNoTileColor = noTileColor;
                this.mMapMediaRef = mapMediaRef;
                this.mTileWidthHeight = tileWidthHeight;
                this.mZoomModifier = zoomModifier;
                this.x = x;
                this.y = y;
                this.zoom = zoom;
            }

            private Request( String string )
            {
                // Receives only the URI host, which is everything after the scheme and ://, so
                // parts[0] is the colour.
                String[] parts = string.split( DELIMITER );
                mNoTileColor = Integer.parseInt( parts[0] );
                mMapMediaRef = MediaItemIds.fromId( parts[1] );
                mTileWidthHeight = Integer.parseInt( parts[2] );
                mZoomModifier = Integer.parseInt( parts[3] );
                x = Integer.parseInt( parts[4] );
                y = Integer.parseInt( parts[5] );
                zoom = Integer.parseInt( parts[6] );
            }

            @Override
            public String toString()
            {
                StringBuilder sb = new StringBuilder();
                sb.append( TILE_REQUEST_HANDLER_SCHEME )
                    .append( "://" )
                    .append( mNoTileColor )
                    .append( DELIMITER )
                    .append( mMapMediaRef.getId() )
                    .append( DELIMITER )
                    .append( mTileWidthHeight )
                    .append( DELIMITER )
                    .append( mZoomModifier )
                    .append( DELIMITER )
                    .append( x )
                    .append( DELIMITER )
                    .append( y )
                    .append( DELIMITER )
                    .append( zoom );
                return sb.toString();
            }
        }

        private static void drawTileCoords( int x, int y, int zoom, int zoomModifier, Canvas canvas )
        {
            String coordsString = "(" + x + ", " + y + ")";
            String zoomString = "zoom = " + zoom;

            Paint coordsTextPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
            coordsTextPaint.setTextAlign( Paint.Align.CENTER );
            coordsTextPaint.setTextSize( 18 * zoomModifier );
            canvas.drawText( coordsString, canvas.getWidth() / 2, canvas.getHeight() / 2, coordsTextPaint );
            canvas.drawText( zoomString, canvas.getWidth() / 2, canvas.getHeight() * 2 / 3, coordsTextPaint );

            Paint borderPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
            borderPaint.setStyle( Paint.Style.STROKE );
            canvas.drawRect( 0, 0, canvas.getWidth(), canvas.getHeight(), borderPaint );
        }

        private static Bitmap getSubTile( MediaItem mapMediaRef, int x, int y, int zoom )
        {
            // Only the zoom, x and y arguments appear in the name. Example: zoom 11, x 6, y 10
            // gives tiles/11.6.10.jpg inside the media item.
            String subTileFileName = String.format( "tiles/%2$d.%3$d.%4$d.jpg", mapMediaRef, zoom, x, y );

            ImageSource.MediaItemImageSource imageSource = new ImageSource.MediaItemImageSource(
                    mapMediaRef,
                    subTileFileName,
                    ImageSource.MediaItemImageSource.ScaleMode.Normal,
                    ImageDensity.None,
                    null,
                    null
            );

            ImageDescription imageDescription = new ImageDescription( imageSource );
            return imageDescription.loadBitmap( null );
        }

        /**
         * Example with modifier 1 for request x 3, y 5, zoom 10: matrixSize is 2, and sub-tiles
         * (6, 10), (7, 10), (6, 11) and (7, 11) are read at zoom 11. With a tile size of 256 the
         * output is 512 by 512, and each sub-tile is drawn into its own 256-pixel quadrant.
         */
        private static Bitmap getTile( Request r )
        {
            // if Request.zoomModifier is zero, then matrixSize will be 1x1 and just a single sub-tile will be loaded
            int matrixSize = (int) Math.pow( 2, r.mZoomModifier );

            // if Request.zoomModifier is zero, then minX/Y will be equal to r.x and r.y
            int minX = r.x * matrixSize;
            int minY = r.y * matrixSize;
            int zoomLevel = r.zoom + r.mZoomModifier;

            // The canvas is filled with the background colour first, so any slot whose sub-tile is
            // missing shows that colour.
            Bitmap bitmap = Bitmap.createBitmap( r.mTileWidthHeight * matrixSize, r.mTileWidthHeight * matrixSize, Bitmap.Config.RGB_565 );
            Canvas canvas = new Canvas( bitmap );
            canvas.drawColor( r.mNoTileColor );

            // Each sub-tile contributes its top-left square of side tileSize as the source
            // rectangle.
            Rect from = new Rect( 0, 0, r.mTileWidthHeight, r.mTileWidthHeight );

            boolean didSubTileLoad = false;

            for ( int x = 0; x < matrixSize; x++ )
            {
                for ( int y = 0; y < matrixSize; y++ )
                {
                    // A null bitmap counts as a missing sub-tile and leaves its slot in the
                    // background colour.
                    Bitmap allTheTile = getSubTile( r.mMapMediaRef, minX + x, minY + y, zoomLevel );

                    if ( allTheTile != null )
                    {
                        canvas.drawBitmap( allTheTile, from, new Rect( r.mTileWidthHeight * x, r.mTileWidthHeight * y, r.mTileWidthHeight * ( x + 1 ), r.mTileWidthHeight * ( y + 1 ) ), new Paint() );
                        didSubTileLoad = true;
                    }
                }
            }

            if ( didSubTileLoad )
            {
                return bitmap;
            }
            else
            {
                // When no sub-tile loaded at all, a single pixel of background colour is returned
                // instead of the full-size empty bitmap.
                bitmap = Bitmap.createBitmap( 1, 1, Bitmap.Config.RGB_565 );
                canvas = new Canvas( bitmap );
                canvas.drawColor( r.mNoTileColor );
                return bitmap;
            }
        }

        @Override
        public boolean canHandleRequest( com.squareup.picasso.Request data )
        {
            // Claims only URIs built by Request.toString, recognised by their scheme.
            return TILE_REQUEST_HANDLER_SCHEME.equals( data.uri.getScheme() );
        }

        @Override
        public Result load( com.squareup.picasso.Request data, int networkPolicy )
        {
            // The tile is built synchronously inside this call and reported to Picasso as loaded
            // from disk.
            return new Result( getTile( new Request( data.uri.getHost() ) ), Picasso.LoadedFrom.DISK );
        }
    }
}
