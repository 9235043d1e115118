/*
 * Wraps a byte array as a Glide resource whose size is the array length; the array is held as
 * given, not copied, and recycle does nothing, so nothing is pooled.
 */
package app.buffer;

import app.util.Logger;

import com.bumptech.glide.load.engine.Resource;

public final class ByteArrayResource implements Resource<byte[]> {
   public final byte[] bytes;

   public ByteArrayResource(byte[] data) {
      Logger.checkNotNull(data);
      this.bytes = data;
   }

   @Override
   public final void recycle() {
   }

   @Override
   public final int getSize() {
      return this.bytes.length;
   }

   @Override
   public final Class<byte[]> getResourceClass() {
      return byte[].class;
   }

   @Override
   public final byte[] get() {
      return this.bytes;
   }
}
