package standin.server;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * Stands in for the ID card recognition service behind /carlife/api/common/upload/idcard, which
 * cannot be had here: it reads the text printed on the card from the QR code on the picture
 * (zxing core), where the service reads the printed name and number.
 */
final class IdCardReader {

    private IdCardReader() {
    }

    /** The picture of a data URI ("data:image/...;base64,..."), or null when it is none. */
    static BufferedImage picture(String dataUri) {
        int comma = dataUri.indexOf(";base64,");
        if (!dataUri.startsWith("data:image/") || comma < 0) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(dataUri.substring(comma + 8))));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The text of the QR code on the picture, or "" when it has none that can be read. */
    static String read(BufferedImage picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = picture.getRGB(0, 0, width, height, null, 0, width);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new QRCodeReader().decode(bitmap, Collections.singletonMap(DecodeHintType.CHARACTER_SET, "UTF-8")).getText();
        } catch (ReaderException e) {
            return "";
        }
    }
}
