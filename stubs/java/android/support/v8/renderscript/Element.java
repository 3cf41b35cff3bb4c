// Replacement: the support RenderScript element type (see RenderScript). Allocations made from
// bitmaps all hold 8-bit ARGB pixels, so it carries no data.
package android.support.v8.renderscript;

public class Element {

    static final Element U8_4 = new Element();

    private Element() {
    }
}
