/*
 * Collects writes in a 1 MiB array and passes them to the OutputStream only when the next chunk
 * would not fit or when the channel is closed.
 */
package com.talrivel.video.transcoder;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

class BufferedOutputChannel implements WritableByteChannel {

	private boolean open = true;
	private final byte[] buffer = new byte[1024 * 1024];
	private final OutputStream out;
	private final ByteBuffer byteBuffer;

	BufferedOutputChannel(OutputStream out) {
		this.out = out;
		byteBuffer = ByteBuffer.wrap(buffer);
	}

	/**
	 * Writes bytes 0 up to the current position. An IOException is rethrown unchecked, because
	 * this class's write and close declare no checked exceptions.
	 */
	private void flushBuffer() {
		try {
			out.write(buffer, 0, byteBuffer.position());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Flushes the buffered bytes but leaves the wrapped stream open. Casting to Buffer binds clear
	 * to the Buffer method present on every Java runtime.
	 */
	@Override
	public void close() {
		flushBuffer();
		((Buffer) byteBuffer).clear();
		open = false;
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
	public int write(ByteBuffer buffer) {
		final int rem = buffer.remaining();
		// With 900 KiB held and 200 KiB arriving, the held bytes are flushed before the put. A
		// single chunk larger than 1 MiB still cannot fit and throws.
		if (rem > byteBuffer.remaining()) {
			flushBuffer();
			((Buffer) byteBuffer).clear();
			if (rem > byteBuffer.remaining())
				throw new BufferOverflowException();
		}

		byteBuffer.put(buffer);
		return rem;
	}
}
