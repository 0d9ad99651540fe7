package janus.format.endflike;

import janus.format.Position;
import janus.format.endf.filters.ENDF_InputStream;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.packed.PackedFormatInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * <code>ENDFLike_InputStream</code> filters input stream for ENDF-like files.<br>
 * This class overloads ENDF-6 file reading mechanism to add specified read methods.
 */
public class ENDFLike_InputStream extends ENDF_InputStream
{
	// LookAhead values
	public static final int NEXT_LINE_IS_MEND = -1;
	public static final int NEXT_LINE_IS_FEND = -2;

	/**
	 * Creates a new filtered input stream by assigning the specified subStream
	 * to be used later when reading bytes from this stream. 
	 */
	public ENDFLike_InputStream(InputStream inputStream, Position position)
	{
		super(inputStream, position);
	}

	/**
	 * Creates a new filtered input stream by assigning the specified subStream
	 * to be used later when reading bytes from this stream. 
	 * Extracts base bytes stream from the packed file in order to create the new input stream.
	 */
	public ENDFLike_InputStream(PackedFormatInputStream packedInputStream)
	{
		super(packedInputStream);
	}

	/**
	 * Looks ahead to the next line to check if it is mEND, FEND or a normal line.
	 * @return Returns value depending to the record found:
	 *   <li>MF*1000+MT to show a valid record</li>
	 *   <li>NEXT_LINE_IS_MEND to show an MEND record</li>
	 *   <li>NEXT_LINE_IS_FEND to show an FEND record</li>
	 * @throws IOException if an I/O error occurs while reading stream.
	 * @throws ENDFLike_Exception if the next line cannot be read as an ENDF line.
	 */
	public int lookAtNextLine() throws IOException, ENDFLike_Exception
	{
		int MF, MT;
		try
		{
			// The mark lets the lookahead leave the line unread; the line must fit within 200
			// chars for reset() to return here.
			mark(200); // Marks stream (until 200 chars maximum)
			readENDFLine();
			int MAT = getLastMAT();
			MF = getLastMF();
			MT = getLastMT();
			reset();
			// All three fields zero means MEND; a nonzero MAT with MF and MT zero means FEND.
			if ((MAT==0) && (MF==0) && (MT==0))
				// It's mEND
				return NEXT_LINE_IS_MEND;
			if ((MAT!=0) && (MF==0) && (MT==0))
				// It's FEND
				return NEXT_LINE_IS_FEND;
		}
		catch (ENDF_Exception e)
		{
			// If it's not an ENDF file : whatever next ENDF-line we will have
			// an ENDFLike_Exception
			throw new ENDFLike_Exception(e);
		}
		// All other cases : it's a valid line
		return MF*1000+MT;
	}

}
