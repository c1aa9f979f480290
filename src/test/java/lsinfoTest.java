/*
 * Tests the lsinfo applet against a loopback HTTP server started for each test, with no visible
 * window. Presses are sent straight to the applet's canvas and buttons. Each test then checks what
 * the canvas shows, which requests reached /CPMAGENT/, and how the confirm dialog answers. setUp
 * runs the applet's first read and clears the request log, so each test sees only the requests its
 * own actions cause.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives lsinfo as its host does: an AppletStub whose document base is a loopback server that
 * records each request to /CPMAGENT/ as "METHOD path body" and answers GET with the lines in answer.
 */
public class lsinfoTest
{
    /**
     * Synchronized because the server's handler thread adds entries while the test thread reads
     * and clears the list.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    // 3 segments: alpha in 2, beta in 0, gamma in 1.
    private volatile String answer = "3\n3\nalpha\n2\nbeta\n0\ngamma\n1\n";
    private HttpServer server;
    private Frame frame;
    private lsinfo applet;
    private lsinfo.CpmCanvas canvas;

    @Before
    public void setUp() throws Exception
    {
        // Port 0 lets the system pick a free port, which is read back from the server address when
        // the document base is built.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/CPMAGENT/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            received.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + body);
            byte[] out = ex.getRequestMethod().equals("GET") ? answer.getBytes(StandardCharsets.ISO_8859_1) : new byte[0];
            // A length of -1 tells HttpServer that no body follows, so POST requests and empty
            // answers get headers only.
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        URL base = new URL("http://localhost:" + server.getAddress().getPort() + "/");
        applet = new lsinfo();
        // The proxy implements both AppletStub and AppletContext, so getAppletContext can return
        // the proxy itself; any other method answers null.
        applet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { AppletStub.class, AppletContext.class }, (proxy, method, args) -> {
                switch (method.getName())
                {
                    case "getDocumentBase": case "getCodeBase": return base;
                    case "getAppletContext": return proxy;
                    case "getImage": return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
                    case "isActive": return true;
                    default: return null;
                }
            }));
        applet.setSize(600, 400);
        applet.init();
        // A displayable but hidden frame, so getGraphics works and no paint races the test's own.
        frame = new Frame();
        frame.add(applet);
        frame.addNotify();
        // run is called directly on the test thread, so it completes before setUp goes on to look
        // for the canvas.
        applet.run();
        canvas = (lsinfo.CpmCanvas) applet.scrollPane1.getComponent(0);
        // Drops the requests made while the applet started.
        received.clear();
    }

    @After
    public void tearDown()
    {
        frame.dispose();
        server.stop(0);
    }

    private void press(int row)
    {
        // Painting onto a throwaway image first lays the canvas out, and the font metrics from
        // that same Graphics give the row height. With h = 15, row 3 is pressed at y = 45 + 7 =
        // 52, the middle of the row.
        Graphics g = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).createGraphics();
        canvas.paint(g);
        int h = g.getFontMetrics().getHeight();
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 40, row * h + h / 2, 1, false));
    }

    /** Presses each row in turn, e.g. "S0 C1 S1 C2 S2 C0"; leaves the last computer selected. */
    private String rows()
    {
        List<String> rows = new ArrayList<>();
        // The loop ends at the first row whose press selects nothing (type -1), which is the row
        // just past the last one.
        for (int row = 0; ; row++)
        {
            press(row);
            int type = canvas.getSelectedType();
            if (type == -1) return String.join(" ", rows);
            rows.add((type == lsinfo.COMPUTER_TYPE ? "C" : "S") + canvas.getSelectedTypeIndex());
        }
    }

    private static void click(Button button)
    {
        // Dispatching the event runs the button's listeners synchronously on the calling thread,
        // with no window on screen.
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
    }

    /** Waits on another thread for the modal DlgConfirm and presses Yes or No in it. */
    private static void answerDialog(boolean yes)
    {
        // A separate thread is needed because the modal dialog blocks the thread that opened it
        // until the dialog is hidden. The thread polls every 50 ms and is a daemon, so it cannot
        // keep the JVM alive.
        Thread answering = new Thread(() -> {
            while (true)
            {
                for (Window w : Window.getWindows())
                {
                    if (w instanceof DlgConfirm && w.isVisible())
                    {
                        click(yes ? ((DlgConfirm) w).bYes : ((DlgConfirm) w).bNo);
                        return;
                    }
                }
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        });
        answering.setDaemon(true);
        answering.start();
    }

    @Test
    public void readingPutsEachComputerUnderItsSegment()
    {
        assertTrue(applet.readData());
        // With alpha=0, beta=1, gamma=2 in answer order, the rows are segment 0 holding beta,
        // segment 1 holding gamma, and segment 2 holding alpha.
        assertEquals("S0 C1 S1 C2 S2 C0", rows());
        assertEquals(Arrays.asList("GET /CPMAGENT/LSINFO.CPM ", "POST /CPMAGENT/CONFIGURATION.CPM "), received);
    }

    @Test
    public void unparsableAnswerShowsReadError() throws Exception
    {
        // The computer count "three" does not parse as a number.
        answer = "3\nthree\n";
        assertFalse(applet.readData());
        applet.run();
        // Read by reflection because the field is private.
        Field message = lsinfo.class.getDeclaredField("m_paintMessage");
        message.setAccessible(true);
        assertEquals(lsinfo.MSG_READERR, message.getInt(applet));
    }

    @Test
    public void pressOnComputerSelectsItAndPressOnSegmentKeepsIt()
    {
        // Row 3 is C2 (gamma) in segment 1. Pressing the segment 0 header keeps gamma selected, so
        // bDown moves gamma into segment 2, where it is listed after alpha.
        press(3); // gamma
        press(0); // segment 0
        click(applet.bDown);
        assertEquals("S0 C1 S1 S2 C0 C2", rows());
    }

    @Test
    public void moveStopsAtFirstAndLastSegment()
    {
        // Alpha is already in the last segment, so bDown leaves it there and bUP then moves it to
        // segment 1, which makes it row 3.
        press(5); // alpha, in the last segment
        click(applet.bDown);
        click(applet.bUP);
        assertEquals("S0 C1 S1 C0 C2 S2", rows());
        press(3); // alpha
        click(applet.bUP);
        // The first bUP reaches segment 0, and the second leaves alpha there.
        click(applet.bUP);
        assertEquals("S0 C0 C1 S1 C2 S2", rows());
    }

    @Test(timeout = 20000)
    public void saveWithYesPostsAssignmentAndWeeklyScheduleThenReadsBack()
    {
        // Beta moves from segment 0 to 1, so the posted assignment lists one segment per computer
        // in answer order: alpha 2, beta 1, gamma 1.
        press(1); // beta
        click(applet.bDown);
        answerDialog(true);
        click(applet.bSave);
        assertTrue(DlgConfirm.yesPushed);
        assertEquals(Arrays.asList("POST /CPMAGENT/LSINFO.CPM 2\n1\n1\n",
            "POST /CPMAGENT/WEEKINFO.CPM " + "1\n".repeat(3 * 7 * 48),
            "GET /CPMAGENT/LSINFO.CPM ", "POST /CPMAGENT/CONFIGURATION.CPM "), received);
    }

    @Test(timeout = 20000)
    public void saveWithNoPostsNothingAndReadsAgain()
    {
        press(1); // beta
        click(applet.bDown);
        answerDialog(false);
        click(applet.bSave);
        assertEquals(Arrays.asList("GET /CPMAGENT/LSINFO.CPM ", "POST /CPMAGENT/CONFIGURATION.CPM "), received);
        assertEquals("S0 C1 S1 C2 S2 C0", rows());
    }

    @Test
    public void confirmButtonsSetAnswerAndHideDialog()
    {
        DlgConfirm dialog = new DlgConfirm(frame, "title", "message", false);
        dialog.setVisible(true);
        click(dialog.bYes);
        assertTrue(DlgConfirm.yesPushed);
        assertFalse(dialog.isVisible());
        dialog.setVisible(true);
        click(dialog.bNo);
        assertFalse(DlgConfirm.yesPushed);
        assertFalse(dialog.isVisible());
        // yesPushed is static, so a Yes click sets it true here; this proves that closing the
        // window, not a stale value, is what resets it to false.
        click(dialog.bYes);
        dialog.setVisible(true);
        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        assertFalse(DlgConfirm.yesPushed);
        assertFalse(dialog.isVisible());
        dialog.dispose();
    }
}
