/*
 * Declares an empty public class with no fields or methods.
 */
package ellalia.guidatastructure;

public class CreateFrameResult {
}
