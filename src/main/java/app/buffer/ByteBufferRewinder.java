package app.buffer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import r2.e;

public final class ByteBufferRewinder implements e {
   public final ByteBuffer buffer;

   public ByteBufferRewinder(ByteBuffer buffer) {
      this.buffer = buffer;
   }

   @Override
   public final void b() {
   }

   @Override
   public final Object a() throws IOException {
      ((Buffer) this.buffer).position(0);
      return this.buffer;
   }

   public static final class Factory implements e.a_2 {
      @Override
      public final e b(Object data) {
         ByteBuffer buffer = (ByteBuffer) data;
         return new ByteBufferRewinder(buffer);
      }

      @Override
      public final Class<ByteBuffer> a() {
         return ByteBuffer.class;
      }
   }
}
