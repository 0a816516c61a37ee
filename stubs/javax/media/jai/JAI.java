/*
 * Stand-in for Sun JAI's javax.media.jai.JAI, which no registry serves: the
 * operations the tools create, done with the JDK: "encode" (to a stream) and
 * "filestore" (to a file) through javax.imageio, TIFF through
 * com.sun.media.jai.codec.ImageCodec; "rotate" (origin x, origin y, angle in
 * radians, interpolation) with java.awt.geom, the result moved to start at 0,0.
 */
package javax.media.jai;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public final class JAI {

    private JAI() {
    }

    public static RenderedOp create(String op, RenderedImage source, Object p0, Object p1, Object p2) {
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(source);
        pb.add(p0);
        pb.add(p1);
        pb.add(p2);
        return create(op, pb, null);
    }

    public static RenderedOp create(String op, ParameterBlock pb) {
        return create(op, pb, null);
    }

    public static RenderedOp create(String op, ParameterBlock pb, RenderingHints hints) {
        RenderedImage source = pb.getRenderedSource(0);
        try {
            if (op.equalsIgnoreCase("rotate")) {
                AffineTransform tx = AffineTransform.getRotateInstance(pb.getFloatParameter(2),
                    pb.getFloatParameter(0), pb.getFloatParameter(1));
                Rectangle2D bounds = tx.createTransformedShape(
                    new Rectangle2D.Float(0, 0, source.getWidth(), source.getHeight())).getBounds2D();
                // Unlike JAI, whose rotate keeps the rotated bounds (so its result may start at
                // negative coordinates), this stub shifts the result to start at 0,0. It also
                // casts the source to BufferedImage, where JAI accepts any RenderedImage.
                tx.preConcatenate(AffineTransform.getTranslateInstance(-bounds.getX(), -bounds.getY()));
                Interpolation interp = (Interpolation) pb.getObjectParameter(3);
                int type = interp == null || interp.type == Interpolation.INTERP_NEAREST
                    ? AffineTransformOp.TYPE_NEAREST_NEIGHBOR : AffineTransformOp.TYPE_BILINEAR;
                BufferedImage src = (BufferedImage) source;
                BufferedImage dst = new BufferedImage(src.getColorModel(), src.getColorModel().createCompatibleWritableRaster(
                    (int) Math.round(bounds.getWidth()), (int) Math.round(bounds.getHeight())), src.isAlphaPremultiplied(), null);
                return new RenderedOp(new AffineTransformOp(tx, type).filter(src, dst));
            }
            String format = (String) pb.getObjectParameter(1);
            if (op.equalsIgnoreCase("encode") && format.equalsIgnoreCase("TIFF")) {
                TIFFEncodeParam param = (TIFFEncodeParam) pb.getObjectParameter(2);
                ImageCodec.writeTIFF(source, param == null ? new TIFFEncodeParam() : param,
                    (OutputStream) pb.getObjectParameter(0));
            } else if (op.equalsIgnoreCase("encode")) {
                ImageIO.write(source, format, (OutputStream) pb.getObjectParameter(0));
            } else if (op.equalsIgnoreCase("filestore")) {
                ImageIO.write(source, format, new File((String) pb.getObjectParameter(0)));
            } else {
                throw new IllegalArgumentException("Operation not supported: " + op);
            }
            // Encode and filestore return null here, where JAI.create returns a RenderedOp.
            return null;
        } catch (IOException e) {
            throw new RuntimeException(op + ": " + e.getMessage(), e);
        }
    }
}
