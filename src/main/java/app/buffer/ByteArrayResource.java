package app.buffer;

import app.util.Logger;

import t2.u_2;

public final class ByteArrayResource implements u_2<byte[]> {
   public final byte[] bytes;

   public ByteArrayResource(byte[] data) {
      Logger.checkNotNull(data);
      this.bytes = data;
   }

   @Override
   public final void b() {
   }

   @Override
   public final int getSize() {
      return this.bytes.length;
   }

   @Override
   public final Class<byte[]> a() {
      return byte[].class;
   }

   @Override
   public final Object get() {
      return this.bytes;
   }
}
