/*
 * Declares an empty class with no fields or methods.
 */
package ellalia.guidatastructure;

public class GuPopUpError {
}
