import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void midletStartsAndPaintsTheLogoScreen() {
        GameMidlet midlet = (GameMidlet) MidletHarness.start("GameMidlet");
        GameCanvas canvas = (GameCanvas) MidletHarness.current();
        assertSame(canvas, MidletHarness.get(midlet, "canvas"));
        assertEquals(240, canvas.getWidth());
        assertEquals(320, canvas.getHeight());
        assertEquals(999, MidletHarness.get(canvas, "screenState"));
        assertTrue(canvas.running);
        canvas.repaint();
        canvas.serviceRepaints();
        MidletHarness.sleep(500);
        assertEquals(999, MidletHarness.get(canvas, "screenState"));
        assertTrue(MidletHarness.failures.toString(), MidletHarness.failures.isEmpty());
    }
}
