// Stand-in for xcodescanner's ZBarDecoder (cn.simonlee.xcodescanner.core.ZBarDecoder): hands the decoding on to zxing instead of ZBar.
package cn.simonlee.xcodescanner.core;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ZBarDecoder extends GraphicDecoder {
    /** symbolTypes names ZBar's code types; zxing tries every format it knows. */
    public ZBarDecoder(DecodeListener listener, int[] symbolTypes) {
        super(listener);
    }

    @Override
    protected String decode(int[] pixels, int width, int height) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        }
    }
}
