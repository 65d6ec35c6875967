package dalrotro.javacode;

/**
 * Content which can be appended to a JcMethod, like executable contents
 * or declarations.
 */
public interface JcMethodContent extends JcJavaCode {
}
