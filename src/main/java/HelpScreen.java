/**
 * Help screen. The MIDlet keeps a field for it; the instructions are drawn
 * by MainCanvas, so nothing creates one.
 */
final class HelpScreen {
}
