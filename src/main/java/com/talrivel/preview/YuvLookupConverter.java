/*
 * Converts 24-bit RGB pixel values into a Y plane followed by interleaved U and V bytes. It uses
 * three lookup tables of 16,777,216 bytes each, built once and indexed by the pixel with its top
 * byte masked off.
 */
package com.talrivel.preview;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public class YuvLookupConverter {

	private static final AtomicBoolean initialized = new AtomicBoolean(false);
	private static byte[] tableY;
	private static byte[] tableU;
	private static byte[] tableV;

	/**
	 * Double-checked: initialized is set only after all three tables are filled, so a thread that
	 * reads it as true also sees the filled tables.
	 */
	public static void ensureInitialized() {
		if (!initialized.get()) {
			synchronized (initialized) {
				if (!initialized.get()) {
					// fill Y plane
					tableY = new byte[256 * 256 * 256];
					fillTable(tableY, 66, 129, 25, 16);

					// fill U plane
					tableU = new byte[256 * 256 * 256];
					fillTable(tableU, -38, -74, 112, 128);

					// fill V plane
					tableV = new byte[256 * 256 * 256];
					fillTable(tableV, 112, -94, -18, 128);

					initialized.set(true);
				}
			}
		}
	}

	/**
	 * Reads argb and writes nv12 in row pairs. For even width and height, nv12 needs width*height
	 * Y bytes plus width*height/2 U,V bytes taken from the top-left pixel of each 2x2 block; for
	 * example, 4x2 needs 8 + 4 = 12 bytes.
	 */
	public static void convert(@NonNull byte[] nv12, @NonNull int[] argb, int width, int height) {
		ensureInitialized();

		final byte[] Y = tableY;
		final byte[] U = tableU;
		final byte[] V = tableV;

		int index = 0;
		int uvIndex = width * height;
		int p = 0;
		for (int jj = 0; jj < height; jj += 2) {
			for (int ii = 0; ii < width; ii += 2) {
				int c1 = 0xFFFFFF & argb[index];
				int c2 = 0xFFFFFF & argb[index + 1];

				nv12[uvIndex++] = U[c1];
				nv12[uvIndex++] = V[c1];

				nv12[p++] = Y[c1];
				nv12[p++] = Y[c2];

				index += 2;
			}

			for (int ii = 0; ii < width; ii++) {
				nv12[p++] = Y[0xFFFFFF & argb[index++]];
			}
		}
	}

	/**
	 * Stores bl + ((r*j + g*u + b*v + 128) >> 8) at index (j<<16)|(u<<8)|v. With the Y
	 * coefficients and j, u and v all 255, that is 16 + (56228 >> 8) = 235.
	 */
	private static void fillTable(@NonNull byte[] table, int r, int g, int b, int bl) {
		for (int j = 0; j < 256; ++j) {
			int j16 = j << 16;
			int rj = r * j;
			for (int u = 0; u < 256; ++u) {
				int ru16 = j16 | (u << 8);
				int rujgu = rj + g * u;
				for (int v = 0; v < 256; ++v) {
					table[ru16 | v] = (byte) (bl + ((b * v + rujgu + 128) >> 8));
				}
			}
		}
	}
}
