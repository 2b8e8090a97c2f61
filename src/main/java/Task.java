/**
 * Abstract Decoder node holding an order; subclasses implement process and evaluate.
 */
abstract class Task extends Decoder {

    int order;

   abstract void process();

   abstract int evaluate(ModelLoader2 loader);

   public Task() {
   }
}
