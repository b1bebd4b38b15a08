/*
 * Tests of the armsim command prompt, driven as a separate process through the Armsim helper: a
 * command string is typed at the prompt or written to a command file given with -lc, and the
 * captured output is searched for expected fragments. Most runs pass -nw so no step screen is
 * drawn. Tests that load the count.elf program share the COUNT path. The tests keep no state
 * between them; the ones that write command files go through Armsim.file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Start, help, arithmetic and the commands on the program, memory, registers and symbols,
 * each typed at the prompt of a started armsim.
 */
public class CommandsTest {
  /**
   * The count.elf test program, found under the Armsim.ARM directory. The load, display and
   * unassemble tests below expect it to define the symbol inc at 0x34.
   */
  static final String COUNT = Armsim.ARM + "count.elf";

  @Test
  public void startsWithBannerAndPromptAndQuits() throws Exception {
    String out = Armsim.run("q\n");
    assertTrue(out.contains("armsim - ARM simulator"));
    assertTrue(out.contains("armsim> "));
    // with no terminal, the step screen reverts to -nw
    assertTrue(out.contains("reverting to -nw"));
    // the end of input quits too
    Armsim a = new Armsim("-nw");
    // Closing the child's standard input gives end of input with no q typed; the exit value must
    // still be 0.
    a.process.getOutputStream().close();
    a.waitFor();
    assertEquals(0, a.process.exitValue());
  }

  @Test
  public void usageForHelpBadOptionAndStrayArgument() throws Exception {
    // Each argument set has to end at the usage line and never reach the prompt: -h, an unknown
    // option, a stray word after -nw, and -l with no file after it.
    for (String[] args : new String[][] {{"-h"}, {"-zz"}, {"-nw", "stray"}, {"-l"}}) {
      Armsim a = new Armsim(args);
      String out = a.waitFor();
      assertTrue(out, out.contains("usage:  armsim  [-nw] [-c] [-l executable_file]"));
      assertFalse(out.contains("armsim> "));
    }
  }

  @Test
  public void helpListsAndExplainsEachCommand() throws Exception {
    // Typing h and then each two-letter help command should together print every listed signature.
    String out = Armsim.run("h\nhb\nhc\nhd\nhf\nhg\nhi\nhj\nhk\nhl\nhq\nhr\nhs\nht\nq\n", "-nw");
    for (String s : new String[] {"hb hc hd hf hg hi hj hk hl hq hr hs ht", "bx addr [end] -",
        "c name value", "d addr [len]", "fw start end value", "g [addr [stop]]", "iw addr",
        "ja file", "k value", "lx file", "q  ", "m mode", "so [addr]", "t addr [end]"})
      assertTrue(s, out.contains(s));
  }

  @Test
  public void arithmeticInHexAndDecimal() throws Exception {
    // Numbers are hex unless they end in a dot, so 10. is decimal ten and 10. + 1 prints b. 1 - 2
    // wraps to sixteen f digits. A bare dot counts as zero here, since . + 0ff prints ff.
    String out = Armsim.run("1 + 2\n1 - 2\n10. + 1\n. + 0ff\nq\n", "-nw");
    assertTrue(out.contains("armsim> 3\n"));
    assertTrue(out.contains("armsim> ffffffffffffffff\n"));
    assertTrue(out.contains("armsim> b\n"));
    assertTrue(out.contains("armsim> ff\n"));
  }

  @Test
  public void badLineGivesQuestionMarks() throws Exception {
    assertTrue(Armsim.run("1 +\n", "-nw").contains("???"));
    assertTrue(Armsim.run("d !\n", "-nw").contains("???"));
    assertTrue(Armsim.run("m bogus\nq\n", "-nw").contains("???"));
  }

  @Test
  public void loadsElfWithSymbolsAndUnassembles() throws Exception {
    // A bare c lists every symbol, c inc shows one symbol, and u inc 2 unassembles two
    // instructions starting at inc.
    String out = Armsim.run("c\nc inc\nu inc 2\nq\n", "-nw", "-l", COUNT);
    assertTrue(out.contains("loading -l file " + COUNT + " ... done"));
    assertTrue(out.matches("(?s).*\\s+inc:\t00000034\n.*"));
    assertTrue(out.contains("00000034 [e59f101c] inc:"));
    assertTrue(out.contains("00000038 [e5910000]                      ldr     r0,[r1]"));
    // the pc is at the entry point
    assertTrue(Armsim.run("r\nq\n", "-nw", "-l", COUNT).contains("pc =00000000"));
    // a load after a run clears every register, not r0 alone
    out = Armsim.run("g\nl " + COUNT + "\nr\nq\n", "-nw", "-l", COUNT);
    // Only the output after the last loading message is checked, so the r4 value left by the
    // earlier g cannot satisfy the assertion.
    assertTrue(out.substring(out.lastIndexOf("loading")).contains("r4 =00000000"));
  }

  @Test
  public void loadErrors() throws Exception {
    assertTrue(Armsim.run("l nothere.elf\nq\n", "-nw").contains("cannot find file"));
    // pom.xml exists but is not an ARM executable, so it gets the format message rather than
    // cannot find file.
    String out = Armsim.run("l pom.xml\nq\n", "-nw");
    assertTrue(out.contains("not a 32-bit little-endian ARM ELF executable"));
  }

  @Test
  public void displayInspectAndFillMemory() throws Exception {
    // f fills bytes 100..103 with 41. fw stores 12345678 little-endian twice, at 104 and 108. i
    // steps through bytes: an empty % line keeps the byte and moves on, %- moves back one, and %.
    // ends. iw writes cafe as the word fe ca 00 00.
    String cmds = Armsim.file("mem.txt", "f 100 103 41\nfw 104 10b 12345678\nd 100 10\n"
        + "i 200\n%61\n%\n%-\n%62\n%.\niw 300\n%cafe\n%.\nd 1fe 4\nd 300 4\nq\n");
    String out = Armsim.run("", "-nw", "-lc", cmds);
    // Sixteen bytes from 100; in the text column 41 shows as A, and 12 and the zero bytes show as
    // dots.
    assertTrue(out.contains("00000100  41 41 41 41 78 56 34 12 78 56 34 12 00 00 00 00  AAAAxV4.xV4....."));
    // The i session as traced: 61 stored at 200, 201 passed over with an empty line, the %- typed
    // at 202 going back to 201, and 62 stored there.
    assertTrue(out.matches("(?s).*\\[00000200\\] +00 -> 61\n\\[00000201\\] +00 -> \n\\[00000202\\] +00 -> -\n"
        + "\\[00000201\\] +00 -> 62\n.*"));
    // A display starting at 1fe is drawn on the 16-byte line that begins at 1f0, with the first
    // fourteen columns left blank.
    assertTrue(out.contains("000001f0                                            00 00                .."));
    assertTrue(out.contains("00000200  61 62 "));
    assertTrue(out.contains("00000300  fe ca 00 00"));
  }

  @Test
  public void emptyLineContinuesDisplay() throws Exception {
    // A live process is used so each reply can be awaited before the next line is typed.
    Armsim a = new Armsim("-nw", "-l", COUNT);
    assertTrue(a.await("armsim> "));
    a.type("d 0 10\n");
    assertTrue(a.await("00000000  02 d7"));
    // An empty line continues the display at the next 16 bytes, 00000010.
    a.type("\n");
    assertTrue(a.await("00000010  03 00 54 e3"));
    a.type("q\n");
    a.waitFor();
  }

  @Test
  public void registersShowAndChange() throws Exception {
    // r name starts an edit whose % line sets the register, and %. leaves it as it was. x then
    // shows every register, including cpsr and spsr.
    String cmds = Armsim.file("regs.txt", "r r5\n%abc\nr sp\n%1000\nr fp\n%77\nr lr\n%.\nr pc\n%20\nx\nq\n");
    String out = Armsim.run("", "-nw", "-lc", cmds);
    assertTrue(out.contains("r5 =00000abc"));
    assertTrue(out.contains("sp =00001000"));
    // fp is shown both as an edit from 00000000 to 77 and as the new value in the x listing.
    assertTrue(out.contains("fp = 00000000 -> 77") && out.contains("fp =00000077"));
    assertTrue(out.contains("pc =00000020"));
    assertTrue(out.contains("cpsr=00000013 flags set:[]  Supervisor Mode"));
    assertTrue(out.contains("spsr=00000000"));
  }

  @Test
  public void processorModeShowAndSet() throws Exception {
    // A bare m shows the current mode, which starts as Supervisor; m name changes it.
    String out = Armsim.run("m\nm user\nm\nm irq\nq\n", "-nw");
    assertTrue(out.contains("armsim>   Supervisor Mode"));
    assertTrue(out.contains("mode changed to User"));
    assertTrue(out.contains("armsim>   User Mode"));
    assertTrue(out.contains("mode changed to IRQ"));
  }

  @Test
  public void symbolsAddShowRemoveClear() throws Exception {
    // Redefining foo is refused, c foo - removes it so a later lookup fails, and c - removes every
    // symbol, so a bare c reports none.
    String out = Armsim.run("c foo 100\nc foo\nfoo + 1\nc foo 200\nc foo -\nc foo\nc bar 1\nc -\nc\nq\n", "-nw");
    assertTrue(out.contains("foo:\t00000100"));
    assertTrue(out.contains("armsim> 101\n"));
    assertTrue(out.contains("symbol foo already defined"));
    assertTrue(out.contains("symbol foo not defined"));
    assertTrue(out.contains("no symbols"));
  }

  @Test
  public void clockShowAndSet() throws Exception {
    // k 100 sets the clock in hex: 0x100 is 256 cycles.
    String out = Armsim.run("k\nk 100\nk\nq\n", "-nw");
    assertTrue(out.contains("0 cycles (decimal)"));
    assertTrue(out.contains("256 cycles (decimal)"));
  }
}
