import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws page titles and soft key labels.
 */
final class UiDrawer {

    private static Font titleFont;

    UiDrawer() {
        titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }

    /**
     * Draws a title in bold, centred on x, in the current colour.
     * @param anchor its vertical part places the title; it is always centred on x
     */
    static void drawTitle(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(titleFont);
        g.drawString(text, x, y, (anchor & ~(Graphics.LEFT | Graphics.RIGHT)) | Graphics.HCENTER);
    }
}
