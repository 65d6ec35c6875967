package dalrotro.javacode;

/**
 * Content which can be appended to a JcClass, like methods or declarations.
 */
public interface JcClassContent extends JcJavaCode {
}
