// Stand-in for xcodescanner's AdjustTextureView (cn.simonlee.xcodescanner.view.AdjustTextureView): a TextureView that fills itself with the camera frame, cropping the overflow.
package cn.simonlee.xcodescanner.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

public class AdjustTextureView extends TextureView {

    public AdjustTextureView(Context context) {
        super(context);
    }

    public AdjustTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Scales the frame (turned by its orientation in degrees) to cover the view, centred. */
    public void setImageFrameMatrix(int frameWidth, int frameHeight, int frameOrientation) {
        boolean turned = frameOrientation % 180 != 0;
        float width = turned ? frameHeight : frameWidth, height = turned ? frameWidth : frameHeight;
        float viewWidth = getWidth(), viewHeight = getHeight();
        if (width <= 0 || height <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float scale = Math.max(viewWidth / width, viewHeight / height);
        Matrix matrix = new Matrix();
        matrix.setScale(width * scale / viewWidth, height * scale / viewHeight, viewWidth / 2, viewHeight / 2);
        setTransform(matrix);
    }
}
