import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the lines of text of the menus and pages.
 */
final class TextPainter {

    /** Colour of plain text, 0xRRGGBB. */
    static int textColor;
    /** Colour of the highlighted menu item, 0xRRGGBB. */
    static int highlightColor;

    static void init() {
        textColor = 0x000000;
        highlightColor = 0xFFFFFF;
    }

    /**
     * Draws one line of text centred on x.
     * @param anchor its vertical part places the line; it is always centred on x
     * @param style a Font style
     * @param color the colour, 0xRRGGBB
     */
    static void drawText(Graphics g, String text, int x, int y, int anchor, int style, int color) {
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, style, Font.SIZE_SMALL));
        g.setColor(color);
        g.drawString(text, x, y, (anchor & ~(Graphics.LEFT | Graphics.RIGHT)) | Graphics.HCENTER);
    }
}
