/**
 * Help texts: helpall lists the commands, each of the others explains one group.
 * Numbers are hex, N. is decimal, . is the current pc and a symbol stands for its value.
 */
class Socorro {

  /**
   * Prints one summary line per command group, each ending with the h-command that explains it.
   * The closing line lists thirteen such commands, one for each single-group method below, from
   * helpb through helpt.
   */
  public void helpall() {
    System.out.println("commands (numbers in hex, N. in decimal, . is the pc, a symbol is its value):");
    // In every line of these texts the description starts at column 24, so a new command must be
    // padded to that width to line up.
    System.out.println("  a + b, a - b          arithmetic");
    System.out.println("  b, bx, br, bw         breakpoints (hb)");
    System.out.println("  c                     symbols (hc)");
    System.out.println("  d, u                  display memory, unassemble (hd)");
    System.out.println("  f, fw                 fill memory (hf)");
    System.out.println("  g                     go (hg)");
    System.out.println("  i, iw                 inspect and change memory (hi)");
    System.out.println("  j, ja                 journal (hj)");
    System.out.println("  k                     clock (hk)");
    System.out.println("  l, lc, lx             load program, command file, interface file (hl)");
    System.out.println("  q                     quit (hq)");
    System.out.println("  r, x, m               registers, processor mode (hr)");
    System.out.println("  s, si, so             single step (hs)");
    System.out.println("  t                     trace points (ht)");
    System.out.println("  h                     this list; hb hc hd hf hg hi hj hk hl hq hr hs ht explain one");
  }

  /**
   * Breakpoint help. bx, br and bw share one syntax: an optional end gives a range, a trailing -
   * removes, and the bare command lists that kind, while plain b lists all three kinds.
   */
  public void helpb() {
    System.out.println("b                       lists all breakpoints");
    System.out.println("bx addr [end]           execution breakpoint at addr, or on addr to end");
    System.out.println("br addr [end]           read access breakpoint");
    System.out.println("bw addr [end]           write access breakpoint");
    System.out.println("bx addr [end] -         removes them (likewise br, bw)");
    System.out.println("bx -                    removes all execution breakpoints (likewise br, bw)");
    System.out.println("bx                      lists execution breakpoints (likewise br, bw)");
  }

  /**
   * Symbol help. The value given to c is hex, like the other numbers in these texts, and a
   * trailing - removes one symbol or all of them.
   */
  public void helpc() {
    System.out.println("c                       lists the symbols");
    System.out.println("c name                  shows one symbol");
    System.out.println("c name value            adds a symbol with a hex value");
    System.out.println("c name -                removes a symbol");
    System.out.println("c -                     removes all symbols");
  }

  /**
   * Display and unassemble share one page because an empty line continues whichever of them ran
   * last. Their defaults carry a trailing dot, so they are decimal: 128 bytes and 16 instructions.
   */
  public void helpd() {
    System.out.println("d addr [len]            displays len bytes (default 128.) from addr");
    System.out.println("u addr [count]          unassembles count instructions (default 16.) from addr");
    System.out.println("                        an empty line continues either one");
  }

  /**
   * Fill help. f and fw take the same start, end and value and differ only in writing bytes or
   * words.
   */
  public void helpf() {
    System.out.println("f start end value       fills bytes from start to end with value");
    System.out.println("fw start end value      fills words from start to end with value");
  }

  /**
   * The run ends on the first of five events: a breakpoint, the stop address, an exit call, an
   * error or Ctrl-C.
   */
  public void helpg() {
    System.out.println("g [addr [stop]]         runs from addr (default pc) until a breakpoint, the");
    System.out.println("                        stop address, an exit call, an error or Ctrl-C");
  }

  /**
   * The second line gives the keys of the inspect prompt, which i and iw share.
   */
  public void helpi() {
    System.out.println("i addr                  inspects bytes from addr, iw addr inspects words:");
    System.out.println("                        Enter next, - back, . ends, a hex value writes");
  }

  /**
   * Journal help. j starts a new file, while ja adds to an existing one.
   */
  public void helpj() {
    System.out.println("j file                  records the commands in a journal file");
    System.out.println("ja file                 appends them to the journal file");
    System.out.println("j -                     stops journalling");
    System.out.println("j                       tells whether journalling is on");
  }

  public void helpk() {
    System.out.println("k                       shows the clock (cycles)");
    System.out.println("k value                 sets the clock");
  }

  /**
   * With lc, a read that happens inside the command file is answered by that file's % lines.
   */
  public void helpl() {
    System.out.println("l file                  loads an ARM ELF program");
    System.out.println("lc file                 runs the commands of a file; its % lines answer reads");
    System.out.println("lx file                 loads interface commands: clock port value, or clock q x");
  }

  public void helpq() {
    System.out.println("q                       quits");
  }

  /**
   * Register help. r and x print the same full view, a register can be named by the aliases sp,
   * lr, fp or pc, and m accepts six mode names.
   */
  public void helpr() {
    System.out.println("r, x                    shows all registers, cpsr and spsr");
    System.out.println("r reg                   shows r0..r15, sp, lr, fp or pc and takes a new hex value");
    System.out.println("m                       shows the processor mode");
    System.out.println("m mode                  sets it: user, irq, supervisor, fiq, system or abort");
  }

  /**
   * The three stepping commands differ only in how they treat calls, and an empty line repeats the
   * last step.
   */
  public void helps() {
    System.out.println("s [addr]                runs one instruction, stepping over bl");
    System.out.println("si [addr]               runs one instruction, stepping into calls");
    System.out.println("so [addr]               runs until the call returns");
    System.out.println("                        an empty line steps again");
  }

  /**
   * Trace points follow the breakpoint syntax: an optional end, a trailing - to remove and a bare
   * t to list, which here also shows each point's count.
   */
  public void helpt() {
    System.out.println("t addr [end]            sets trace points, counting each execution");
    System.out.println("t                       lists trace points with their counts");
    System.out.println("t addr [end] -          removes trace points");
    System.out.println("t -                     removes all trace points");
  }
}
