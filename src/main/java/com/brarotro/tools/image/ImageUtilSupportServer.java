/*
 * Runs a socket service that converts images to TIFF. main reads a single port argument and opens
 * a plain or SSL server socket on it. It then starts one thread per accepted connection. Each
 * thread reads a mime-type length and a data length, then both payloads, and converts them with
 * ImageUtil.toTIFF_FromSupportServer. It writes back the result length and bytes, the frame that
 * ImageUtilSupportClient.callServer writes and reads.
 */
package com.brarotro.tools.image;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLServerSocketFactory;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

public class ImageUtilSupportServer extends Thread {
	/** Class specific logging instance */
	private static Category log = Category.getInstance(ImageUtilSupportServer.class);

	/**
	 * The accepted connection served by this thread, closed at the end of run.
	 */
	Socket c;

	private static int port;

	public ImageUtilSupportServer(Socket s) {
		log.debug("Communication started");
		this.c = s;
	}

	/**
	 * Starts the listening server
	 * 
	 * @param argv port number if -Djavax.net.ssl.keyStore=keystore set, will be HTTPS, otherwise HTTP
	 */
	public static void main(String[] argv) {
		if (System.getProperty("logConfig") != null && System.getProperty("logConfig").length() > 0) {
			PropertyConfigurator.configure(System.getProperty("logConfig"));
		}
		if (argv.length != 1) {
			System.err.println("Usage: ImageUtilSupportServer portNumber");
			System.exit(1);
		}
		try {
			port = Integer.parseInt(argv[0]);
		} catch (Exception exc) {
			System.err.println("Usage: ImageUtilSupportServer portNumber");
			System.err.println("portNumber: a number");
			System.err.println("Uses HTTPS if -Djavax.net.ssl.keyStore=keystore system property is set, else HTTP");
			System.exit(1);
		}
		// Start the server
		try {
			ServerSocket s = null;
			// Only the presence of the keystore property decides SSL; without it the server
			// listens in plain text.
			boolean useHTTPS = null != System.getProperty("javax.net.ssl.keyStore");
			if (useHTTPS) {
				SSLServerSocketFactory factory = (SSLServerSocketFactory)SSLServerSocketFactory.getDefault();
				s = factory.createServerSocket(port);
			} else {
				s = new ServerSocket(port);
			}
			String protocol = useHTTPS ? "HTTPS" : "HTTP";
			System.out.println(protocol + " Server started on port: " + port);
			log.info(protocol + " Server started on port: " + port);
			// This loop ends only when accept or thread creation throws, which is logged and ends
			// main.
			while (true) {
				ImageUtilSupportServer t1 = new ImageUtilSupportServer(s.accept());
				t1.start();
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			log.error("Error in Word util server! " + exc.getMessage(), exc);
		}
	}

	/**
	 * Runs the thread. This receives the mimetype and the data of the document
	 * and writes the result length and bytes back
	 */
	public void run() {
		try {
			DataOutputStream ous = new DataOutputStream(c.getOutputStream());
			DataInputStream ins = new DataInputStream(c.getInputStream());
			try {
				// Both lengths come before either payload, matching the client's write order. For
				// example, "image/tiff" with 1000 bytes of data arrives as 10, 1000, then 10
				// bytes, then 1000 bytes.
				int sizeStr = ins.readInt();
				int sizeData = ins.readInt();
				byte strdata[] = readBytes(ins, sizeStr);
				byte data[] = readBytes(ins, sizeData);
				byte ret[] = ImageUtil.toTIFF_FromSupportServer(new String(strdata, "UTF-8"), data);
				// The conversion returns null on an unsupported type or failure. That becomes a
				// zero-length reply, which the client treats as an error.
				if (ret == null) {
					ret = new byte[0];
				}
				ous.writeInt(ret.length);
				ous.write(ret);
			} catch (Exception exc) {
				exc.printStackTrace();
				System.err.println("Exception in run(): " + exc.getMessage());
				log.error("Exception in run(): " + exc.getMessage(), exc);
			} finally {
				if (ous != null) {
					ous.close();
				}
				if (ins != null) {
					ins.close();
				}
				c.close();
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			System.err.println("Exception in run(): " + exc.getMessage());
			log.error("Exception in run(): " + exc.getMessage(), exc);
		}
		log.debug("Processing done");
	}

	/**
	 * Reads exactly size bytes, looping because one read may return fewer. Negative sizes are
	 * rejected and an early end of stream throws. The buffer starts at no more than 8192 bytes, so
	 * a large claimed size is not allocated up front. With size 20000, reads return at most 8192,
	 * 8192 and 3616 bytes.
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
}
