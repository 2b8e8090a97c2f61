/*
 * Copies a byte array into a direct ByteBuffer and later reads it back into a new heap array from
 * a chosen offset.
 */
import java.nio.ByteBuffer;

final class NativeBuffer extends BufferBase {
   private ByteBuffer buffer;

   /**
    * The array holds the bytes from offset up to capacity().
    */
   final byte[] readBytes(int offset) {
      try {
         byte[] bytes = new byte[this.buffer.capacity() - offset];
         this.buffer.position(offset);
         this.buffer.get(bytes);
         return bytes;
      } catch (RuntimeException exception) {
         throw exception;
      }
   }

   final void process(byte[] data, boolean enabled) {
      try {
         if(!enabled) {
            return;
         }

         // Each call with enabled true replaces the buffer; readBytes sets its own position, so
         // the end position left by put does not matter.
         this.buffer = ByteBuffer.allocateDirect(data.length);
         this.buffer.position(0);
         this.buffer.put(data);
      } catch (RuntimeException exception) {
         throw exception;
      }
   }

	NativeBuffer() {
	}
}
