/*
 * Stand-in for Sun JAI's com.sun.media.jai.codec.ImageCodec, which no
 * registry serves: TIFF decoders and encoders that hand the work to the
 * JDK's javax.imageio TIFF plug-in (multi-page, CCITT T.6 and PackBits).
 * Each page is written as one strip; extra fields are added to those the
 * writer computes, except the ones describing the image data's layout
 * (tags 256 to 279), which the writer derives from the image itself.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.stream.ImageOutputStream;

public final class ImageCodec {

    private ImageCodec() {
    }

    public static ImageDecoder createImageDecoder(String name, SeekableStream stream, ImageDecodeParam param)
            throws IOException {
        final ImageReader reader = tiffReader(stream);
        return new ImageDecoder() {
            public int getNumPages() throws IOException {
                return reader.getNumImages(true);
            }

            public RenderedImage decodeAsRenderedImage(int page) throws IOException {
                return reader.read(page);
            }
        };
    }

    public static ImageEncoder createImageEncoder(String name, final OutputStream out, final TIFFEncodeParam param) {
        return new ImageEncoder() {
            public void encode(RenderedImage image) throws IOException {
                writeTIFF(image, param, out);
            }
        };
    }

    static ImageReader tiffReader(SeekableStream stream) throws IOException {
        byte[] data = stream.getBytes();
        String magic = new String(data, 0, Math.min(4, data.length), "ISO-8859-1");
        if (!magic.equals("II*\0") && !magic.equals("MM\0*")) {
            throw new IOException("Not a TIFF file");
        }
        ImageReader reader = (ImageReader) jdkPlugin(ImageIO.getImageReadersByFormatName("tiff"));
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(data)));
        return reader;
    }

    /**
     * @return the JDK's own TIFF plug-in, whatever others the class path registers
     */
    private static Object jdkPlugin(Iterator plugins) {
        Object first = plugins.next();
        for (Object p = first; ; p = plugins.next()) {
            if (p.getClass().getName().startsWith("com.sun.imageio.")) {
                return p;
            }
            if (!plugins.hasNext()) {
                return first;
            }
        }
    }

    /**
     * Writes the image, then the param's extra images, as one multi-page TIFF.
     */
    public static void writeTIFF(RenderedImage first, TIFFEncodeParam param, OutputStream out) throws IOException {
        ImageWriter writer = (ImageWriter) jdkPlugin(ImageIO.getImageWritersByFormatName("tiff"));
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            writer.prepareWriteSequence(null);
            RenderedImage image = first;
            while (image != null) {
                writePage(writer, image, param);
                image = param.extraImages != null && param.extraImages.hasNext()
                    ? (RenderedImage) param.extraImages.next() : null;
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
            ios.close();
        }
    }

    private static void writePage(ImageWriter writer, RenderedImage image, TIFFEncodeParam param) throws IOException {
        ImageWriteParam wp = writer.getDefaultWriteParam();
        String type = param.compression == 4 ? "CCITT T.6" : param.compression == 32773 ? "PackBits" : null;
        if (type != null) {
            wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            wp.setCompressionType(type);
        }
        IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), wp);
        javax.imageio.plugins.tiff.TIFFDirectory dir = javax.imageio.plugins.tiff.TIFFDirectory.createFromMetadata(meta);
        // resolution in inches unless the caller's fields say otherwise
        dir.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(
            BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT), BaselineTIFFTagSet.RESOLUTION_UNIT_INCH));
        for (int i = 0; i < param.extraFields.length; i++) {
            int tag = param.extraFields[i].field.getTagNumber();
            if (tag < 256 || tag > 279) {
                dir.addTIFFField(param.extraFields[i].field);
            }
        }
        dir.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(
            BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_ROWS_PER_STRIP), image.getHeight()));
        writer.writeToSequence(new IIOImage(image, null, dir.getAsMetadata()), wp);
    }
}
