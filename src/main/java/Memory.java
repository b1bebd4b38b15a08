import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

/**
 * The simulated memory: the whole 32-bit space, little-endian, kept in 4 KB pages made on the
 * first write, so unwritten bytes read 0. The do* methods are plain memory, for the debugger
 * commands and the loaders; the others are what executing instructions use: a device port goes
 * to IO, and a read or write access breakpoint on any byte of the access stops the run.
 */
class Memory {
  private static final int PAGE_BITS = 12;
  private static final int PAGE_SIZE = 1 << PAGE_BITS;
  private static HashMap<Long, byte[]> pages = new HashMap<Long, byte[]>();

  public static void reset() {
    pages.clear();
  }

  public static byte doreadbyte(long address) {
    byte[] page = pages.get((address & jsim.MASK_32_BITS) >>> PAGE_BITS);
    return page == null ? 0 : page[(int) (address & (PAGE_SIZE - 1))];
  }

  public static void dowritebyte(long address, byte value) {
    byte[] page = pages.computeIfAbsent((address & jsim.MASK_32_BITS) >>> PAGE_BITS, k -> new byte[PAGE_SIZE]);
    page[(int) (address & (PAGE_SIZE - 1))] = value;
  }

  // the word as an unsigned value, lowest byte first in memory
  public static long doreadword(long address) {
    long word = 0;
    for (int i = 3; i >= 0; i--)
      word = (word << 8) | (doreadbyte(address + i) & 0xff);
    return word;
  }

  public static void dowriteword(long address, long value) {
    for (int i = 0; i < 4; i++)
      dowritebyte(address + i, (byte) (value >> (8 * i)));
  }

  public static byte readbyte(long address) throws BreakException, IOException {
    checkBreak(jsim.RBreaks, address, 1, "READ ACCESS BREAK");
    if (IO.isPort(address)) return IO.inb(address);
    return doreadbyte(address);
  }

  public static long readword(long address) throws BreakException, IOException {
    checkBreak(jsim.RBreaks, address, 4, "READ ACCESS BREAK");
    if (IO.isPort(address)) return IO.inw(address);
    return doreadword(address);
  }

  public static void writebyte(long address, byte value) throws BreakException, IOException {
    checkBreak(jsim.WBreaks, address, 1, "WRITE ACCESS BREAK");
    if (IO.isPort(address)) IO.outb(address, value);
    else dowritebyte(address, value);
  }

  public static void writeword(long address, long value) throws BreakException, IOException {
    checkBreak(jsim.WBreaks, address, 4, "WRITE ACCESS BREAK");
    if (IO.isPort(address)) IO.outw(address, (int) value);
    else dowriteword(address, value);
  }

  // Like execution breakpoints, access breakpoints are skipped while single-stepping.
  private static void checkBreak(Set breaks, long address, int size, String diag) throws BreakException {
    if (jsim.SingleStep) return;
    for (int i = 0; i < size; i++)
      if (breaks.contains((address + i) & jsim.MASK_32_BITS))
        throw new BreakException(diag, Arm.ip);
  }
}
