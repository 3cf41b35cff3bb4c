// Replacement: the support RenderScript Gaussian blur (see RenderScript). Same weights as the
// platform intrinsic (sigma = 0.4 * radius + 0.6 over ceil(radius + 0.5) pixels each side),
// applied on each ARGB channel in a horizontal then a vertical pass, edges clamped.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private Allocation mInput;
    private float mRadius = 5f;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setInput(Allocation input) {
        mInput = input;
    }

    /** radius must be greater than 0 and at most 25. */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        mRadius = radius;
    }

    /** Blurs the input into output, which may be the input itself. */
    public void forEach(Allocation output) {
        int w = mInput.mWidth;
        int h = mInput.mHeight;
        int iradius = (int) Math.ceil(mRadius + 0.5f);
        float sigma = 0.4f * mRadius + 0.6f;
        float[] weights = new float[2 * iradius + 1];
        float sum = 0;
        for (int r = -iradius; r <= iradius; r++) {
            weights[r + iradius] = (float) Math.exp(-(r * r) / (2f * sigma * sigma));
            sum += weights[r + iradius];
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= sum;
        }
        int[] horizontal = new int[w * h];
        blurPass(mInput.mPixels, horizontal, w, h, 1, 0, weights, iradius);
        blurPass(horizontal, output.mPixels, w, h, 0, 1, weights, iradius);
    }

    /** One 1-D pass along (dx, dy). */
    private static void blurPass(int[] in, int[] out, int w, int h, int dx, int dy, float[] weights, int iradius) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int k = -iradius; k <= iradius; k++) {
                    int sx = Math.min(w - 1, Math.max(0, x + k * dx));
                    int sy = Math.min(h - 1, Math.max(0, y + k * dy));
                    int c = in[sy * w + sx];
                    float wk = weights[k + iradius];
                    a += wk * (c >>> 24);
                    r += wk * ((c >> 16) & 0xff);
                    g += wk * ((c >> 8) & 0xff);
                    b += wk * (c & 0xff);
                }
                out[y * w + x] = (Math.round(a) << 24) | (Math.round(r) << 16) | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }
}
