/*
 * Exposes a ByteBuffer as an InputStream. Every read or skip advances the buffer's own position,
 * and mark and reset map to the buffer's mark. close does nothing, so the buffer stays usable
 * afterwards.
 */
package com.utils;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Objects;

public class ByteBufferHolder extends InputStream {
	private final ByteBuffer buffer;

	public ByteBufferHolder(@NonNull ByteBuffer buffer) {
		this.buffer = buffer;
	}

	@Override
	public int available() {
		return buffer.remaining();
	}

	@Override
	public void close() {}

	/**
	 * readLimit is ignored, and the cast binds the call to Buffer.mark rather than ByteBuffer's
	 * covariant override.
	 */
	@Override
	public synchronized void mark(int readLimit) {
		((Buffer) buffer).mark();
	}

	@Override
	public boolean markSupported() {
		return true;
	}

	@Override
	public int read() {
		if (buffer.remaining() == 0)
			return -1;

		// Masking turns the signed byte into 0..255, so a 0xFF byte reads as 255 rather than the
		// -1 end marker.
		return buffer.get() & 0xFF;
	}

	@Override
	public synchronized void reset() {
		((Buffer) buffer).reset();
	}

	@Override
	public long skip(long byteCount) {
		if (byteCount <= 0)
			return 0;

		// Clamping to remaining keeps the int cast from overflowing; for example, 10 remaining and
		// 25 requested skips 10.
		int toSkip = (int) Math.min(buffer.remaining(), byteCount);
		((Buffer) buffer).position(buffer.position() + toSkip);

		return toSkip;
	}

	@Override
	public int read(byte[] buffer) {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int offset, int byteCount) {
		Objects.requireNonNull(buffer);
		// Comparing against length minus offset avoids the int overflow that offset plus byteCount
		// could cause.
		if (offset < 0 || byteCount < 0 || byteCount > buffer.length - offset)
			throw new IndexOutOfBoundsException();
		if (byteCount == 0)
			return 0;
		int remaining = this.buffer.remaining();
		int toRead = Math.min(remaining, byteCount);

		if (toRead == 0)
			return -1;

		this.buffer.get(buffer, offset, toRead);
		return toRead;
	}
}
