/* Stand-in for Data Transport's Transformer (merged here): turns a value into the form an event is sent in. */
package functions;

public interface Transform {
    Object apply(Object obj);
}
