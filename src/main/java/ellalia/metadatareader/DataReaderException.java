/*
 * Exception that carries an error type (INTERNAL or USER_ERROR), an optional source object and an
 * optional cause. Constructors that take a source prefix the stored text with the source's class.
 * getMessage is overridden to assemble the source, the stored text and the cause's message.
 * printStackTrace prints the cause's trace after its own.
 */
package ellalia.metadatareader;

public class DataReaderException extends Exception
{
	/** Internal error. */
	public static final int INTERNAL   = 1; 
	/** User error. */
	public static final int USER_ERROR = 2; 

	/*		Creation	*/
	public static DataReaderException createFromStaticMethod(int iType, String strMessage)
	{
		// The static factory is the only way to reach the private constructor without a source, so
		// src stays null and getMessage leaves out the source line.
		return new  DataReaderException(iType,strMessage);
	}

	//creation.
	private DataReaderException(int iType, String strMessage)
	{
		super(strMessage);
		type = iType;
		setMessage(strMessage);
	}
	public DataReaderException(Object src, String strMessage)
	{ this(INTERNAL,src,strMessage); }

	public DataReaderException(int iType, Object src, String strMessage)
	{
		super(strMessage);
		type = iType;
		this.src = src;
		// The stored text differs from the one passed to super; for "bad port" it becomes the
		// class string, then " : bad port" and a newline.
		setMessage(
				(src.getClass().toString()) + " : "
				+  strMessage + "\n");
	}
	public DataReaderException(Object src, String strMessage, Throwable origine)
	{this(INTERNAL, src,strMessage,origine);}

	public DataReaderException(int iType, Object src, String strMessage, Throwable origine)
	{
		super(strMessage);
		type = iType;
		this.origine = origine;
		this.src = src;
		setMessage(
			(src.getClass().toString()) + " : "
			+  strMessage + "\n");
	}
	public DataReaderException(Object src, Throwable origine)
	{ 
		this(INTERNAL,src,origine);
	}
	/**
	 * No message is passed to super here, so the Throwable's own message stays null, and the
	 * stored text is the class string followed by " : -".
	 */
	public DataReaderException(int iType, Object src, Throwable origine)
	{
		type = iType;		
		this.origine = origine;
		this.src = src;
		setMessage(
				(src.getClass().toString()) + " : -\n");
	}	
	public Throwable getExceptionOrigine()
	{
		return origine;
	}
	public void printStackTrace() 
	{
		System.err.println("\n---------- trace -----------\n");
		super.printStackTrace();
		if ( origine != null ) 
		{
			System.err.println("\n---------- ORIGINE ---------\n");
			origine.printStackTrace();
		}
	}		
	public Object getSource()
	{ return src; }	

	/**
	 * Constructors that take no type use INTERNAL, so this returns true only for an explicit
	 * USER_ERROR.
	 */
	public boolean isUserError()
	{ return type == USER_ERROR; }

	/**
	 * Rebuilt on every call. A source whose toString throws is reported inline, and any other
	 * exception while building is swallowed, so the closing separator is always returned.
	 */
	public String getMessage(){
		StringBuffer sb = new StringBuffer();

		try 
		{
			if ( src != null ) 
			{
				sb.append("Source object -> toString() : ");
				try{
					sb.append(src.toString());
				}catch (Exception ex){
					sb.append( ("EXCEPTION " + ex.getClass() + " IN CALL toString() !!!") ) ; 
				}
			}

			sb.append("\n - message -\n");
			sb.append(strMessage); 

			if (origine != null) 
			{
				sb.append("\n - origine -\n");
				sb.append( origine.getMessage() );
			} 
		}
		catch (Exception ex) { }             

		sb.append("\n -----------\n");

		return sb.toString();
	}
	protected void setMessage(String strMessage){
		this.strMessage = strMessage;
	}
	public String getOriginalMessage(){
		return strMessage;
	}
	private Throwable origine;
	private String strMessage;
	private Object src; // The source object (generating a Throwable).
	private int type; //The type of error. INTERNAL by default.
	
}
