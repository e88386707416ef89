/*
 * Reads width, height, orientation and GPS position from the EXIF data of JPEG images into a
 * MetaData record, then lets GeocoderHelper fill in a missing location. One shared instance is
 * exposed. extract opens the image by file path or through a stream, depending on the URI.
 */
package com.talrivel.video.controllers.media.metadata;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.talrivel.video.controllers.location.GeocoderHelper;
import com.talrivel.video.db.entyties.MetaData;
import com.utils.AndroidUtils;
import com.utils.Log;
import com.utils.UriUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageMetaDataExtractor implements MetaDataExtractor {
	private final static String TAG = Log.getClassTag(ImageMetaDataExtractor.class);
	private static final String JPEG_MIME_TYPE = "image/jpeg";

	private static final ImageMetaDataExtractor INSTANCE = new ImageMetaDataExtractor();

	@NonNull
	public static ImageMetaDataExtractor getInstance() {
		return INSTANCE;
	}

	@NonNull
	@Override
	public MetaData extract(@NonNull MetaDataSource source) {
		MetaData metaData = new MetaData();

		// Any other MIME type, including null, gives back an empty MetaData rather than failing.
		if (JPEG_MIME_TYPE.equals(source.getMimeType())) {
			try {
				final ExifInterface exifInterface;

				// File URIs are read from their path directly. Other URIs go through a stream,
				// which try-with-resources closes once ExifInterface has parsed it.
				if (UriUtils.isFileUri(source.getUri())) {
					exifInterface = new ExifInterface(new File(source.getUri().getPath()));
				} else {
					try (InputStream inputStream = AndroidUtils.openUriStream(source.getUri())) {
						exifInterface = new ExifInterface(inputStream);
					}
				}

				ExifReader exifReader = new ExifReader(exifInterface);

				metaData.setWidth(exifReader.getImageWidth());
				metaData.setHeight(exifReader.getImageLength());
				metaData.setRotation(exifReader.getOrientationDegrees());
				metaData.setLatitude(exifReader.getLatitude());
				metaData.setLongitude(exifReader.getLongitude());
				GeocoderHelper.fillMissingLocation(metaData);
			} catch (IOException e) {
				Log.error(TAG, e);
			}
		}

		return metaData;
	}
}
