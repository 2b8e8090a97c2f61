/**
 * Holds a byte array, an offset, a start and end index and a flag; the shorter constructor leaves
 * the flag false. readFrom replaces each field with a value from the SampleReader and returns this
 * for chaining. Start and end stay equal if they were equal. If two separately read indices turn
 * out equal, start is lowered by one.
 */
final class AudioClip extends Decoder {
   byte[] data;
   int offset;
   int startIndex;
   int endIndex;
   boolean hasFlag;

   AudioClip(int offset, byte[] data, int startIndex, int endIndex, boolean hasFlag) {
      super();
      this.offset = offset;
      this.data = data;
      this.startIndex = startIndex;
      this.endIndex = endIndex;
      this.hasFlag = hasFlag;
   }

   AudioClip(int offset, byte[] data, int startIndex, int endIndex) {
      super();
      this.offset = offset;
      this.data = data;
      this.startIndex = startIndex;
      this.endIndex = endIndex;
   }

   final AudioClip readFrom(SampleReader reader) {
      this.data = reader.readBytes(-1694746864, this.data);
      this.offset = reader.readOffset(this.offset, true);
      if(this.startIndex == this.endIndex) {
         this.startIndex = this.endIndex = reader.readIndex(this.startIndex, 23596);
      } else {
         this.startIndex = reader.readIndex(this.startIndex, 23596);
         this.endIndex = reader.readIndex(this.endIndex, 23596);
         if(this.startIndex == this.endIndex) {
            --this.startIndex;
         }
      }

      return this;
   }
}
