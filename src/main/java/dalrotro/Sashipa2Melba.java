/*
 * Reads an XML file with a validating SAX parser and relays its elements to a MelbaXmlDispatcher;
 * once the document ends, the dispatcher's result writes the generated files. The handler holds
 * back each start tag until its text, or its first child, or its end tag arrives, so the
 * dispatcher receives name, attributes and leading text in one call, always before that element's
 * endElement. Attributes are wrapped in an inner class that reports deprecated names and records
 * which attributes were read. main parses the arguments, builds the parser and handler, maps each
 * failure to an exit status of 1 or 2, and creates the files last.
 */
package dalrotro;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import dalrotro.melbagenerator.MelbaApplicationResult;
import dalrotro.melbagenerator.MelbaXmlDispatcher;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.XmlMarkupAttributes;

public class Sashipa2Melba extends DefaultHandler {

    private MelbaXmlDispatcher dispatcher = new MelbaXmlDispatcher();
    /**
     * Pending element: its start has been seen but not yet passed on. A null qname means nothing
     * is pending; the three fields are set together in startElement and cleared together in
     * startLastElement.
     */
    private String lastStartedElementQname;
    private String lastStartedElementPcdata;
    private XmlMarkupAttributes lastStartedElementXmlMarkupAttributes;
    /**
     * Stays null until endDocument completes without error, which getApplicationResult checks.
     */
    private MelbaApplicationResult applicationResult;

    public Sashipa2Melba(boolean readOnly) throws FatalException {        
        // The read-only mode is set on the dispatcher before prepare() runs.
        if (readOnly) {
            dispatcher.setModeReadOnly(true);
        }
        dispatcher.prepare();
    }

    public MelbaApplicationResult getApplicationResult() throws FatalException {
        if (applicationResult == null)
            throw new FatalException(this, "applicationResult is null ! " +
                    "Perhap's the document is not finished");
        return applicationResult;
    }

    /**
     * startDocument
     */
    public void startDocument() throws SAXException {
        try {
            // A pending element at this point is left over from a parse that did not finish, so
            // the handler refuses to start a new document.
            if (lastStartedElementQname != null) {
                throw new FatalException(this, "start document but " +
                        "lastStartedElementQname is not null !");
            }
            dispatcher.startDocument();
        }
        catch (FatalException e) {
            throw new SAXException(e);
        }
    }

    /**
     * endDocument
     */
    public void endDocument() throws SAXException {
        try {
            // Any element still pending after the dispatcher has closed the document is an error.
            // Every exception, not only FatalException, is wrapped so the parser stops.
            dispatcher.endDocument();

            if (lastStartedElementQname != null) {
                throw new FatalException(this, "end document but " +
                        "lastStartedElementQname is not null !");
            }

            applicationResult = dispatcher.getMelbaApplicationResult();
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * startElement
     */
    public void startElement(String uri, //uri namespace
                             String localName, //nom seul
                             String qName, //nom incluant l'espace de noms eventuel
                             Attributes atts) throws SAXException {
        // A parent element is passed on when its first child starts, carrying the text read so
        // far. For <a>x<b>y</b></a>, a goes out with "x" here and b with "y" in endElement.
        startLastElement();
        lastStartedElementQname = qName;
        // Text read after a child element closes lands in this field while nothing is pending, and
        // is dropped here, or ignored at the parent's end because startLastElement then returns at
        // once.
        lastStartedElementPcdata = null;
        lastStartedElementXmlMarkupAttributes = new SaxXmlMarkupAttributes(atts, qName);
    }

    /**
     * characters
     */
    public void characters(char buf[], int offset, int len) throws SAXException {
        // The parser may deliver one run of text in several chunks, so each chunk is appended
        // rather than replacing the last.
        if (lastStartedElementPcdata == null)
            lastStartedElementPcdata = new String(buf, offset, len);
        else
            lastStartedElementPcdata = lastStartedElementPcdata + new String(buf, offset, len);
    }

    /**
     * endElement
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // For an element with no children, this flush is the one that sends its start, so the
        // dispatcher always sees a start before the matching end.
        startLastElement();

        try {
            dispatcher.endElement(qName);
        }
        catch (Exception e) {
            // The dispatcher's current path starts the error line on standard error before the
            // exception is wrapped, because the wrapped message does not carry that position.
            System.err.print("ERROR FOR " + getCurrentPathElement() + ": ");
            throw new SAXException(e);
        }
    }

    private void startLastElement() throws SAXException {
        if (lastStartedElementQname == null)
            return;

        try {
            dispatcher.startElement(lastStartedElementQname, lastStartedElementXmlMarkupAttributes,
                    lastStartedElementPcdata);
        }
        catch (Exception e) {
            System.err.print("ERROR FOR " + getCurrentPathElement() + ": ");
            throw new SAXException(e);
        }

        // These fields are cleared only after a successful forward; on an exception they stay set,
        // but the SAXException ends the parse.
        lastStartedElementQname = null;
        lastStartedElementXmlMarkupAttributes = null;
        lastStartedElementPcdata = null;
    }

    /**
     * Used only for error messages, so a failure here becomes text and never replaces the
     * exception being reported.
     */
    private String getCurrentPathElement()  {
        try {
            return dispatcher.getCurrentPathElement();
        } catch (FatalException e) {
            return "CurrentPathElement throws an exception: " + e.getMessage();
        }
    }

    /**
     * main
     */
    public static void main(String argv[]) {
        // parametersError exits the JVM, so argv[0] below always exists.
        if ((argv.length < 1) || (argv.length > 3))
            parametersError();

        String fileName = argv[0];

        boolean debug = false;
        boolean readOnly = false;
        // Each optional flag is matched without regard to case and accepted at most once, in any
        // order; a repeat or any other word prints usage and exits with status 1.
        for(int i=1; i<argv.length; i++) {
            if (("debug".equalsIgnoreCase(argv[i])) && (!debug))
                debug = true;
            else if (("readonly".equalsIgnoreCase(argv[i])) && (!readOnly))
                readOnly = true;
            else
                parametersError();
        }

        // Use a validating parser
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With validation on, breaches of the DTD are reported to the error handler installed
        // below, which turns them into exceptions.
        factory.setValidating(true);
        XMLReader xmlReader;
		try {
			xmlReader = factory.newSAXParser().getXMLReader();
		} catch (Throwable e) {
            if (debug)
    			e.printStackTrace();
		    else
                System.err.println(e.getMessage());
	        System.exit(1);
            // System.exit does not return, but the compiler cannot know that; the return keeps
            // xmlReader, and below melba, definitely assigned.
            return;
		}

        //--- Creation of the SAX event handler
        Sashipa2Melba melba;
        try {
            if (readOnly)
                System.out.println("Mode read-only : generate no Java code for update, insert and delete.");
            melba = new Sashipa2Melba(readOnly);
        } catch (FatalException e) {
            if (debug)
                e.printStackTrace();
            else
                System.err.println(e.getMessage());
            System.exit(1);
            return;
        }

        // Set the ContentHandler of the SAX Parser
        xmlReader.setContentHandler(melba);
        // Warnings are printed and parsing goes on; errors and fatal errors throw a SAXException
        // carrying the URI, line and message.
        xmlReader.setErrorHandler(new MyErrorHandler(System.err));

        // Open the file and parse it
        try {
            // The file name is turned into a file: URL string, because parse(String) takes a
            // system identifier, not a path.
            String fileSystemUri = new File(fileName).toURL().toString();
            xmlReader.parse(fileSystemUri); // parser le fichier (chaine representant une URI)
        } catch (SAXException e) {
            // flush unexpected errors
            if (e.getException() == null) {
                // No wrapped cause means the error handler or the parser raised it, so only the
                // message is shown unless debug is set.
                if (debug)
                    e.printStackTrace();
                else
                    System.err.println(e.getMessage());
            }
            else if (! (e.getException() instanceof FatalException)) {
                // A cause other than FatalException, such as a runtime exception from the
                // dispatcher, always gets a full stack trace and exit status 2.
                e.getException().printStackTrace();
                System.exit(2);
                return;
            }
            // flush Fatal errors, on one line without debug
            else {
                if (debug)
                    e.getException().printStackTrace();
                else
                    System.err.println(String.valueOf(((FatalException) e.getException()).getOriginalMessage()).trim().replace('\n', ' '));
            }
            System.exit(1);
            return;
        } catch (MalformedURLException e) { //creation de l'URL
            if (debug)
                e.printStackTrace();
            else
                System.err.println(e.getMessage());
            System.exit(1);
            return;
        } catch (IOException e) { //ouverture du fichier et lecture
            if (debug)
                e.printStackTrace();
            else
                System.err.println(e.getMessage());
            System.exit(1);
            return;
        }

        //--- create files
        try {
        	// This runs only when parsing succeeded, so endDocument has set the result and
        	// getApplicationResult will not throw for a missing one.
        	melba.getApplicationResult().createPhysicalFiles();
        } catch (FatalException e) {
            if (debug)
                e.printStackTrace();
            else
                System.err.println(e.getMessage());
            System.exit(1);
        }

    } // main()

    private static void parametersError() {
        // Exits with status 1; callers rely on it never returning.
        System.err.println("Usage: Sashipa2Melba filename [debug] [readonly]");
        System.exit(1);
    }

    /**
     * Prints warnings to the given stream and turns errors and fatal errors into SAXExceptions
     * without a cause, which main reports with exit status 1.
     */
    private static class MyErrorHandler implements ErrorHandler {
        /** Error handler output goes here */
        private PrintStream out;

        MyErrorHandler(PrintStream out) {
            this.out = out;
        }

        /**
         * Returns a string of the location.
         */
        private String getParseExceptionInfo(SAXParseException spe) {
            String systemId = spe.getSystemId();
            if (systemId == null) {
                // A missing system identifier is written as the text "null", so the location
                // always has a URI part.
                systemId = "null";
            }
            String info = "URI=" + systemId +
                    " Line=" + spe.getLineNumber() +
                    ": " + spe.getMessage();
            return info;
        }

        // ErrorHandler methods

        public void warning(SAXParseException spe) throws SAXException {
            out.println("Warning: " + getParseExceptionInfo(spe));
        }
        public void error(SAXParseException spe) throws SAXException {
            String message = "Error: " + getParseExceptionInfo(spe);
            throw new SAXException(message);
        }
        public void fatalError(SAXParseException spe) throws SAXException {
            String message = "Fatal Error: " + getParseExceptionInfo(spe);
            throw new SAXException(message);
        }

    }

    /**
     * Inner class holding one element's attributes in a map keyed by qualified name. The get
     * methods record each name they return, so toStringNotUsedAttributes can later list the
     * attributes that were never read.
     */
    class SaxXmlMarkupAttributes implements XmlMarkupAttributes {
        private Map hshAttribute;

        // ajout du support des formats DEPRECATED
        public SaxXmlMarkupAttributes(Attributes sax_attributes, String qname) {
            Map hshDeprecatedAttribute = new HashMap();
            for(int i=0; i<sax_attributes.getLength(); i++) {
                String attName = sax_attributes.getQName(i);
                // "_DEPRECATED" is 11 characters long, so an attribute "size_DEPRECATED" with
                // value "width" maps "size" to "width", the name to use instead.
                if ((attName.length() > 11) && (attName.indexOf("_DEPRECATED") == attName.length()-11))
                    hshDeprecatedAttribute.put(attName.substring(0, attName.length()-11), sax_attributes.getValue(i));
            }

            // ajout du support des formats DEPRECATED
            hshAttribute = new HashMap();
            for(int i=0; i<sax_attributes.getLength(); i++) {
                String attName = sax_attributes.getQName(i);
                // An attribute named DEPRECATED marks the whole element as deprecated, and its
                // value names the replacement element.
                if (attName.equals("DEPRECATED"))
                    System.err.println("Warning: element '" + qname +"' is deprecated, use '" +
                            sax_attributes.getValue(i) + "'");
                else if (hshDeprecatedAttribute.containsKey(attName))
                    System.err.println("Warning: attribute '" + attName + "' is deprecated for element '" + qname +
                            "', use '" + hshDeprecatedAttribute.get(attName) + "'");

                // Neither the DEPRECATED marker nor any *_DEPRECATED attribute is stored, so
                // lookups and listings see only the real attributes.
                if (((attName.length() < 11) || (attName.indexOf("_DEPRECATED") != (attName.length()-11))) &&
                        (!attName.equals("DEPRECATED")))
                    hshAttribute.put(attName, sax_attributes.getValue(i));
            }
        }

        /**
         * @return true if attribute 'name' is found
         */
        public boolean contains(String name) throws FatalException {
            // Goes through get, so a positive answer also marks the attribute as used.
            return get(name,null) != null;
        }

        /**
         * @return the value of the attribute 'name' or defaultvalue if not found
         */
        public String get(String name, String defaultValue) throws FatalException {
            // Only a found value is recorded as used; a default that is returned is not.
            String value = (String)hshAttribute.get(name);
            if (value != null) {
                usedAttributes.add(name);
                return value;
            }

            if (defaultValue == null)
                return null;
            else
                return defaultValue;
        }

        /**
         * @return the value of the attribute 'name' or throw an exception if not found
         */
        public String get(String name) throws FatalException {
            String value = (String)hshAttribute.get(name);
            if (value != null) {
                usedAttributes.add(name);
                return value;
            }

            throw new FatalException(FatalException.USER_ERROR, this, "the attribute '" + name + "' is not found");
        }

        /**
         * @return the boolean representation of the value of the attribute 'name'
         * or throw an FatalException if not found
         */
        public boolean getBoolean(String name) throws FatalException {
            String value = get(name);
            if (value.equals("yes"))
                return true;
            else if (value.equals("no"))
                return false;
            else
                throw new FatalException(FatalException.USER_ERROR, this, "Cannot match '" + name +
                        "' to 'yes' or 'no' (" + value + ")");
        }

        /**
         * @return the boolean representation of the value of the attribute 'name' if found
         * or defaultValue otherwise
         */
        public boolean getBoolean(String name, boolean defaultValue) throws FatalException {
            // The string "default" serves as the not-found marker, so an attribute whose literal
            // value is "default" is read as absent and yields defaultValue.
            String value = get(name, "default");

            if (value.equals("yes"))
                return true;
            else if (value.equals("no"))
                return false;
            else if (value.equals("default"))
                return defaultValue;
            else
                throw new FatalException(FatalException.USER_ERROR, this, "Cannot match '" + name +
                        "' to 'yes' or 'no' (" + value + ")");
        }

        /**
         * @return the integer representation of the value of the attribute 'name'
         * or throw an FatalException if not found
         */
        public int getInt(String name) throws FatalException {
            // Same "default" marker: a missing attribute, or one whose value is literally
            // "default", gives the "is required" error rather than a number error.
            String value = get(name, "default");

            if (value.equals("default"))
                throw new FatalException(FatalException.USER_ERROR, this, "The parameter '" + name + "' is required");
            try {
                return Integer.parseInt(value);
            }
            catch (NumberFormatException e) {
                throw new FatalException(FatalException.USER_ERROR, this, "The parameter '" + name +
                        "' is not an integer (" + value + ")");
            }
        }

        /**
         * @return the integer representation of the value of the attribute 'name' if found
         * or defaultValue otherwise
         */
        public int getInt(String name, int defaultValue) throws FatalException {
            String value = get(name, "default");

            if (value.equals("default"))
                return defaultValue;

            try {
                return Integer.parseInt(value);
            }
            catch (NumberFormatException e) {
                throw new FatalException(FatalException.USER_ERROR, this, "The parameter '" + name +
                        "' is not an integer (" + value + ")");
            }
        }

        /**
         * @return the hexadecimal integer representation of the value of the attribute 'name'
         * or throw an FatalException if not found
         */
        public int getHexInt(String name) throws FatalException {
            String value = get(name, "default");

            if (value.equals("default"))
                throw new FatalException(FatalException.USER_ERROR, this, "The parameter '" + name + "' is required");
            try {
                // Parsed in base 16 with no prefix: "1F" gives 31, while "0x1F" fails and is
                // reported as not an integer.
                return Integer.parseInt(value, 16);
            }
            catch (NumberFormatException e) {
                throw new FatalException(FatalException.USER_ERROR, this, "The parameter '" + name +
                        "' is not an integer (" + value + ")");
            }
        }
        /**
         * @return the hexadecimal integer representation of the value of the attribute 'name' if found
         * or defaultValue otherwise
         */
        public int getHexInt(String name, int defaultValue) throws FatalException {
            String value = get(name, "default");

            if (value.equals("default"))
                return defaultValue;

            try {
                return Integer.parseInt(value, 16);
            }
            catch (NumberFormatException e) {
                throw new FatalException(FatalException.USER_ERROR, this, "The parameter '" + name +
                        "' is not an integer (" + value + ")");
            }
        }

        /**
         * @return All attributes which weren't get
         * @param beforeEach Insert this chain of characters before each attribute
         * @param betweenNameAndValue Insert this chain of characters between the name and
         * the value of each attribute
         */
        public String toStringNotUsedAttributes(String beforeEach, String betweenNameAndValue) throws FatalException {
            // Lists the attributes no get call has returned, so a caller can warn about attributes
            // it did not expect. Listing them does not mark them as used.
            StringBuffer sbAttr = new StringBuffer();
            Iterator iterator = hshAttribute.keySet().iterator();
            while (iterator.hasNext()) {
                String name = (String)iterator.next();
                if (!usedAttributes.contains(name)) {
                    String value = (String)hshAttribute.get(name);
                    sbAttr.append(beforeEach).append(name)
                            .append(betweenNameAndValue).append(value);
                }
            }
            // The leading separator is cut off: with ", " and "=", a=1 and b=2 become "a=1, b=2"
            // in the map's iteration order; an empty list gives "".
            if (sbAttr.length() > beforeEach.length())
                return sbAttr.substring(beforeEach.length());
            else
                return "";
        }

        public String toString() {
            return "Attributes : {" + toString(", ", "=") + "}";
        }

        /**
         * @return All attributes
         * @param beforeEach Insert this chain of characters before each attribute
         * @param betweenNameAndValue Insert this chain of characters between the name and
         * the value of each attribute
         */
        public String toString(String beforeEach, String betweenNameAndValue) {
            StringBuffer sbAttr = new StringBuffer();
            Iterator iterator = hshAttribute.keySet().iterator();
            while (iterator.hasNext()) {
                String name = (String)iterator.next();
                String value = (String)hshAttribute.get(name);
                sbAttr.append(beforeEach).append(name)
                            .append(betweenNameAndValue).append(value);
            }
            if (sbAttr.length() > beforeEach.length())
                return sbAttr.substring(beforeEach.length());
            else
                return "";
        }

        /**
         * Names can be added more than once, since only contains() is asked of this list.
         */
        private ArrayList usedAttributes = new ArrayList();

    } // SaxXmlMarkupAttributes
}
