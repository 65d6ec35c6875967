/*
 * Takes the root element produced by parsing, checks that it is a JgApplication, and keeps that
 * application's name and its list of JcFile objects. createPhysicalFiles then walks the list in
 * order and writes each file's generated code to its filename. It stops at the first file that
 * cannot be created or written. The object holds no other state, so the file list is fixed once
 * construction succeeds.
 */
package dalrotro.melbagenerator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import dalrotro.javacode.JcFile;
import dalrotro.melbagenerator.application.JgApplication;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;

/**
 * Represent an application.
 * <p>Holds the list of physical files that must be created</p>
 */
public class MelbaApplicationResult
{
    /**
     * Constructor
     *
     * @param element     from the XML parser
     * @throws FatalException if parameter is not an application
     */
    public MelbaApplicationResult(AnalysedElement element) throws FatalException
    {
        // instanceof is also false for null, so a missing root element ends in this FatalException
        // as well.
        if (element instanceof JgApplication == false)
        {
            throw new FatalException(this,
                    "The main xml element must be an application ("+element+")");
        }
        JgApplication app = (JgApplication) element;
        this.lstFile = app.getListFile();
        this.applicationName = app.getName();
    }

    public String getName() throws FatalException
    {
        return applicationName;
    }

    public ConstList getListFile() throws FatalException
    {
        return this.lstFile;
    }

    /**
     * Create the physical files
     *
     * @throws FatalException if physical files cannot be created
     */
    public void createPhysicalFiles() throws FatalException
    {
        for (int i = 0; i < lstFile.size(); i++)
        {
            JcFile file = (JcFile) lstFile.get(i);

            System.out.println("Create or replace " + file.getFilename() + "...");
            writeFile(file.getFilename(), file.getJcJavaString().getCode(0));
        }
    }

    private void writeFile(String filename, String file) throws FatalException
    {
        try
        {
            PrintStream out;
            try
            {
                // Asks for ISO-8859-1 output; if this three-argument PrintStream constructor is
                // missing at run time, the platform default encoding is used instead. An
                // unsupported encoding or a file that cannot be created reaches the outer
                // IOException handler.
                out = new PrintStream(new FileOutputStream(filename), true, "ISO-8859-1");
            }
            catch (NoSuchMethodError e)
            {
                out = new PrintStream(new FileOutputStream(filename), true);
            }

            try
            {
                // PrintStream records I/O failures instead of throwing them, so the recorded error
                // state is checked after printing and turned into an exception for this handler.
                out.print(file);
                if (out.checkError())
                {
                    throw new IOException("Output error when writing " + filename);
                }
            }
            catch (Throwable e)
            {
                throw new FatalException(FatalException.USER_ERROR, this, "Error when write into " + filename, e);
            }
            finally
            {
                try
                {
                    // Close failures are only reported on standard error, so they neither stop the
                    // loop over files nor hide an exception already thrown from the print step.
                    out.close();
                }
                catch (Throwable e)
                {
                    System.err.println("Error when closing " + filename);
                }
            }


        }
        catch (IOException e)
        {
            throw new FatalException(FatalException.USER_ERROR, this, "Error when create " + filename, e);
        }
    }


    private String applicationName;
    private ConstList lstFile;
}
