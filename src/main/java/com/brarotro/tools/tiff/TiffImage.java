/*
 * Reads, writes and transforms multi-page TIFF images, and keeps each page as a TiffPage in the
 * pages vector. ReadTiff and IsValidTiff read the byte-order marker from the first two bytes into
 * fileDir. The ReadShort and ReadLong helpers then use fileDir to choose byte order, so one of
 * those two methods must run before the helpers. ReadTiff walks the chain of image file
 * directories and hands each one to TiffPage.ReadIfd. WriteTiff goes the other way: it writes a
 * little-endian header, passes itself to each page's writePage, and uses offset, ifd_ptr and pgnum
 * to track the next free byte, the pointer slot to patch and the page number. The static methods
 * decode raw TIFF bytes with the JAI codec, rotate or select pages, and re-encode them with
 * compression 4 and the first directory's resolution.
 */
package com.brarotro.tools.tiff;

import com.sun.media.jai.codec.ByteArraySeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.TIFFDecodeParam;
import com.sun.media.jai.codec.TIFFDirectory;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

import org.apache.log4j.Category;

public final class TiffImage
{
	/**
	 * Holds TiffPage objects in file order; the accessors below take a zero-based index into it.
	 */
	public Vector pages;
	/**
	 * Next free byte in the output during a write. It starts at 8, just past the header: a 2-byte
	 * order marker, the 2-byte value 42 and a 4-byte first-directory pointer.
	 */
	long offset = 8;
	int n_tags;
	/**
	 * Two-character byte-order marker, "II" or "MM". The read helpers treat "II" as little-endian
	 * and any other value as big-endian.
	 */
	String fileDir;
	public String fileName;
	private static final Category log = Category.getInstance( TiffImage.class.getName() );
	/**
	 * Position of the 4-byte slot that receives the next page's directory offset. Position 4 is
	 * the header's first-directory pointer.
	 */
	private long ifd_ptr = 4;
	/**
	 * One-based page number handed to writePage; each write resets it to 1.
	 */
	private int pgnum = 1;
	public static String Copyright()
	{
		return ( "Copyright (C) 2001-2002 Sample Imaging Company.  All Rights Reserved." );
	}
	public static String Version()
	{
		return ( "Sample Imaging Company TiffImage.java, v 1.2 2001/10/09" );
	}
	/**
	 * Page indexes here are zero-based, and elementAt throws ArrayIndexOutOfBoundsException for an
	 * index outside the vector.
	 */
	public String getText( int pageNum ) throws Exception
	{
		TiffPage tp = ( TiffPage ) ( pages.elementAt( pageNum ) );
		return ( tp.getText() );
	}
	public String getXML( int pageNum ) throws Exception
	{
		TiffPage tp = ( TiffPage ) ( pages.elementAt( pageNum ) );
		return ( tp.getXML() );
	}
	public void putText( int pageNum, String text )
	{
		TiffPage tp = ( TiffPage ) ( pages.elementAt( pageNum ) );
		tp.putText( text );
	}
	public void putXML( int pageNum, String text )
	{
		TiffPage tp = ( TiffPage ) ( pages.elementAt( pageNum ) );
		tp.putXML( text );
	}
	public TiffImage()
	{
		log.debug( "New TiffImage() Start\n" );
		pages = new Vector();
		log.debug( "New TiffImage() End\n" );
	}
	public String toString()
	{
		StringBuffer str = new StringBuffer( "File: " );
		str.append( fileName );
		str.append( "\n" );
		// Numbering in this text starts at 1, unlike the zero-based index taken by the page
		// accessors.
		int pgno = 1;
		for ( Enumeration e = pages.elements(); e.hasMoreElements(); )
		{
			TiffPage page = ( TiffPage ) e.nextElement();
			str.append( "Page: " );
			str.append( pgno + "" );
			str.append( "\n" );
			str.append( "" + page );
			str.append( "\n" );
			pgno++;
		}
		return ( str.toString() );
	}
	public byte ReadByte( long offset, RandomAccessFile in ) throws IOException
	{
		in.seek( offset );
		byte inbyte = in.readByte();
		return ( inbyte );
	}

	public char ReadChar( long offset, RandomAccessFile in ) throws IOException
	{
		in.seek( offset );
		char inbyte = ( char ) in.readByte();
		return ( inbyte );
	}

	/**
	 * Reads two unsigned bytes at offset and combines them by fileDir. For example, bytes 2A 00
	 * give 42 under "II" and 10752 under "MM".
	 */
	public int ReadShort( long offset, RandomAccessFile in ) throws Exception
	{
		int[] bytes = new int[ 2 ];
		long ret;
		in.seek( offset );
		bytes[ 0 ] = in.readUnsignedByte();
		bytes[ 1 ] = in.readUnsignedByte();
		// fileDir must already be set by IsValidTiff or ReadTiff; if it is null, compareTo throws
		// NullPointerException.
		if ( fileDir.compareTo( "II" ) == 0 )
		{
			ret = ( bytes[ 0 ] + ( bytes[ 1 ] << 8 ) );
		}
		else
		{
			ret = ( bytes[ 1 ] + ( bytes[ 0 ] << 8 ) );
		}
		return ( ( int ) ret );
	}
	/**
	 * Same combination as the file version, but read from an array with no bounds check, so
	 * offset+1 must lie inside it.
	 */
	public int ReadShort( long offset, byte[] in ) throws Exception
	{
		int[] bytes = new int[ 2 ];
		long ret;
		bytes[ 0 ] = ( in[ ( int ) offset ] & 0xff );
		bytes[ 1 ] = ( in[ ( int ) offset + 1 ] & 0xff );
		if ( fileDir.compareTo( "II" ) == 0 )
		{
			ret = ( bytes[ 0 ] + ( bytes[ 1 ] << 8 ) );
		}
		else
		{
			ret = ( bytes[ 1 ] + ( bytes[ 0 ] << 8 ) );
		}
		return ( ( int ) ret );
	}
	/**
	 * Reads four bytes and combines them by fileDir. For example, 08 00 00 00 gives 8 under "II",
	 * and 00 00 00 08 gives 8 under "MM".
	 */
	public long ReadLong( long offset, RandomAccessFile in ) throws Exception
	{
		int[] bytes = new int[ 4 ];
		long ret;
		in.seek( offset );
		bytes[ 0 ] = in.readUnsignedByte();
		bytes[ 1 ] = in.readUnsignedByte();
		bytes[ 2 ] = in.readUnsignedByte();
		bytes[ 3 ] = in.readUnsignedByte();
		if ( fileDir.compareTo( "II" ) == 0 )
		{
			ret = ( bytes[ 0 ] + ( bytes[ 1 ] << 8 )
					+ ( bytes[ 2 ] << 16 ) + ( bytes[ 3 ] << 24 ) );
		}
		else
		{
			ret = ( bytes[ 3 ] + ( bytes[ 2 ] << 8 )
					+ ( bytes[ 1 ] << 16 ) + ( bytes[ 0 ] << 24 ) );
		}
		return ( ret );
	}
	public long ReadLong( long offset, byte[] in ) throws Exception
	{
		int[] bytes = new int[ 4 ];
		long ret;
		// The increments change only the local copy of offset, not the caller's value.
		bytes[ 0 ] = ( in[ ( int ) offset++ ] & 0xff );
		bytes[ 1 ] = ( in[ ( int ) offset++ ] & 0xff );
		bytes[ 2 ] = ( in[ ( int ) offset++ ] & 0xff );
		bytes[ 3 ] = ( in[ ( int ) offset++ ] & 0xff );
		if ( fileDir.compareTo( "II" ) == 0 )
		{
			ret = ( bytes[ 0 ] + ( bytes[ 1 ] << 8 )
					+ ( bytes[ 2 ] << 16 ) + ( bytes[ 3 ] << 24 ) );
		}
		else
		{
			ret = ( bytes[ 3 ] + ( bytes[ 2 ] << 8 )
					+ ( bytes[ 1 ] << 16 ) + ( bytes[ 0 ] << 24 ) );
		}
		return ( ret );
	}

	/**
	 * Writes the low byte first whatever fileDir holds, which matches the "II" header that
	 * WriteTiff writes. Offsets below 4 fall inside the magic-number part of the header, and odd
	 * offsets are rejected too. Example: value 0x1234 writes 0x34 and then 0x12.
	 */
	public void WriteShort( long offset, RandomAccessByteArrayOutputStream out, int value )
			throws Exception
	{
		if ( offset < 4 || offset % 2 != 0 )
		{
			log.error( "Bad Short offset: " + offset );
			throw ( new Exception( "Bad Short offset: " + offset ) );
		}
		out.seek( ( int ) offset );
		out.write( value & 0xff );
		out.write( ( value & 0xff00 ) >> 8 );
	}

	public void WriteShort( long offset, RandomAccessFile out, int value ) throws Exception
	{
		if ( offset < 4 || offset % 2 != 0 )
		{
			log.error( "Bad Short offset: " + offset );
			throw ( new Exception( "Bad Short offset: " + offset ) );
		}
		out.seek( offset );
		out.writeByte( value & 0xff );
		out.writeByte( ( value & 0xff00 ) >> 8 );
	}

	/**
	 * Applies the same offset rule as WriteShort and writes four bytes, least significant first.
	 */
	public void WriteLong( long offset, RandomAccessByteArrayOutputStream out, long value )
			throws Exception
	{
		if ( offset < 4 || offset % 2 != 0 )
		{
			log.error( "Bad Short offset: " + offset );
			throw ( new Exception( "Bad Long offset: " + offset ) );
		}
		out.seek( ( int ) offset );
		out.write( ( int ) ( value & 0xff ) );
		out.write( ( int ) ( value & 0xff00 ) >> 8 );
		out.write( ( int ) ( value & 0xff0000 ) >> 16 );
		out.write( ( int ) ( value & 0xff000000 ) >> 24 );
	}

	public void WriteLong( long offset, RandomAccessFile out, long value ) throws Exception
	{
		if ( offset < 4 || offset % 2 != 0 )
		{
			log.error( "Bad Short offset: " + offset );
			throw ( new Exception( "Bad Long offset: " + offset ) );
		}
		out.seek( offset );
		out.writeByte( ( int ) ( value & 0xff ) );
		out.writeByte( ( int ) ( value & 0xff00 ) >> 8 );
		out.writeByte( ( int ) ( value & 0xff0000 ) >> 16 );
		out.writeByte( ( int ) ( value & 0xff000000 ) >> 24 );
	}

	void Throw( Exception e ) throws Exception
	{
		throw ( e );
	}
	

	/**
	 * Serialises all pages into memory and returns the bytes. On any failure it logs the error and
	 * returns an empty array, not null.
	 */
	public byte[] WriteTiff()
	{
		log.debug( "byte[] WriteTiff() Start for " + pages.size() );
		RandomAccessByteArrayOutputStream out = null;
		try
		{
			// The initial capacity is only an estimate of 30000 bytes per page, for example 90000
			// for three pages.
			out = new RandomAccessByteArrayOutputStream( pages.size() * 30000 );
			fileName = "";
			// The write state is reset because these fields keep their values from any earlier
			// write on the same object.
			offset = 8;
			ifd_ptr = 4;
			pgnum = 1;
			out.seek( 0 );
			// Writes "II" (73, 73) and then 42 as a little-endian short.
			out.write( ( byte ) 73 );
			out.write( ( byte ) 73 );
			out.write( ( byte ) 42 );
			out.write( ( byte ) 0 );
			for ( Enumeration e = pages.elements(); e.hasMoreElements(); )
			{

				TiffPage page = ( TiffPage ) e.nextElement();
				// Patches the previous pointer slot (the header's slot for the first page) so that
				// it points at this page's directory.
				WriteLong( ifd_ptr, out, offset );
				ifd_ptr = offset;
				// writePage lays out the page's directory at offset and returns the next free
				// byte.
				offset = page.writePage( offset, out, this, pgnum++ );
				// A directory is a 2-byte entry count plus 12 bytes per entry, so its
				// next-directory pointer sits right after them. Example: a directory at 8 with 10
				// entries has its pointer slot at 130.
				ifd_ptr += 2 + 12 * page.Length();
				// Moves offset forward by its own remainder mod 10; for example, 1234 becomes
				// 1238, and 1230 stays unchanged.
				offset += offset % 10;
			}
			log.debug( "byte[] WriteTiff()  Return true" );
			// The bytes are taken before the stream is closed, so a failure while closing only
			// gets logged and the result is still returned.
			byte[] returnStream = out.toByteArray();
			try
			{
				out.flush();
				out.close();
				out = null;
			}
			catch ( Exception eio )
			{
				log.error( "byte[] WriteTiff() : Error whilst trying to close ByteArrayStream "
						+ eio );
			}
			log.debug( "byte[] WriteTiff() : ByteArrayOutputstream closed" );
			return ( returnStream );
		}
		catch ( Exception e )
		{
			log.error( "Error writing tiff: " + e );
			log.debug( "byte[] WriteTiff() Return false" );
			try
			{
				out.flush();
				out.close();
				out = null;
			}
			catch ( Exception eio )
			{
				log.error( "byte[] WriteTiff() : Error whilst ttrying to close ByteArrayStream "
						+ eio );
			}
			return ( new byte[ 0 ] );
		}
		finally
		{
			if ( out != null )
			{
				try
				{
					out.close();
				}
				catch ( Exception e )
				{
				}
			}
		}
	}

	/**
	 * Writes all pages to the named file and returns true on success. On any exception it deletes
	 * the file and returns false.
	 */
	public boolean WriteTiff( String name )
	{
		log.debug( "WriteTiff(" + name + ") Start\n" );
		RandomAccessFile out = null;
		try
		{
			fileName = name;
			File fil = new File( fileName );
			// Deletes any existing file first, because RandomAccessFile in "rw" mode does not
			// truncate, and a longer old file would keep trailing bytes.
			fil.delete();
			out = new RandomAccessFile( fileName, "rw" );
			offset = 8;
			ifd_ptr = 4;
			pgnum = 1;
			out.seek( 0 );
			out.writeByte( 73 );
			out.writeByte( 73 );
			out.writeByte( 42 );
			out.writeByte( 0 );
			for ( Enumeration e = pages.elements(); e.hasMoreElements(); )
			{
				TiffPage page = ( TiffPage ) e.nextElement();
				WriteLong( ifd_ptr, out, offset );
				ifd_ptr = offset;
				offset = page.writePage( offset, out, this, pgnum++ );
				ifd_ptr += 2 + 12 * page.Length();
				offset += offset % 10;
			}
			out.close();
			out = null;
		}
		catch ( Exception e )
		{
			// Removes the partly written file so that a failed write leaves no file behind.
			File fil = new File( fileName );
			fil.delete();
			log.error( "Error writing tiff: " + name + ": " + e );
			log.debug( "WriteTiff(" + name + ") Return false\n" );
			return ( false );
		}
		finally
		{
			if ( out != null )
			{
				try
				{
					out.close();
				}
				catch ( Exception e )
				{
				}
			}
		}
		log.debug( "WriteTiff(" + name + ") Return true\n" );
		return ( true );
	}

	/**
	 * Returns true only when the marker is "II" or "MM" and the magic number reads as 42 or its
	 * byte-swapped form 10752 (0x2A00). Any exception, such as a missing file, gives false. It
	 * also sets fileDir as a side effect.
	 */
	public boolean IsValidTiff( String name )
	{
		RandomAccessFile in = null;
		char dir[] = new char[ 3 ];
		try
		{
			in = new RandomAccessFile( name, "r" );
			in.seek( 0 );
			dir[ 0 ] = ( char ) in.readByte();
			dir[ 1 ] = ( char ) in.readByte();
			dir[ 2 ] = 0;
			// Keeps just the two marker characters as a two-character string and drops the padding
			// zero.
			fileDir = new String( dir ).substring( 0, 2 );
			// ReadShort relies on the fileDir that was assigned just above.
			int id = ReadShort( 2, in );
			in.close();
			in = null;
			if ( ( fileDir.compareTo( "II" ) == 0 ) || ( fileDir.compareTo( "MM" ) == 0 ) )
			{
				if ( ( id == 42 ) || ( id == 10752 ) )
				{
					return ( true );
				}
			}
		}
		catch ( Exception e )
		{
			return ( false );
		}
		finally
		{
			if ( in != null )
			{
				try
				{
					in.close();
				}
				catch ( Exception e )
				{
				}
			}
		}
		return ( false );
	}

	/**
	 * Parses the file's directory chain into TiffPage objects. Pages are appended to the existing
	 * vector, so reading into an object that already has pages adds to them. A bad header throws
	 * IOException.
	 */
	public void ReadTiff( String name ) throws Exception
	{
		RandomAccessFile in = null;
		char dir[] = new char[ 3 ];
		int nImages = 0;
		fileName = name;
		try
		{
			in = new RandomAccessFile( fileName, "r" );
			in.seek( 0 );
			dir[ 0 ] = ( char ) in.readByte();
			dir[ 1 ] = ( char ) in.readByte();
			dir[ 2 ] = 0;
			fileDir = new String( dir ).substring( 0, 2 );
			int id = ReadShort( 2, in );
			if ( ! ( id == 42 || id == 10752 ) )
			{
				throw ( new IOException( "Not a TIF - 1" ) );
			}
			if ( ( fileDir.compareTo( "II" ) != 0 ) && ( fileDir.compareTo( "MM" ) != 0 ) )
			{
				throw ( new IOException( "Not a TIFF: " + fileDir ) );
			}
			// Starts from the first-directory pointer at byte 4 and follows each directory's next
			// pointer until one is zero.
			for ( long offset = ReadLong( 4, in ); offset != 0; )
			{
				TiffPage page = new TiffPage();
				nImages++;
				page.ReadIfd( offset, in, this );
				pages.addElement( page );
				long nItems = page.Length();
				// The next pointer follows the 2-byte count and the 12-byte entries. Example: a
				// directory at 8 with 12 entries has its next pointer read at 8+2+144 = 154.
				offset = ReadLong( offset + 2 + nItems * 12, in );
			}
			in.close();
			in = null;
		}
		finally
		{
			if ( in != null )
			{
				try
				{
					in.close();
				}
				catch ( Exception e )
				{
				}
			}
		}
	}

	/**
	 * Does the same parse as the file version on an in-memory copy, and throws a plain Exception
	 * for a bad header.
	 */
	public void ReadTiff( byte[] in ) throws Exception
	{
		char dir[] = new char[ 3 ];
		int nImages = 0;
		fileName = "";
		dir[ 0 ] = ( char ) in[ 0 ];
		dir[ 1 ] = ( char ) in[ 1 ];
		dir[ 2 ] = 0;
		fileDir = new String( dir ).substring( 0, 2 );
		int id = ReadShort( 2, in );
		if ( ! ( id == 42 || id == 10752 ) )
		{
			throw ( new Exception( "Not a TIF - 1" ) );
		}
		if ( ( fileDir.compareTo( "II" ) != 0 ) && ( fileDir.compareTo( "MM" ) != 0 ) )
		{
			throw ( new Exception( "Not a TIFF: " + fileDir ) );
		}
		for ( long offset = ReadLong( 4, in ); offset != 0; )
		{
			TiffPage page = new TiffPage();
			nImages++;
			page.ReadIfd( offset, in, this );
			pages.addElement( page );
			long nItems = page.Length();
			offset = ReadLong( offset + 2 + nItems * 12, in );
		}
	}

	/**
	 * Returns a new array holding nbytes bytes starting at offset; for example, offset 10 and
	 * nbytes 4 copy source indexes 10 to 13.
	 */
	public static byte[] CopyBytes( byte[] fromByte, long offset, long nbytes )
	{
		int j = 0;
		byte[] toByte = new byte[ ( int ) nbytes ];
		for ( int i = ( int ) offset; i < ( int ) offset + nbytes; i++ )
		{
			toByte[ j ] = fromByte[ i ];
			j++;
		}
		return ( toByte );
	}
	

	/**
	 * Counts pages by letting the JAI TIFF decoder scan the bytes; the stream is closed even when
	 * decoding throws.
	 */
	public static int getNumPagesInTiff( byte[] src ) throws IOException
	{
		int numPages = 0;
		ByteArraySeekableStream bass = null;
		try
		{
			bass = new ByteArraySeekableStream( src );
			TIFFDecodeParam TIFFparam = new TIFFDecodeParam();
			ImageDecoder decoder = ImageCodec.createImageDecoder( "tiff", bass, TIFFparam );
			numPages = decoder.getNumPages();
		}
		finally
		{
			if ( bass != null )
			{
				bass.close();
			}
		}
		return ( numPages );
	}

	/**
	 * Rotates every page by degrees about its centre and returns a new TIFF. Resolution is taken
	 * from the first directory only, and a zero-page image makes remove(0) below throw.
	 */
	public static byte[] rotateTiff( byte[] src, int degrees ) throws IOException
	{
		byte[] rotatedTiff = null;
		log.debug( "Rotating TIFF degrees: " + degrees );
		ByteArraySeekableStream bass = null;
		ByteArrayOutputStream baos = null;
		float xRes = 0;
		float yRes = 0;
		try
		{
			bass = new ByteArraySeekableStream( src );
			TIFFDirectory dir = new TIFFDirectory( bass, 0 );
			// Tags 282 and 283 are the TIFF X and Y resolution. A directory without them gives
			// null here and the getAsFloat call fails.
			xRes = dir.getField( 282 ).getAsFloat( 0 );
			yRes = dir.getField( 283 ).getAsFloat( 0 );
			TIFFField scritturaXMLTag = dir.getField( TiffTag.TIFFTAG_IPI_XML );
			TIFFField scritturaOCRTag = dir.getField( TiffTag.TIFFTAG_IPI_OCR );
			Interpolation interpolationNearest = Interpolation.getInstance( Interpolation.INTERP_NEAREST );
			TIFFDecodeParam TIFFparam = new TIFFDecodeParam();
			ImageDecoder decoder = ImageCodec.createImageDecoder( "tiff", bass, TIFFparam );
			int numPages = decoder.getNumPages();
			Vector rotatedPages = new Vector( numPages );

			// Converts degrees to radians, so 90 becomes about 1.5708.
			float rotateAngle = ( float ) ( degrees * ( Math.PI / 180.0 ) );
			float tmpFloat;
			for ( int i = 0; i < numPages; i++ )
			{
				RenderedImage page = decoder.decodeAsRenderedImage( i );
				ParameterBlock pb = new ParameterBlock();
				pb.addSource( page );
				// The centre of rotation is half the width and half the height; for a 1700 by 2200
				// page that is (850, 1100).
				tmpFloat = ( float ) ( page.getWidth() / 2.0 );
				pb.add( tmpFloat );
				tmpFloat = ( float ) ( page.getHeight() / 2.0 );
				pb.add( tmpFloat );
				pb.add( rotateAngle );
				pb.add( interpolationNearest );

				RenderedOp rotatedPage = JAI.create( "rotate", pb, null );

				rotatedPages.addElement( rotatedPage );

			}
			baos = new ByteArrayOutputStream();
			// The encode operation takes the first page as its source, and the rest follow as
			// extra images in order.
			RenderedImage firstRotatedPage = ( RenderedImage ) rotatedPages.remove( 0 );
			TIFFEncodeParam param = new TIFFEncodeParam();
			// Compression 4 selects CCITT Group 4.
			param.setCompression( 4 );
			param.setExtraImages( rotatedPages.iterator() );
			param.setWriteTiled( false );
			// Asks for untiled output, with the strip height set to the first page's height.
			param.setTileSize( -1, firstRotatedPage.getHeight() );
			TIFFField[] extras = new TIFFField[ 2 ];
			// The OCR and XML fields are copied from the first directory only when both exist;
			// otherwise only the resolution fields go out.
			if ( ( scritturaOCRTag != null ) && ( scritturaXMLTag != null ) )
			{
				extras = new TIFFField[ 4 ];
				extras[ 2 ] = scritturaOCRTag;
				extras[ 3 ] = scritturaXMLTag;
			}
			// The resolution is written as a whole-number rational over 1, so a float such as
			// 300.5 becomes 300/1.
			extras[ 0 ] = new TIFFField( 282, TIFFField.TIFF_RATIONAL, 1, new long[][] {
					{ ( long ) xRes, 1 }, { 0, 0 } } );
			extras[ 1 ] = new TIFFField( 283, TIFFField.TIFF_RATIONAL, 1, new long[][] {
					{ ( long ) yRes, 1 }, { 0, 0 } } );
			param.setExtraFields( extras );
			ParameterBlock pb = new ParameterBlock();
			pb.addSource( firstRotatedPage );
			pb.add( baos );
			pb.add( "TIFF" );
			pb.add( param );
			JAI.create( "encode", pb );
			rotatedTiff = baos.toByteArray();
		}
		finally
		{
			if ( bass != null )
			{
				bass.close();
			}
			if ( baos != null )
			{
				try
				{
					baos.close();
				}
				catch ( IOException e )
				{
				}
			}
		}
		return ( rotatedTiff );
	}

	/**
	 * Works like rotateTiff but rotates only the listed pages. Entries are one-based page numbers
	 * held as Strings, and pages not listed are copied unrotated.
	 */
	public static byte[] rotateTiffSelectedPages( byte[] src, int degrees, ArrayList selectedPages )
			throws IOException
	{
		byte[] rotatedTiff = null;
		log.debug( "Rotating TIFF degrees: " + degrees );
		ByteArraySeekableStream bass = null;
		ByteArrayOutputStream baos = null;
		float xRes = 0;
		float yRes = 0;
		try
		{
			bass = new ByteArraySeekableStream( src );
			TIFFDirectory dir = new TIFFDirectory( bass, 0 );

			xRes = dir.getField( 282 ).getAsFloat( 0 );
			yRes = dir.getField( 283 ).getAsFloat( 0 );
			TIFFField scritturaXMLTag = dir.getField( TiffTag.TIFFTAG_IPI_XML );
			TIFFField scritturaOCRTag = dir.getField( TiffTag.TIFFTAG_IPI_OCR );
			Interpolation interpolationNearest = Interpolation.getInstance( Interpolation.INTERP_NEAREST );
			TIFFDecodeParam TIFFparam = new TIFFDecodeParam();
			ImageDecoder decoder = ImageCodec.createImageDecoder( "tiff", bass, TIFFparam );
			int numPages = decoder.getNumPages();
			Vector rotatedPages = new Vector( numPages );

			float rotateAngle = ( float ) ( degrees * ( Math.PI / 180.0 ) );
			float tmpFloat;
			int tmpSelectedPage;
			int selectedPagesSize = selectedPages.size();
			for ( int i = 0; i < numPages; i++ )
			{
				boolean isPageSelected = false;
				RenderedImage page = decoder.decodeAsRenderedImage( i );
				// The scan stops at the first match, so duplicate entries rotate a page only once.
				// A non-numeric entry throws NumberFormatException.
				for ( int y = 0; ( y < selectedPagesSize ) && ( ! isPageSelected ); y++ )
				{
					// Converts the one-based entry to the decoder's zero-based index; for example,
					// "3" matches i == 2.
					tmpSelectedPage = Integer.parseInt( ( String ) selectedPages.get( y ) ) - 1;
					if ( i == tmpSelectedPage )
					{
						isPageSelected = true;
					}
				}
				if ( isPageSelected )
				{
					ParameterBlock pb = new ParameterBlock();
					pb.addSource( page );
					tmpFloat = ( float ) ( page.getWidth() / 2.0 );
					pb.add( tmpFloat );
					tmpFloat = ( float ) ( page.getHeight() / 2.0 );
					pb.add( tmpFloat );
					pb.add( rotateAngle );
					pb.add( interpolationNearest );

					RenderedOp rotatedPage = JAI.create( "rotate", pb, null );
					rotatedPages.addElement( rotatedPage );
				}
				else
				{
					// The unrotated page keeps its position, so the page order matches the source.
					rotatedPages.addElement( page );
				}
			}
			baos = new ByteArrayOutputStream();
			RenderedImage firstRotatedPage = ( RenderedImage ) rotatedPages.remove( 0 );
			TIFFEncodeParam param = new TIFFEncodeParam();
			param.setCompression( 4 );
			param.setExtraImages( rotatedPages.iterator() );
			param.setWriteTiled( false );
			param.setTileSize( -1, firstRotatedPage.getHeight() );
			TIFFField[] extras = new TIFFField[ 2 ];
			if ( ( scritturaOCRTag != null ) && ( scritturaXMLTag != null ) )
			{
				extras = new TIFFField[ 4 ];
				extras[ 2 ] = scritturaOCRTag;
				extras[ 3 ] = scritturaXMLTag;
			}
			extras[ 0 ] = new TIFFField( 282, TIFFField.TIFF_RATIONAL, 1, new long[][] {
					{ ( long ) xRes, 1 }, { 0, 0 } } );
			extras[ 1 ] = new TIFFField( 283, TIFFField.TIFF_RATIONAL, 1, new long[][] {
					{ ( long ) yRes, 1 }, { 0, 0 } } );
			param.setExtraFields( extras );
			ParameterBlock pb = new ParameterBlock();
			pb.addSource( firstRotatedPage );
			pb.add( baos );
			pb.add( "TIFF" );
			pb.add( param );
			JAI.create( "encode", pb );
			rotatedTiff = baos.toByteArray();
		}
		finally
		{
			if ( bass != null )
			{
				bass.close();
			}
			if ( baos != null )
			{
				try
				{
					baos.close();
				}
				catch ( IOException e )
				{
				}
			}
		}
		return ( rotatedTiff );
	}

	/**
	 * Builds a new TIFF from the listed one-based page numbers, in list order. A repeated number
	 * repeats the page, and an empty list makes remove(0) throw.
	 */
	public static byte[] getTiffSelectedPages( byte[] src, ArrayList selectedPages,
			boolean keepOCRtags ) throws IOException
	{
		byte[] tiffSelectedPages = null;
		ByteArraySeekableStream bass = null;
		ByteArrayOutputStream baos = null;
		float xRes = 0;
		float yRes = 0;
		try
		{
			bass = new ByteArraySeekableStream( src );
			TIFFDirectory dir = new TIFFDirectory( bass, 0 );

			xRes = dir.getField( 282 ).getAsFloat( 0 );
			yRes = dir.getField( 283 ).getAsFloat( 0 );
			TIFFDecodeParam TIFFparam = new TIFFDecodeParam();
			ImageDecoder decoder = ImageCodec.createImageDecoder( "tiff", bass, TIFFparam );
			Vector tiffPages = new Vector();
			for ( int i = 0; i < selectedPages.size(); i++ )
			{
				int pageNumber = Integer.parseInt( ( String ) selectedPages.get( i ) ) - 1;
				tiffPages.addElement( decoder.decodeAsRenderedImage( pageNumber ) );
			}
			baos = new ByteArrayOutputStream();
			RenderedImage firstSelectedPage = ( RenderedImage ) tiffPages.remove( 0 );
			TIFFEncodeParam param = new TIFFEncodeParam();
			param.setCompression( 4 );
			param.setExtraImages( tiffPages.iterator() );
			param.setWriteTiled( false );
			param.setTileSize( -1, firstSelectedPage.getHeight() );
			TIFFField[] extras = new TIFFField[ 2 ];
			// The OCR and XML fields are kept only on request, and only when the first directory
			// has both.
			if ( keepOCRtags )
			{
				TIFFField scritturaXMLTag = dir.getField( TiffTag.TIFFTAG_IPI_XML );
				TIFFField scritturaOCRTag = dir.getField( TiffTag.TIFFTAG_IPI_OCR );
				if ( ( scritturaOCRTag != null ) && ( scritturaXMLTag != null ) )
				{
					extras = new TIFFField[ 4 ];
					extras[ 2 ] = scritturaOCRTag;
					extras[ 3 ] = scritturaXMLTag;
				}
			}
			extras[ 0 ] = new TIFFField( 282, TIFFField.TIFF_RATIONAL, 1, new long[][] {
					{ ( long ) xRes, 1 }, { 0, 0 } } );
			extras[ 1 ] = new TIFFField( 283, TIFFField.TIFF_RATIONAL, 1, new long[][] { {
					( long ) yRes, 1 }, { 0, 0 } } );
			param.setExtraFields( extras );
			ParameterBlock pb = new ParameterBlock();
			pb.addSource( firstSelectedPage );
			pb.add( baos );
			pb.add( "TIFF" );
			pb.add( param );
			JAI.create( "encode", pb );
			tiffSelectedPages = baos.toByteArray();
		}
		finally
		{
			if ( bass != null )
			{
				bass.close();
			}
			if ( baos != null )
			{
				try
				{
					baos.close();
				}
				catch ( IOException e )
				{
				}
			}
		}
		return ( tiffSelectedPages );
	}

	/**
	 * Re-encodes all pages with compression 4 and only the resolution fields, so no OCR or XML
	 * fields are written out.
	 */
	public static byte[] getStandardScritturaTiff( byte[] src ) throws IOException
	{
		log.debug( "Converting TIFF to Standard Scrittura TIFF" );
		byte[] standardTiff = null;
		ByteArraySeekableStream bass = null;
		ByteArrayOutputStream baos = null;
		try
		{
			bass = new ByteArraySeekableStream( src );
			TIFFDirectory dir = new TIFFDirectory( bass, 0 );

			float xRes = dir.getField( 282 ).getAsFloat( 0 );
			float yRes = dir.getField( 283 ).getAsFloat( 0 );
			TIFFDecodeParam TIFFparam = new TIFFDecodeParam();
			ImageDecoder decoder = ImageCodec.createImageDecoder( "tiff", bass, TIFFparam );
			int numPages = decoder.getNumPages();
			Vector pages = new Vector( numPages );

			for ( int i = 0; i < numPages; i++ )
			{
				RenderedImage page = decoder.decodeAsRenderedImage( i );
				pages.addElement( page );
			}
			baos = new ByteArrayOutputStream();
			RenderedImage firstPage = ( RenderedImage ) pages.remove( 0 );
			TIFFEncodeParam param = new TIFFEncodeParam();
			param.setCompression( 4 );
			param.setExtraImages( pages.iterator() );
			param.setWriteTiled( false );
			param.setTileSize( -1, firstPage.getHeight() );
			TIFFField[] extras = new TIFFField[ 2 ];

			extras[ 0 ] = new TIFFField( 282, TIFFField.TIFF_RATIONAL, 1, new long[][] { {
					( long ) xRes, 1 }, { 0, 0 } } );
			extras[ 1 ] = new TIFFField( 283, TIFFField.TIFF_RATIONAL, 1, new long[][] { {
					( long ) yRes, 1 }, { 0, 0 } } );
			param.setExtraFields( extras );
			ParameterBlock pb = new ParameterBlock();
			pb.addSource( firstPage );
			pb.add( baos );
			pb.add( "TIFF" );
			pb.add( param );
			JAI.create( "encode", pb );
			standardTiff = baos.toByteArray();
		}
		finally
		{
			if ( bass != null )
			{
				bass.close();
			}
			if ( baos != null )
			{
				try
				{
					baos.close();
				}
				catch ( IOException e )
				{
				}
			}
		}
		return ( standardTiff );
	}
}
