/*
 * Tests of the devices described by a -d file. One test runs the devices.elf program against
 * examples/devices.dev. Most tests build one device in-process from section text and click or set
 * its Swing controls with find. They then read and write its ports through Memory's static read
 * and write methods, and check the results, the painted pixels or the entries in the shared static
 * IO.interruptQueue. Since that queue is shared by every device and test, it is emptied before
 * each test. Tests that need full startup parsing or a separate JVM start a process instead.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.function.IntPredicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JSlider;

import org.junit.Before;
import org.junit.Test;

/**
 * The devices of a -d file, under a display (xvfb-run in CI): a program run
 * against examples/devices.dev, then each reader built from its section's lines as armsim's start
 * builds it, its window clicked, and its ports reached through Memory as instructions reach them.
 */
public class DeviceTest {

  /**
   * Devices add interrupt numbers to the static IO.interruptQueue, and several tests assert its
   * exact size, so numbers left by an earlier test must be cleared first.
   */
  @Before
  public void noPendingInterrupts() {
    IO.interruptQueue.clear();
  }

  /** The lines of a device file section; like a file's, the reader is no longer ready at its end. */
  static BufferedReader lines(String text) {
    // Built from a fixed string, the reader reaches its end after the last line, just as a file's
    // reader would.
    return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(text.getBytes())));
  }

  /**
   * Depth-first search of a container for the first component of the given type; with a non-null
   * label, the component must also be an AbstractButton with exactly that text. Returns null if
   * nothing matches.
   */
  static <T extends Component> T find(Container c, Class<T> type, String label) {
    for (Component k : c.getComponents()) {
      // The label test casts to AbstractButton, so pass a label only when searching for a button
      // type.
      if (type.isInstance(k) && (label == null || label.equals(((AbstractButton) k).getText())))
        return type.cast(k);
      if (k instanceof Container) {
        T t = find((Container) k, type, label);
        if (t != null) return t;
      }
    }
    return null;
  }

  /** Pixels of the painted window whose colour passes the test. */
  static int pixels(JFrame f, IntPredicate colour) {
    BufferedImage img = new BufferedImage(f.getWidth(), f.getHeight(), BufferedImage.TYPE_INT_RGB);
    // The content pane is painted into an off-screen image, so the count does not depend on the
    // window being on screen.
    f.getContentPane().paint(img.getGraphics());
    int n = 0;
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++)
        if (colour.test(img.getRGB(x, y) & 0xffffff)) n++;
    return n;
  }

  @Test
  public void programDrivesAllNineDevices() throws Exception {
    // The program drives every device itself; the test only checks the lines printed for the
    // logger, buttons, keypad, slider, timer ticks and FIQ.
    Armsim a = new Armsim("-nw", "-d", "examples/devices.dev", "-l", Armsim.ARM + "devices.elf");
    a.type("g\n");
    assertTrue(a.await("*** EXIT"));
    a.type("q\n");
    String out = a.waitFor();
    assertTrue(out.contains("logger 00020070: 00000041 at clock"));
    assertTrue(out.contains("buttons 0 0, keypad state 0\nslider 0\n"));
    assertTrue(out.contains("tick 1\ntick 2\ntick 3\nfiq\n"));
    assertFalse(out.contains("problem reading"));
  }

  @Test
  public void unknownKindOrMissingFileEndsTheStart() throws Exception {
    // The dummy section is valid, so the unknown kind in the second section is what ends startup
    // before any prompt.
    String dev = Armsim.file("bad.dev", "%dummy d\n0x10 0\n%lamp x\n0x20 0\n");
    String out = Armsim.run("", "-nw", "-d", dev);
    assertTrue(out.contains("erro fatal:unknown device: lamp"));
    assertFalse(out.contains("armsim>"));
    assertTrue(Armsim.run("", "-nw", "-d", "none.dev").contains("erro fatal:file not found: none.dev"));
    // a section header on the file's last line is read too
    dev = Armsim.file("last.dev", "%dummy d\n0x10 0\n%lamp x\n");
    assertTrue(Armsim.run("", "-nw", "-d", dev).contains("erro fatal:unknown device: lamp"));
  }

  @Test
  public void buttonsGiveStateAndPressRaisesInterrupt() throws Exception {
    // A P button reads 1 once after a press and 0 on the next read, and queues its interrupt 6. A
    // T button reads 1 until clicked again. Its interrupt field is 0, and the queue size of 1
    // shows that no second interrupt is queued. The # line is skipped.
    Buttons b = new Buttons("b", lines("push 0x30000 6 P\n# toggle\ntog 0x30004 0 T\n"));
    find(b, AbstractButton.class, "push").doClick();
    assertEquals(1, Memory.readbyte(0x30000));
    assertEquals(0, Memory.readbyte(0x30000));
    assertTrue(IO.interruptQueue.contains(6));
    find(b, AbstractButton.class, "tog").doClick();
    assertEquals(1, Memory.readword(0x30004));
    assertEquals(1, Memory.readword(0x30004));
    find(b, AbstractButton.class, "tog").doClick();
    assertEquals(0, Memory.readword(0x30004));
    assertEquals(1, IO.interruptQueue.size());
  }

  @Test
  public void keypadGivesKeyAndReadyOrOverrun() throws Exception {
    Keyboard k = new Keyboard("k", lines("0x30040 0x30041 6\n"));
    // Its ports are read below to show that clicking the first keypad leaves this one untouched.
    new Keyboard("k2", lines("0x30044 0x30045 7\n"));   // a second keypad keeps its own state
    find(k, AbstractButton.class, "5").doClick();
    assertEquals(0, Memory.readbyte(0x30045));
    // After one unread key the status port shows READY and the data port holds the key, 5.
    assertEquals(Keyboard.READY, Memory.readbyte(0x30041));
    assertEquals(5, Memory.readbyte(0x30040));
    assertTrue(IO.interruptQueue.contains(6));
    find(k, AbstractButton.class, "#").doClick();
    find(k, AbstractButton.class, "*").doClick();
    // Two presses with no read in between set OVERRUN beside READY. Reading the data port, which
    // gives 10, then clears the status to 0.
    assertEquals(Keyboard.READY | Keyboard.OVERRUN, Memory.readbyte(0x30041));
    assertEquals(10, Memory.readbyte(0x30040));
    assertEquals(0, Memory.readbyte(0x30041));
  }

  @Test
  public void sliderReadGivesPosition() throws Exception {
    Sliders s = new Sliders("s", lines("0x30050\n0x30054\n"));
    // The first slider found is the one at port 0x30050; the second port stays 0.
    find(s.getContentPane(), JSlider.class, null).setValue(200);
    assertEquals(200, Memory.readword(0x30050));
    assertEquals(0, Memory.readword(0x30054));
  }

  @Test
  public void lcdTakesInstructionsAndData() throws Exception {
    new LCD("lcd", lines("0xf0000000 0xf0000001 alpha_display 20x4\n"));
    long data = 0xf0000000L, instr = 0xf0000001L;
    // The instruction bytes are written before any data. By the test's own comments, 0x02 is home,
    // 0x01 is clear and 0xd4 moves to 0x54, where row 4 starts.
    for (int i : new int[] {0x38, 0x0c, 0x01, 0x06}) Memory.writebyte(instr, (byte) i);
    Memory.writebyte(data, (byte) 'h');
    Memory.writebyte(data, (byte) 'i');
    // Two characters written, so the address read back is 2.
    assertEquals(2, Memory.readbyte(instr));            // the address, busy clear
    Memory.writebyte(instr, (byte) 0xd4);               // row 4 starts at 0x54
    Memory.writebyte(data, (byte) 'x');
    // One character written at 0x54 advances the address to 0x55.
    assertEquals(0x55, Memory.readbyte(instr));
    Memory.writebyte(instr, (byte) 0x81);
    // 0x81 moves to address 1, which holds the second character written, i.
    assertEquals('i', Memory.readbyte(data));
    Memory.writebyte(instr, (byte) 0x02);               // home
    assertEquals(0, Memory.readbyte(instr));
    Memory.writebyte(instr, (byte) 0x01);               // clear
    assertEquals(' ', Memory.readbyte(data));
    // a line short of fields is said, and armsim starts without that display
    String dev = Armsim.file("badlcd.dev", "%lcd x\n0x100 0x101\n");
    assertTrue(Armsim.run("q\n", "-nw", "-d", dev).contains("problem reading file x"));
    assertTrue(Armsim.run("q\n", "-nw", "-d", dev).contains("armsim> "));
  }

  @Test
  public void ledsAndDigitsLightTheirBits() throws Exception {
    SegmentDisplay d = new SegmentDisplay("d", lines("0x30020\n"));
    IntPredicate red = c -> c == 0xff0000;
    Memory.writeword(0x30020, 0);
    assertEquals(0, pixels(d, red));
    // Pixels are counted only where the colour is exactly 0xff0000. The check needs all seven
    // segments to light more than five times the pixels of segment a.
    Memory.writeword(0x30020, 0x01);                     // segment a alone
    int a = pixels(d, red);
    Memory.writeword(0x30020, 0x7f);                     // all seven
    assertTrue(a > 0 && pixels(d, red) > 5 * a);

    // The two colours after the port give the left and right LED; bit 1 drives the left (green)
    // LED and bit 0 the right (red) one.
    MixedLedArray l = new MixedLedArray("l", lines("0x30010 green red\n"));
    // The thresholds separate a lit LED from a dim one: bright green needs a green channel above
    // 200 and red below 100, and bright red the reverse.
    IntPredicate brightGreen = c -> (c >> 8 & 0xff) > 200 && (c >> 16) < 100;
    IntPredicate brightRed = c -> (c >> 16) > 200 && (c >> 8 & 0xff) < 100;
    Memory.writebyte(0x30010, (byte) 2);                 // bit 1: the left LED
    assertTrue(pixels(l, brightGreen) > 0);
    assertEquals(0, pixels(l, brightRed));
    Memory.writebyte(0x30010, (byte) 1);
    assertEquals(0, pixels(l, brightGreen));
    assertTrue(pixels(l, brightRed) > 0);
  }

  @Test
  public void timerRepeatsItsInterruptUntilZero() throws Exception {
    new Timers("t", lines("0x30060 6\n"));
    // Writing a non-zero count starts the timer; one interrupt 6 is expected in each 100 ms wait.
    Memory.writeword(0x30060, 10);
    for (int i = 0; i < 3; i++) {
      Thread.sleep(100);
      assertEquals(Integer.valueOf(6), IO.interruptQueue.poll());
    }
    // After writing 0, the 50 ms wait and the clear drop any interrupt queued before the stop took
    // effect, so the last check sees only new ones.
    Memory.writeword(0x30060, 0);
    Thread.sleep(50);
    IO.interruptQueue.clear();
    Thread.sleep(100);
    assertTrue(IO.interruptQueue.isEmpty());
  }

  @Test
  public void loggerPrintsMaskedAndDummyKeepsValue() throws Exception {
    new Logger("l", lines("0x30070 0x0f\n"));
    PrintStream stdout = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Standard output is swapped for a buffer around the write and restored in finally, so later
    // tests still print normally.
    System.setOut(new PrintStream(out, true));
    try {
      Memory.writeword(0x30070, 0x1234);
    } finally {
      System.setOut(stdout);
    }
    // The mask 0x0f applied to 0x1234 gives 4.
    assertTrue(out.toString().startsWith("logger 00030070: 00000004 at clock "));

    new Dummy("d", lines("0x30080 7\n"));
    Memory.writeword(0x30080, 5);
    Memory.writeword(0x30080, 9);
    // The dummy keeps the last word written. After both writes the queue holds a single interrupt
    // 7.
    assertEquals(9, Memory.readword(0x30080));
    assertEquals(1, IO.interruptQueue.size());
    assertTrue(IO.interruptQueue.contains(7));
  }

  @Test
  public void consoleWindowTakesProgramOutput() throws Exception {
    // With -c the program's output goes to the console window, so counter= must not reach the
    // captured stdout.
    Armsim a = new Armsim("-nw", "-c", "-l", Armsim.ARM + "count.elf");
    a.type("g\n");
    assertTrue(a.await("*** EXIT"));
    a.type("q\n");
    assertFalse(a.waitFor().contains("counter="));
  }

  @Test
  public void lcdMainAndLedsMainOpenTheirWindows() throws Exception {
    for (String main : new String[] {"LCD", "Leds"}) {
      // Each main class is run in its own JVM from target/classes, with standard error merged into
      // its output.
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", main)
          .redirectErrorStream(true).start();
      Thread.sleep(2000);
      assertTrue(main, p.isAlive());
      // Still alive after two seconds with nothing printed means the window opened with no
      // exception trace.
      assertEquals(main, 0, p.getInputStream().available());
      p.destroy();
    }
  }
}
