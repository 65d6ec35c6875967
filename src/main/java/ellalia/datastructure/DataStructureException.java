/*
 * Carries an error from the data-structure code, tagged INTERNAL or USER_ERROR, with an optional
 * source object and an optional underlying Throwable. The public constructors need a source object
 * and store the message prefixed with its class name. The static factories serve callers that have
 * no source object, so the source stays null. getMessage rebuilds a full report on every call from
 * the source's toString, the stored message and the cause's message. printStackTrace prints the
 * cause's trace after this one.
 */
package ellalia.datastructure;

/**
 * <p><code>DataStructureException</code> est la classe mère d'<b>exceptions</b> pouvant etre générées par
 * les classes et méthodes du package <code>ellalia.datastructure</code>.</p>
 *
 */
public class DataStructureException extends Exception {
    /** Indique une erreur de type interne (algorithme interne) */
    public static final int INTERNAL = 1;

    /** Indique une erreur liée mal paramètrage de l'utilisateur */
    public static final int USER_ERROR = 2;

    /**
     * Text as given to setMessage; for the public constructors it already holds the source class
     * prefix and a trailing newline.
     */
    private String strMessage;
    /**
     * Kept in its own field and never passed to a superclass constructor, so getMessage and
     * printStackTrace report it explicitly.
     */
    private Throwable origine;
    private Object src;
    /**
     * No constructor checks this value; only USER_ERROR makes isUserError return true.
     */
    private int type;


    /** Factory */
    static public DataStructureException createFromStaticMethod(int type, String strMessage) {
        // Used where no source object exists, so src stays null and getMessage writes no source
        // line.
        return new DataStructureException(type, strMessage);
    }

    /** Factory */
    static public DataStructureException createFromStaticMethod(int type, Throwable origine) {
        return new DataStructureException(type, origine);
    }


    private DataStructureException(int type, String strMessage) {
        super(strMessage);
        this.type = type;
        setMessage(strMessage);
    }

    private DataStructureException(int type, Throwable exc) {
        // The cause's message becomes the Throwable detail and the stored message, so exc must be
        // non-null.
        super(exc.getMessage());
        this.type = type;
        this.origine = exc;
        setMessage(exc.getMessage());
    }

    /**
     * Création d'une nouvelle erreur de type interne.
     *
     * @param src Objet à l'origine de l'erreur.
     * @param strMessage Message expliquant l'erreur.
     */
    public DataStructureException(Object src, String strMessage) {
        this(DataStructureException.INTERNAL, src, strMessage);
    }

    /**
     * Création d'une nouvelle erreur.
     *
     * @param type Type de l'erreur
     * @param src Objet à l'origine de l'erreur.
     * @param strMessage Message expliquant l'erreur.
     */
    public DataStructureException(int type, Object src, String strMessage) {
        super(strMessage);
        this.type = type;
        this.src = src;
        // src is dereferenced, so it must be non-null. Example: a DsColumn source with message
        // "bad" stores "class ellalia.datastructure.DsColumn : bad" followed by a newline.
        setMessage(src.getClass().toString()+" : "+strMessage+"\n");
    }

    /**
     * Création d'une nouvelle erreur de type interne.
     *
     * @param src Objet à l'origine de l'erreur.
     * @param strMessage Message expliquant l'erreur.
     * @param exc Exception sous-jacente envoyant cette erreur.
     */
    public DataStructureException(Object src, String strMessage, Throwable exc) {
        this(INTERNAL, src, strMessage, exc);
    }

    /**
     * Création d'une nouvelle erreur.
     *
     * @param type Type de l'erreur
     * @param src Objet à l'origine de l'erreur.
     * @param strMessage Message expliquant l'erreur.
     * @param exc Exception sous-jacente envoyant cette erreur.
     */
    public DataStructureException(int type, Object src, String strMessage, Throwable exc) {
        super(strMessage);
        this.type = type;
        this.origine = exc;
        this.src = src;
        setMessage(src.getClass().toString()+" : "+strMessage+"\n");
    }

    /**
     * Création d'une nouvelle erreur de type interne.
     *
     * @param src Objet à l'origine de l'erreur.
     * @param exc Exception sous-jacente qui envoie l'erreur.
     */
    public DataStructureException(Object src, Throwable exc) {
        this(INTERNAL, src, exc);
    }

    /**
     * Création d'une nouvelle erreur.
     *
     * @param type Type de l'erreur.
     * @param src Objet à l'origine de l'erreur.
     * @param exc Exception sous-jacente qui envoie l'erreur.
     */
    public DataStructureException(int type, Object src, Throwable exc) {
        // No message reaches the superclass constructor; the stored text is only the source class
        // followed by " : -".
        this.type = type;
        this.origine = exc;
        this.src = src;
        setMessage(src.getClass().toString()+" : -\n");
    }

    /**
     * Récupération de l'exception sous-jacente qui a envoyé cette erreur..
     *
     * @return Exception sous-jacente (ou <code>null</code>.).
     */
    public Throwable getExceptionOrigine() {
        return origine;
    }

    /** Affichage des traces de cette erreur. */
    public void printStackTrace() {
        // The banners go to System.err, the same stream as the default trace, so the two traces
        // appear separated.
        System.err.println("\n---------- trace -----------\n");
        super.printStackTrace();
        if (origine!=null) {
            System.err.println("\n---------- ORIGINE ---------\n");
            origine.printStackTrace();
        }
    }

    /**
     * Récupération de l'objet à l'origine de l'erreur.
     *
     * @return Objet à l'origine de l'erreur.
     */
    public Object getSource() {
        return src;
    }

    /**
     * Indique si c'est une erreur liée a un mauvais paramétrage par l'utilisateur.
     *
     * @return <code>true</code> si c'est une erreur liée au mauvais paramétrage
     * par l'utilisateur (c-a-d si <code>type == USER_ERROR</code>).
     */
    public boolean isUserError() {
        return(type == USER_ERROR);
    }

    /** Récupération du message d'erreur complet */
    public String getMessage() {
        // Throwable's toString and printStackTrace go through this override, so the trace header
        // shows this composed report rather than the constructor message.
        StringBuffer sbResult = new StringBuffer();

        try {
            if (src != null) {
                sbResult.append("Source object -> toString() : ");
                // The inner guard keeps a failing toString on the source from dropping the rest of
                // the report; the exception class is written instead.
                try {
                    sbResult.append(src.toString());
                } catch (Exception exc) {
                    sbResult.append("EXCEPTION "+exc.getClass()+" IN CALL toString() !!!");
                }
            }

            sbResult.append("\n - message -\n");
            sbResult.append(strMessage);
            if (origine != null) {
                sbResult.append("\n - origine -\n");
                sbResult.append(origine.getMessage());
            }
        } catch (Exception exc) {}

        // This runs after the outer catch, which silently swallows any failure, so the report
        // always ends with this trailer even if building it stopped part way.
        sbResult.append("\n -----------\n");
        return(sbResult.toString());
    }

    /** Récupération exclusive du message utilisateur defini */
    public String getOriginalMessage() {
        // Returns the stored text alone, with any class prefix added by the public constructors,
        // but without the source toString or the cause message.
        return(strMessage);
    }

    /** set exclusif du message utilisateur defini */
    protected void setMessage(String strMessage) {
        this.strMessage = strMessage;
    }

}
