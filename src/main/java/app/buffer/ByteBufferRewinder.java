/*
 * Lets Glide read a ByteBuffer again from the start, and rewinding is the only work a rewinder
 * does. The nested factory builds one rewinder per buffer that Glide passes in.
 */
package app.buffer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.data.DataRewinder;

public final class ByteBufferRewinder implements DataRewinder {
   public final ByteBuffer buffer;

   public ByteBufferRewinder(ByteBuffer buffer) {
      this.buffer = buffer;
   }

   @Override
   public final void cleanup() {
   }

   @Override
   public final Object rewindAndGet() throws IOException {
      ((Buffer) this.buffer).position(0);
      return this.buffer;
   }

   public static final class Factory implements DataRewinder.Factory {
      @Override
      public final DataRewinder build(Object data) {
         ByteBuffer buffer = (ByteBuffer) data;
         return new ByteBufferRewinder(buffer);
      }

      @Override
      public final Class<ByteBuffer> getDataClass() {
         return ByteBuffer.class;
      }
   }
}
