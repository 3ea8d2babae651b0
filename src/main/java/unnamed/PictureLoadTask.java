/*
 * Loads a named picture for an image view, downloading it into the app's files directory first
 * unless a non-empty copy is already there. a() downloads the picture, records any failure in
 * errorMessage and deletes the partial file. It then decodes the file, or on failure an error
 * drawable, using the memory cache first. onPostExecute runs only while this task is still the one
 * bound to the image view. It then turns errorMessage into text for the optional TextView and
 * passes the bitmap to the base class.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.regions.Regions;
import com.cydafen.animalringtones.BaseAdActivity;
import com.cydafen.animalringtones.R;
import com.medio.catchexception.CatchException;
import com.medio.myutilities.BitmapLoader;
import com.medio.myutilities.BitmapLoaderFromFile;
import com.medio.myutilities.BitmapLoaderFromResource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public final class PictureLoadTask extends BitmapLoader.BitmapWorkerTask
{
	public final String pictureName;
	/**
	 * Held weakly so the task does not keep the TextView alive; onPostExecute skips the error text
	 * when the reference has been cleared.
	 */
	public final WeakReference textViewRef;
	public final Regions region;

	/**
	 * Null means success; otherwise it holds an exception's toString, which starts with the
	 * exception's class name, and onPostExecute matches on that prefix.
	 */
	public String errorMessage = null;

	public PictureLoadTask( Context context, ImageView imageView, String pictureName, TextView textView, int width, int height, PictureCache pictureCache, Regions region )
	{
		super( context, imageView, pictureName, width, height, Bitmap.Config.RGB_565, pictureCache );
		this.pictureName = pictureName;
		context.getPackageName();
		this.region = region;
		textViewRef = new WeakReference<>( textView );
	}

	@Override
	public Object doInBackground( Object[] objects )
	{
		Void[] params = (Void[])objects;
		// The arguments are ignored; all work happens in a().
		return a();
	}

	@Override
	public Bitmap a()
	{
		// download the picture unless a non-empty copy is already on disk; nothing is loaded once
		// the activity is gone, and holding it here keeps it for the rest of the task
		Context appContext = (Context)a.get();
		if ( appContext == null ) return null;
		// The file path is the files directory joined to pictureName with a slash, so a name
		// cow.png gives the files directory followed by /cow.png.
		String fileName = String.format( Locale.ENGLISH, "%s/%s", appContext.getFilesDir(), pictureName );
		File file = new File( fileName );
		// A zero-length file counts as missing, so an empty file left by an earlier failed write
		// is downloaded again.
		if ( !file.exists() || file.length() == 0 )
		{
			URL url;
			URLConnection connection;

			int lenghtOfFile;
			long total = 0;
			InputStream input = null;
			OutputStream output = null;

			try
			{
				// Below Android N the legacy resolver builds the URL; the result is stored in e
				// before the URL object is made.
				if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.N )
					e = ImageUrlResolver.getStoreUrlLegacy( (Context)a.get(), pictureName, region );
				else e = ImageUrlResolver.getStoreUrl( (Context)a.get(), pictureName, region );
				url = new URL( e );
				connection = url.openConnection();
				connection.connect();
				// With no declared length the value is -1, so total can never match it and the
				// check after the loop throws.
				lenghtOfFile = connection.getContentLength();
				input = new BufferedInputStream( url.openStream(), 8192 );
				output = new FileOutputStream( file );
				byte[] data = new byte[4096];
				int count;
				// Copies in 4096-byte chunks, adding each chunk's size to total for the length
				// check.
				while ( ( count = input.read( data ) ) != -1 )
				{
					total += count;
					output.write( data, 0, count );
				}
				output.flush();
				// a short download counts as a failure
				if ( total != lenghtOfFile ) throw new Exception( "An unknown error has occurred" );
			}
			catch ( Exception e )
			{
				errorMessage = e.toString();
				// Only not-found errors are logged, together with the picture name and region.
				if ( errorMessage.contains( FileNotFoundException.class.getName() ) )
				{
					CatchException.log( "Picture:" + pictureName + ", region:" + region.getName() );
					CatchException.logException( e );
				}
			}
			finally
			{
				try
				{
					if ( input != null ) input.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}

				try
				{
					if ( output != null ) output.close();
				}
				catch ( IOException e )
				{
					errorMessage = e.toString();
					e.printStackTrace();
				}

				// Any recorded error, including a failure while closing the output, removes the
				// file, so the next run downloads again instead of decoding a partial file.
				if ( errorMessage != null ) file.delete();
			}
		}

		// Cancellation is checked after the download but before any decoding, so a cancelled task
		// keeps the downloaded file but returns no bitmap.
		if ( isCancelled() ) return null;
		BaseAdActivity context = (BaseAdActivity)a.get();
		Bitmap bitmap;
		if ( errorMessage == null )
		{
			bitmap = getBitmapFromMemCache( pictureName );
			if ( bitmap == null && context != null )
			{
				fileName = String.format( Locale.ENGLISH, "%s/%s", context.getFilesDir(), pictureName );
				bitmap = BitmapLoaderFromFile.decodeSampledBitmapFromPath( context, fileName, c, d, g );
				// A file that will not decode is deleted so it is fetched again next time rather
				// than failing forever.
				if ( bitmap == null )
				{
					fileName = String.format( Locale.ENGLISH, "%s/%s", context.getFilesDir(), pictureName );
					new File( fileName ).delete();
				}
				else addBitmapToMemoryCache( pictureName, bitmap );
			}
		}
		else
		{
			// The fallback image is cached under one fixed key shared by every failed load, so it
			// is decoded only once.
			bitmap = getBitmapFromMemCache( "error_loading_picture" );
			if ( bitmap == null && context != null )
			{
				int imageId = DialogUtils.getIdentifier( "error_loading_picture", "drawable", context.getPackageName() );
				Resources res = context.getResources();
				bitmap = BitmapLoaderFromResource.decodeSampledBitmapFromResourceMemOpt( context, res, imageId, c, d, g );
				if ( bitmap != null ) addBitmapToMemoryCache( "error_loading_picture", bitmap );
			}
		}

		return bitmap;
	}

	@Override
	public void onPostExecute( Bitmap bitmap )
	{
		ImageView view = (ImageView)b.get();
		final BitmapLoader.BitmapWorkerTask task = BitmapLoader.getBitmapWorkerTask( view );
		// Returns if the task was cancelled or the view is gone. It also returns if the view is
		// now bound to a different task, so a late result cannot overwrite a newer picture.
		if ( isCancelled() || view == null || this != task ) return;

		if ( errorMessage != null )
		{
			TextView textView = (TextView) textViewRef.get();
			if ( textView != null )
			{
				textView.setVisibility( View.VISIBLE );

				// Not-found errors get their own message, and any java.net exception gets the
				// network message. Everything else shows the exception's simple class name.
				if ( errorMessage.contains( FileNotFoundException.class.getName() ) )
				{
					textView.setText( R.string.error_picture_not_found );
				}
				else if ( errorMessage.contains( "java.net." ) )
				{
					textView.setText( R.string.error_picture_network );
				}
				else try
				{
					// show the simple class name of the exception
					String subject = errorMessage.substring( 0, errorMessage.indexOf( ":" ) );
					// For example, "java.io.IOException: closed" gives the subject
					// "java.io.IOException" and the text "IOException". Text with no colon makes
					// indexOf return -1, so substring throws and the catch shows the unknown-error
					// text.
					textView.setText( subject.substring( subject.lastIndexOf( "." ) + 1 ) );
				}
				catch ( Exception ignored )
				{
					textView.setText( R.string.unknown_error );
				}
			}
		}

		// Runs on failure as well, so the base class still receives the fallback error bitmap.
		super.onPostExecute( bitmap );
	}
}
