/*
 * Tests of running ARM programs under armsim. Nearly all drive the simulator through the Armsim
 * helper with -nw, typing commands or passing command files, and then search the output for stop
 * reasons, register dumps and the program's own prints. The programs come from the Armsim.ARM
 * directory or examples/hello.elf. Some runs also load a device file with -d, so port writes and
 * interrupts have devices behind them. The step screen test runs jsim under script to give it a
 * real terminal, and the Ctrl-C test sends SIGINT to the child process.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * Running programs, breakpoints, trace points, Ctrl-C, the journal and command files, and the
 * program services and exceptions, on the ARM programs in src/test/arm.
 */
public class RunTest {
  /**
   * Paths to the test programs and the device file that the run and interrupt tests load with -l
   * and -d.
   */
  static final String COUNT = Armsim.ARM + "count.elf";
  static final String IRQ = Armsim.ARM + "irq.elf";
  static final String DEV = Armsim.ARM + "irq.dev";
  static final String ALU = Armsim.ARM + "alu.elf";

  @Test
  public void goRunsToExitAndShowsRegisters() throws Exception {
    // A plain g runs count.elf to its exit. The counter is printed as 3, and the dump that follows
    // shows r4 at 3 and the next instruction at 0x34.
    String out = Armsim.run("g\nq\n", "-nw", "-l", COUNT);
    assertTrue(out.contains("counter=3"));
    assertTrue(out.contains("*** EXIT  at 0x30"));
    assertTrue(out.contains("r4 =00000003"));
    assertTrue(out.contains("next instruction:\n00000034"));
    // g addr stop: runs from addr to the stop address
    out = Armsim.run("g 0 0c\nq\n", "-nw", "-l", COUNT);
    assertTrue(out.contains("next instruction:\n0000000c"));
    assertFalse(out.contains("counter="));
  }

  @Test
  public void breakpointsStopEachKindAndAreRemoved() throws Exception {
    // Read and write breakpoints are both set on counter, which the listing shows at 0x60. The
    // three g commands stop at 0x34 (execution), 0x38 (read) and 0x40 (write). Once each kind is
    // removed, the last g runs to the end and prints counter=3.
    String out = Armsim.run("bx inc\nbr counter\nbw counter\nb\ng\ng\ng\nbx inc -\nbr -\nbw counter -\nb\ng\nq\n",
        "-nw", "-l", COUNT);
    assertTrue(out.contains("execution breakpoints:\n  00000034"));
    assertTrue(out.contains("read access breakpoints:\n  00000060"));
    assertTrue(out.contains("*** EXECUTION BREAK at 0x34 (inc)"));
    assertTrue(out.contains("*** READ ACCESS BREAK at 0x38"));
    assertTrue(out.contains("*** WRITE ACCESS BREAK at 0x40"));
    assertTrue(out.contains("no read access breakpoints\nno write access breakpoints\nno execution breakpoints"));
    assertTrue(out.contains("counter=3"));
  }

  @Test
  public void stepOverIntoAndOut() throws Exception {
    String out = Armsim.run("g 0 8\ns\ng 0 8\nsi\nso\nq\n", "-nw", "-l", COUNT);
    // Splitting on the marker numbers the stops: steps[1] follows the first g, [2] the s, [3] the
    // second g, [4] the si and [5] the so.
    String[] steps = out.split("next instruction:\n");
    assertTrue(steps[2].startsWith("0000000c"));          // s runs the whole call
    assertTrue(steps[4].startsWith("00000034"));          // si enters it
    assertTrue(steps[5].startsWith("0000000c"));          // so returns from it
    // so returns to 0x0c, the address held in lr.
    assertTrue(steps[5].contains("lr =0000000c"));
    // a taken conditional call (bleq) is stacked for so too
    steps = Armsim.run("g 0 8\nsi\nso\nq\n", "-nw", "-l", ALU).split("next instruction:\n");
    assertTrue(steps[2].startsWith("00000044"));
    assertTrue(steps[3].startsWith("0000000c"));
  }

  @Test
  public void instructionResultsAndFlags() throws Exception {
    String out = Armsim.run("g\nq\n", "-nw", "-l", ALU);
    assertTrue(out.contains("r2 =800000d3"));                     // sbcs 0 - 0 - 1 borrows: C clear
    assertTrue(out.contains("r3 =00000000\n  r4 =00000002"));       // umlal into RdHi 1, RdLo ffffffff
    assertTrue(out.contains("r6 =00000000  r7 =00000001\n  r8 =00000001"));  // smlal likewise
    assertTrue(out.contains("r9 =f00000d3"));                     // msr cpsr_f, #0xf0000000
  }

  @Test
  public void emptyLineRepeatsStep() throws Exception {
    // A live process is used so each step's output can be awaited before the next line is sent.
    Armsim a = new Armsim("-nw", "-l", COUNT);
    assertTrue(a.await("armsim> "));
    a.type("s\n");
    assertTrue(a.await("next instruction:\n00000004"));
    // An empty line repeats the last s, moving from 4 to 8.
    a.type("\n");
    assertTrue(a.await("next instruction:\n00000008"));
    a.type("q\n");
    a.waitFor();
  }

  @Test
  public void stepScreenShowsPcInReverseVideo() throws Exception {
    // a terminal of 40 rows, through script(1)
    ProcessBuilder pb = new ProcessBuilder("script", "-qec",
        "stty rows 40 cols 100; " + System.getProperty("java.home") + "/bin/java -cp target/classes jsim -l " + COUNT,
        "/dev/null");
    Process p = pb.redirectErrorStream(true).start();
    p.getOutputStream().write("s\nq\n".getBytes());
    p.getOutputStream().flush();
    // readAllBytes returns only once the child ends, which the typed q brings about.
    String out = new String(p.getInputStream().readAllBytes());
    assertFalse(out.contains("reverting to -nw"));
    assertTrue(out.contains("\u001b[2J"));
    // ESC[2J clears the screen, and ESC[7m starts reverse video on the line of the next
    // instruction, at 4.
    assertTrue(out.contains("\u001b[7m00000004 [e3a04000]+"));
  }

  @Test
  public void traceCountsHits() throws Exception {
    // t inc sets one trace point and t 38 3c a range. After g, both count 3 hits. Removing the
    // range leaves only inc, and t - removes the rest.
    String out = Armsim.run("t inc\nt 38 3c\nt\ng\nt\nt 38 3c -\nt\nt -\nt\nq\n", "-nw", "-l", COUNT);
    assertTrue(out.contains("trace points: \ninc                3\n"));
    assertTrue(out.matches("(?s).*00000038           3\n.*"));
    // The listing after the range is removed ends right after inc, before the next prompt.
    assertTrue(out.contains("trace points: \ninc                3\narmsim>"));
    assertTrue(out.contains("no trace points"));
  }

  @Test
  public void ctrlCStopsARun() throws Exception {
    Armsim a = new Armsim("-nw", "-l", COUNT);
    assertTrue(a.await("armsim> "));
    a.type("g spin\n");
    // The second's wait lets g spin enter its loop before SIGINT is sent to the child.
    Thread.sleep(1000);
    new ProcessBuilder("kill", "-INT", "" + a.process.pid()).start().waitFor();
    // The run stops inside spin, at 0x48, and the prompt comes back.
    assertTrue(a.await("*** STOPPED at 0x48"));
    a.type("q\n");
    a.waitFor();
  }

  @Test
  public void journalRecordsAndReplays() throws Exception {
    String journal = "target/test-files/journal.txt";
    // The journal is deleted first so the expected text holds only what this run writes.
    Files.deleteIfExists(Path.of(journal));
    // Only the commands between j file and j -, and between ja file and j -, are recorded; the
    // bare j queries and the stop commands are left out. ja appends to the same file.
    String cmds = Armsim.file("journal-cmds.txt", "j " + journal + "\nc foo 100\ni 200\n%41\n%.\nj\nj -\nj\n"
        + "ja " + journal + "\nfw 300 300 12345678\nj -\nq\n");
    String out = Armsim.run("", "-nw", "-lc", cmds);
    assertTrue(out.contains("journalling started"));
    assertTrue(out.contains("journalling to file " + journal));
    assertTrue(out.contains("journalling stopped\narmsim> not journalling"));
    // The expected text keeps fw's first operand as typed and puts a 0 before the other two.
    assertEquals("c foo 100\ni 200\n%41\n%.\nfw 300 0300 012345678\n", Files.readString(Path.of(journal)));
    // Replaying the journal as a command file restores the symbol and both memory writes in a
    // fresh process.
    out = Armsim.run("c foo\nd 200 1\nd 300 4\nq\n", "-nw", "-lc", journal);
    assertTrue(out.contains("foo:\t00000100"));
    assertTrue(out.contains("00000200  41"));
    assertTrue(out.contains("00000300  78 56 34 12"));
  }

  @Test
  public void commandFileRunsAndAnswersReads() throws Exception {
    // The # line is skipped, and the %word line answers the read made by the program run by g.
    String cmds = Armsim.file("cmds.txt", "# a comment\nl examples/hello.elf\ng\n%word\nc bar 2\n");
    String out = Armsim.run("lc " + cmds + "\nc bar\nq\n", "-nw");
    assertTrue(out.contains("6 squared is 36"));
    assertTrue(out.contains("type a word: word\nword\n"));
    assertTrue(out.contains("bar:\t00000002"));
    // the missing command file is said, and armsim goes on
    assertTrue(Armsim.run("lc none.txt\nq\n", "-nw").contains("cannot find file"));
    // after a nested lc, the outer file's % lines still answer, and its end does not quit
    String inner = Armsim.file("inner.txt", "c foo 1\n");
    // The outer file's %41 and %. lines still answer its i 200 after the inner lc ends, and 0x41
    // is then found at 200.
    String outer = Armsim.file("outer.txt", "lc " + inner + "\ni 200\n%41\n%.\n");
    assertTrue(Armsim.run("d 200 1\nq\n", "-nw", "-lc", outer).contains("00000200  41"));
  }

  @Test
  public void interfaceFileWritesPortsAndStops() throws Exception {
    // Each line is clock, port and value. At clock 5, 0x41 is written to port 0x10008, where the
    // device file puts a logger. The q line at clock 20 stops the run before count.elf prints its
    // counter.
    String x = Armsim.file("x.txt", "# clock port value\n5 0x10008 0x41\n20 q x\n");
    String out = Armsim.run("g\nq\n", "-nw", "-d", DEV, "-l", COUNT, "-lx", x);
    assertTrue(out.contains("logger 00010008: 00000041 at clock 5"));
    assertTrue(out.contains("*** STOPPED"));
    assertFalse(out.contains("counter="));
    // The same file loaded at the prompt with lx also stops the g that follows.
    out = Armsim.run("lx " + x + "\nk\ng\nq\n", "-nw", "-d", DEV, "-l", COUNT);
    assertTrue(out.contains("loading -lx file " + x + " ... done"));
    assertTrue(out.contains("*** STOPPED"));
  }

  @Test
  public void consoleServices() throws Exception {
    // The %hi there line answers the program's read, the r r0 edit is passed with an empty line,
    // and q follows.
    String cmds = Armsim.file("hello.txt", "g\n%hi there\nr r0\n%\nq\n");
    String out = Armsim.run("", "-nw", "-l", "examples/hello.elf", "-lc", cmds);
    assertTrue(out.contains("6 squared is 36\n"));                 // printf
    assertTrue(out.contains("type a word: hi there\nhi there\n"));  // write, read, putc
    assertTrue(out.contains("*** EXIT  at 0x"));
  }

  @Test
  public void writeToABadDescriptorReturnsMinusOne() throws Exception {
    // write(5, ...) at the first write svc of hello: r0 becomes ffffffff
    String cmds = Armsim.file("badwrite.txt", "g 0 50\nr r0\n%5\ns\nq\n");
    String out = Armsim.run("", "-nw", "-l", "examples/hello.elf", "-lc", cmds);
    // Nothing reaches the console, and r0 comes back as ffffffff.
    assertFalse(out.contains("type a word"));
    assertTrue(out.contains("r0 =ffffffff"));
  }

  @Test
  public void svcEntersSupervisorAndReturns() throws Exception {
    // bx 8 stops at the svc vector; x shows the registers there, bx - removes the breakpoint, and
    // g 8 48 runs the handler back to 0x48.
    String out = Armsim.run("bx 8\ng\nx\nbx -\ng 8 48\nq\n", "-nw", "-d", DEV, "-l", IRQ);
    assertTrue(out.contains("*** EXECUTION BREAK at 0x8"));
    assertTrue(out.contains("lr =00000048"));
    assertTrue(out.contains("cpsr=00000093 flags set:[I]  Supervisor Mode\n  spsr=00000010"));
    assertTrue(out.contains("cpsr=00000010 flags set:[]  User Mode"));
  }

  @Test
  public void interruptsReachIrqAndFiqVectors() throws Exception {
    // A full run reaches the IRQ handler, then the FIQ handler, then the svc handler, in that
    // order.
    String out = Armsim.run("g\nq\n", "-nw", "-d", DEV, "-l", IRQ);
    assertTrue(out.contains("in irq\nin fiq\nin svc\n"));
    // masked: with I and F set, as after a reset, nothing is taken
    out = Armsim.run("g 28\nq\n", "-nw", "-d", DEV, "-l", IRQ);
    assertTrue(out.contains("in svc\n"));
    assertFalse(out.contains("in irq"));
  }
}
