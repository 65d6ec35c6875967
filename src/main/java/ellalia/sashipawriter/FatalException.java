/*
 * An exception that carries a type (INTERNAL or USER_ERROR), an optional source object and an
 * optional originating throwable for reporting fatal errors. The static factories build it without
 * a source. The constructors that take a source default the type to INTERNAL and prefix the stored
 * message with the source's class. getMessage and printStackTrace are overridden to include the
 * source and the originating exception.
 */
package ellalia.sashipawriter;

public class FatalException extends Exception {
    public static final int INTERNAL = 1;
    public static final int USER_ERROR = 2;

    /**
     * The cause is kept in this field and is not passed to super, so Throwable.getCause returns
     * null.
     */
    private Object src;
    private Throwable origine;
    /**
     * This is what getMessage reports; for the constructors that take a source it differs from the
     * message given to super.
     */
    private String strMessage;

    private int type;

    public static FatalException createFromStaticMethod(int type, String msg) {
        return new FatalException(type, msg, (Throwable) null);
    }

    public static FatalException createFromStaticMethod(int type, String msg, Throwable origine ) {
        return new FatalException(type, msg, origine);
    }

    public static FatalException createFromStaticMethod(int type, Throwable origine ) {
        return new FatalException(type, null, origine);
    }

    private FatalException(int type, String msg, Throwable origine ) {
        super(msg);
        this.type = type;
        this.origine = origine;
        setMessage(msg);
    }

    public FatalException(Object src,String msg) {
        this(INTERNAL, src, msg);
    }

    public FatalException(int type, Object src,String msg) {
        super(msg);
        this.type = type;
        this.src = src;
        // src must be non-null, since src.getClass() on null throws NullPointerException.
        setMessage(src.getClass().toString()+" : "+ msg+"\n");
    }

    public FatalException(Object src,String msg, Throwable origine ) {
        this(INTERNAL, src, msg, origine);
    }

    public FatalException(int type, Object src,String msg, Throwable origine ) {
        super(msg);
        this.type = type;
        this.origine = origine;
        this.src = src;
        setMessage(src.getClass().toString()+" : "+msg+"\n");
    }

    public FatalException(Object src, Throwable origine) {
        this(INTERNAL, src, origine);
    }

    public FatalException(int type, Object src, Throwable origine) {
        // No message is passed to super here, so only strMessage holds the class prefix followed
        // by "-".
        this.type = type;
        this.origine = origine;
        this.src = src;
        setMessage(src.getClass().toString()+" : -\n");
    }

    public Throwable getExceptionOrigine() {
        return origine;
    }
    public boolean isUserError() {
        return type==USER_ERROR;
    }
    public boolean isInternalBug() {
        return type== INTERNAL;
    }

    /**
     * The origin's trace is printed under its own heading because it is not chained as a cause.
     */
    public void printStackTrace() {
        System.err.println("\n---------- trace -----------\n");
        super.printStackTrace();
        if (origine!=null) {
            System.err.println("\n---------- ORIGINE ---------\n");
            origine.printStackTrace();
        }
    }

    public Object getSource() {
        return src;
    }

    public String getMessage()
    {
        // The text is built from the source's toString (or a note if that throws), the stored
        // message, the origin's message and a closing rule. Any other throwable is swallowed, so
        // the closing rule is always returned. A null stored message appears as "null".
        StringBuffer sb= new StringBuffer();
        try{
            if(src!=null)
            {
                sb.append("Source object -> toString() : ");
                try{
                    sb.append(src.toString());
                }
                catch(java.lang.Throwable x)
                {
                    sb.append("EXCEPTION "+x.getClass()+" IN CALL toString() !!!");
                }
            }
            sb.append("\n - message -\n");
            sb.append(this.strMessage);
            if(origine!=null)
            {
                sb.append("\n - origine -\n");
                sb.append(origine.getMessage());
            }
        }
        catch(java.lang.Throwable x)
        {
        }
        sb.append("\n -----------\n");
        return sb.toString();
    }
    protected void setMessage(String strMessage) {
        this.strMessage = strMessage;
    }
    public String getOriginalMessage() {
        return this.strMessage;
    }
}
