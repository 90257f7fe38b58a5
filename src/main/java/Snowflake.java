import javax.microedition.lcdui.Graphics;

/**
 * One falling snowflake of the menu screens.
 */
final class Snowflake {

    private MainCanvas canvas;
    private int x;
    private int y;
    private int speed;
    private boolean large;

    Snowflake(MainCanvas canvas) {
        this.canvas = canvas;
        x = canvas.random.nextInt(canvas.getWidth());
        y = canvas.random.nextInt(canvas.getHeight());
        speed = 1 + canvas.random.nextInt(3);
        large = canvas.random.nextInt(2) == 0;
    }

    /**
     * Draws the flake and moves it down with a little drift; a flake that
     * leaves the screen comes back at the top.
     */
    final void draw(Graphics g) {
        g.drawImage(large ? canvas.snowImage2 : canvas.snowImage1, x, y, Graphics.TOP | Graphics.LEFT);
        y += speed;
        x += canvas.random.nextInt(3) - 1;
        if ((y > canvas.getHeight()) || (x < 0) || (x > canvas.getWidth())) {
            y = 0;
            x = canvas.random.nextInt(canvas.getWidth());
        }
    }
}
