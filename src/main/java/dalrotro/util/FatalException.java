/*
 * Checked exception that records the object that raised it, an optional cause and a message of its
 * own, and rebuilds its full text in getMessage from those three parts. The two-argument and
 * cause-only constructors delegate to the versions with a category, passing INTERNAL. Every
 * constructor that takes a source calls src.getClass(), so the source must not be null.
 * createFromStaticMethod serves callers that have no object and leaves the source null.
 */
package dalrotro.util;

/**
 * The cause is held in origine, reached through getExceptionOrigine and printed by
 * printStackTrace; the constructors give the superclass at most the message.
 */
public class FatalException extends Exception
{

    /*-------------------------------------------------------------------*/
    /*---------------------------- CONSTANTES ---------------------------*/
    /*-------------------------------------------------------------------*/

    /** Problème interne (une erreur de décodage par exemple)
    */
    public static final int INTERNAL = 1;

    /** Problème venant d'une autre application, par exemple:
     *  une erreur de format dans un fichier XML
    */
    public static final int USER_ERROR = 2;

    /*-------------------------------------------------------------------*/
    /*---------------------------Variables d'instance-------------------*/
    /*-------------------------------------------------------------------*/

    /** Exception à l'origine de celle-ci.
    */
    private Throwable origine;

    /** Objet source de l'exception.
    */
    private Object src;

    /** Message de l'exception
    */
    private String strMessage;

    /*-------------------------------------------------------------------*/
    /*---------------------------FABRICATION----------------------------*/
    /*-------------------------------------------------------------------*/

    /** Crée une exception fatale depuis une méthode statique.
    @param category catégorie de l'exception.
    @param message le message contenu dans l'exception
    */
    public static FatalException createFromStaticMethod( int category, String message )
    {
    	return new FatalException( category, message );
    }
    /**
     * Only reached through createFromStaticMethod; src and origine stay null, so getMessage prints
     * just the message section.
     */
    private FatalException( int category, String message )
    {
    	super( message );
    	// Unlike the other constructors, the stored text has no class prefix and no trailing
    	// newline.
    	setMessage( message );
    }

    /*-------------------------------------------------------------------*/
    /*---------------------------FABRICATION----------------------------*/
    /*-------------------------------------------------------------------*/

    /** Création d'une exception fatale.
    @param sourceObject l'objet qui a généré cette exception.
    @param message le message contenu dans l'exception
    */
    public FatalException( Object sourceObject, String message )
    {
        this( INTERNAL, sourceObject, message );
    }

    /** Création d'une exception fatale.
    @param sourceObject l'objet qui a généré cette exception.
    @param message le message contenu dans l'exception
    */
    public FatalException( int category, Object sourceObject, String message )
    {
        super( message );
        src = sourceObject;
        // Stored as the source's class, " : ", the message and a newline, e.g. "class
        // dalrotro.util.ConstList : bad index\n"; a null source fails here with a
        // NullPointerException.
        setMessage( src.getClass().toString()+" : "+message+"\n" );
    }

    /*-------------------------------------------------------------------*/

    /** Création d'une exception fatale.
    @param sourceObject l'objet qui a généré cette exception.
    @param message le message contenu dans l'exception
    @param cause la Throwable qui a causé cette exception.
    */
    public FatalException( Object sourceObject, String message, Throwable cause )
    {
        this( INTERNAL, sourceObject, message, cause );
    }

    /** Création d'une exception fatale.
    @param sourceObject l'objet qui a généré cette exception.
    @param message le message contenu dans l'exception
    @param cause la Throwable qui a causé cette exception.
    */
    public FatalException( int category, Object sourceObject, String message, Throwable cause )
    {
        super( message );
        origine = cause;
        src = sourceObject;
        setMessage( src.getClass().toString()+" : "+message+"\n" );
    }

    /*-------------------------------------------------------------------*/

    /** Création d'une exception FatalException basée sur une autre.
    @param sourceObject l'objet qui a généré cette exception.
    @param cause la Throwable qui a causé cette exception.
    */
    public FatalException( Object sourceObject, Throwable cause )
    {
        this( INTERNAL, sourceObject, cause );
    }

    /** Création d'une exception FatalException basée sur une autre.
    @param sourceObject l'objet qui a généré cette exception.
    @param cause la Throwable qui a causé cette exception.
    */
    public FatalException( int category, Object sourceObject, Throwable cause )
    {
        // No message goes to the superclass here, and the stored text is only the class prefix
        // followed by " : -".
        origine = cause;
        src = sourceObject;
        setMessage( src.getClass().toString()+" : -\n" );
    }

    /*-------------------------------------------------------------------*/

    /** Retourne l'exception qui a engendré cette exception.
    @return Throwable
    */
    public Throwable getExceptionOrigine()
    {
        // Null unless a constructor with a cause was used.
        return origine;
    }

    /*-------------------------------------------------------------------*/

    /** Affiche le STACK TRACE dans la sortie d'erreur standard.
    */
    public void printStackTrace()
    {
        System.err.println( "\n---------- trace -----------\n" );
        // Throwable's printing starts with toString, which calls getMessage, so the assembled text
        // heads this trace.
        super.printStackTrace();

        // The cause's own trace follows under a second banner.
        if( origine != null )
        {
            System.err.println( "\n---------- ORIGINE ---------\n" );
            origine.printStackTrace();
        }
    }

    /*-------------------------------------------------------------------*/

    /** Retourne l'objet qui a engendré cette exception.
    @return Object
    */
    public Object getSource()
    {
        return src;
    }

    /*-------------------------------------------------------------------*/

    /** Retourne le message contenu dans l'exception.
    @return String
    */
    public String getMessage()
    {
        // Builds, in order: the source's toString, the " - message -" section with strMessage, the
        // " - origine -" section with the cause's message when there is one, and a closing line.
        StringBuffer buf = new StringBuffer();

        // Any other failure while building is swallowed, keeping what was appended so far, and the
        // closing line is still added.
        try
        {
            if( src != null )
            {
                buf.append( "Source object -> toString() : " );
                // A failing toString of the source is reported in the text instead of ending the
                // build.
                try
                {
                    buf.append( src.toString() );
                }
                catch( Throwable ex2 )
                { buf.append( "EXCEPTION "+ ex2.getClass() + " IN CALL toString() !!!" ); }
            }
            buf.append( "\n - message -\n" );
            buf.append( strMessage );

            if( origine != null )
            {
                buf.append( "\n - origine -\n" );
                buf.append( origine.getMessage() );
            }
        }
        catch( Throwable exUnknow ) {}

        buf.append( "\n -----------\n" );
        return buf.toString();
    }


    /*-------------------------------------------------------------------*/

    /** Modifie le message de l'exception.
    @param newMessage nouveau message de l'exception.
    */
    protected void setMessage( String newMessage )
    {
        // Protected so subclasses can replace the text that getMessage shows; it does not change
        // Throwable's own detail message.
        strMessage = newMessage;
    }

    /*-------------------------------------------------------------------*/

    /** Retourne le message qui avait été passé
    dans l'exception
    @return String
    */
    public String getOriginalMessage()
    {
        // Returns the stored text, which for most constructors already carries the class prefix.
        return strMessage;
    }


}
