package com.brarotro.tools.image;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Iterator;
import java.util.Vector;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Category;

/**
 * Simple util that sends images to an ImageUtilSupportServer for conversion,
 * or converts them locally if no server is registered
 */
public class ImageUtilSupportClient extends Thread {
	/** Class specific logging instance */
	private static Category log = Category.getInstance(ImageUtilSupportClient.class);

	/**
	 * Adds a remote (or local) server
	 * 
	 * @param hostname The host name of the server
	 * @param port The port of the server
	 * @param ssl Whether ssl should be used
	 */
	public static synchronized void addRemoteServer(String hostname, int port, boolean ssl) {
		// Duplicates are allowed; a server added twice gets two turns in the rotation.
		Processor proc = new Processor();
		proc.hostname = hostname;
		proc.port = port;
		proc.ssl = ssl;
		remoteServers.add(proc);
	}

	/**
	 * Resets the remote servers
	 */
	public static synchronized void resetRemoteServer() {
		// With the list empty, conversions fall back to running locally.
		remoteServers.setSize(0);
	}

	/**
	 * Round-robin a processor
	 * 
	 * @return The processor to use
	 */
	private static synchronized Processor getProcessor() {
		// The mask clears the sign bit, so after pos wraps past Integer.MAX_VALUE the index stays
		// non-negative. An empty list makes % throw ArithmeticException.
		return (Processor) remoteServers.get(((pos++) & Integer.MAX_VALUE) % remoteServers.size());
	}

	/**
	 * Returns the first server unless it is proc, then the second. With one server the retry goes
	 * back to the same one.
	 */
	private static synchronized Processor getOtherProcessor(Processor proc) {
		Iterator iter = remoteServers.iterator();
		Processor p = (Processor) iter.next();
		if (p != proc) {
			return p;
		} else {
			return iter.hasNext() ? (Processor) iter.next() : p;
		}
	}

	/**
	 * Converts the image to TIFF, locally if no remote server is registered,
	 * otherwise on a remote server (retrying once on another server)
	 *
	 * @param sourceMimeType Mime type of the image
	 * @param data Byte array of image data
	 * @return TIFF data
	 */
	public static byte[] toTIFF(String sourceMimeType, byte[] data) {
		if (!hasRemoteServer()) {
			log.debug("Using local version!");
			return ImageUtil.toTIFF_FromSupportServer(sourceMimeType, data);
		} else {
			Processor proc = getProcessor();
			try {
				return callServer(sourceMimeType, data, proc);
			} catch (Exception exc) {
				log.error("Error while generating image, retrying once!" + exc.getMessage(), exc);
				// A failure on the retry is thrown to the caller, whereas the local path returns
				// null.
				return callServer(sourceMimeType, data, getOtherProcessor(proc));
			}
		}
	}

	/**
	 * Converts the image to PNG pages locally; not supported when remote
	 * servers are registered
	 *
	 * @param sourceMimeType Mime type of the image
	 * @param data Byte array of image data
	 * @return The packed PNG pages
	 */
	public static byte[] toPNGX(String sourceMimeType, byte[] data) {
		if (!hasRemoteServer()) {
			log.debug("Using local version!");
			return ImageUtil.toPNGX_FromSupportServer(sourceMimeType, data);
		} else {
			// Remote PNG conversion is not supported while any server is registered.
			throw new RuntimeException();
		}
	}

	/**
	 * @param sourceMimeType Mime type of the image
	 * @param data Byte array of image data
	 * @param proc The server to use
	 *
	 * @return Generated image bytes
	 */
	public static byte[] callServer(String sourceMimeType, byte[] data, Processor proc) {
		Socket socket = null;
		DataOutputStream ous = null;
		DataInputStream ins = null;
		try {
			// Wire format: int mime length, int data length, the UTF-8 mime bytes, the data. The
			// reply is an int length and that many bytes. ImageUtilSupportServer reads in the same
			// order.
			log.debug("Using server: " + (proc.ssl ? "https" : "http") + "://" + proc.hostname + ":" + proc.port);
			if (proc.ssl) {
				SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
				socket = factory.createSocket(proc.hostname, proc.port);
				SSLParameters params = ((SSLSocket) socket).getSSLParameters();
				// Makes the handshake check that the server certificate names the host.
				params.setEndpointIdentificationAlgorithm("HTTPS"); // the certificate must name the host
				((SSLSocket) socket).setSSLParameters(params);
			} else {
				socket = new Socket(proc.hostname, proc.port);
			}
			byte[] strData = sourceMimeType.getBytes("UTF-8");
			ous = new DataOutputStream(socket.getOutputStream());
			ins = new DataInputStream(socket.getInputStream());
			ous.writeInt(strData.length);
			ous.writeInt(data.length);
			ous.write(strData);
			ous.write(data);
			byte bytes[] = readBytes(ins, ins.readInt());
			// A zero-length reply is how the server reports a failed conversion.
			if (bytes.length == 0) {
				log.error("ImageUtilSupportServer failed");
				throw new RuntimeException("ImageUtilSupportServer failed");
			}
			log.debug("Image Processed: " + bytes.length + " bytes generated");
			return bytes;
		} catch (Exception exc) {
			log.error(exc.getMessage(), exc);
			exc.printStackTrace();
			throw new RuntimeException(exc.getMessage());
		} finally {
			try {
				if (ous != null) {
					ous.close();
				}
				if (ins != null) {
					ins.close();
				}
				if (socket != null) {
					socket.close();
				}
			} catch (Exception exc) {
			}
		}
	}

	private static boolean hasRemoteServer() {
		return remoteServers.size() > 0;
	}

	/**
	 * Loops because a single read may return fewer bytes than asked. Rejects negative lengths.
	 * Caps the initial buffer at 8192 so a large declared length is not allocated up front. Throws
	 * EOFException if the stream ends early.
	 */
	private static byte[] readBytes(DataInputStream ins, int size) throws IOException {
		if (size < 0) {
			throw new IOException("Invalid length: " + size);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] buf = new byte[8192];
		int remaining = size;
		while (remaining > 0) {
			int n = ins.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			bos.write(buf, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}

	/**
	 * Read and changed under the class lock in the synchronized methods.
	 */
	static Vector remoteServers = new Vector();

	static int pos = 0;

	private static class Processor {
		private String hostname;

		private int port;

		private boolean ssl;
	}
}
